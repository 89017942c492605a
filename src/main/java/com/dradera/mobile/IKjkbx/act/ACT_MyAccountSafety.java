/*
 * Shows the account's security status: a password-strength badge and the mobile and email binding
 * states. These come from a getMyDetail request that runs on resume while isPass and isInitData
 * are both set, and again when the screen is reopened with the mobile-bound flag. The fetched user
 * is kept so that taps on the password and mobile rows can pass its state on.
 */
package com.dradera.mobile.IKjkbx.act;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.c.MarkedView;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.response.UserInfoRps;
import com.dradera.mobile.IKjkbx.utils.UrlUtils;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.utils.AppUtil;
import com.dradera.mobile.core.utils.JsonUtil;
import com.dradera.mobile.core.utils.LogUtil;

/*账号安全设置*/
public class ACT_MyAccountSafety extends BaseActivity implements View.OnClickListener, MarkedView {

    @ViewInject(id = R.id.tv_update_pwd_safety_level)
    TextView tv_update_pwd_safety_level;
    @ViewInject(id = R.id.tv_bind_mobile_state)
    TextView tv_bind_mobile_state;//手机号
    @ViewInject(id = R.id.tv_bind_email_state)
    TextView tv_bind_email_state;//邮箱

    @ViewInject(id = R.id.ll_update_pwd) LinearLayout ll_update_pwd;
    @ViewInject(id = R.id.ll_bind_mobile) LinearLayout ll_bind_mobile;
    /**
     * Null until the first successful fetch. Until then, a tap on the mobile row starts the bind
     * screen with no extras.
     */
    UserInfoRps userInfoRps;

    @Override
    protected int getLayoutId() {
        return R.layout.act_my_account_safety;
    }

    @Override
    public void init() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        // No data is requested here; the first fetch happens in onResume.
        addLeftTextView(R.string.zhaq, null);

        initListener();
    }

    private void getUserInfo() {

        UserApi2.getInstance(getActivity()).getMyDetail(new ApiCallback() {
            @Override
            public void onPreExecute(String tag) {
                toShowProgressMsg();
            }

            @Override
            public void onAsyncParse(ResponseBean response) {

            }

            @Override
            public void onSuccess(ResponseBean response) {
                UserInfoRps rps = JsonUtil.fromJson3(response.getData(), UserInfoRps.class);
                // A null parse leaves every label as it was, including its visibility.
                if (null != rps) {
                    updateView(rps);
                }
            }

            @Override
            public void onFinished(ResponseBean response) {
                toCloseProgressMsg();
            }

            @Override
            public void onFailed(ResponseBean response) {
                showToast(response.getMsg());
            }
        });
    }

    private void initListener() {
        ll_update_pwd.setOnClickListener(this);
        ll_bind_mobile.setOnClickListener(this);
    }

    /**
     * Level 1, 2 and 3 pick the note_3, note_2 and note_1 backgrounds. Other values keep the
     * current background but still set text and padding. Padding is applied after the background,
     * because setting a background resource can replace the view's padding with the drawable's.
     */
    private void setPwdSafetyLevel(int safetyLevel) {
        switch (safetyLevel) {
            case 1:
                tv_update_pwd_safety_level.setBackgroundResource(R.drawable.set_label_note_3_normal2x);
                break;
            case 2:
                tv_update_pwd_safety_level.setBackgroundResource(R.drawable.set_label_note_2_normal2x);
                break;
            case 3:
                tv_update_pwd_safety_level.setBackgroundResource(R.drawable.set_label_note_1_normal2x);
                break;
        }

        tv_update_pwd_safety_level.setText(UrlUtils.getSafetyLevelText(safetyLevel));
        int padPx = AppUtil.dp2px(this, 6.0F);
        tv_update_pwd_safety_level.setPadding(padPx, padPx, padPx, padPx);
    }

    /**
     * For a bound value, shows it in grey on a transparent background; otherwise shows the
     * unbind_mobile text in white on the note_3 badge. That text is used for the email row too.
     */
    private void setState(boolean isBind, TextView tv_state, String string) {
        if (isBind) {
            tv_state.setText(string);
            tv_state.setTextColor(getResources().getColor(R.color.font_gray_middle));
            tv_state.setBackgroundColor(getResources().getColor(R.color.total_translucence));
        } else {
            tv_state.setText(getString(R.string.unbind_mobile));
            tv_state.setTextColor(getResources().getColor(R.color.app_white));
            tv_state.setBackgroundResource(R.drawable.set_label_note_3_normal2x);
        }
    }

    private void updateView(UserInfoRps rps) {
        // Kept for onClick, so the bind screen gets the latest state.
        userInfoRps = rps;

        setPwdSafetyLevel(rps.PasswordSafeLevel);
        setState(rps.AuthMobile, tv_bind_mobile_state, rps.Mobile);
        setState(rps.AuthEmail, tv_bind_email_state, rps.Email);

        // The three labels are only made visible once data has arrived.
        tv_update_pwd_safety_level.setVisibility(View.VISIBLE);
        tv_bind_mobile_state.setVisibility(View.VISIBLE);
        tv_bind_email_state.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_update_pwd:
                startActivity(ACT_MyUpdatePwd.class, SlideAnim.RIGHT_IN);
                break;
            case R.id.ll_bind_mobile:
                if (null != userInfoRps) {
                    putExtra("intent_data", userInfoRps.AuthMobile);
                    putExtra("intent_data2", userInfoRps.Mobile);
                }
                startActivity(ACT_MyBindMobile.class, SlideAnim.RIGHT_IN);
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String flag = intent.getStringExtra("intent_flag");
        LogUtil.logDebug(this, "onNewIntent-->" + flag);
        // After a mobile bind, this tells listeners on action_login_is_success and reloads the
        // labels.
        if ("flag_bind_mobile_success".equals(flag)) {
            LogUtil.logDebug(this, "flag_bind_mobile_success-->");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("action_login_is_success"));
            getUserInfo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing isInitData limits this to one fetch until it is set true again.
        if (isPass && isInitData) {
            isInitData = false;
            getUserInfo();
        }
    }
}

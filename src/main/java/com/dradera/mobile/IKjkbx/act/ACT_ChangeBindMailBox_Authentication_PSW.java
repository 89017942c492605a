/*
 * Asks the user to confirm their password before the bound mailbox is changed, and on success
 * opens ACT_BindMailBox_Authentication_MailBox, passing the user_has_mailbox flag through. Each
 * failed check goes through showCodeLayout. From the third failure on, a six-digit code generated
 * on the device must be typed correctly before the password is sent again. swapYZM rolls codes on
 * a background thread, and getYzm stores the expected digits in mLoginCode for onClick to compare.
 * A modify_mailbox_success local broadcast closes the screen.
 */
package com.dradera.mobile.IKjkbx.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.widget.EditTextWithDel;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.annotation.ViewInject;
import com.nostra13.universalimageloader.utils.L;

import java.util.Random;

public class ACT_ChangeBindMailBox_Authentication_PSW extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the launching intent in init and forwarded unchanged on success.
     */
    boolean HasMailbox = false;

    @ViewInject(id = R.id.llayout_login_psw_code)
    LinearLayout llayout_login_psw_code;

    @ViewInject(id = R.id.iv_refresh_code)
    ImageView iv_refresh_code;

    @ViewInject(id = R.id.btn_next_step)
    Button btn_next_step;

    @ViewInject(id = R.id.etwd_login_psw)
    EditTextWithDel etwd_login_psw;

    @ViewInject(id = R.id.etwd_code)
    EditTextWithDel etwd_code;

    @ViewInject(id = R.id.tv_login_code)
    TextView tv_login_code;

    /**
     * Digits of the current code without spaces; rewritten by every getYzm call.
     */
    private String mLoginCode;

    /**
     * Counts failed password checks over this screen's life; it is never reset.
     */
    private int mErrorCount = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.act_change_bind_mailbox_authentication_psw;
    }

    @Override
    public void init() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView(R.string.Authentication, null);
        HasMailbox = this.getIntent().getBooleanExtra("user_has_mailbox", false);

        iv_refresh_code.setOnClickListener(this);
        btn_next_step.setOnClickListener(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(ChangeMailBoxReceiver,
                new IntentFilter("modify_mailbox_success"));
    }

    /**
     * 验证密码
     *
     * @param passward 密码
     */
    public void AuthenticationPsw(final String passward) {
        // On success this screen stays open behind the mailbox screen and closes later through the
        // modify_mailbox_success receiver.
        UserApi2.getInstance(mContext).checkIdentityByPassword(new ApiCallback() {
            @Override
            public void onPreExecute(String requestTag) {

            }

            @Override
            public void onFinished(ResponseBean responseBean) {

            }

            @Override
            public void onFailed(ResponseBean responseBean) {
                showToast(responseBean.getMsg());
                showCodeLayout();
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                showToast(responseBean.getMsg());
                putExtra("user_has_mailbox", HasMailbox);
                startActivity(ACT_BindMailBox_Authentication_MailBox.class, SlideAnim.RIGHT_IN);
            }

            @Override
            public void onAsyncParse(ResponseBean responseBean) {
            }
        }, passward);
    }



    /**
     * 当登陆失败次数超过2次时显示图形验证码
     */
    public void showCodeLayout() {
        // Example: the first and second failures only count; the third shows the code panel and
        // rolls a code, and each later failure rolls another.
        mErrorCount++;
        if (mErrorCount > 2) {
           llayout_login_psw_code.setVisibility(View.VISIBLE);
            swapYZM();
        }
    }

    /**
     * 开始交换验证码
     */
    private void swapYZM() {
        // Runs 20 rounds 50 ms apart, about one second; the refresh icon is re-enabled after the
        // last round, and mLoginCode keeps the final code.
        new Thread(new Runnable() {
            private String code = "";

            @Override
            public void run() {
                for (int i = 0; i < 20; i++) {
                    code = getYzm();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_login_code.setText(code);
                        }

                    });
                    SystemClock.sleep(50);
                    if (i == 19) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                iv_refresh_code.setEnabled(true);
                            }

                        });
                    }

                }

            }

        }).start();

    }

    /**
     * 在线程中执行得到验证码
     */
    private String getYzm() {
        // Rebuilds mLoginCode from empty out of six random digits, while the returned display
        // string spaces them out; for example "5 2 8 0 6 1" is shown for mLoginCode "528061".
        mLoginCode = "";
        StringBuilder sb = new StringBuilder();
        Random r = new Random();
        for (int i = 0; i < 6; i++) {
            if (i < 5) {
                String a = r.nextInt(10) + "";
                sb.append(a + " ");
                mLoginCode += a;
            } else {
                String a = r.nextInt(10) + "";
                sb.append(a);
                mLoginCode += a;
            }

        }
        L.d("生成的验证码:" + sb.toString().replace(" ", ""));
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_refresh_code:
                // Disabled until the roll finishes, which blocks overlapping roll threads.
                iv_refresh_code.setEnabled(false);
                swapYZM();
                break;
            case R.id.btn_next_step:
                String pw = etwd_login_psw.getText();
                if (llayout_login_psw_code.isShown()) {
                    String inputCode = etwd_code.getText();
                    // A mismatch shows the error and rolls a new code, so each wrong guess meets a
                    // fresh code, and the password is not sent.
                    if (inputCode == null || !inputCode.equals(mLoginCode)) {
                        etwd_code.setErrorText(getString(R.string.code_is_error));
                        swapYZM();
                        return;
                    }
                }
                // A null or empty password shows an error instead of sending the check.
                if (pw != null && !TextUtils.equals(pw, "")) {
                    AuthenticationPsw(pw);
                } else {
                    etwd_login_psw.setErrorText(getString(R.string.login_psw_not_null));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(ChangeMailBoxReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Finishes this screen when the mailbox change completes further along the chain; registered
     * in init and removed in onDestroy.
     */
    BroadcastReceiver ChangeMailBoxReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
}

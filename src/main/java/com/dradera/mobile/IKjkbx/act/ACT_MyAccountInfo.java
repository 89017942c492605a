/*
 * Shows the signed-in user's account rows (avatar, login name, nickname, password state, mobile,
 * email) from a UserInfoRps, and edits the user's own contact record with the form fields that
 * ACT_ContactBase works on through the getters below. The user object comes from saved state in
 * onCreate, or else from the launching intent in init. init then renders the rows and asks the
 * server for the contact detail, which is handed to fillData. Broadcasts from the avatar, password
 * and mobile screens change the shared userInfoRps and re-render the affected rows. Save builds a
 * request with checkData, copies the loaded contact's id into it and posts it.
 */
package com.dradera.mobile.IKjkbx.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.DraderaApplication;
import com.dradera.mobile.IKjkbx.c.MarkedView;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.request.AddContactRqsV2;
import com.dradera.mobile.IKjkbx.response.ContactDetailRpsV2;
import com.dradera.mobile.IKjkbx.response.UserInfoRps;
import com.dradera.mobile.IKjkbx.widget.ClearableEditText;
import com.dradera.mobile.IKjkbx.widget.LinearLayoutWithError;
import com.dradera.mobile.IKjkbx.widget.RoundImageView;
import com.dradera.mobile.IKjkbx.widget.TextViewWithStar;
import com.dradera.mobile.IKjkbx.widget.WithEmailHintEditText;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.image.ImageLoader;
import com.dradera.mobile.core.utils.JsonUtil;
import com.dradera.mobile.core.utils.LogUtil;

public class ACT_MyAccountInfo extends ACT_ContactBase implements View.OnClickListener, MarkedView {

    /**
     * Shared user state read by every render method and by onClick; the update receiver may
     * replace it. updateMailBind and updateMobileBind dereference it directly, so they must only
     * run once it is set.
     */
    UserInfoRps userInfoRps;

    @ViewInject(id = R.id.tv_account_info_username)
    TextView tv_account_info_username;
    @ViewInject(id = R.id.tv_account_info_nickname)
    TextView tv_account_info_nickname;
    @ViewInject(id = R.id.tv_account_info_login_psw)
    TextView tv_account_info_login_psw;
    @ViewInject(id = R.id.llayout_account_info_login_psw)
    LinearLayout llayout_account_info_login_psw;
    @ViewInject(id = R.id.tv_account_info_mobile)
    TextView tv_account_info_mobile;
    @ViewInject(id = R.id.llayout_account_info_mobile)
    LinearLayout llayout_account_info_mobile;
    @ViewInject(id = R.id.tv_account_info_email)
    TextView tv_account_info_email;// “去认证”

    @ViewInject(id = R.id.riv_touxiang)
    RoundImageView riv_touxiang;
    @ViewInject(id = R.id.iv_modify_nickname)
    ImageView iv_modify_nickname;
    @ViewInject(id = R.id.rl_touxiang)
    RelativeLayout rl_touxiang;

    @ViewInject(id = R.id.et_name)
    ClearableEditText et_name;
    @ViewInject(id = R.id.llwe_name)
    LinearLayoutWithError llwe_name;
    @ViewInject(id = R.id.tv_id_card_type)
    TextViewWithStar tv_id_card_type;
    @ViewInject(id = R.id.llwe_id_card)
    LinearLayoutWithError llwe_id_card;
    @ViewInject(id = R.id.et_id_card_number)
    ClearableEditText et_id_card_number;
    @ViewInject(id = R.id.tv_birthday)
    TextView tv_birthday;
    @ViewInject(id = R.id.llwe_birthday)
    LinearLayoutWithError llwe_birthday;
    @ViewInject(id = R.id.rbtn_man)
    RadioButton rbtn_man;
    @ViewInject(id = R.id.rbtn_woman)
    RadioButton rbtn_woman;
    @ViewInject(id = R.id.llwe_sex)
    LinearLayoutWithError llwe_sex;
    @ViewInject(id = R.id.llwe_ename)
    LinearLayoutWithError llwe_ename;
    @ViewInject(id = R.id.et_ename)
    ClearableEditText et_ename;
    @ViewInject(id = R.id.tv_address)
    TextView tv_address;
    @ViewInject(id = R.id.llwe_address)
    LinearLayoutWithError llwe_address;
    @ViewInject(id = R.id.et_address_more)
    ClearableEditText et_address_more;
    @ViewInject(id = R.id.llwe_address_more)
    LinearLayoutWithError llwe_address_more;
    @ViewInject(id = R.id.et_address_postcode)
    ClearableEditText et_address_postcode;
    @ViewInject(id = R.id.llwe_address_postcode)
    LinearLayoutWithError llwe_address_postcode;

    @ViewInject(id = R.id.btn_save)
    Button btn_save;

    /**
     * Set when the contact fetch succeeds; its id is copied into the save request so the existing
     * record is targeted. While it is null, the request's id is left as checkData built it.
     */
    private ContactDetailRpsV2 contactDetail;

    /**
     * Registered in init through DraderaApplication and removed only in onDestroy, so it also
     * receives updates while other screens are in front. One action carries any mix of a new
     * avatar, a new phone, a replacement user object and a password-bound flag.
     */
    BroadcastReceiver loginSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals("com.dradera.mobile.ACTION_UPDATE_USER_INFO", intent.getAction())) {
                // getStringExtra yields null when the extra under this key is not a String, so
                // avatar is null whenever a user object is sent instead.
                String avatar = intent.getStringExtra("intent_data");
                String phone = intent.getStringExtra("intent_data2");
                // The user object is replaced only when "intent_data" holds one; the same key
                // carries the avatar string from the avatar screen.
                if (intent.getSerializableExtra("intent_data") instanceof UserInfoRps)
                    userInfoRps = (UserInfoRps) intent.getSerializableExtra("intent_data");
                // Defaults to false, so the password row is only re-rendered when the sender sets
                // this flag.
                boolean isBindPwd = intent.getBooleanExtra("bind_pwd_success", false);
                // With no user object known yet, there is nothing to patch or render.
                if (null == userInfoRps)
                    return;

                if (!TextUtils.isEmpty(avatar)) {
                    // Stored on the object as well, so a later tap on the avatar row passes the
                    // new avatar on.
                    userInfoRps.Avatar = avatar;
                    ImageLoader.getInstance().display(riv_touxiang, userInfoRps.Avatar,
                            R.drawable.leftbar_photo_head_normal2x, R.drawable.leftbar_photo_head_normal2x);
                }
                if (!TextUtils.isEmpty(phone)) {
                    userInfoRps.Mobile = phone;
                    userInfoRps.AuthMobile = true;//绑定新手机，肯定是验证成功
                    updateMobileBind();
                }

                if (isBindPwd) {
                    // Any value above 0 makes updatePswBind take its bound branch; for example 2
                    // gives the bind_PSW text in black and a tap that opens ACT_MyUpdatePwd with
                    // no extra.
                    userInfoRps.PasswordSafeLevel = 2;
                    updatePswBind();
                }

                if (null != userInfoRps) {
                    // Re-renders the header, email and mobile rows and re-binds their click
                    // listeners from the possibly replaced object.
                    updateHeadInfo();
                }
            }
        }
    };

    /**
     * 修改昵称接收
     */
    BroadcastReceiver ModifyNickNameBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
        }

    };
    /**
     * Reads nothing from the intent, so the mobile row shows whatever userInfoRps already holds;
     * registered in onResume.
     */
    BroadcastReceiver ChangeBindMobileSuccessReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            //更新界面
            updateMobileBind();
        }
    };


    /**
     * Asynchronous: progress is shown before the call and closed in onFinished. On success the
     * parsed detail is kept for saving and passed to fillData; on failure the server's message is
     * shown.
     */
    private void getInfoData() {
        UserApi2.getInstance(mContext).getMyContact(new ApiCallback() {
            @Override
            public void onPreExecute(String tag) {
                toShowProgressMsg();
            }

            @Override
            public void onAsyncParse(ResponseBean response) {

            }

            @Override
            public void onSuccess(ResponseBean response) {
                contactDetail = JsonUtil.fromJson3(response.getData(), ContactDetailRpsV2.class);
                fillData(contactDetail);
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

    /**
     * Posts the request to the saveMyself path with the same progress handling as the fetch. A
     * failure only shows the server message, and the form keeps what was typed.
     */
    private void submitSave(AddContactRqsV2 rqs) {
        UserApi2.getInstance(mContext).addContact(new ApiCallback() {
            @Override
            public void onPreExecute(String tag) {
                toShowProgressMsg();
            }

            @Override
            public void onAsyncParse(ResponseBean response) {

            }

            @Override
            public void onSuccess(ResponseBean response) {
                //发送广播，通讯人首页刷新
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("action_contact_refresh"));
                showToast(R.string.save_success);
            }

            @Override
            public void onFinished(ResponseBean response) {
                toCloseProgressMsg();
            }

            @Override
            public void onFailed(ResponseBean response) {
                showToast(response.getMsg());
            }
        }, rqs, "api/my/contact/saveMyself");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_my_account_info;
    }

    @Override
    public void init() {
        // The slide animation passed here is the one used when leaving through the back button.
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView(R.string.my_account_info, null);
        // A user restored in onCreate takes priority; the intent extra is only read when nothing
        // was restored.
        if (null == userInfoRps) {
            userInfoRps = (UserInfoRps) getIntent().getSerializableExtra("intent_data");
        }

        // Must run before anything else that reads the user object: it binds the avatar and save
        // clicks, so without a user the save button has no listener.
        updateHeadInfo();

        updatePswBind();
        // The form is filled later, when the fetch returns, not during init.
        getInfoData();

        initListener();

        IntentFilter intfilter_refresh = new IntentFilter("com.dradera.mobile.ACTION_UPDATE_USER_INFO");
        // Paired with the unregister call in onDestroy.
        DraderaApplication.registerLocalReceiver(loginSuccessReceiver, intfilter_refresh);
    }

    /**
     * 登录密码
     */
    private void updatePswBind() {
        if (null != userInfoRps) {
            if (userInfoRps.PasswordSafeLevel <= 0) {
                tv_account_info_login_psw.setText(R.string.unbind_PSW);
                tv_account_info_login_psw.setTextColor(getResources().getColor(R.color.app_blue_new));
                tv_account_info_login_psw.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        putExtra("intent_data", false);//isSetPwd
                        startActivity(ACT_MyUpdatePwd.class, SlideAnim.RIGHT_IN);
                    }
                });
            } else {
                tv_account_info_login_psw.setText(R.string.bind_PSW);
                tv_account_info_login_psw.setTextColor(getResources().getColor(R.color.font_black));
                tv_account_info_login_psw.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        startActivity(ACT_MyUpdatePwd.class, SlideAnim.RIGHT_IN);
                    }
                });
            }
        }
    }

    /**
     * Does nothing while userInfoRps is null. The nickname tap checks AuthMobile when tapped, not
     * when bound, so a later change of the object is honoured.
     */
    private void updateHeadInfo() {
        if (null != userInfoRps) {

            //头像、显示区
            ImageLoader.getInstance().display(riv_touxiang, userInfoRps.Avatar,
                    R.drawable.leftbar_photo_head_normal2x, R.drawable.leftbar_photo_head_normal2x);
            tv_account_info_username.setText(userInfoRps.LoginName);
            tv_account_info_nickname.setText(userInfoRps.Nickname);
            tv_account_info_nickname.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (userInfoRps.AuthMobile) {//已经认证过手机号
                        startActivity(ACT_ModifyAccountNickName.class, SlideAnim.RIGHT_IN);
                    } else {//未认证过手机号
                        showToast(R.string.modify_nickName_bindMobile_first);
                    }
                }
            });

            // Both calls need a non-null userInfoRps, which the enclosing check guarantees.
            updateMailBind();

            updateMobileBind();

            rl_touxiang.setOnClickListener(this);
            btn_save.setOnClickListener(this);
        }
    }

    /**
     * Needs a non-null userInfoRps. There are three states: a verified email is shown and a tap
     * opens the change-mailbox screen with Bind_Email; an unverified email is shown inside the
     * email_no_bind markup; no email shows no_bind.
     */
    public void updateMailBind() {
        if (userInfoRps.AuthEmail) {//已经绑定认证成功，点我的邮箱
            tv_account_info_email.setText(userInfoRps.Email);
            tv_account_info_email.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    putExtra("Bind_Email", userInfoRps.Email);
                    startActivity(ACT_ChangeMailBox_Authentication_MailBox.class, SlideAnim.RIGHT_IN);
                }
            });

        } else {//未绑定或认证失败
            if (!TextUtils.isEmpty(userInfoRps.Email)) {
                // Html.fromHtml lets the string resource wrap the inserted email in markup. The
                // text color is not set in this branch.
                tv_account_info_email.setText(Html.fromHtml(getString(R.string.email_no_bind, userInfoRps.Email)));
            } else {
                tv_account_info_email.setText(getString(R.string.no_bind));
                tv_account_info_email.setTextColor(getResources().getColor(R.color.font_black));
            }
            tv_account_info_email.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Tells the next screen whether an address already exists, so it can offer
                    // change rather than first binding.
                    if (!TextUtils.isEmpty(userInfoRps.Email)) {
                        putExtra("user_has_mailbox", true);
                    } else {
                        putExtra("user_has_mailbox", false);
                    }
                    startActivity(ACT_ChangeBindMailBox_Authentication_PSW.class, SlideAnim.RIGHT_IN);
                }
            });
        }
    }

    /**
     * Needs a non-null userInfoRps. Both branches set the same listener; onClick then decides
     * between changing and binding the number.
     */
    private void updateMobileBind() {
        if (userInfoRps.AuthMobile) {//已绑定认证成功，点击更换绑定手机号
            tv_account_info_mobile.setText(userInfoRps.Mobile);
            tv_account_info_mobile.setTextColor(getResources().getColor(R.color.font_gray_middle));
            llayout_account_info_mobile.setOnClickListener(this);
        } else {//未绑定或认证失败 去绑定或认证
            tv_account_info_mobile.setText(R.string.unimplement_mobile);
            tv_account_info_mobile.setTextColor(getResources().getColor(R.color.app_blue_new));
            llayout_account_info_mobile.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_touxiang:
                // The current avatar, possibly updated by the receiver, is handed to the avatar
                // screen.
                this.putExtra("intent_data", userInfoRps.Avatar);
                startActivity(ACT_MySettingTouXiang.class, SlideAnim.RIGHT_IN);
                break;
            case R.id.llayout_account_info_mobile:
                if (null != userInfoRps) {
                    // These three extras are set before either screen is started, so both screens
                    // receive the same data.
                    this.putExtra("intent_data", userInfoRps.AuthMobile);
                    this.putExtra("intent_data2", userInfoRps.Mobile);
                    this.putExtra("account_psw_safelevel", userInfoRps.PasswordSafeLevel);
                }

                if (userInfoRps.AuthMobile) {//已绑定需要认证
                    startActivity(ACT_ChangeBindMobile.class, SlideAnim.RIGHT_IN);
                } else {
                    //去绑定界面 绑定授权
                    startActivity(ACT_MyBindMobile.class, SlideAnim.RIGHT_IN);
                }

                break;
            case R.id.btn_save:
                // A null from checkData means validation failed, and nothing is sent.
                AddContactRqsV2 rqs = checkData();
                if (null != rqs) {
                    if (contactDetail != null) {
                        rqs.id = contactDetail.id;
                    }
                    submitSave(rqs);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Restored before super.onCreate, so anything the base class runs during creation already
        // sees it; init falls back to the intent only when this left it null.
        if (null != savedInstanceState) {
            userInfoRps = (UserInfoRps) savedInstanceState.getSerializable("intent_data");
            LogUtil.logInfo(this, "onSaveInstanceState is not null");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Removes all three receivers; the nickname one is registered in onResume like the mobile
        // one.
        super.onDestroy();

        if (loginSuccessReceiver != null) {
            DraderaApplication.unregisterLocalReceiver(loginSuccessReceiver);
        }

        LocalBroadcastManager.getInstance(this).unregisterReceiver(ChangeBindMobileSuccessReceiver);
        if (ModifyNickNameBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(ModifyNickNameBroadcastReceiver);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.logInfo(this, "onNewIntent");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, while the unregister calls happen only in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(ChangeBindMobileSuccessReceiver, new IntentFilter("action_change_bind_mobile_is_success"));
        LocalBroadcastManager.getInstance(this).registerReceiver(ModifyNickNameBroadcastReceiver, new IntentFilter("modify_nickname_success"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key as the launch extra, and onCreate reads it back from there.
        outState.putSerializable("intent_data", userInfoRps);
        LogUtil.logInfo(this, "onSaveInstanceState");
    }

    @Override
    EditText getNameView() {
        return et_name;
    }

    /**
     * The form on this screen has no mobile field, so none is supplied.
     */
    @Override
    EditText getMobileView() {
        return null;
    }

    @Override
    TextView getIDCardTypeView() {
        return tv_id_card_type;
    }

    @Override
    EditText getIDCardNumView() {
        return et_id_card_number;
    }

    @Override
    TextView getBirthdayView() {
        return tv_birthday;
    }

    @Override
    RadioButton getSexManView() {
        return rbtn_man;
    }

    @Override
    RadioButton getSexWomanView() {
        return rbtn_woman;
    }

    /**
     * No relation field on this screen.
     */
    @Override
    TextView getRelationView() {
        return null;
    }

    @Override
    TextView getAreaTextView() {
        return tv_address;
    }

    @Override
    EditText getAddressView() {
        return et_address_more;
    }

    @Override
    EditText getPostcodeView() {
        return et_address_postcode;
    }

    @Override
    EditText getENameView() {
        return et_ename;
    }

    /**
     * No email field in this form; the email is handled in the account rows above.
     */
    @Override
    WithEmailHintEditText getEmailView() {
        return null;
    }

    /**
     * Maps a form view to the container that shows its error. ID card type and number share
     * llwe_id_card; only rbtn_man maps to the sex row, so rbtn_woman and any unknown view give
     * null.
     */
    @Override
    LinearLayoutWithError getErrorView(View view) {
        if (view != null) {
            switch (view.getId()) {
                case R.id.et_name:
                    return llwe_name;
                case R.id.tv_id_card_type:
                    return llwe_id_card;
                case R.id.et_id_card_number:
                    return llwe_id_card;
                case R.id.tv_birthday:
                    return llwe_birthday;
                case R.id.rbtn_man:
                    return llwe_sex;
                case R.id.et_ename:
                    return llwe_ename;
                case R.id.tv_address:
                    return llwe_address;
                case R.id.et_address_more:
                    return llwe_address_more;
                case R.id.et_address_postcode:
                    return llwe_address_postcode;
                default:
                    return null;
            }
        }

        return null;
    }

    /**
     * Marks the same nine views that getErrorView maps as required, so each has an error container
     * to report into; rbtn_woman and unlisted views return false.
     */
    @Override
    boolean isNotNullWidget(View view) {
        if (view != null) {
            switch (view.getId()) {
                case R.id.et_name:
                    return true;
                case R.id.tv_id_card_type:
                    return true;
                case R.id.et_id_card_number:
                    return true;
                case R.id.tv_birthday:
                    return true;
                case R.id.rbtn_man:
                    return true;
                case R.id.et_ename:
                    return true;
                case R.id.tv_address:
                    return true;
                case R.id.et_address_more:
                    return true;
                case R.id.et_address_postcode:
                    return true;
                default:
                    return false;
            }
        }

        return false;
    }
}

/*
 * Shows the phone number currently bound to the account and routes a change request to either the
 * password check or the SMS check screen, depending on whether the caller reported a login
 * password. init reads the intent extras once, and the change button forwards the number to the
 * chosen screen. A local broadcast with the action action_change_bind_mobile_is_success sets
 * RESULT_OK and closes this screen, so the whole chain unwinds once the new number is bound.
 */
package com.dradera.mobile.IKjkbx.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.annotation.ViewInject;

/**
 * 修改绑定手机号1
 */
public class ACT_ChangeBindMobile extends BaseActivity implements View.OnClickListener {


    @ViewInject(value = R.id.tv_bind_mobile)
    TextView tv_bind_mobile;//绑定的手机号

    @ViewInject(value = R.id.btn_change)
    Button btn_change;//更换按钮

    /**
     * Set in init: true when the account_psw_safelevel extra is non-zero; a missing extra defaults
     * to 0 and so counts as no password.
     */
    public boolean hasPSW = false;//是否绑定了登录密码

    public String MobileStr = "";

    @Override
    protected int getLayoutId() {
        return R.layout.act_change_bind_mobile;
    }

    @Override
    public void init() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView(R.string.already_bind_mobile, null);

        // Always read from intent_data2, even when intent_data is false and the number is not
        // displayed, so it can be null when that extra is absent.
        MobileStr = getIntent().getStringExtra("intent_data2");

        if (getIntent().getBooleanExtra("intent_data", false))
            tv_bind_mobile.setText(getIntent().getStringExtra("intent_data2"));


        if (getIntent().getIntExtra("account_psw_safelevel", 0) == 0)
            hasPSW = false;
        else
            hasPSW = true;

        btn_change.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_change:

                // The password and SMS screens both read this back with
                // getStringExtra("Mobile_Str"); the SMS screen displays it.
                putExtra("Mobile_Str", MobileStr);
                if (hasPSW)
                    startActivity(ACT_ChangeBindMobile_Authentication_PSW.class, SlideAnim.RIGHT_IN);
                else
                    startActivity(ACT_ChangeBindMobile_Authentication_SMS.class, SlideAnim.RIGHT_IN);

                break;
        }
    }

    /**
     * 修改绑定手机号成功 关闭此界面的广播
     */
    BroadcastReceiver ChangeBindMobileSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ACT_ChangeBindMobile.this.setResult(RESULT_OK);
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(ChangeBindMobileSuccessReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on resume and removed only in onDestroy, so the receiver still listens while
        // later steps cover this screen, which is what lets the success broadcast close it too.
        LocalBroadcastManager.getInstance(this).registerReceiver(ChangeBindMobileSuccessReceiver, new IntentFilter("action_change_bind_mobile_is_success"));
    }
}

/*
 * Shows the bound email passed in the "Bind_Email" extra, and opens the password-check step when
 * the change button is tapped. init registers a local receiver for "modify_mailbox_success" and
 * onDestroy unregisters it. When that action arrives this screen finishes, so it closes once the
 * email change completes further along the flow.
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
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;

/**
 * @Description: 认证邮箱
 */
public class ACT_ChangeMailBox_Authentication_MailBox extends BaseActivity {

    @ViewInject(value = R.id.btn_change_mailbox)
    Button btn_change_mailbox;
    @ViewInject(value = R.id.tv_account_info_email)
    TextView tv_account_info_email;

    String Email="";

    @Override
    protected int getLayoutId() {
        return R.layout.act_change_bind_mailbox_authentication_mailbox;
    }

    @Override
    public void init() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView(R.string.modify_mailbox, null);

        // Replaces the empty default. If the extra is absent, getStringExtra returns null and the
        // field becomes null.
        Email= getIntent().getStringExtra("Bind_Email");

        tv_account_info_email.setText(Email);

        btn_change_mailbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the next step of the email change. This screen stays on the back stack
                // until the success broadcast finishes it.
                startActivity(ACT_ChangeBindMailBox_Authentication_PSW.class, SlideAnim.RIGHT_IN);
            }
        });

        //监听修改邮箱成功广播
        LocalBroadcastManager.getInstance(this).registerReceiver(
                ChangeMailBoxReceiver, new IntentFilter("modify_mailbox_success"));
    }

    //修改邮箱广播
    BroadcastReceiver ChangeMailBoxReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in init, so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(ChangeMailBoxReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}

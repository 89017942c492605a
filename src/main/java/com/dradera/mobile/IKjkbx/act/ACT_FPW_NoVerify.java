/*
 * Shown during password recovery when the account has neither a verified mobile nor a verified
 * email; its only action opens the customer-service dialog, and the back button closes it with a
 * slide-out.
 */
package com.dradera.mobile.IKjkbx.act;

import android.view.View;
import android.widget.LinearLayout;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.utils.ViewUtils;
import com.dradera.mobile.core.annotation.ViewInject;

/**
 * 找回密码-无验证方式页
 */
public class ACT_FPW_NoVerify extends BaseActivity {

    @ViewInject(id = R.id.llayout_fpw_call_service)
    LinearLayout llayout_fpw_call_service;

    @Override
    protected int getLayoutId() {
        return R.layout.act_fpw_no_verify;
    }

    @Override
    public void init() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView(R.string.find_password, null);
        // The whole call-service row is the tap target.
        llayout_fpw_call_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtils.createServiceDialog(mContext).show();
            }
        });
    }
}

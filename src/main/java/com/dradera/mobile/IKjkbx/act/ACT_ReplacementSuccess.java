/*
 * Shown after an invite code is bound, and offers two ways on: view the red packet list, or return
 * to the main tabs and open the product filter screen.
 */
package com.dradera.mobile.IKjkbx.act;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.annotation.ViewInject;

/**
 * 绑定成功
 */
public class ACT_ReplacementSuccess extends BaseActivity {
    @ViewInject(id = R.id.tv_see_my_package)
    TextView tv_see_my_package;
    @ViewInject(id = R.id.tv_use_my_package)
    TextView tv_use_my_package;

    @Override
    protected int getLayoutId() {
        return R.layout.act_replacement_success;
    }

    @Override
    public void init() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView(R.string.replacement_package, null);
        tv_see_my_package.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the packet list and finishes this screen.
                startActivity(ACT_MyHzRedPackage.class, SlideAnim.RIGHT_IN);
                finish(SlideAnim.RIGHT_OUT);
            }
        });
        tv_use_my_package.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ACT_DraderaMainTabNew.class);
                // With CLEAR_TOP, if the main tab activity is already in the task, the activities
                // above it, this one included, are closed instead of a new copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Started right after, so the filter screen sits on top of the main tabs.
                startActivity(ACT_ProFilterTypeV2.class);
            }
        });
    }
}

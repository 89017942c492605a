/*
 * Introduction screen with two actions. The open button forwards its click to the listener
 * supplied through setOnOpenClickListener and does nothing while none is set. The read text opens
 * ACT_OrderManager with insure_index 0 and a right-in slide.
 */
package com.dradera.mobile.IKjkbx.fmt;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.act.ACT_OrderManager;
import com.dradera.mobile.IKjkbx.base.BaseFragment;
import com.dradera.mobile.core.animation.BaseActivity;
import com.dradera.mobile.core.annotation.ViewInject;

/**
 * 保障助手介绍界面
 */
public class FMT_GuaranteeHelpIntro extends BaseFragment {


    @ViewInject(id = R.id.btn_open_guarantee)
    Button btn_open_guarantee;
    @ViewInject(id = R.id.tv_read_ins)
    TextView tv_read_ins;

    /**
     * Must be set before the user taps the open button, because the button's handler reads it at
     * click time.
     */
    View.OnClickListener mOnClickListener;

    @Override
    protected int getLayoutId() {
        return R.layout.fmt_guarantee_help_intro;
    }

    @Override
    public void initTitle() {

    }

    @Override
    public boolean isCopyParentTitle() {
        return true;
    }

    public void setOnOpenClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        btn_open_guarantee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击立马开通
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(v);
                }
            }
        });
        tv_read_ins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 is passed so the order manager opens on its first tab or section.
                putExtra("insure_index", 0);
                startActivity(ACT_OrderManager.class, BaseActivity.SlideAnim.RIGHT_IN);
            }
        });
    }
}

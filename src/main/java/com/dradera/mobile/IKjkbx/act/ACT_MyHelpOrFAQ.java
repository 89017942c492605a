/*
 * Help screen: loads a fixed help page into the embedded web view and shows a semi-transparent
 * feedback entry that opens ACT_MyFeedBack.
 */
package com.dradera.mobile.IKjkbx.act;

import android.view.View;
import android.widget.LinearLayout;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.widget.HWebView;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;

/**
 * 帮助
 */
public class ACT_MyHelpOrFAQ extends BaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.ll_feedback)
    LinearLayout ll_feedback;

    @ViewInject(id = R.id.dradera_web_view)
    HWebView dradera_web_view;

    @Override
    protected int getLayoutId() {
        return R.layout.act_my_help_or_faq;
    }

    @Override
    public void init() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView(R.string.feedback, null);
        // The web view gets the activity before loadData is called.
        dradera_web_view.setDraderaActicity(this);
        dradera_web_view.loadData("https://m.portal.example/help", true);
        ll_feedback.setOnClickListener(this);
        // Alpha 205 out of 255 makes the feedback entry's background about 80% opaque, so the page
        // shows through it.
        ll_feedback.getBackground().setAlpha(205);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_feedback:
                startActivity(ACT_MyFeedBack.class, SlideAnim.RIGHT_IN);
                break;
            default:
                break;
        }
    }

}

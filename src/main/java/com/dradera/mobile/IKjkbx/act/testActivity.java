/*
 * Minimal screen that shows a back button sliding out to the right and a left title text over the
 * test_activity layout.
 */
package com.dradera.mobile.IKjkbx.act;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;

public class testActivity extends BaseActivity {

    @Override
    public void init() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView("测试", null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.test_activity;
    }
}

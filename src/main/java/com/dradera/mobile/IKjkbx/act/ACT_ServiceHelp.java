/*
 * A screen with no layout or setup of its own.
 */
package com.dradera.mobile.IKjkbx.act;

import com.dradera.mobile.IKjkbx.base.BaseActivity;

public class ACT_ServiceHelp extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void init() {
    }
}

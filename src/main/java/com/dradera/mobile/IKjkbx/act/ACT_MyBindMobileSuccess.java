/*
 * Confirms a finished phone binding and closes the whole binding flow when the user leaves. Both
 * the title back arrow and the back key run exit. Exit sends a local ACTION_UPDATE_USER_INFO
 * broadcast carrying the number, then finishes each listed activity of the four flow classes, this
 * one included.
 */
package com.dradera.mobile.IKjkbx.act;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.DraderaApplication;
import com.dradera.mobile.IKjkbx.base.BaseActivity;

import java.util.List;

public class ACT_MyBindMobileSuccess extends BaseActivity {
    /**
     * Read from "intent_data", which ACT_MyBindMobile3 sets; it is null if that extra is missing.
     */
    String mobile;

    @Override
    protected int getLayoutId() {
        return R.layout.act_my_bind_mobile_success;
    }

    @Override
    public void init() {
        addLeftImageView(R.drawable.ic_title_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exit();
            }
        });
        addLeftTextView(R.string.bind_mobile_success, null);

        mobile = getIntent().getStringExtra("intent_data");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((KeyEvent.KEYCODE_BACK) == keyCode) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exit() {
        Intent intent = new Intent("com.dradera.mobile.ACTION_UPDATE_USER_INFO");
        // The number travels under "intent_data2", the same key ACT_MyBindMobile reads for its
        // bound state.
        intent.putExtra("intent_data2", mobile);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

        List<Activity> list = DraderaApplication.getActivities();
        // Only the binding-flow screens in DraderaApplication's list are finished; other screens
        // in it stay open.
        for (int i = 0, size = list.size(); i < size; i++) {
            Activity activity = list.get(i);
            if (activity instanceof ACT_MyBindMobile
                    || activity instanceof ACT_MyBindMobile2
                    || activity instanceof ACT_MyBindMobile3
                    || activity instanceof ACT_MyBindMobileSuccess) {
                activity.finish();
            }
        }
    }
}

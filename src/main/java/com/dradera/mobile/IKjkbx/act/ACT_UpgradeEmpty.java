/*
 * Shows the upgrade dialog inside an activity that can be launched from anywhere. start() packs a
 * VersionDetail into an intent and launches it from the application context, and onCreate passes
 * it to UpgradeChecker. The activity finishes itself when the checker's dialog is dismissed.
 */
package com.dradera.mobile.IKjkbx.act;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.dradera.mobile.IKjkbx.base.DraderaApplication;
import com.dradera.mobile.IKjkbx.dialog.UpgradeDialog;
import com.dradera.mobile.IKjkbx.response.VersionDetail;
import com.dradera.mobile.IKjkbx.utils.UpgradeChecker;
import com.dradera.mobile.core.utils.LogUtil;

public class ACT_UpgradeEmpty extends Activity {
    UpgradeDialog mUpgradeDialog;
    private VersionDetail mDetail;

    public static void start(VersionDetail d) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the launch comes from the application context
        // rather than an activity; any launch failure is only logged.
        try {
            Intent it = new Intent();
            it.setClassName(DraderaApplication.application, ACT_UpgradeEmpty.class.getName());
            it.putExtra("intent_data", d);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            DraderaApplication.application.startActivity(it);
        } catch (Exception e) {
            LogUtil.logDebug(ACT_UpgradeEmpty.class, e.toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDetail = (VersionDetail) getIntent().getSerializableExtra("intent_data");
        if (mDetail == null) {
            finish();
        }
        new UpgradeChecker(this, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        }).check(mDetail);
    }
}

/*
 * Displays HTML content or a web page in HWebView under a title given by the caller. Callers use
 * either startHere overload: each puts the title, the isWeb flag and the data under fixed extra
 * keys and opens this page with a slide-in. init reads the same keys back and passes the data and
 * flag to loadData. Back navigation first steps back through the web view's history, and onDestroy
 * tears the web view down.
 */
package com.dradera.mobile.IKjkbx.act;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.widget.HWebView;
import com.dradera.mobile.IKjkbx.widget.ShareDialog;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.fragment.ActivityLauncher;
import com.dradera.mobile.core.utils.LogUtil;

public class ACT_EvaluateWebView extends BaseActivity {

    /**
     * 标题
     **/
    public static final String INTENT_TITLE = "wb_title";
    /**
     * 是否需要加载网页
     **/
    public static final String INTENT_IS_URL = "is_url";

    @ViewInject(id = R.id.dradera_web_view)
    HWebView dradera_web_view;

    @ViewInject(id = R.id.llayout_no_data)
    LinearLayout llayout_no_data;

    @ViewInject(id = R.id.tv_alert)
    TextView tv_alert;


    ShareDialog mShareDialog;

    /**
     * Launches from an activity; the "intent_data" key must match the one init reads.
     */
    public static void startHere(com.dradera.mobile.core.animation.BaseActivity act,
                                 String title, String data, boolean isWeb) {
        act.putExtra(INTENT_TITLE, title);
        act.putExtra(INTENT_IS_URL, isWeb);
        act.putExtra("intent_data", data);
        act.startActivity(ACT_EvaluateWebView.class, SlideAnim.RIGHT_IN);
    }

    /**
     * Same extras and animation as the overload above, launched through an ActivityLauncher.
     */
    public static void startHere(ActivityLauncher launcher,
                                 String title, String data, boolean isWeb) {
        launcher.putExtra(INTENT_TITLE, title);
        launcher.putExtra(INTENT_IS_URL, isWeb);
        launcher.putExtra("intent_data", data);
        launcher.startActivity(ACT_EvaluateWebView.class, SlideAnim.RIGHT_IN);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fmt_webview;
    }

    @Override
    public void init() {
        String title = getIntent().getStringExtra(INTENT_TITLE);
        String webdata = getIntent().getStringExtra("intent_data");
        LogUtil.logDebug(this,webdata);
        // Defaults to false when the extra is missing; the flag goes to loadData unchanged.
        boolean isUrl = getIntent().getBooleanExtra(INTENT_IS_URL, false);
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView(title,null);
        getTitleView().setTitleBackgroundColor(getResources().getColor(R.color.app_white));

        // A back key press is consumed only while the web view has history. Otherwise returning
        // false lets the activity handle the key, which ends in onBackPressed.
        dradera_web_view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    //在WebView中重写该事件
                    if (keyCode == KeyEvent.KEYCODE_BACK && dradera_web_view.canGoBack()) {
                        dradera_web_view.goBack();
                        return true;
                    }
                }
                return false;
            }
        });

        // Set before loadData, so the activity is in place when the content loads.
        dradera_web_view.setDraderaActicity(ACT_EvaluateWebView.this);
        dradera_web_view.loadData(webdata, isUrl);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded so the web view can finish whatever it started through the
        // activity passed to setDraderaActicity.
        dradera_web_view.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Same history rule as the key listener: the page closes only when the web view cannot go
     * back.
     */
    @Override
    public void onBackPressed() {
        if (dradera_web_view.canGoBack()) {
            dradera_web_view.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Detaches, hides and destroys the web view before super.onDestroy, then clears the field. The
     * null check skips teardown once the field is already cleared.
     */
    @Override
    protected void onDestroy() {
        //彻底销毁WebView
        if (dradera_web_view != null) {
            dradera_web_view.removeAllViews();
            dradera_web_view.setVisibility(View.GONE);
            dradera_web_view.destroy();
            dradera_web_view = null;
        }
        super.onDestroy();
    }
}

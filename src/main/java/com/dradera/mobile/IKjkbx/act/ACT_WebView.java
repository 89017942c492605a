/*
 * Shows a page in an HWebView inside the app's title-bar activity. Callers pass a title, the page
 * data under intent_data and an is_url flag. init applies the title, sends back presses to the web
 * view's history first, and loads the data. The startHere helpers build these extras and, for
 * logged-out users, add the session id through UrlUtils.buildUrl; getIntentFromNotify builds a
 * matching intent for notifications. When another activity returns a result, a pending reload URL
 * is loaded again with the current session id.
 */
package com.dradera.mobile.IKjkbx.act;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.utils.UrlUtils;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.IKjkbx.widget.HWebView;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.fragment.ActivityLauncher;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.utils.LogUtil;

public class ACT_WebView extends BaseActivity {

    @ViewInject(id = R.id.dradera_web_view)
    HWebView dradera_web_view;

    /**
     * Extra keys read by init and the builders; the page data itself goes under the literal key
     * intent_data.
     */
    public static final String INTENT_TITLE = "wb_title";

    public static final String INTENT_IS_URL = "is_url";

    public static final String INTENT_IS_NEED_LOGIN = "is_need_login";

    public static final String INTENT_MSGTYPE = "MsgType";

    public static final String INTENT_MSGID = "MsgID";

    public static final String INTENT_NOTIFY = "from_notify";

    @Override
    protected int getLayoutId() {
        return R.layout.fmt_webview;
    }

    @Override
    public void init() {

        String title = getIntent().getStringExtra(INTENT_TITLE);

        String url = getIntent().getStringExtra("intent_data");

        LogUtil.logDebug(this, url);

        // Defaults to false when the extra is absent and is passed to loadData to say whether the
        // data is a URL.
        boolean isUrl = getIntent().getBooleanExtra(INTENT_IS_URL, false);

        showBackBtn(SlideAnim.RIGHT_OUT);
        if (!TextUtils.isEmpty(title)) {
            ((BaseActivity) mContext).addLeftTextView(title, null);
        } else {
            // With no title, the second child of the title bar's left layout is removed, but only
            // when it holds exactly two children.
            if (((BaseActivity) mContext).getTitleView().getLeftLayout().getChildCount() == 2) {
                ((BaseActivity) mContext).getTitleView().getLeftLayout().removeViewAt(1);
            }
        }

        dradera_web_view.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down is consumed, and only while the web view has history; returning
                // false lets the key reach onBackPressed, which makes the same check.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // webview keycode
                    if (keyCode == KeyEvent.KEYCODE_BACK && dradera_web_view.canGoBack()) {
                        dradera_web_view.goBack(); // goBack()表示返回WebView的上一页面
                        return true;
                    }
                }

                return false;
            }

        });

        dradera_web_view.setDraderaActicity(this);

        dradera_web_view.loadData(url, isUrl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The web view handles the result first; if it then reports a reload URL, that URL is
        // rebuilt with the current session id and loaded as a URL.
        dradera_web_view.onActivityResult(requestCode, resultCode, data);

        if (dradera_web_view.getReloadUrl() != null) {
            dradera_web_view.loadData(UrlUtils.buildUrl(getActivity(),
                                                       UserSession.getInstance(mContext).getSessionId(),
                                                       dradera_web_view.getReloadUrl()), true);
        }
    }

    @Override
    public void onBackPressed() {
        if (dradera_web_view.canGoBack()) {
            dradera_web_view.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 将消息中的url和title组装成intent
     *
     * @param context
     * @param url
     * @return
     */
    public static Intent getIntentFromNotify(Context context, String title, String url, int msgType, int msgID, boolean isUrl) {
        //WebView使用
        Intent intent = new Intent(context, ACT_WebView.class);
        // from_notify is always true here, marking intents built from messages; msgType and msgID
        // are stored as int extras.
        intent.putExtra(INTENT_TITLE, title);
        intent.putExtra(INTENT_IS_URL, isUrl);
        intent.putExtra("intent_data", url);
        intent.putExtra(INTENT_MSGTYPE, msgType);
        intent.putExtra(INTENT_MSGID, msgID);
        intent.putExtra(INTENT_NOTIFY, true);
        return intent;
    }

    /**
     * 启动网页页面
     *
     * @param activity
     * @param title
     * @param url
     * @param isUrl
     */
    public static void startHere(com.dradera.mobile.core.animation.BaseActivity activity, String title, String url, boolean isUrl) {
        if (!TextUtils.isEmpty(title)) {
            activity.putExtra(ACT_WebView.INTENT_TITLE, title);
        } else {
            // A null or empty title is stored as an empty string, so init takes the no-title
            // branch.
            activity.putExtra(ACT_WebView.INTENT_TITLE, "");
        }
        activity.putExtra(ACT_WebView.INTENT_IS_URL, isUrl);

        // When the user is not logged in, the session id is added to the URL with
        // UrlUtils.buildUrl. Logged-in users get the URL unchanged.
        if (UserSession.getInstance(activity).isLoggedIn()) {
            activity.putExtra("intent_data", url);
        } else {
            activity.putExtra("intent_data",
                              UrlUtils.buildUrl(activity,
                                                 UserSession.getInstance(activity).getSessionId(),
                                                 url));
        }
        activity.startActivity(ACT_WebView.class, SlideAnim.RIGHT_IN);
    }

    /**
     * 启动网页页面
     *
     * @param activity
     * @param title
     * @param url      如果是我的报告 就不让它拼接sessionId
     * @param isUrl
     */
    public static void startHere(ActivityLauncher activity, String title, String url, boolean isUrl) {
        if (!TextUtils.isEmpty(title)) {
            activity.putExtra(ACT_WebView.INTENT_TITLE, title);
        } else {
            activity.putExtra(ACT_WebView.INTENT_TITLE, "");
        }
        activity.putExtra(ACT_WebView.INTENT_IS_URL, isUrl);

        // Same as the other startHere, except that for logged-out users a title equal to the
        // my_report string keeps the URL without the session id.
        if (UserSession.getInstance(activity.getActivity()).isLoggedIn()) {
            activity.putExtra("intent_data", url);
        } else {
            // 如果是我的报告，就不给它拼接 sessionId
            if (TextUtils.equals(title, activity.getString(R.string.my_report))) {
                activity.putExtra("intent_data",
                                  url);

            } else {
                activity.putExtra("intent_data",
                                  UrlUtils.buildUrl(activity.getActivity(),
                                                     UserSession.getInstance(activity.getActivity()).getSessionId(),
                                                     url));
            }
        }
        activity.startActivity(ACT_WebView.class, SlideAnim.RIGHT_IN);
    }

    @Override
    protected void onDestroy() {
        // The view is emptied, hidden and destroyed before super.onDestroy, and the field is
        // nulled so a second call skips this block.
        if (dradera_web_view != null) {
            dradera_web_view.removeAllViews();
            dradera_web_view.setVisibility(View.GONE);
            dradera_web_view.destroy();
            dradera_web_view = null;
        }
        super.onDestroy();
    }
}

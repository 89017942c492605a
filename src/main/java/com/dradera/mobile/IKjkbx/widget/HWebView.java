/*
 * Wraps an Android WebView in a LinearLayout that also holds a progress bar and a no-network
 * panel, and exposes two JavaScript bridges, "basics" and "dradera". Through these bridges, pages
 * drive the hosting activity's title bar, history navigation, login, sharing, payment results and
 * policy downloads. loadData must run first: it configures the settings, records the host that was
 * opened, loads the content and installs the bridges and both clients. Every bridge method first
 * calls isPageHost, which compares the host of mPageUrl against the recorded host; the
 * WebViewClient keeps mPageUrl current as pages start and links are intercepted. The flag
 * isCallBackFun decides whether a back action calls the page's callBackClick function or steps
 * back through WebView history.
 */
package com.dradera.mobile.IKjkbx.widget;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.act.ACT_AccountBalance;
import com.dradera.mobile.IKjkbx.act.ACT_DraderaMainTabNew;
import com.dradera.mobile.IKjkbx.act.ACT_Login;
import com.dradera.mobile.IKjkbx.act.ACT_MyEvaluation;
import com.dradera.mobile.IKjkbx.act.ACT_MyHzMoney;
import com.dradera.mobile.IKjkbx.act.ACT_MyInsDetail;
import com.dradera.mobile.IKjkbx.act.ACT_PaySuccess;
import com.dradera.mobile.IKjkbx.act.ACT_WebView;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.bean.CarupPicBean;
import com.dradera.mobile.IKjkbx.bean.InstalledAppInfo;
import com.dradera.mobile.IKjkbx.bean.ShareInfo;
import com.dradera.mobile.IKjkbx.bean.pay.PaymentType;
import com.dradera.mobile.IKjkbx.dialog.AddPicDialog;
import com.dradera.mobile.IKjkbx.dialog.HzBaseDialog;
import com.dradera.mobile.IKjkbx.dialog.SimpleDialog;
import com.dradera.mobile.IKjkbx.net.UserApi;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.net.base.VolleyHelper;
import com.dradera.mobile.IKjkbx.response.LoginRps;
import com.dradera.mobile.IKjkbx.utils.DateUtils;
import com.dradera.mobile.IKjkbx.utils.IpUtils;
import com.dradera.mobile.IKjkbx.utils.UrlUtils;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.utils.AppUtil;
import com.dradera.mobile.core.utils.JsonUtil;
import com.dradera.mobile.core.utils.LogUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout implements the panel's image listener, so tapping the no-network image lands in
 * onClickImageViewCallBack, which checks the network again and reloads.
 */
public class HWebView extends LinearLayout implements Custom_View.ImageViewListener {

    private static final String TAG = "HWebView";

    /**
     * Panel shown in place of the WebView when checkNet finds no network; its image tap triggers
     * the retry path.
     */
    private Custom_View layout_no_NetWork;

    /**
     * Set through setDraderaActicity. shouldOverrideUrlLoading reaches it through
     * clearWebViewCache and cleanRightBtn without a null check, so it must be set before any link
     * on the page is followed.
     */
    private BaseActivity mDraderaActivity;

    /**
     * Last string handed to loadData or last URL intercepted; the retry tap passes it to loadUrl
     * again.
     */
    private String ReloadWebData;

    // The host of the page the app opened; the bridge acts only while the WebView is on that host.
    private String mPageHost;

    // The page shown now, as the clients last saw it; null for content loaded as data.
    private volatile String mPageUrl;

    /**
     * Package-private, so other classes in this package can reach the inner WebView directly.
     */
    WebView mWebView;

    // The web view made last, for callers that only need one to exist (clearing cookies at logout).
    static WebView sWebView;

    /**
     * Settings object fetched and configured in loadData; unset until loadData has run.
     */
    private WebSettings wstt;

    /**
     * Shown, advanced and hidden only through mLoadingHandler messages.
     */
    ProgressBar mLoadingPb;

    /**
     * Constructor context. Many bridge methods cast it to Activity or BaseActivity, so the view
     * has to be created with an activity context.
     */
    private Context mContext;

    /**
     * Right-hand text button added by financeDealLink. Null means none exists; removeDealLink
     * resets it to null.
     */
    private TextView mRightTitleTextView;

    /**
     * Left title text added by the first initTitle call. hideBackBtn checks it to decide which
     * child of the left layout may be removed.
     */
    private TextView mTitleTextView;

    /**
     * Its selected state mirrors whether the item is a favourite; submitCollect updates it after
     * the server confirms.
     */
    private ImageView mCollectImageView;

    /**
     * Non-null once addSaveEvaluateBtn has added its button, which blocks a second one;
     * cleanRightBtn resets it.
     */
    private TextView mAddSaveEvaluateTextView;

    /**
     * Non-null once initShareInfo has added the share icon, which keeps later calls from adding
     * another.
     */
    private ImageView mShareImageView;

    /**
     * Callback handed over by openFileChooser and answered in onActivityResult with the chosen Uri
     * or null.
     */
    private ValueCallback<Uri> mUploadMessage;

    /**
     * Request code for the image chooser. It differs from the 999 used by initLogin, so the two
     * results can be told apart.
     */
    private final int FILECHOOSER_RESULTCODE = 1;

    //获取摄像头相关
    private Uri takeImageUri;
    private CarupPicBean carupPicBean;
    private static final int TAKE_PICTURE = 0;//获取摄像头
    private static final int CHOOSE_PICTURE = 1;//获取相册
    private static final int SCALE = 2;//照片的比例
    private AddPicDialog mAddPicDialog;
    private String upload, imageType;

    /**
     * All three constructors call init, so the view is built the same way whether it is created in
     * code or inflated from XML.
     */
    public HWebView(Context context) {
        super(context);
        init(context);
    }

    public HWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Returns the WebView of the most recently built HWebView, since each init overwrites the
     * static field.
     */
    public static WebView getWebView() {
        return sWebView;
    }

    /**
     * Inflates the hwebview layout and looks up its progress bar, WebView and no-network panel.
     */
    private void init(Context context) {
        this.mContext = context;
        // The layout is inflated with a null root, which drops its own layout params, so explicit
        // match-parent params are supplied when adding it.
        addView(LayoutInflater.from(this.mContext).inflate(R.layout.hwebview, null), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mLoadingPb = (ProgressBar) findViewById(R.id.progressBar);
        mWebView = (WebView) findViewById(R.id.webView);
        // Overwritten by every instance; with several HWebViews alive, only the newest is
        // reachable statically.
        sWebView = mWebView;
        layout_no_NetWork = (Custom_View) findViewById(R.id.layout_no_NetWork);
        layout_no_NetWork.setImageViewListener(this);
    }

    /**
     * Must be called before loadData's page can follow links or call the bridge, as those paths
     * use this activity.
     */
    public void setDraderaActicity(BaseActivity DraderaActicity) {
        this.mDraderaActivity = DraderaActicity;
    }

    /**
     * Swaps the WebView and the panel by network state. loadData, shouldOverrideUrlLoading and the
     * retry tap load content only while the WebView is visible, so nothing loads while offline.
     */
    public void checkNet(Context mContext) {
        if (IpUtils.isNetworkAvailable(mContext)) {
            mWebView.setVisibility(VISIBLE);
            layout_no_NetWork.setVisibility(GONE);
        } else {
            mWebView.setVisibility(GONE);
            layout_no_NetWork.setVisibility(VISIBLE);
            // Shows the image and the no-network text but hides the button, so the image tap is
            // the only way to retry.
            layout_no_NetWork.setImageVisible(true);
            layout_no_NetWork.setImage(R.drawable.prompt_img_wf_normal2x);
            layout_no_NetWork.setTextViewVisible(true);
            layout_no_NetWork.setTextViewText(R.string.noNetWork);
            layout_no_NetWork.setButtonVisible(false);
        }
    }

    /**
     * Return URL stored by initLogin before the login screen opens for result; this class only
     * stores it and exposes it through getReloadUrl.
     */
    private String mReloadUrl;

    /**
     * Replaced by every initShareInfo call and read when the share icon is tapped, so the values
     * from the latest call are the ones shared.
     */
    private ShareInfo mShareInfo;

    SimpleDialog mDownloadDialog;

    public String getReloadUrl() {
        return mReloadUrl;
    }

    /**
     * Appended to the app's files directory path to find the cache folder that clearWebViewCache
     * removes.
     */
    private static final String APP_CACAHE_DIRNAME = "/webcache";

    /**
     * Downloads a policy file through UserApi2 and reports progress through the host activity.
     * onPreExecute shows a cancellable progress message and turns back presses into a cancel.
     * onAsyncParse writes the returned bytes to a file. onSuccess offers to open that file.
     * onFinished closes the progress message.
     */
    private void downPolicyFile(String strPolicyNo) {
        UserApi2.getInstance(mContext).downloadPolicyFile(new ApiCallback() {

            // Shared between the callbacks: onAsyncParse sets it and onSuccess reads it, so the
            // dialog can point at the saved path.
            File file = null;

            @Override
            public void onPreExecute(final String methodName) {
                mDraderaActivity.toShowProgressMsg("在为您下载保单，请稍后（可以取消下载）");
                mDraderaActivity.setProgressCloseVisible(true);
                mDraderaActivity.setProgressDialogCancelable(true);
                mDraderaActivity.setOnBackPressedListener(new com.dradera.mobile.core.animation.BaseActivity.BackPressListener() {

                    @Override
                    public void onBackPressedListener() {
                        // Back press cancels the pending request through VolleyHelper, using the
                        // method name the callback received as the key.
                        VolleyHelper.cancelAll(methodName);
                    }
                });
                // Cleared at the start of each download, so a file from an earlier download is
                // never offered again.
                file = null;
            }

            @Override
            public void onFinished(ResponseBean responseBean) {
                mDraderaActivity.toCloseProgressMsg();
                mDraderaActivity.setProgressCloseVisible(false);
                mDraderaActivity.setProgressDialogCancelable(false);
            }

            @Override
            public void onFailed(ResponseBean responseBean) {
                mDraderaActivity.showToast(responseBean.getMsg());
            }

            @Override
            public void onAsyncParse(ResponseBean responseBean) {
                // Nothing is written when the response carries no multipart bytes; file then stays
                // null and onSuccess shows no dialog.
                if (responseBean.getMultiData() != null) {
                    String fileName = null;
                    try {
                        // Uses the server's file name, URL-decoded as UTF-8, when one is given.
                        // Otherwise builds "dradera_mobile" plus the formatted current time plus
                        // ".pdf". If decoding throws, fileName stays null.
                        fileName = responseBean.getMultiFileName() != null ? java.net.URLDecoder.decode(responseBean.getMultiFileName(), "utf-8") : "dradera_mobile" + DateUtils.formatDate(System.currentTimeMillis()) + ".pdf";
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Saved under the DraderaDownload folder by AppUtil; the returned File is kept
                    // for the dialog.
                    file = AppUtil.saveBytesToFile(responseBean.getMultiData(), "/DraderaDownload/", fileName);
                }
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                // The dialog needs both the data and a saved file; a failed save leaves file null
                // and nothing is shown.
                if (responseBean.getMultiData() != null && file != null) {
                    String message = "您的保单下载完成，保存地址为：" + file.getAbsolutePath() + "\n您可以：";

                    mDownloadDialog = SimpleDialog.create(mContext, message, "立即查看保单", "留在当前页面", new HzBaseDialog.TwoButtonListener() {
                        @Override
                        public void onClick(HzBaseDialog dialog, HzBaseDialog.ButtonSide side) {
                            // Only the left button opens the saved PDF; both buttons dismiss the
                            // dialog.
                            if (side == HzBaseDialog.ButtonSide.LEFT) {
                                AppUtil.openPdf(mContext, file.getAbsolutePath());
                            }
                            mDownloadDialog.dismiss();
                        }
                    });

                    // Not cancellable, so the user has to pick one of the two buttons to close it.
                    mDownloadDialog.setCancelable(false);
                    mDownloadDialog.setContentText(message);
                    // Guards against showing the same dialog twice.
                    if (!mDownloadDialog.isShowing()) {
                        mDownloadDialog.show();
                    }
                }
            }
        }, strPolicyNo);
    }

    /**
     * Removes the WebView databases and two cache directories. shouldOverrideUrlLoading calls it
     * on every intercepted link, so cached pages are dropped before each navigation.
     */
    public void clearWebViewCache() {
        //清理Webview缓存数据库
        try {
            // Each database delete runs inside the try, so an exception skips the rest of the
            // block but still lets the directory cleanup below run.
            mDraderaActivity.deleteDatabase("webview.db");
            mDraderaActivity.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        //WebView 缓存文件
        File appCacheDir = new File(mDraderaActivity.getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME);
        Log.e(TAG, "appCacheDir path=" + appCacheDir.getAbsolutePath());

        File webviewCacheDir = new File(mDraderaActivity.getCacheDir().getAbsolutePath() + "/webviewCache");
        Log.e(TAG, "webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());

        //删除webview 缓存目录
        if (webviewCacheDir.exists()) {
            deleteFile(webviewCacheDir);
        }
        //删除webview 缓存 缓存目录
        if (appCacheDir.exists()) {
            deleteFile(appCacheDir);
        }
    }

    /**
     * Deletes depth-first. A directory's children go first because File.delete fails on a
     * non-empty directory. A missing path is only logged.
     */
    public void deleteFile(File file) {
        Log.i(TAG, "delete file path=" + file.getAbsolutePath());

        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            // For a plain file this second delete just returns false; for a directory it is the
            // actual delete, after its children are gone.
            file.delete();
        } else {
            Log.e(TAG, "delete file no exists " + file.getAbsolutePath());
        }
    }

    /**
     * Registered under the name "basics". JavascriptInterface methods run on a WebView background
     * thread, not the UI thread.
     */
    final class BasicsWebviewAndJsMutual {

        @JavascriptInterface
        public int getAppVersion() {
            // Off-host callers get 0 instead of the version code.
            if (!isPageHost()) return 0;
            return AppUtil.getVersionCode(mContext);
        }

        @JavascriptInterface
        public void jsClose() {
            // Finishes the hosting activity; mContext has to be an Activity for the cast.
            if (!isPageHost()) return;
            ((Activity) mContext).finish();
        }

        @JavascriptInterface
        public void callPhone(String phoneNum) {
            if (!isPageHost()) return;
            AppUtil.callPhone(mContext, phoneNum);
        }

    }

    /**
     * Registered under the name "dradera". Methods that change views wrap the work in
     * runOnUiThread or post, because bridge calls arrive off the UI thread.
     */
    final class DraderaWebviewAndJsMutual {

        @JavascriptInterface
        public void initLogin(String returnUrl) {
            if (!isPageHost()) return;
            if (mContext instanceof com.dradera.mobile.core.animation.BaseActivity) {
                // Stored before the login screen starts with request code 999, so the result
                // handler can read it back through getReloadUrl.
                mReloadUrl = returnUrl;
                Intent intent = new Intent(mContext, ACT_Login.class);
                ((com.dradera.mobile.core.animation.BaseActivity) mContext).startActivityForResult(intent, 999);
            }
        }

        @JavascriptInterface
        public void hideBackBtn() {
            // Removes the first child of the title bar's left layout. Without a title added here,
            // it removes that child only when the layout holds more than one, so a lone child is
            // kept. Once initTitle has added a title, it removes child 0 unconditionally.
            if (!isPageHost()) return;
            if (mContext instanceof BaseActivity) {
                AppUtil.runOnUiThread((BaseActivity) mContext, new Runnable() {
                    @Override
                    public void run() {
                        if (mTitleTextView == null) {
                            Log.v("################", ((BaseActivity) mContext).getTitleView().getLeftLayout().getChildCount() + "");
                            if (((BaseActivity) mContext).getTitleView().getLeftLayout().getChildCount() > 1) {
                                ((BaseActivity) mContext).getTitleView().getLeftLayout().removeViewAt(0);
                            }
                        } else {
                            ((BaseActivity) mContext).getTitleView().getLeftLayout().removeViewAt(0);
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public String getAppSession() {
            // Off-host callers get null instead of the session string.
            if (!isPageHost()) return null;
            return UserSession.getInstance(getContext()).getSession();
        }


        @JavascriptInterface
        public void initLogout() {
            // Overwrites the stored session with the fixed value "12345", sends the local
            // broadcast action_logout, then opens the login screen.
            if (!isPageHost()) return;
            if (mContext instanceof BaseActivity) {
                UserSession.getInstance(mContext).setSession("12345");
                Intent logout = new Intent("action_logout");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(logout);
                Intent intent = new Intent(mContext, ACT_Login.class);
                mContext.startActivity(intent);
            }
        }

        @JavascriptInterface
        public void initTitle(String title) {
            // The first call removes child 1 when the left layout holds more than one child, then
            // adds the title text. For example, two children leave child 0 in place, lose child 1,
            // and gain the title. Later calls only change the text.
            if (!isPageHost()) return;
            if (mContext instanceof BaseActivity) {
                AppUtil.runOnUiThread((BaseActivity) mContext, new Runnable() {
                    @Override
                    public void run() {
                        if (mTitleTextView == null) {
                            Log.v("################", ((BaseActivity) mContext).getTitleView().getLeftLayout().getChildCount() + "");
                            if (((BaseActivity) mContext).getTitleView().getLeftLayout().getChildCount() > 1) {
                                ((BaseActivity) mContext).getTitleView().getLeftLayout().removeViewAt(1);
                            }
                            mTitleTextView = ((BaseActivity) mContext).addLeftTextView(title, null);
                        } else {
                            mTitleTextView.setText(title);
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void callLogin(String returnUrl) {
            // Exchanges the page login for an app session. On success it parses LoginRps from the
            // data, stores its Session and broadcasts action_login_is_success. The other callbacks
            // are empty, so a failure changes nothing and reports nothing.
            if (!isPageHost()) return;
            if (mContext instanceof BaseActivity) {
                UserApi2.getInstance(mContext).syncLoginFromH5(new ApiCallback() {
                    @Override
                    public void onPreExecute(String methodName) {

                    }

                    @Override
                    public void onFinished(ResponseBean responseBean) {

                    }

                    @Override
                    public void onFailed(ResponseBean responseBean) {

                    }

                    @Override
                    public void onAsyncParse(ResponseBean responseBean) {

                    }

                    @Override
                    public void onSuccess(ResponseBean responseBean) {
                        LoginRps rps = JsonUtil.fromJson3(responseBean.getData(), LoginRps.class);
                        UserSession.getInstance(mContext).setSession(rps.Session);
                        Intent succIntent = new Intent("action_login_is_success");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(succIntent);
                    }
                }, returnUrl);
            }
        }

        @JavascriptInterface
        public void initShareInfo(String link, String title, final String description, final String imgUrl) {
            // The share icon is added only once, and only when an activity is set. Its tap builds
            // a dialog from whatever mShareInfo holds at that moment.
            if (!isPageHost()) return;
            mShareInfo = new ShareInfo();
            mShareInfo.setTitle(title);
            mShareInfo.setContent(description);
            mShareInfo.setImageUrl(imgUrl);
            mShareInfo.setClickLink(link);

            if (mShareImageView == null && mDraderaActivity != null) {
                AppUtil.runOnUiThread(mDraderaActivity, new Runnable() {
                    @Override
                    public void run() {
                        mShareImageView = mDraderaActivity.addRightImageView(R.drawable.ic_share, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mShareDialog = new ShareDialog(mContext, mShareInfo);
                                mShareDialog.show();
                            }
                        });
                    }
                });
            }
        }

        @JavascriptInterface
        public void callShare(String link, String title, final String description, final String imgUrl) {
            // Opens a share dialog at once with its own ShareInfo and leaves mShareInfo and the
            // share icon untouched. It posts to this view so the dialog is built on the UI thread.
            if (!isPageHost()) return;
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setTitle(title);
            shareInfo.setContent(description);
            shareInfo.setImageUrl(imgUrl);
            shareInfo.setClickLink(link);

            // Copied into a final local so the anonymous Runnable can capture it.
            final ShareInfo finalShareInfo = shareInfo;
            HWebView.this.post(new Runnable() {
                @Override
                public void run() {
                    mShareDialog = new ShareDialog(mContext, finalShareInfo);
                    mShareDialog.show();
                }
            });

        }

        @JavascriptInterface
        public void addSaveEvaluateBtn(final String title) {
            // Added once, while the field is null and an activity is set. A tap runs the page's
            // appSaveEvaluate() through a javascript: URL.
            if (!isPageHost()) return;
            if (mAddSaveEvaluateTextView == null && mDraderaActivity != null) {
                AppUtil.runOnUiThread(mDraderaActivity, new Runnable() {
                    @Override
                    public void run() {
                        mAddSaveEvaluateTextView = mDraderaActivity.addRightTextView(title, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mWebView.loadUrl("javascript:appSaveEvaluate()");
                            }
                        });
                    }
                });
            }
        }

        @JavascriptInterface
        public void initCollectInfo(final boolean isCollect, final int proId, final int planId) {
            // Unlike the share and save buttons, this adds a new icon on every call and points
            // mCollectImageView at the newest one.
            if (!isPageHost()) return;
            AppUtil.runOnUiThread(mDraderaActivity, new Runnable() {
                @Override
                public void run() {
                    mCollectImageView = mDraderaActivity.addRightImageView(R.drawable.ic_collect, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A logged-out user is sent to login. Otherwise the request asks for
                            // the opposite of the icon's current state: a selected icon gives
                            // webCollect false, which removes the favourite.
                            if (UserSession.getInstance(mContext).isLoggedOut()) {
                                ((com.dradera.mobile.core.animation.BaseActivity) mContext).startActivity(ACT_Login.class, SlideAnim.RIGHT_IN);
                            } else {
                                boolean webCollect = !mCollectImageView.isSelected();
                                submitCollect(webCollect, proId, planId);
                            }
                        }
                    });
                    // Initial state comes from the page, so the icon matches the server before any
                    // tap.
                    mCollectImageView.setSelected(isCollect);
                }
            });
        }

        @JavascriptInterface
        public void editTitleText(String titleText) {
            if (!isPageHost()) return;

        }

        //开启Activty
        @JavascriptInterface
        public void openNewWindow(String urlPath) {
            // Starts ACT_WebView with urlPath and no title, then finishes the current screen with
            // a slide-out, so the new page replaces this one.
            if (!isPageHost()) return;
            if (mContext instanceof com.dradera.mobile.core.animation.BaseActivity) {
                com.dradera.mobile.IKjkbx.act.ACT_WebView.startHere(((com.dradera.mobile.core.animation.BaseActivity) mContext), null, urlPath, true);
                ((com.dradera.mobile.core.animation.BaseActivity) mContext).finish(SlideAnim.RIGHT_OUT);

            }
        }

        @JavascriptInterface
        public void toInsDetail(String insId) {
            // Casts without an instanceof check, so the host must be a core BaseActivity. The
            // insurance id travels as the intent_data extra.
            if (!isPageHost()) return;
            ((com.dradera.mobile.core.animation.BaseActivity) mContext).putExtra("intent_data", insId);
            ((com.dradera.mobile.core.animation.BaseActivity) mContext).startActivity(ACT_MyInsDetail.class, SlideAnim.RIGHT_IN);
        }

        @JavascriptInterface
        public String getAppInfo() throws JSONException {
            // Returns a JSON string with version, appName, appType "2", appId and appMarketId. A
            // JSONException propagates to the bridge caller.
            if (!isPageHost()) return null;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("version", AppUtil.getVersionName(mContext));
            jsonObject.put("appName", R.string.app_name);
            jsonObject.put("appType", "2");
            jsonObject.put("appId", UrlUtils.getAppId(mContext));  //app唯一标识码
            jsonObject.put("appMarketId", UrlUtils.getMarketId(mContext));  //app推广渠道编码
            return jsonObject.toString();
        }

        @JavascriptInterface
        public String getUserAvatar() {
            // Off-host callers get null instead of the avatar value.
            if (!isPageHost()) return null;
            return UserSession.getInstance(mContext).getUserAvatar();
        }

        @JavascriptInterface
        public void toDraderaWallet() {
            if (!isPageHost()) return;
            ((com.dradera.mobile.core.animation.BaseActivity) mContext).startActivity(ACT_MyHzMoney.class, SlideAnim.RIGHT_IN);
        }

        @JavascriptInterface
        public void downFilePolicy(String strPolicyNo) {
            if (!isPageHost()) return;
            // Starts the same download flow that downPolicyFile drives for the host activity.
            downPolicyFile(strPolicyNo);
        }

        /**
         * Hands the page's flag from the JavaScript thread to the UI-thread runnable in goBack and
         * historyGo.
         */
        boolean isTmpCallBack = false;

        @JavascriptInterface
        public void isCallBackFun(boolean istrue) {
            if (!isPageHost()) return;
            // Sets the outer flag directly. When true, the next back action calls the page's
            // callBackClick() instead of going back in history.
            isCallBackFun = istrue;
        }


        @JavascriptInterface
        public void goBack(boolean isCallBack) {
            if (!isPageHost()) return;
            // The flag is applied only if canGoBack holds on the UI thread, and it is applied
            // before HWebView.this.goBack runs. So passing true calls callBackClick(), and false
            // steps back through history.
            isTmpCallBack = isCallBack;
            AppUtil.runOnUiThread(mDraderaActivity, new Runnable() {
                @Override
                public void run() {
                    if (canGoBack()) {
                        isCallBackFun = isTmpCallBack;
                        HWebView.this.goBack();
                    }
                }
            });
        }

        /**
         * Hands the step count to the UI-thread runnable in historyGo.
         */
        int tmpSteps = 0;

        @JavascriptInterface
        public void historyGo(int steps, boolean istrue) {
            // Negative steps go back and positive steps go forward; for example, -2 goes back two
            // entries. If the WebView cannot move that far, neither the flag nor the page changes.
            if (!isPageHost()) return;
            isTmpCallBack = istrue;
            tmpSteps = steps;
            AppUtil.runOnUiThread(mDraderaActivity, new Runnable() {
                @Override
                public void run() {
                    if (mWebView.canGoBackOrForward(tmpSteps)) {
                        isCallBackFun = isTmpCallBack;
                        mWebView.goBackOrForward(tmpSteps);
                    }
                }
            });
        }

        //服务经理改变在线服务状态
        @JavascriptInterface
        public void updateAdvisorStatus(int status) {
            // Maps 0 to OFFlINE and any other value, such as 1 or -1, to ONLINE. Nothing happens
            // when no listener is set.
            if (!isPageHost()) return;
            if (mOnCounselorStatusChange != null) {
                OnCounselorStatusChange.STATUS tmpStatus = status == 0 ? OnCounselorStatusChange.STATUS.OFFlINE : OnCounselorStatusChange.STATUS.ONLINE;
                mOnCounselorStatusChange.undateStatus(tmpStatus);
            }
        }

        //回调app打开在线客服页面
        @JavascriptInterface
        public void callOnlineServicePage(String uuid) {
            // Opens ACT_WebView with the fixed title and uuid as its address argument, then
            // finishes the current screen. gotoOnlineServicePage below does the same.
            if (!isPageHost()) return;
            if (mContext instanceof com.dradera.mobile.core.animation.BaseActivity) {
                com.dradera.mobile.IKjkbx.act.ACT_WebView.startHere(((com.dradera.mobile.core.animation.BaseActivity) mContext), "在线客服", uuid, true);
                ((com.dradera.mobile.core.animation.BaseActivity) mContext).finish(SlideAnim.RIGHT_OUT);
            }
        }

        //app打开在线客服页面
        @JavascriptInterface
        public void gotoOnlineServicePage(String uuid) {
            if (!isPageHost()) return;
            if (mContext instanceof com.dradera.mobile.core.animation.BaseActivity) {
                com.dradera.mobile.IKjkbx.act.ACT_WebView.startHere(((com.dradera.mobile.core.animation.BaseActivity) mContext), "在线客服", uuid, true);
                ((com.dradera.mobile.core.animation.BaseActivity) mContext).finish(SlideAnim.RIGHT_OUT);
            }
        }

        //我的安全
        @JavascriptInterface
        public void callMySafe() {
            if (!isPageHost()) return;
            // Opens the main tab screen with 3 in the RL_MODULE extra; callMyFirstPage passes 0
            // instead.
            if (mContext instanceof BaseActivity) {
                Intent intent = new Intent(mContext, ACT_DraderaMainTabNew.class);
                intent.putExtra(ACT_DraderaMainTabNew.RL_MODULE, 3);
                mContext.startActivity(intent);
            }
        }

        //我的首页
        @JavascriptInterface
        public void callMyFirstPage() {
            if (!isPageHost()) return;
            if (mContext instanceof BaseActivity) {
                Intent intent = new Intent(mContext, ACT_DraderaMainTabNew.class);
                intent.putExtra(ACT_DraderaMainTabNew.RL_MODULE, 0);
                mContext.startActivity(intent);
            }
        }


        @JavascriptInterface
        public void callInViteRebate() {
            if (!isPageHost()) return;
        }

        //判断是否已安装对应app，已安装则打开，否则打开链接
        @JavascriptInterface
        public void callThirdIE(String urlPath) {
            // Scans every installed package for com.dradera.mobile. If it is found, that app's
            // ACT_Splash is launched. Otherwise urlPath is opened with ACTION_VIEW. Each call
            // rebuilds the full package list.
            if (!isPageHost()) return;
            if (IsInstalled("com.dradera.mobile", getInstalledApps())) {
                Intent myIntent = new Intent();
                myIntent.setClassName("com.dradera.mobile", "com.dradera.mobile.act.ACT_Splash");
                myIntent.setAction(Intent.ACTION_VIEW);
                mContext.startActivity(myIntent);
                Log.v("callThirdIE has app!", "open dradera!");
            } else {
                Intent myIntent = new Intent();
                myIntent.setAction(Intent.ACTION_VIEW);
                Uri my_Uri = Uri.parse(urlPath);
                myIntent.setData(my_Uri);
                mContext.startActivity(myIntent);
            }
        }

        @JavascriptInterface
        public void financeDealLink(final String strUrl, final String strTitle) {
            // The first call adds a right text button whose tap loads strUrl. Later calls only
            // change the text, so the button keeps loading the first call's strUrl.
            if (!isPageHost()) return;
            LogUtil.logInfo(this, "financeDealLink_initRightTitle=" + strTitle);
            if (mDraderaActivity != null) {
                AppUtil.runOnUiThread(mDraderaActivity, new Runnable() {
                    @Override
                    public void run() {
                        if (mRightTitleTextView == null) {
                            mRightTitleTextView = mDraderaActivity.addRightTextView(strTitle, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mWebView.loadUrl(strUrl);
                                }
                            });
                        } else {
                            mRightTitleTextView.setText(strTitle);
                        }
                    }
                });
            }
        }

        //去掉交易链接
        @JavascriptInterface
        public void removeDealLink() {
            if (!isPageHost()) return;
            // removeRightViews clears every right-side title view. Resetting mRightTitleTextView
            // lets the next financeDealLink add a fresh button.
            AppUtil.runOnUiThread(mDraderaActivity, new Runnable() {
                @Override
                public void run() {
                    if (mRightTitleTextView != null) {
                        mDraderaActivity.getTitleView().removeRightViews();
                        mRightTitleTextView = null;
                    }
                }
            });
        }


        @JavascriptInterface
        public void callEvaluationList() {
            // Starts the evaluation list with FLAG_ACTIVITY_CLEAR_TOP, then finishes the current
            // screen.
            if (!isPageHost()) return;
            Intent intent = new Intent(mContext, ACT_MyEvaluation.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
            ((com.dradera.mobile.core.animation.BaseActivity) mContext).finish(SlideAnim.RIGHT_OUT);
        }

        @JavascriptInterface
        public void unionPaySuccess(String unionOrder) {
            // Passes the order as intent_data and PaymentType.GATEWAY as intent_data2 to the
            // payment result screen.
            if (!isPageHost()) return;
            ((com.dradera.mobile.core.animation.BaseActivity) mContext).putExtra("intent_data", unionOrder);
            ((com.dradera.mobile.core.animation.BaseActivity) mContext).putExtra("intent_data2", PaymentType.GATEWAY);
            ((com.dradera.mobile.core.animation.BaseActivity) mContext).startActivity(ACT_PaySuccess.class, SlideAnim.RIGHT_IN);
        }

        @JavascriptInterface
        public void unionRechargePaySuccess(boolean isSuccess) {
            if (!isPageHost()) return;
            // Success opens the account balance screen; failure shows a toast, posted to the UI
            // thread because bridge calls arrive off it.
            if (isSuccess) {
                ((com.dradera.mobile.core.animation.BaseActivity) mContext).startActivity(ACT_AccountBalance.class, SlideAnim.RIGHT_IN);
            } else {
                AppUtil.runOnUiThread(mDraderaActivity, new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, "银联支付失败！", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

    }

    /**
     * Checks whether any installed activity resolves the URI scheme in the string; a non-null
     * component means one does.
     */
    private boolean checkAliPayInstalled(Context context) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        boolean flag = componentName != null;
        return flag;
    }

    /**
     * True makes goBack call the page's callBackClick() and makes canGoBack true even with empty
     * history. Every intercepted link resets it to false.
     */
    private boolean isCallBackFun;

    /**
     * Content loaded as data and a page from the app's files have no host, so each matches only
     * itself; a page on any other host gets nothing from the bridge.
     */
    private boolean isPageHost() {
        String url = mPageUrl;
        String host = url == null ? null : Uri.parse(url).getHost();
        // equalsIgnoreCase(null) is false, so a bridge opened on a host never answers a hostless
        // page. When both hosts are null, the bridge answers only hostless pages.
        return mPageHost == null ? host == null : mPageHost.equalsIgnoreCase(host);
    }

    /**
     * With isNet true, strData is a URL loaded by address. With isNet false, it is HTML loaded as
     * data. The bridges and both clients are installed on every call.
     */
    public void loadData(String strData, boolean isNet) {
        wstt = mWebView.getSettings();
        wstt.setSupportZoom(true);
        wstt.setJavaScriptEnabled(true);
        wstt.setDomStorageEnabled(true);
        wstt.setDatabaseEnabled(true);
        wstt.setGeolocationDatabasePath(mContext.getFilesDir().getPath());
        // Appends "dradera" to the default user agent with no separator.
        wstt.setUserAgentString(wstt.getUserAgentString() + "dradera");
        if (Build.VERSION.SDK_INT >= 21) {
            // From API 21, an https page may not load http subresources.
            wstt.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Runs first so the visibility checks below reflect the current network.
        checkNet(mContext);
        ReloadWebData = strData;
        // Records the opened host for isPageHost. For HTML data, both the host and the URL are
        // null, so the bridge answers only while the page has no host.
        mPageHost = isNet ? Uri.parse(strData).getHost() : null;
        mPageUrl = isNet ? strData : null;
        if (isNet) {
            wstt.setUseWideViewPort(true);
            wstt.setLoadWithOverviewMode(true);
            // When offline, nothing is loaded here; the retry tap later loads ReloadWebData.
            if (mWebView.getVisibility() == View.VISIBLE) {
                mWebView.loadUrl(strData);
            }
        } else {
            //设置为单列显示，即手机网页单列显示
            wstt.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            if (mWebView.getVisibility() == View.VISIBLE) {
                // 这里导入网页数据资源
                mWebView.loadData(strData, "text/html; charset=UTF-8", null);
            }
        }
        mWebView.addJavascriptInterface(new BasicsWebviewAndJsMutual(), "basics");
        mWebView.addJavascriptInterface(new DraderaWebviewAndJsMutual(), "dradera");
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // data: URLs and null map to null, so loaded HTML counts as hostless. Any other
                // URL, including a redirect, replaces mPageUrl.
                mPageUrl = url == null || url.startsWith("data:") ? null : url;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.v("##########", "########1=" + url);
                isCallBackFun = false;
                checkNet(mContext);
                ReloadWebData = url;
                removeShareIconView();
                removeCollectIconView();
                clearWebViewCache();

                if (mWebView.getVisibility() == View.VISIBLE) {
                    // Payment-app scheme URLs go to an external app, but only if one resolves
                    // them. Exceptions are swallowed so the page stays as it is.
                    if (url.startsWith("alipays:") || url.startsWith("alipay")
                            || url.contains("scheme=alipays")) {
                        try {
                            if (checkAliPayInstalled(mContext.getApplicationContext())) {
                                mContext.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                            }
                        } catch (Exception e) {
                        }
                    } else if (url.startsWith("weixin://wap/pay?")) {
                        // Started without a resolve check; a missing handler throws, and the
                        // exception is swallowed.
                        try {
                            mContext.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                        } catch (Exception e) {
                        }
                    } else if (url != null && url.contains("tel:")) {
                        // Matches "tel:" anywhere in the URL and dials what follows it. For
                        // example, "tel:123" yields "123".
                        int pos = url.indexOf("tel:");
                        String tel = url.substring(pos + "tel:".length());
                        AppUtil.callPhone(mContext, tel);
                    } else {
                        // Ordinary links clear the right-hand buttons and the cache, then load in
                        // this WebView.
                        cleanRightBtn();
                        isCallBackFun = false;
                        view.clearCache(true);
                        // Set before loadUrl, so bridge calls during the new load are checked
                        // against the new host.
                        mPageUrl = url;
                        view.loadUrl(url);
                    }
                }
                return true;
            }
        });


        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress >= 100) {
                    mLoadingHandler.sendEmptyMessageDelayed(100, 100);
                } else {
                    mLoadingHandler.removeMessages(100);
                    mLoadingHandler.sendEmptyMessage(newProgress);
                }
            }

            // These three overloads are not in the public WebChromeClient API, hence no @Override;
            // older WebView builds look them up by signature. Each overload stores the callback
            // and opens an image chooser, ignoring acceptType and capture.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                ((Activity) mContext).startActivityForResult(Intent.createChooser(i, "图片选择"), FILECHOOSER_RESULTCODE);
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                ((Activity) mContext).startActivityForResult(Intent.createChooser(i, "图片选择"), FILECHOOSER_RESULTCODE);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                ((Activity) mContext).startActivityForResult(Intent.createChooser(i, "图片选择"), FILECHOOSER_RESULTCODE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILECHOOSER_RESULTCODE && mUploadMessage != null) {
            if (data != null && data.getData() != null) {
                mUploadMessage.onReceiveValue(data.getData());
            } else {
                mUploadMessage.onReceiveValue(null);
            }
        }
    }

    /**
     * When the flag is set, it defers to the page's callBackClick(). Otherwise it removes the
     * share and collect icons and goes back in history.
     */
    public void goBack() {
        if (mWebView != null) {
            if (isCallBackFun) {
                mWebView.loadUrl("javascript:callBackClick()");
            } else {
                removeShareIconView();
                removeCollectIconView();
                mWebView.goBack();
            }
        }
    }

    /**
     * True when history exists or the page has asked to handle back itself.
     */
    public boolean canGoBack() {
        return mWebView != null && (mWebView.canGoBack() || isCallBackFun);
    }

    /**
     * Destroys only the WebView; the static sWebView field still points at it afterwards.
     */
    public void destroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
    }


    @Override
    public void onClickImageViewCallBack() {
        checkNet(mContext);
        if (mWebView != null && ReloadWebData != null && mWebView.getVisibility() == View.VISIBLE) {
            mWebView.loadUrl(ReloadWebData);
        }
    }

    ShareDialog mShareDialog = null;

    /**
     * removeRightViews clears every right-side title view, not just the share icon; only
     * mShareImageView is reset here.
     */
    public void removeShareIconView() {
        if (mShareImageView != null) {
            mDraderaActivity.getTitleView().removeRightViews();
            mShareImageView = null;
        }
    }

    /**
     * Same clearing of all right-side views, resetting only mCollectImageView.
     */
    public void removeCollectIconView() {
        if (mCollectImageView != null) {
            mDraderaActivity.getTitleView().removeRightViews();
            mCollectImageView = null;
        }
    }

    /**
     * Clears all right-side title views and resets the share and save-button fields, so the next
     * page can add them again; mDraderaActivity must be set.
     */
    private void cleanRightBtn() {
        mDraderaActivity.getTitleView().removeRightViews();
        mShareImageView = null;
        mAddSaveEvaluateTextView = null;
    }

    /**
     * Sends the favourite change for the logged-in user with the product and plan ids. A true
     * result updates the icon and shows an add or remove toast; any other result shows a failure
     * toast.
     */
    private void submitCollect(final boolean isCollect, int proId, int planId) {
        int userId = UserSession.getInstance(mContext).getUserId();
        UserApi.getInstance(mContext).updateFavorite(new ApiCallback() {
            @Override
            public void onPreExecute(String methodName) {
                mDraderaActivity.toShowProgressMsg();
            }

            @Override
            public void onFinished(ResponseBean responseBean) {
                mDraderaActivity.toCloseProgressMsg();
            }

            @Override
            public void onFailed(ResponseBean responseBean) {
                mDraderaActivity.showToast(responseBean.getMsg());
            }

            @Override
            public void onAsyncParse(ResponseBean responseBean) {
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                // Only "true", in any letter case, counts as success; null or any other text gives
                // false.
                boolean result = Boolean.parseBoolean(responseBean.getData());
                if (result) {
                    if (mCollectImageView != null) {
                        mCollectImageView.setSelected(isCollect);
                    }
                    if (isCollect) {
                        mDraderaActivity.showToast("添加收藏成功！");
                    } else {
                        mDraderaActivity.showToast("取消收藏成功！");
                    }
                } else {
                    mDraderaActivity.showToast("操作失败");
                }
            }
        }, userId, proId, planId, true, isCollect);
    }

    /**
     * Each message's what is a progress value, except -1, which hides the bar. The Handler has no
     * explicit Looper, so it binds to the thread that builds the view.
     */
    Handler mLoadingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == -1) {
                mLoadingPb.setVisibility(GONE);
            } else {
                // At 100, the bar is still updated to 100, and hiding is scheduled 100 ms later.
                if (msg.what == 100) {
                    mLoadingHandler.sendEmptyMessageDelayed(-1, 100);
                }

                if (mLoadingPb != null) {
                    mLoadingPb.setVisibility(VISIBLE);
                    mLoadingPb.setProgress(msg.what);
                }
            }
        }
    };


    /**
     * Receives status changes from updateAdvisorStatus; null means those calls do nothing.
     */
    private OnCounselorStatusChange mOnCounselorStatusChange;

    public void setCounselorStatusChangeListener(OnCounselorStatusChange listener) {
        this.mOnCounselorStatusChange = listener;
    }

    public interface OnCounselorStatusChange {
        public static enum STATUS {ONLINE, OFFlINE}

        void undateStatus(STATUS status);
    }

    //获取已安装的app列表
    public ArrayList<InstalledAppInfo> getInstalledApps() {
        PackageManager pm = this.getContext().getPackageManager();
        ArrayList<InstalledAppInfo> list = new ArrayList<InstalledAppInfo>();
        List<ApplicationInfo> infos = pm.getInstalledApplications(
                PackageManager.GET_UNINSTALLED_PACKAGES);
        for (ApplicationInfo info : infos) {
            InstalledAppInfo appInfo = new InstalledAppInfo();
            appInfo.setPackagename(info.packageName);
            list.add(appInfo);
        }
        return list;
    }

    //判断该app是否已安装
    public boolean IsInstalled(String appPackageName, ArrayList<InstalledAppInfo> InstalledApps) {
        boolean isInstalled = false;
        if (appPackageName != null && InstalledApps != null && InstalledApps.size() != 0) {
            for (int i = 0; i < InstalledApps.size(); i++) {
                if (InstalledApps.get(i) != null) {
                    if (TextUtils.equals(appPackageName, InstalledApps.get(i).getPackagename())) {
                        isInstalled = true;
                        break;
                    }
                }
            }
        }
        return isInstalled;
    }

}

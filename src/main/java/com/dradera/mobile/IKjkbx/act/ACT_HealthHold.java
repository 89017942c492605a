/*
 * Runs a health questionnaire web page in a WebView and turns the page's JavaScript callbacks into
 * server calls and dialogs. The page URL comes from the intent under "intent_data", and its host
 * is kept so that results are acted on only while the WebView still shows that host. Callbacks on
 * the "toast" JavaScript object post a Message to a main-thread Handler. That Handler either
 * submits a passing answer, which stores the returned health id, or looks up the user's adviser
 * and offers a chat or an appointment page. Every exit goes through finish(SlideAnim), which
 * destroys the WebView and returns mHealthId to the caller as the result.
 */
package com.dradera.mobile.IKjkbx.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.dialog.HzBaseDialog;
import com.dradera.mobile.IKjkbx.dialog.SimpleDialog;
import com.dradera.mobile.IKjkbx.net.HomeApi;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.response.MyAdviserSimple;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.utils.AppUtil;
import com.dradera.mobile.core.utils.JsonUtil;
import com.dradera.mobile.core.utils.LogUtil;

public class ACT_HealthHold extends BaseActivity {

    @ViewInject(R.id.health_hold_webview)
    private WebView health_hold_webview;

    /**
     * Result codes carried in Message.arg1 from the JavaScript bridge to the Handler.
     */
    private final static int PASS = 100;
    private final static int NO_PASS = 200;
    private final static int ERROR = 300;

    /**
     * Returned to the caller in every finish; it stays 0 unless a PASS submission succeeds.
     */
    private int mHealthId = 0;

    /**
     * Host of the starting URL, or null when no URL was passed, in which case isPageHost rejects
     * every callback.
     */
    private String mPageHost;

    int proId, planId;
    String proName, planName;
    MyAdviserSimple adviser;

    /**
     * Walks back through the page history first, and only closes the screen once there is nothing
     * left to go back to.
     */
    private void back() {
        if (health_hold_webview.canGoBack()) {
            health_hold_webview.goBack();
        } else {
            finish(SlideAnim.RIGHT_OUT);
        }
    }

    /**
     * All closing paths go through here, so the caller always gets RESULT_OK with mHealthId, even
     * when no answer was submitted.
     */
    @Override
    public void finish(SlideAnim slideAnim) {
        // The WebView is destroyed before finishing, so nothing may touch it after this call.
        health_hold_webview.destroy();
        Intent intent = new Intent();
        intent.putExtra("intent_data", mHealthId);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_health_hold;
    }

    @Override
    public void init() {
        showBackBtn(SlideAnim.RIGHT_OUT)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        back();
                    }
                });
        addLeftTextView(R.string.health_hold_title, null);
        //获取传递过来的值
        Intent intent = getIntent();
        String url = intent.getStringExtra("intent_data");
        mPageHost = url == null ? null : Uri.parse(url).getHost();
        proId = intent.getIntExtra("proId", 0);
        planId = intent.getIntExtra("planId", 0);
        proName = intent.getStringExtra("proName");
        planName = intent.getStringExtra("planName");
        health_hold_webview.setVerticalScrollBarEnabled(false);//不显示滚动条
        WebSettings webSettings = health_hold_webview.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);//打开Js的使用
        // The bridge is exposed to page scripts as window.toast; its methods carry
        // @JavascriptInterface so they stay callable on API 17 and above.
        health_hold_webview.addJavascriptInterface(new runToastJavaScript(),
                "toast");//调用JS方法.安卓版本大于17,加上注解 @JavascriptInterface
        health_hold_webview.loadUrl(url);
        health_hold_webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView webView, int i, String s, String s2) {
                super.onReceivedError(webView, i, s, s2);
                toCloseProgressMsg();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded inside this WebView rather than handed to another app, so
                // the back button steps through it too.
                view.loadUrl(url);
                return true;
            }
        });
        health_hold_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The progress dialog opens when a page starts at 0 and closes at 100; load errors
                // close it as well.
                if (newProgress == 100) {
                    toCloseProgressMsg();
                } else if (newProgress == 0) {
                    toShowProgressMsg();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // back() steps the WebView back, or finishes with the result once it has no history.
        back();
    }

    /**
     * Bridge methods run on a WebView background thread, so they only build a Message and leave
     * the UI work to the Handler.
     */
    final class runToastJavaScript {

        @JavascriptInterface
        public void fitnessErrorDialog(String errorMsg) {
            LogUtil.logInfo(this, "fitnessErrorDialog");
            //向Activity发送一个报错的信息
            Message message = new Message();
            message.arg1 = ERROR;
            message.obj = errorMsg;
            handler.sendMessage(message);
        }

        @JavascriptInterface
        public void fitnessNotifyCallBack(String result, String healthId) {
            // parseBoolean is true only for the text "true", ignoring case; any other value, null
            // included, counts as NO_PASS.
            boolean b = Boolean.parseBoolean(result);
            Message message = new Message();
            message.arg1 = b ? PASS : NO_PASS;
            // healthId from the page is passed along unchanged and becomes the argument to
            // addNotifyAnswer on PASS.
            message.obj = healthId;
            handler.sendMessage(message);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            toCloseProgressMsg();
            // A callback is dropped when the WebView has moved to another host, so only the
            // starting site can trigger a submission.
            if (!isPageHost(health_hold_webview.getUrl())) {
                return;
            }
            submitHealthHold(msg.arg1, (String) msg.obj);
        }
    };

    private boolean isPageHost(String pageUrl) {
        if (pageUrl == null || mPageHost == null) {
            return false;
        }
        // A URL without a host gives null here, and equalsIgnoreCase returns false for it.
        return mPageHost.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
    }

    public void showDialog(boolean hasAdviser) {
        // true offers a chat with the bound adviser; false offers a page to book a counselor with
        // this product and plan as the referrer.
        if (hasAdviser) {
            SimpleDialog.create(mContext, getString(R.string.health_hold_to_chat), getString(R.string.to_consult), R.color.font_gray_dark, new HzBaseDialog.OnlyButtonListener() {
                @Override
                public void onClick(HzBaseDialog dialog) {
                    toChat(adviser.ChartUrl, adviser.Name);
                    dialog.dismiss();
                }
            }).setContentGravity(Gravity.LEFT)
                    .show();
        } else {
            SimpleDialog.create(mContext, getString(R.string.health_hold_to_order_counselor), getString(R.string.to_order_counselor), R.color.font_gray_dark, new HzBaseDialog.OnlyButtonListener() {
                @Override
                public void onClick(HzBaseDialog dialog) {
                    String oppName = "oppName=" + AppUtil.urlEncode("H5健康告知不通过");
                    String upperHref = "upperHref=" + AppUtil.urlEncode(getString(R.string.pro_detail_share_url, proId, planId));
                    String param = oppName + "&" + upperHref;
                    ACT_WebView.startHere(ACT_HealthHold.this, getString(R.string.order_counselor), "https://m.insurance.example/AppointmentByMobile?" + param, true);
                    dialog.dismiss();
                    // The booking page opens first, then this screen closes with its current
                    // result.
                    finish(SlideAnim.RIGHT_OUT);
                }
            }).setContentGravity(Gravity.LEFT)
                    .show();
        }
    }

    /**
     * 服务器验证和上传H5信息
     */
    public void submitHealthHold(int stat, String info) {
        switch (stat) {
            case PASS:
                HomeApi.getInstance(mContext).addNotifyAnswer(new ApiCallback() {
                    @Override
                    public void onSuccess(ResponseBean responseBean) {
                        // The server returns the new health id as text; a non-numeric value makes
                        // parseInt throw.
                        mHealthId = Integer.parseInt(responseBean.getData());
                        // Closing here hands the parsed id back through finish(SlideAnim).
                        finish(SlideAnim.RIGHT_OUT);
                    }

                    @Override
                    public void onAsyncParse(ResponseBean responseBean) {

                    }

                    @Override
                    public void onFinished(ResponseBean responseBean) {
                        toCloseProgressMsg();
                    }

                    @Override
                    public void onFailed(ResponseBean responseBean) {
                        // On failure the screen stays open, so the user can submit from the page
                        // again.
                        showToast(responseBean.getMsg());
                    }

                    @Override
                    public void onPreExecute(String responseBean) {
                        toShowProgressMsg();
                    }
                }, info);
                break;
            case NO_PASS:
                updateSuspend();
                break;
            case ERROR:
                showToast(info);
                break;
        }

    }

    public void toChat(String url, String title) {
        if (!TextUtils.isEmpty(url)) {
            // Only the chat URL decides whether anything happens; with an empty URL the screen
            // stays open.
            String detailUrl = getString(R.string.pro_detail_share_url, proId, planId);
            // The parameters start with "&", so url is expected to carry a query string already;
            // the title joins product and plan names before encoding.
            String urlParam = "&planId=" + planId + "&title=" + AppUtil.urlEncode(proName + planName) + "&referrer="
                    + AppUtil.urlEncode(detailUrl);
            ACT_WebView.startHere(this, title, url + urlParam, true);
            finish(SlideAnim.RIGHT_OUT);
        }
    }

    /**
     * On NO_PASS this fetches the user's adviser to choose which dialog to show.
     */
    public void updateSuspend() {
        UserApi2.getInstance(mContext).getMyAdviserSimple(new ApiCallback() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                // The parsed adviser is kept in a field for toChat and for the check in
                // onFinished.
                adviser = JsonUtil.fromJson3(responseBean.getData(),
                        MyAdviserSimple.class);
            }

            @Override
            public void onAsyncParse(ResponseBean responseBean) {

            }

            @Override
            public void onFinished(ResponseBean responseBean) {
                toCloseProgressMsg();
                // The choice is made in onFinished, so it also runs when the request fails; then
                // it uses whatever adviser held before, which is null on a first call.
                if (adviser != null) {
                    // A chat is offered only when the adviser is both bound and online; every
                    // other case leads to the booking dialog.
                    if (!adviser.IsBind || !adviser.IsOnline) {
                        showDialog(false);
                    } else {
                        showDialog(true);
                    }
                } else {
                    showDialog(false);
                }
            }

            @Override
            public void onFailed(ResponseBean responseBean) {
            }

            @Override
            public void onPreExecute(String responseBean) {
                toShowProgressMsg();
            }
        });

    }

}

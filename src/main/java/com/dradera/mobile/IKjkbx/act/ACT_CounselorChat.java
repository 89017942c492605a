/*
 * Shows a chat with one counselor inside an HWebView and keeps the title bar in step with the
 * counselor's online status. The chat URL, counselor name and profile URL come from the intent.
 * The web view reports status changes through a listener, which stores a label in mStatus and
 * rebuilds the title on the UI thread.
 */
package com.dradera.mobile.IKjkbx.act;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.utils.UrlUtils;
import com.dradera.mobile.IKjkbx.widget.HWebView;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.utils.AppUtil;

public class ACT_CounselorChat extends BaseActivity {

    @ViewInject(id = R.id.dradera_webview)
    HWebView dradera_webview;
    String counselorName;
    String chatUrl;
    String viewUrl;
    String mStatus;
    TextView mTitleTextView;

    @Override
    protected int getLayoutId() {
        return R.layout.act_counselor_chat;
    }

    @Override
    public void init() {

        counselorName = getIntent().getStringExtra("counselor_name");
        chatUrl = getIntent().getStringExtra("chatUrl");
        viewUrl = getIntent().getStringExtra("showCounselorUrl");
        // Before any status arrives, mStatus is null, so the title is only the counselor name.
        updateTitle();
        dradera_webview.setCounselorStatusChangeListener(
                new HWebView.OnCounselorStatusChange() {
                    @Override
                    public void undateStatus(HWebView.OnCounselorStatusChange.STATUS status) {
                        // A status that is neither OFFlINE nor ONLINE leaves the previous label as
                        // it was.
                        if (status == HWebView.OnCounselorStatusChange.STATUS.OFFlINE) {
                            mStatus = getString(R.string.counselor_offline);
                        }
                        if (status == HWebView.OnCounselorStatusChange.STATUS.ONLINE) {
                            mStatus = getString(R.string.counselor_online);
                        }
                        // The rebuild goes through AppUtil.runOnUiThread because updateTitle
                        // changes views.
                        AppUtil.runOnUiThread(ACT_CounselorChat.this, new Runnable() {
                            @Override
                            public void run() {
                                updateTitle();
                            }
                        });

                    }
                });

        dradera_webview.setDraderaActicity(this);
        dradera_webview.loadData(chatUrl, true);
    }

    private void updateTitle() {
        // All title views are cleared first, so repeated calls do not stack up back buttons,
        // titles or icons.
        cleanTitleAllView();
        showBackBtn(SlideAnim.RIGHT_OUT);
        if (mStatus != null) {
            addLeftTextView(counselorName + mStatus, null);
        } else {
            addLeftTextView(counselorName, null);
        }

        addRightImageView(R.drawable.consultant_icon_identity_normal, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The identity icon opens the counselor profile page, with viewUrl passed through
                // UrlUtils.buildUrl first.
                ACT_WebView.startHere(ACT_CounselorChat.this, null, UrlUtils.buildUrl(mContext, viewUrl), true);
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded so the web view also receives them.
        dradera_webview.onActivityResult(requestCode, resultCode, data);

    }
}

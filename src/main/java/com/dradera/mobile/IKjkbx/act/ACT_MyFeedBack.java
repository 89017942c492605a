/*
 * Collects free-text feedback and an optional contact, checks them and sends them to the server
 * together with device details. init registers the activity as the text watcher that drives the
 * character counter and as the click listener of the submit button. submitData validates the
 * input, fills a FeedBackRqs and posts it through addFeedback. On success it shows the server's
 * message and closes the screen; on failure it stays open for another try.
 */
package com.dradera.mobile.IKjkbx.act;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.request.FeedBackRqs;
import com.dradera.mobile.IKjkbx.utils.IpUtils;
import com.dradera.mobile.IKjkbx.utils.NameValidator;
import com.dradera.mobile.IKjkbx.utils.UrlUtils;
import com.dradera.mobile.IKjkbx.widget.EditTextWithDel;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.utils.AppUtil;

/**
 * 意见反馈
 */
public class ACT_MyFeedBack extends BaseActivity implements TextWatcher, View.OnClickListener {

    @ViewInject(id = R.id.et_content)
    EditText et_content;
    @ViewInject(id = R.id.et_content_count)
    TextView et_content_count;
    @ViewInject(id = R.id.etwd_contact_method)
    EditTextWithDel etwd_contact_method;

    @ViewInject(id = R.id.btn_submit)
    Button btn_submit;

    /**
     * The counter text in afterTextChanged hard-codes "/300", so both must change together.
     */
    private static final int MAX_TEXT_COUNT = 300;// 限制的最大字数

    @Override
    protected int getLayoutId() {
        return R.layout.act_my_feed_back;
    }

    @Override
    public void init() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView(R.string.feedback2, null);
        et_content.addTextChangedListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void afterTextChanged(Editable arg0) {
        // For example, 12 characters show "12/300". Above 300 a toast appears and the counter
        // keeps its last value; the text itself is not cut here.
        int len = arg0.length();
        if (len > MAX_TEXT_COUNT) {
            showToast(R.string.feedback_outmax_length);
        } else {
            et_content_count.setText(Integer.toString(len) + "/300");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                submitData();
                break;
            default:
                break;
        }
    }

    private void submitData() {
        String content = UrlUtils.getText(et_content);
        // Empty content stops submission with a toast before any request is built.
        if (TextUtils.isEmpty(content)) {
            showToast(R.string.feedback_content_is_not_null);
            return;
        }
        String contactWay = etwd_contact_method.getText().toString().trim();
        // The contact is optional: an empty value passes. A non-empty value must be a mobile
        // number or an email, or submission stops with a toast asking for one of these.
        if (!TextUtils.isEmpty(contactWay) && !NameValidator.isMobileNumber(contactWay) && !NameValidator.isEmail(contactWay)) {
            showToast("请输入正确的手机号码或者邮箱！");
            return;
        }

        FeedBackRqs rqs = new FeedBackRqs(this);
        rqs.appVersion = AppUtil.getVersionName(this);
        rqs.phoneModel = AppUtil.getDeviceModel();
        rqs.osVersion = AppUtil.getOsDescription();
        rqs.contact = contactWay;
        rqs.suggest = content;
        rqs.ip = IpUtils.getIpAddress(this);

        UserApi2.getInstance(this).addFeedback(new ApiCallback() {

            @Override
            public void onSuccess(ResponseBean responseBean) {
                // Shows the server's own message, then closes the screen with the right-out slide.
                showToast(responseBean.getMsg());
                finish(SlideAnim.RIGHT_OUT);
            }

            @Override
            public void onPreExecute(String tag) {
                toShowProgressMsg();
            }

            @Override
            public void onFinished(ResponseBean responseBean) {
                // Runs after success or failure, so the progress dialog opened in onPreExecute is
                // always closed.
                toCloseProgressMsg();

            }

            @Override
            public void onFailed(ResponseBean responseBean) {
                // On failure the screen stays open with the user's input, so they can submit
                // again.
                showToast(responseBean.getMsg());
            }

            @Override
            public void onAsyncParse(ResponseBean responseBean) {

            }
        }, rqs);

    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

}

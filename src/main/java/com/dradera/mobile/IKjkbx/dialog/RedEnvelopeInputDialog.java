/*
 * Dialog that takes a red envelope code typed by the user and either hands the request to an
 * outside listener or activates the code itself through UserApi. Submitting with an empty field
 * only shows a toast. When a submit listener is set, an ActiveRedPackageRqs carrying the code is
 * stored as the submit button's tag, and the listener receives that button. Otherwise activate
 * sends the code as a voucher serial number together with the user id and channelIds. A successful
 * activation reaches the select listener and closes the dialog. The progress and error calls cast
 * the context to BaseActivity, so the dialog needs a BaseActivity context when it activates a code
 * itself.
 */
package com.dradera.mobile.IKjkbx.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.bean.pay.RedEnvelope;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.request.ActiveRedPackageRqs;
import com.dradera.mobile.IKjkbx.response.RedEnvelopeActivateResult;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.IKjkbx.net.UserApi;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.core.utils.AppUtil;
import com.dradera.mobile.core.utils.JsonUtil;

import java.util.List;

public class RedEnvelopeInputDialog extends Dialog {
    View.OnClickListener submitListener;
    Context context;
    RedEnvelopeChoiceDialog.RedEnvelopeSelectListener selectListener;
    /**
     * Passed unchanged to the activation call; the dialog does not read it.
     */
    List<Integer> channelIds;

    public RedEnvelopeInputDialog(Context context, List<Integer> channelIds) {
        super(context, R.style.simpleDialog);
        this.channelIds = channelIds;

        initView(context);
    }

    private void initView(final Context context) {
        this.context = context;
        setContentView(View.inflate(context, R.layout.dialog_red_envelope, null));

        final EditText codeInput = (EditText) findViewById(R.id.et_red_envelope_code);
        final TextView submitButton = (TextView) findViewById(R.id.btn_red_envelope);

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActiveRedPackageRqs req = new ActiveRedPackageRqs(context);
                // The raw text is used without trimming, so a field holding only spaces passes the
                // emptiness check below.
                req.redEnvelopeCode = codeInput.getText().toString();
                if (TextUtils.isEmpty(req.redEnvelopeCode)) {
                    AppUtil.showToast(context, context.getString(R.string.input_red_envelope_code));
                } else if (submitListener != null) {
                    // The request travels as the view's tag, so the listener must read it with
                    // getTag and cast it back to ActiveRedPackageRqs.
                    submitButton.setTag(req);
                    submitListener.onClick(submitButton);
                } else {
                    // Without a listener, the code is wrapped as a RedEnvelope's voucherSerialNo
                    // for the activation call.
                    RedEnvelope redEnvelope = new RedEnvelope();
                    redEnvelope.voucherSerialNo = codeInput.getText().toString();
                    activate(redEnvelope);
                }
            }
        });

        this.setCanceledOnTouchOutside(true);
    }

    public void setSubmitListener(View.OnClickListener listener) {
        this.submitListener = listener;
    }

    /**
     * The progress indicator is shown in onPreExecute and hidden in onFinished, and failures show
     * the server's message as a toast.
     */
    public void activate(RedEnvelope redEnvelope) {
        UserApi.getInstance(context).activateRedEnvelope(new ApiCallback() {
            @Override
            public void onAsyncParse(ResponseBean responseBean) {

            }

            @Override
            public void onFailed(ResponseBean responseBean) {
                ((BaseActivity) context).showToast(responseBean.getMsg());
            }

            @Override
            public void onFinished(ResponseBean responseBean) {
                ((BaseActivity) context).toCloseProgressMsg();
            }

            @Override
            public void onPreExecute(String requestId) {
                ((BaseActivity) context).toShowProgressMsg();
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                // The response data is parsed into a RedEnvelopeActivateResult; if parsing yields
                // null, a fixed failure toast is shown.
                RedEnvelopeActivateResult result = JsonUtil.fromJson3(responseBean.getData(), RedEnvelopeActivateResult.class);
                if (result != null) {
                    // The dialog closes only when the server reports success, returns an envelope
                    // and a select listener is set; in every other case the server's errorInfo is
                    // shown and the dialog stays open.
                    if (result.success && result.redEnvelope != null && selectListener != null) {
                        selectListener.onRedEnvelopeSelect(result.redEnvelope);
                        dismiss();
                    } else {
                        ((BaseActivity) context).showToast(result.errorInfo);
                    }
                } else {
                    ((BaseActivity) context).showToast("激活失败");
                }
            }
        }, redEnvelope, UserSession.getInstance(context).getUserId(), channelIds);
    }

    /**
     * Receives the activated envelope; it uses the listener type of RedEnvelopeChoiceDialog so
     * both dialogs can report to one handler.
     */
    public void setSelectListener(RedEnvelopeChoiceDialog.RedEnvelopeSelectListener selectListener) {
        this.selectListener = selectListener;
    }
}

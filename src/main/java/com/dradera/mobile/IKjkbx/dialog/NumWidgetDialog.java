/*
 * Number-entry dialog: the confirm button parses the typed text as a double and, when
 * PriceItemOptions are bound, checks it against their minimum, maximum and step. An accepted value
 * goes to the NumberCallback and the dialog dismisses. A rejected value keeps the dialog open and
 * turns the remark red, and any later edit turns it back to gray. Unparseable text shows a toast
 * instead. Without a bindOptions call, the remark and unit stay as laid out and any parsed number
 * is accepted.
 */
package com.dradera.mobile.IKjkbx.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.response.prodetail.PriceItemOptions;
import com.dradera.mobile.core.utils.StringUtil;

public class NumWidgetDialog extends Dialog {

    /**
     * Null until bindOptions; while null, the range and step check is skipped.
     */
    PriceItemOptions priceItemOptions;

    public NumWidgetDialog(Context context) {
        super(context, R.style.simpleDialog);
        initViews(context);
    }

    private void initViews(final Context context) {
        View dialogView = View.inflate(context, R.layout.dialog_num_widget, null);
        setContentView(dialogView);
        ImageView ivClose = (ImageView) findViewById(R.id.iv_close_dialog);
        final EditText etNum = (EditText) findViewById(R.id.et_num);
        Button btnSure = (Button) findViewById(R.id.btn_sure);
        Button btnCancel = (Button) findViewById(R.id.btn_cancel);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts true, so it only turns false through the options check below.
                boolean isWithinRange = true;
                try {
                    // Empty or non-numeric text makes parseDouble throw NumberFormatException,
                    // which the catch below handles.
                    double value = Double.parseDouble(etNum.getText().toString());
                    // With minimum 1, maximum 10 and step 0.5, an input of 2.5 leaves remainder 0
                    // and passes. 2.3 leaves 0.3 and 12 exceeds the maximum, so both are rejected.
                    // A zero step makes remainder throw ArithmeticException, which reaches the
                    // catch.
                    if (priceItemOptions != null) {//如果有字典，需要检查
                        // The step test uses decimal arithmetic, so an exact multiple of a
                        // fractional step (for example 0.3 with step 0.1) is accepted.
                        if (value > priceItemOptions.getDMaxValue() || value < priceItemOptions.getDMinValue() || new BigDecimal(String.valueOf(value)).remainder(new BigDecimal(String.valueOf(priceItemOptions.getDValue(priceItemOptions.Inc)))).compareTo(BigDecimal.ZERO) != 0) {
                            //当数量大于最大值或小于最小值则提示不合法 || 输入的值没法整除步长也不合法
                            isWithinRange = false;
                        }
                    }
                    if (isWithinRange) {//合法才允许输入
                        // The callback is optional; a valid value closes the dialog either way.
                        if (valueListener != null) {
                            valueListener.onNumberSelect(value);
                        }
                        dismiss();
                    } else {
                        showInvalidHint();
                    }
                } catch (Exception e) {
                    // Any exception from parsing or checking leaves the dialog open and shows the
                    // input hint.
                    Toast.makeText(context, R.string.input_num, Toast.LENGTH_SHORT).show();
                }

            }
        });

        etNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit clears the red invalid marking that showInvalidHint applied.
                resetRemarkColor();
            }
        });
        // Touches outside the window do not close the dialog.
        setCanceledOnTouchOutside(false);
    }


    public void showInvalidHint() {
        TextView tvRemark = (TextView) findViewById(R.id.tv_remark);
        tvRemark.setTextColor(getContext().getResources().getColor(R.color.app_red_new));
    }

    NumberCallback valueListener;

    public void setValueListener(NumberCallback valueListener) {
        this.valueListener = valueListener;
    }

    /**
     * Stores the options for the confirm check and shows the unit and remark views. Options must
     * be non-null because their fields are read directly.
     */
    public void bindOptions(PriceItemOptions options) {
        this.priceItemOptions = options;
        TextView tvRemark = (TextView) findViewById(R.id.tv_remark);
        TextView tvUnit = (TextView) findViewById(R.id.tv_unit);
        tvRemark.setVisibility(View.VISIBLE);
        tvUnit.setVisibility(View.VISIBLE);
        tvUnit.setText(options.IncU);

        // The remark format receives step, minimum and maximum in that order, each formatted by
        // StringUtil.formatTwoDecimals.
        tvRemark.setText(getContext().getString(R.string.num_widget_dialog_remark, StringUtil.formatTwoDecimals(options.getDValue(options.Inc)), StringUtil.formatTwoDecimals(options.getDMinValue()), StringUtil.formatTwoDecimals(options.getDMaxValue())));
    }

    public interface NumberCallback {
        void onNumberSelect(double value);
    }

    /**
     * Setting the text fires the watcher, so the remark colour also resets. For non-empty text the
     * cursor moves to the end.
     */
    public void setInputText(CharSequence text) {
        EditText etNum = (EditText) findViewById(R.id.et_num);
        etNum.setText(text);
        if (!TextUtils.isEmpty(text)) {
            ((EditText) findViewById(R.id.et_num)).setSelection(text.length());
        }
    }

    public void resetRemarkColor() {
        TextView tvRemark = (TextView) findViewById(R.id.tv_remark);
        tvRemark.setTextColor(getContext().getResources().getColor(R.color.font_gray_dark));
    }

    public void setTitleText(CharSequence title) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
    }
}

/*
 * Integer variant of the number-entry dialog on the same layout. The confirm button parses the
 * text and truncates it to an int. When a RestrictDictionary is bound, it checks the value against
 * the dictionary's minimum, maximum and step, then passes it to an IntValueCallback and dismisses.
 * Rejection turns the remark red until the next edit, and unparseable text shows a toast.
 * bindDictionary fills in the unit and a remark built from the dictionary's max and step.
 */
package com.dradera.mobile.IKjkbx.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.bean.detail.RestrictDictionary;

public class NumWidgetDialogV2 extends Dialog {

    /**
     * Null until bindDictionary; while null, any parsed number is accepted.
     */
    RestrictDictionary restrictDictionary;


    public NumWidgetDialogV2(Context context) {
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
                boolean isWithinRange = true;
                try {
                    // The cast drops the fraction toward zero, so 7.9 becomes 7 and -0.5 becomes
                    // 0. Values beyond the int range clamp to Integer.MAX_VALUE or MIN_VALUE.
                    // Empty or non-numeric text throws and reaches the catch.
                    int value = (int) Double.parseDouble(etNum.getText().toString());
                    if (restrictDictionary != null) {//如果有字典，需要检查
                        // With minimum 5, maximum 100 and step 5, an input of 10.9 truncates to 10
                        // and passes, while 7 leaves remainder 2 and fails. A zero step throws
                        // ArithmeticException, which reaches the catch.
                        if (value > restrictDictionary.getMaxValue() || value < restrictDictionary.getMinValue() || value % restrictDictionary.getStepValue() != 0) {
                            //当数量大于最大值或小于最小值则提示不合法 || 输入的值没法整除步长也不合法
                            isWithinRange = false;
                        }
                    }
                    if (isWithinRange) {//合法才允许输入
                        if (valueListener != null) {
                            // Receives the truncated value, not the typed text.
                            valueListener.onIntValueSelect(value);
                        }
                        dismiss();
                    } else {
                        showInvalidHint();
                    }
                } catch (Exception e) {
                    // Any exception from parsing or checking keeps the dialog open and shows the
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
                // Each edit clears the red marking applied by showInvalidHint.
                resetRemarkColor();
            }
        });
        // Outside touches do not close the dialog.
        setCanceledOnTouchOutside(false);
    }


    public void showInvalidHint() {
        TextView tvRemark = (TextView) findViewById(R.id.tv_remark);
        tvRemark.setTextColor(getContext().getResources().getColor(R.color.app_red_new));
    }

    /**
     * Optional; without it, a valid value only dismisses the dialog.
     */
    IntValueCallback valueListener;

    /**
     * Stores the dictionary for the confirm check and shows unit and remark, so the dictionary
     * must be non-null. The remark reads the max and step fields directly, each suffixed with the
     * unit text, while the check uses the getters.
     */
    public void bindDictionary(RestrictDictionary dictionary) {
        restrictDictionary = dictionary;
        TextView tvRemark = (TextView) findViewById(R.id.tv_remark);
        TextView tvUnit = (TextView) findViewById(R.id.tv_unit);
        tvRemark.setVisibility(View.VISIBLE);
        tvUnit.setVisibility(View.VISIBLE);
        tvUnit.setText(dictionary.getUnitText());
        tvRemark.setText(getContext().getString(R.string.num_widget_dialog_remark_v2, dictionary.max + dictionary.getUnitText(), dictionary.step + dictionary.getUnitText()));
    }

    public void setValueListener(IntValueCallback valueListener) {
        this.valueListener = valueListener;
    }

    public void resetRemarkColor() {
        TextView tvRemark = (TextView) findViewById(R.id.tv_remark);
        tvRemark.setTextColor(getContext().getResources().getColor(R.color.font_gray_dark));
    }


    public interface IntValueCallback {
        void onIntValueSelect(int value);
    }

}

/*
 * A test screen that takes an order id, pre-filled from the clipboard, and opens the order
 * confirmation screen with it under "intent_data". An empty input shows a toast instead of
 * navigating.
 */
package com.dradera.mobile.IKjkbx.act;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.utils.IdCardParser;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.utils.StringUtil;

public class ACT_Test_Order extends BaseActivity {

    @ViewInject(value = R.id.btn_test)
    Button btn_test;

    @ViewInject(value = R.id.et_test)
    EditText et_test;

    @Override
    protected int getLayoutId() {
        return R.layout.act_test_order;
    }

    @Override
    public void init() {

        String clipboardText = StringUtil.getClipboardText(mContext);
        // Clipboard text is selected in full so that typing replaces it. The IdCardParser binding
        // is attached only when something was pasted.
        if (!TextUtils.isEmpty(clipboardText)) {
            et_test.setText(clipboardText);
            et_test.selectAll();

            IdCardParser.bindInput(this, et_test);
        }

        btn_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String orderId = et_test.getText().toString();

                if (!TextUtils.isEmpty(orderId)) {
                    putExtra("intent_data", orderId);
                    startActivity(ACT_ConfirmOrder.class, SlideAnim.RIGHT_IN);
                } else {
                    showToast("不为空的哦！");
                }
            }
        });
    }
}

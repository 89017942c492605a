/*
 * Adds a new shipping address or edits one passed in under "intent_data", choosing the title and
 * prefill by whether that extra is present. On submit the name, mobile, region and street fields
 * are read from their widgets; only when all four are non-empty is the region widget's ShipAddress
 * filled in and sent through updateShipAddress. A successful reply closes the screen and returns
 * the submitted address to the caller as RESULT_OK under the same "intent_data" key.
 */
package com.dradera.mobile.IKjkbx.act;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.bean.pay.ShipAddress;
import com.dradera.mobile.IKjkbx.net.UserApi;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.utils.NameValidator;
import com.dradera.mobile.IKjkbx.widget.InsureAttrAreaWidget;
import com.dradera.mobile.IKjkbx.widget.InsureAttrEditWidget;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.annotation.ViewInject;

public class ACT_AddShipAddress extends BaseActivity {

    @ViewInject(id = R.id.attr_widget_address)
    InsureAttrEditWidget attr_widget_address;
    @ViewInject(id = R.id.attr_widget_mobile)
    InsureAttrEditWidget attr_widget_mobile;
    @ViewInject(id = R.id.attr_widget_name)
    InsureAttrEditWidget attr_widget_name;
    @ViewInject(id = R.id.btn_submit)
    Button btn_submit;
    @ViewInject(id = R.id.attr_widget_city)
    InsureAttrAreaWidget attr_widget_city;
    /**
     * Holds the address being edited on entry and is replaced by the submitted one in
     * submitShipAddress, so finishWithResult returns what was sent.
     */
    ShipAddress mCurShipAddress;

    private void finishWithResult() {
        Intent intent = new Intent();
        // The caller reads the result back under the same key it used to pass an address in.
        intent.putExtra("intent_data", mCurShipAddress);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_add_ship_adress;
    }

    @Override
    public void init() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        mCurShipAddress = (ShipAddress) getIntent().getSerializableExtra("intent_data");
        if (mCurShipAddress != null) {
            addLeftTextView("修改寄送地址");
            // Prefill runs only in edit mode, filling each widget from the passed address.
            initDate();
        } else {
            addLeftTextView("添加寄送地址");
        }
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = attr_widget_name.getResult();
                if (!NameValidator.isValidName(name)) {
                    // Clearing the name makes the emptiness check below fail, so an invalid name
                    // blocks submission while its error is shown.
                    name = null;
                    attr_widget_name.showError("姓名只能为2-50个字符");
                }

                String mobile = attr_widget_mobile.getResult();
                // The region widget returns a ShipAddress object, and that same object is filled
                // with name, street and mobile and sent; a null here blocks submission.
                ShipAddress shipAddress = attr_widget_city.getResult();
                String address = attr_widget_address.getResult();
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(address) && null != shipAddress) {
                    shipAddress.name = name;
                    shipAddress.address = address;
                    shipAddress.mobileNo = mobile;
                    submitShipAddress(shipAddress);
                }
            }
        });

        // Mobile input is capped at 11 characters and checked against a pattern and error message
        // taken from string resources.
        attr_widget_mobile.setContextMaxLength(11);
        attr_widget_mobile.addRule(getString(R.string.reg_exp_mobile), getString(R.string.error_mobile));
        // The address rule is built from a length pattern resource with 6 and 255 as its
        // arguments.
        attr_widget_address.setFormatRule(getString(R.string.reg_exp_length, 6, 255), "请输入3个字符以上");
    }

    void initDate() {
        if (mCurShipAddress != null) {
            attr_widget_name.setContext(mCurShipAddress.name);
            attr_widget_mobile.setContext(mCurShipAddress.mobileNo);
            attr_widget_city.setDefaultShipAddress(mCurShipAddress);
            attr_widget_address.setContext(mCurShipAddress.address);
        }
    }

    public void submitShipAddress(final ShipAddress shipAddress) {
        // Stored before the request so onSuccess can return it through finishWithResult.
        mCurShipAddress = shipAddress;
        UserApi.getInstance(mContext).updateShipAddress(new ApiCallback() {
            // The progress message opened here is closed again in onFinished.
            @Override
            public void onPreExecute(String URL) {
                ((BaseActivity) mContext).toShowProgressMsg();
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                finishWithResult();
            }

            @Override
            public void onAsyncParse(ResponseBean responseBean) {
            }

            // The screen stays open with the address unsaved, so it can be submitted again.
            @Override
            public void onFailed(ResponseBean responseBean) {
                showToast(responseBean.getMsg());
            }

            @Override
            public void onFinished(ResponseBean responseBean) {
                ((BaseActivity) mContext).toCloseProgressMsg();
            }
        }, mCurShipAddress);
    }
}

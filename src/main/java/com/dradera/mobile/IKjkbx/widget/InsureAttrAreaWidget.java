/*
 * Lets the user pick a province, city and district in a dialog and returns the pick as a
 * ShipAddress. In setup, a click on the row clears any error and opens one AreaChoiceDialog, which
 * is built on the first click. The dialog's selection callback converts the area, shows its
 * province/city/district text through setContext and closes the dialog. selectedAddress is the
 * only shared state: getResult reads it, and setDefaultShipAddress preloads it.
 */
package com.dradera.mobile.IKjkbx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dradera.mobile.IKjkbx.bean.pay.ShipAddress;
import com.dradera.mobile.IKjkbx.dialog.AreaChoiceDialog;
import com.dradera.mobile.IKjkbx.response.AreaV2;

/**
 * 用于选择国家省份组件
 */
public class InsureAttrAreaWidget extends InsureAttrWidget<ShipAddress> {
    ShipAddress selectedAddress = null;
    AreaChoiceDialog areaDialog = null;

    public InsureAttrAreaWidget(Context context) {
        super(context);
    }

    public InsureAttrAreaWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InsureAttrAreaWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The dialog is built once and then reused. Each opening passes it the current selection, so
     * it reopens on the last choice. The isShowing check stops repeated taps from calling show
     * twice.
     */
    private void showAreaDialog() {
        if (areaDialog == null) {
            areaDialog = new AreaChoiceDialog(context);
            areaDialog.setOnAreaSelectedListener(new AreaChoiceDialog.OnAreaSelectedListener<AreaV2>() {
                @Override
                public void onAreaSelected(AreaV2 area) {
                    selectedAddress = area.format2ShipAddress();
                    setContext(selectedAddress.getProvinceAndCityAndDistrict());
                    areaDialog.dismiss();
                }
            });
        }
        areaDialog.setAddress(selectedAddress);
        if (!areaDialog.isShowing()) {
            areaDialog.show();
        }
    }

    @Override
    void setup() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideError();
                showAreaDialog();
            }
        });
    }

    @Override
    public ShipAddress getResult() {
        // With no selection, an error built from the hint text is shown, but null is still
        // returned, so callers must check for null.
        if (selectedAddress == null) {
            showError("请选择" + getHint());
        }
        return selectedAddress;
    }

    /**
     * 设置默认值
     */
    public void setDefaultShipAddress(ShipAddress address) {
        // address must not be null, because its text is read at once.
        selectedAddress = address;
        setContext(address.getProvinceAndCityAndDistrict());
    }
}

/*
 * One chosen price option, built by initData from a PriceItems parent and one of its
 * PriceItemOptions, with each value stored as text.
 */
package com.dradera.mobile.IKjkbx.bean.insure;

import com.dradera.mobile.IKjkbx.response.prodetail.PriceItemOptions;
import com.dradera.mobile.IKjkbx.response.prodetail.PriceItems;

/**
 * 投保界面可变的选项
 */
public class PriceArgsItemModel {

    public String Key;
    public String Text;
    public String Value;
    public String Id;
    public String CtrlType;
    public String MinUnit;
    public String MinValue;
    public String MaxValue;
    public String MaxUnit;

    /**
     * Both arguments must be non-null. Key, Id and CtrlType come from the parent; Text, Value and
     * the bounds come from the option. The bounds go through String.valueOf, so a minimum of 18
     * becomes "18".
     */
    public void initData(PriceItems parent,PriceItemOptions options){
        this.Key = parent.interactionKey;
        this.Id = parent.itemId;
        this.CtrlType = parent.ctrlType;
        this.Text = options.Text;
        this.Value = options.Value;
        MinValue = String.valueOf(options.getMinValue());
        MinUnit = String.valueOf(options.getMinVU());
        MaxValue = String.valueOf(options.getMaxValue());
        MaxUnit = String.valueOf(options.getMaxVU());
    }
}

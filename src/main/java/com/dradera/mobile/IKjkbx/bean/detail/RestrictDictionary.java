/*
 * Describes one option of a factor: either a fixed value or a min-to-max range with a step, plus a
 * unit code that is shown as text. getDictionary expands a range into one fixed clone per step.
 * isContainSelected checks whether a selected string falls inside min..max once its unit is
 * stripped. The time methods use DateUtils to turn the bounds into millisecond limits relative to
 * a given date. The picker shows getPickerViewText, which is the value followed by its unit.
 */
package com.dradera.mobile.IKjkbx.bean.detail;

import android.text.TextUtils;

import com.dradera.mobile.IKjkbx.utils.DateUtils;
import com.dradera.mobile.core.widget.pickerview.model.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class RestrictDictionary extends BaseDetailBean implements Cloneable, IPickerViewData {

    public String value;
    public Integer min;
    public Integer max;
    public Integer step;
    public Byte unit;//单位，文字见 getUnitText()
    public Byte type; //          1.固定值 2.范围值 （不同类型 使用不同方式选择）
    public Byte showType;//         1.输入框 2.选择框（区间）（如果存在此字段，以此字段为准）
    public String byname;  //名称
    public SubrestrictDictionary subrestrict; //单位 成为子因子，需要特殊处理

    /**
     * Missing bounds read as 0, so an option without min and max contains only the value 0.
     */
    public int getMinValue() {
        return min == null ? 0 : min;
    }

    public int getMaxValue() {
        return max == null ? 0 : max;
    }

    public String getValue() {
        return value;
    }

    /**
     * A missing step defaults to 1, so a range then expands into every integer between its bounds.
     */
    public int getStepValue() {
        return step == null ? 1 : step;
    }

    public byte getUnit() {
        return unit == null ? 0 : unit;
    }

    public String getPickerViewText() {
        return getValueWithUnit();
    }

    /**
     * Maps the unit code to its display suffix. Code 0 and any unlisted code give an empty suffix,
     * and codes 7 and 14 give the same text.
     */
    public String getUnitText() {
        String unitString = "";
        switch (getUnit()) {
            case 0:
                unitString = "";
                break;
            case 1:
                unitString = "份";
                break;
            case 2:
                unitString = "万元";
                break;
            case 3:
                unitString = "元";
                break;
            case 4:
                unitString = "0元";
                break;
            case 5:
                unitString = "00元";
                break;
            case 6:
                unitString = "000元";
                break;
            case 7:
                unitString = "岁";
                break;
            case 8:
                unitString = "年";
                break;
            case 9:
                unitString = "月";
                break;
            case 10:
                unitString = "天";
                break;
            case 11:
                unitString = "元/年";
                break;
            case 12:
                unitString = "个";
                break;
            case 13:
                unitString = "周岁";
                break;
            case 14:
                unitString = "岁";
                break;
        }
        return unitString;
    }

    /**
     * A null value gives the text "null" followed by the unit.
     */
    public String getValueWithUnit() {
        return value + getUnitText();
    }

    /**
     * A non-empty byname takes priority over the value. Otherwise the value is shown with or
     * without its unit, as the caller asks.
     */
    public String getShowText(boolean withUnit) {
        if (!TextUtils.isEmpty(byname)) {
            return byname;
        } else {
            if (withUnit) {
                return getValueWithUnit();
            } else {
                return getValue();
            }
        }
    }

    /**
     * Removes the unit suffix and parses the rest as an int, so unit 3 and "500元" give 500, which
     * is then checked against min..max inclusive. A null input, a decimal or any other non-numeric
     * text throws inside the try and returns false.
     */
    public boolean isContainSelected(String selectedValue) {
        try {
            int temp = selectedValue.replace(getUnitText(), "").equals("0") ? 0 : Integer.parseInt(selectedValue.replace(getUnitText(), ""));
            return temp >= getMinValue() && temp <= getMaxValue();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A range with min 1, max 5 and step 2 yields clones with values 1, 3 and 5, each marked as
     * type 1 with min and max set to its own value. Any other type returns a one-element list
     * holding this object itself.
     */
    public List<RestrictDictionary> getDictionary() {
        List<RestrictDictionary> optionals = new ArrayList<>();
        // Unboxes type, min and max directly, so a null in any of them throws; a missing step
        // uses the default from getStepValue. A step of 0 or less never ends the loop.
        if (type.byteValue() == 2) {
            int temp = min.intValue();
            while (temp <= max.intValue()) {
                // Each entry is a shallow clone, so byname and subrestrict stay shared with this
                // object.
                RestrictDictionary dictionary = clone();
                dictionary.value = temp + "";
                dictionary.type = 1;
                dictionary.min = temp;
                dictionary.max = temp;

                optionals.add(dictionary);
                temp += getStepValue();
            }
        } else {
            optionals.add(this);
        }
        return optionals;
    }

    /**
     * The class implements Cloneable, so super.clone does not throw here and the result is a
     * shallow copy.
     */
    @Override
    public RestrictDictionary clone() {
        RestrictDictionary o = null;
        try {
            o = (RestrictDictionary) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * Offsets curDate, parsed to milliseconds, by minus the minimum in this unit. When a
     * subrestrict exists, its max and unit are also passed; otherwise both are passed as 0. A
     * subrestrict whose unit is null throws when that unit is unboxed.
     */
    public long getNearestTimeValue(String curDate) {
        byte subUnit = 0;
        int subMax = 0;
        if (subrestrict != null) {
            subMax = subrestrict.max;
            subUnit = subrestrict.unit;
        }
        return DateUtils.addTimeOffset(-getMinValue(), unit, subMax, subUnit, DateUtils.parseToMillis(curDate));
    }

    /**
     * Only unit 10 counts as days; every other unit gives 0.
     */
    public int getDaysByMinValue() {
        return getUnit() == 10 ? getMinValue() : 0;
    }

    public int getDaysByMaxValue() {
        return getUnit() == 10 ? getMaxValue() : 0;
    }

    /**
     * Works like getNearestTimeValue with the opposite bounds. The offset is minus max minus one,
     * so a max of 60 moves back 61 units, and the subrestrict's min is passed instead of its max.
     */
    public long getFarthestTimeValue(String curDate) {
        byte subUnit = 0;
        int subMin = 0;
        if (subrestrict != null) {
            subMin = subrestrict.min;
            subUnit = subrestrict.unit;

        }
        return DateUtils.addTimeOffset(-getMaxValue() - 1, unit, subMin, subUnit, DateUtils.parseToMillis(curDate));
    }
}

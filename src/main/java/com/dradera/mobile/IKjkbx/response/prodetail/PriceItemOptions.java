/*
 * Serializable price option that keeps its bounds, step and units as strings and parses them on
 * demand, with failures giving 0. The min and max values drive the birth-date limits, which are
 * computed through DateUtils and moved back one day unless the birthday-age flag is set. They also
 * drive splitOptions, which expands a range into single-value copies. An optional addition, stored
 * with a leading colon, is appended to Value by getValueWithAddition. Set the birthday flag before
 * calling splitOptions or the time getters, since copies inherit it.
 */
package com.dradera.mobile.IKjkbx.response.prodetail;

import android.text.TextUtils;

import com.dradera.mobile.IKjkbx.utils.DateUtils;
import com.dradera.mobile.core.utils.SelectionFilter;
import com.dradera.mobile.core.utils.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择内容样板
 */
public class PriceItemOptions implements Serializable {
    private static final long serialVersionUID = 1L;

    public String Value;// 选择值

    public String Text;// 选择名称

    public String MaxV;// 最大值

    public String MaxVU;// 最大单位

    public String MinV;// 最小值

    public String MinVU;// 最小值单位

    public String Inc;//步进值

    public String IncU;//步进单位

    /**
     * Held with a leading colon, for example ":5"; it is set only by setAddition or
     * addDefaultAddition.
     */
    private String addition;//附加值
    public SelectionFilter.State state;//状态
    private boolean isBirthdayCalculateAge;//生日计年龄规则

    //默认设置“：最小值”
    public void addDefaultAddition() {
        // Fills only when no addition exists; with MinV "18" it becomes ":18".
        if (TextUtils.isEmpty(addition)) {
            addition=":"+getMinValue();
        }
    }
    public String getAddition() {
        return addition;
    }

    public double getDMaxValue() {
        return getDValue(MaxV);
    }

    public double getDMinValue() {
        return getDValue(MinV);
    }
    /**
     * Null or non-numeric input gives 0 because the exception is swallowed; for example, "2.5"
     * gives 2.5.
     */
    public double getDValue(String value) {
        double dvalue = 0;
        try {
            dvalue = Double.parseDouble(value);
        } catch (Exception e) {

        }
        return dvalue;
    }





    //最大时间
    public long getMaxTime() {

        // The maximum time is built from MinV and MinVU, while getMinTime uses MaxV and MaxVU.
        int unit = getMinVU();
        int value = getMinValue();
        // Without the birthday-age flag, the result is moved back one day with addDays(..., -1);
        // with it, the DateUtils value is returned unchanged.
        return !isBirthdayCalculateAge ? DateUtils.addDays(DateUtils.getMaxBirthTime(value, unit), -1) : DateUtils.getMaxBirthTime(value, unit);
    }

    //生日转年龄最大时间
    public long getMaxTime(String birthday) {

        int unit = getMinVU();
        int value = getMinValue();

        // Same rule as getMaxTime(), but passes the parsed birthday to getMaxBirthTimeFrom.
        return (!isBirthdayCalculateAge ? DateUtils.addDays(DateUtils.getMaxBirthTimeFrom(value, unit, DateUtils.parseDateTime(birthday)), -1) : DateUtils.getMaxBirthTimeFrom(value, unit, DateUtils.parseDateTime(birthday)));
    }
    public int getMaxVU() {
        return getValue(MaxVU);
    }

    public int getMaxValue() {
        return getValue(MaxV);
    }

    public long getMinTime() {
        // Uses the maximum value and unit, mirroring getMaxTime's use of the minimum ones.
        int unit = getMaxVU();
        int value = getMaxValue();
        return !isBirthdayCalculateAge ? DateUtils.addDays(DateUtils.getMinBirthTime(value, unit), -1) : DateUtils.getMinBirthTime(value, unit);
    }

    //生日转年龄最小时间
    public long getMinTime(String birthday) {
        int unit = getMaxVU();
        int value = getMaxValue();
        return (!isBirthdayCalculateAge ? DateUtils.addDays(DateUtils.getMinBirthTimeFrom(value, unit, DateUtils.parseDateTime(birthday)), -1) : DateUtils.getMinBirthTimeFrom(value, unit, DateUtils.parseDateTime(birthday)));
    }

    public int getMinVU() {
        return getValue(MinVU);
    }

    public int getMinValue() {
        return getValue(MinV);
    }

    /**
     * String单位转换成int
     */
    public int getUV(String unit) {
        // Unlike getValue, this uses Integer.parseInt, so a decimal string such as "2.0" fails and
        // yields 0.
        int u = 0;
        try {
            u = Integer.parseInt(unit);
        } catch (Exception e) {

        }
        return u;
    }

    /**
     * Parses as a double and then truncates toward zero, so "3.9" gives 3 and "-1.5" gives -1;
     * failures give 0.
     */
    public int getValue(String value) {
        int dvalue = 0;
        try {
            dvalue = (int) Double.parseDouble(value);
        } catch (Exception e) {

        }
        return dvalue;
    }

    //结果连接附加值
    public String getValueWithAddition() {
        // With no addition, StringUtil trims the trailing zeros of Value; otherwise Value is
        // joined to the addition untrimmed, so "1" plus ":3" gives "1:3".
        if (TextUtils.isEmpty(addition)) {
            return StringUtil.trimTrailingZeros(Value);
        } else {
            return Value+addition;
        }
    }

    public void setAddition(String addition) {

        // Skipped when the argument is empty or Value already contains a colon, leaving any
        // earlier addition in place. Value must be non-null when the argument is non-empty.
        if (!TextUtils.isEmpty(addition) &&!Value.contains(":")) {
            this.addition = ":" + addition;
        }
    }

    //割裂选择内容
    public List<PriceItemOptions> splitOptions() {
        // Returns null, not an empty list, unless the truncated max exceeds the truncated min; for
        // example, MinV 1.2 and MaxV 1.8 both truncate to 1 and give null.
        List<PriceItemOptions> optionslt = null;
        if (getMaxValue() > getMinValue()) {
            optionslt = new ArrayList<>();
            // The loop walks the double bounds, even though the range check above used truncated
            // ints.
            double inc = getDMinValue();
            // Example: MinV 1, MaxV 3, Inc 1 gives options 1, 2 and 3. If Inc parses to 0 or a
            // negative number, only the first option is produced.
            while (inc <= getDMaxValue()) {

                PriceItemOptions item = new PriceItemOptions();

                // Each copy is a single point: MinV equals MaxV, both set to the formatted current
                // value, and IncU is appended to the display text.
                item.Text=StringUtil.formatTrimmedDouble(inc) + IncU;
                item.Value=Value;
                item.MaxV=StringUtil.formatTrimmedDouble(inc);
                item.MinV=item.MaxV;
                item.MinVU=MinVU;
                item.MaxVU=MaxVU;
                item.Inc=Inc;
                item.IncU=IncU;
                item.isBirthdayCalculateAge=isBirthdayCalculateAge;
                // Value comes from the parent, so if it contains a colon, the copy gets no
                // addition.
                item.setAddition(item.MaxV);
                optionslt.add(item);
                // Inc is reparsed on every pass; a null or non-numeric Inc reads as 0 and ends the
                // loop.
                double step = getDValue(Inc);
                if (step <= 0) {
                    break;
                }
                inc += step;
            }
        }
        return optionslt;
    }

    public void setBirthdayCalculateAge(boolean isBirthdayCalculateAge) {
        this.isBirthdayCalculateAge = isBirthdayCalculateAge;
    }
}

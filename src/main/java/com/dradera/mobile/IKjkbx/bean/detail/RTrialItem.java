/*
 * Holds one coverage line from a premium trial. Most fields are private and are read only through
 * the getters below.
 */
package com.dradera.mobile.IKjkbx.bean.detail;

/**
 * 此api主要支持保费试算后，基础保障项的展示
 */

@SuppressWarnings("unused")
public class RTrialItem extends BaseDetailBean {

    private Integer trialItemId;
    private String name;
    private String fullPremium;
    private String premium;
    private Integer premiumType;
    private Integer displayType;
    private String relateCoverageId;
    private Integer protectItemId;
    private String showUnit;
    private Byte unit;
    private Byte priceUnitType;

    private Integer sort;
    private Integer rowspan;
    private boolean display = true;
    private boolean highPremium = true;

    public String description;
    public String icon;


    /**
     * Joins the numeric id and the name into one string, so 12 and "Accident" give "12Accident". A
     * null id gives "null" as the prefix.
     */
    public String getTrialItemId() {

        return trialItemId + getName();
    }

    public String getFullPremium() {
        return fullPremium;
    }

    /**
     * This is plain concatenation, so a null showUnit appends the text "null".
     */
    public String getFullPremiumWithUnit() {
        return getFullPremium() + showUnit;
    }

    public String getName() {
        return name;
    }

    public String getRelateCoverageId() {
        return relateCoverageId;
    }

    /**
     * Unboxes protectItemId, so a null id throws NullPointerException. RestrictRule.merge calls
     * this on every item it compares.
     */
    public int getProtectItemId() {
        return protectItemId;
    }

    public boolean isDisplay() {
        return display;
    }
}

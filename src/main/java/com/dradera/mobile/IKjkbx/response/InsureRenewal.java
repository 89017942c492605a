/*
 * Holds a renewal notice: a message, a replacement and a renewal RenewalProduct, and a private
 * renewalType code that both methods compare against RenewalType values.
 */
package com.dradera.mobile.IKjkbx.response;

import com.dradera.mobile.IKjkbx.bean.RenewalType;

/**
 * 保险到期提醒
 */
public class InsureRenewal {
    private String insureNum;
    private Boolean isRestrictedEdit;
    private int renewalType;
    private Boolean hasClaim;
    public String notifyMessage;
    /**
     * 替换方案
     */
    public RenewalProduct replaceProduct;

    public RenewalProduct renewalProduct;

    public boolean isCanRenewal() {
        return renewalType == RenewalType.NORMAL.getValue();
    }

    /**
     * Returns true for two different codes, REPLACEPRODUCT and PRODUCTSTOPSALE, so both cases lead
     * callers to the replaceProduct path.
     */
    public boolean toReplaceProduce() {
        return renewalType == RenewalType.REPLACEPRODUCT.getValue() ||
                renewalType == RenewalType.PRODUCTSTOPSALE.getValue();
    }
}

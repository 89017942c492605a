/*
 * Holds the product, plan and gene values sent for a plan's rules. The short constructor leaves
 * every field null. The long one boxes the four int ids and stores the insure date string as
 * given, while genes and optGeneOldValue stay null until filled.
 */
package com.dradera.mobile.IKjkbx.request;

import android.content.Context;

import com.dradera.mobile.IKjkbx.net.base.RequestBean;

import java.util.List;

public class RuleParam extends RequestBean {
    public Integer basePlanId;
    public String insureDateTime;
    public Integer productId;
    public Integer planId;
    public Integer baseProductId;
    public List<GeneParam> genes;
    public GeneParam optGeneOldValue;

    public RuleParam(Context con) {
        super(con);
    }

    public RuleParam(Context con, int productId, int planId, int baseProductId, int basePlanId, String insureDateTime) {
        super(con);
        this.basePlanId = basePlanId;
        this.productId = productId;
        this.planId = planId;
        this.baseProductId = baseProductId;
        this.insureDateTime = insureDateTime;
    }
}

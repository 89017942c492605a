/*
 * Holds the result of a premium trial for a product: the factor genes, coverage trial items,
 * change hints, extra info, result status and price. merge folds a later response into this object
 * in place, and cloneRule makes a shallow copy. additInfo, changeInfoList and defaultInsureTime
 * are never changed by merge.
 */
package com.dradera.mobile.IKjkbx.bean.detail;

import android.text.TextUtils;

import java.util.List;

/**
 * 限制因子 + 保障项信息+ 保费+绑定因子信息
 */
public class RestrictRule extends BaseDetailBean implements Cloneable {

    public List<RestrictGene> restrictGenes; //数据池，key值为因子唯一key（key,保障项ID）
    public RestrictAdditInfo additInfo;
    public List<RChangeInfo> changeInfoList;
    public List<RTrialItem> protectTrialItemList;
    public RestrictResult restrictResult;
    public TrialPriceResp trialPrice; //定制保险保费信息
    public String defaultInsureTime;//默认投保年龄
    public String noticeMsg; //产品试算结果信息提示

    /**
     * Updates this rule in place from a newer response. Genes are matched by getKey4Map and trial
     * items by protect item id; matches are replaced in place and the rest are appended.
     */
    public void merge(RestrictRule restrictRule) {
        // A null argument leaves this rule unchanged.
        if (restrictRule != null) {
            // With no genes yet, the incoming list is adopted as is, so it is shared rather than
            // copied.
            if (restrictGenes == null) {
                restrictGenes = restrictRule.restrictGenes;
            } else {
                if (restrictRule.restrictGenes != null) {
                    for (RestrictGene restrictGene : restrictRule.restrictGenes) {
                        boolean isAdd = true;
                        // The inner loop does not stop at the first match, so if several existing
                        // genes share a key, each is replaced by the same incoming gene. set is
                        // not a structural change, so iteration continues.
                        for (RestrictGene oR : restrictGenes) {
                            // A gene without a key is matched by its protect item id.
                            if (TextUtils.equals(restrictGene.getKey4Map(), oR.getKey4Map())) { //基础因子限制
                                restrictGenes.set(restrictGenes.indexOf(oR), restrictGene);
                                isAdd = false;
                            }
                        }
                        if (isAdd) {
                            // The add happens after the inner loop over the same list has
                            // finished.
                            restrictGenes.add(restrictGene);
                        }
                    }
                }
            }

            if (protectTrialItemList == null) {
                protectTrialItemList = restrictRule.protectTrialItemList;
            } else {
                if (restrictRule.protectTrialItemList != null) {
                    for (RTrialItem trialItem : restrictRule.protectTrialItemList) {
                        boolean isAdd = true;
                        for (RTrialItem oT : protectTrialItemList) {
                            // Compares unboxed ids, so an item with a null protect item id throws
                            // here.
                            if (trialItem.getProtectItemId() == oT.getProtectItemId()) { //保障项限制
                                protectTrialItemList.set(protectTrialItemList.indexOf(oT), trialItem);
                                isAdd = false;
                            }
                        }
                        if (isAdd) {
                            protectTrialItemList.add(trialItem);
                        }
                    }
                }
            }

            // A missing price keeps the previous one, whereas noticeMsg and restrictResult below
            // are always overwritten, even with null.
            if (restrictRule.trialPrice != null) {
                trialPrice = restrictRule.trialPrice;
            }
            noticeMsg = restrictRule.noticeMsg;
            restrictResult = restrictRule.restrictResult;
        }
    }


    /**
     * Makes a shallow copy: lists and nested objects are shared, so merging into the copy also
     * changes lists that the original holds. It returns null only if cloning fails.
     */
    public RestrictRule cloneRule() {
        RestrictRule rule = null;
        try {
            rule = (RestrictRule) this.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return rule;
    }
}

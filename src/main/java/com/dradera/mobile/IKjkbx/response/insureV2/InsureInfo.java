/*
 * Exposes the policy number and plan id publicly, keeps the user, product and health fields
 * private, and offers only a health check on them.
 */
package com.dradera.mobile.IKjkbx.response.insureV2;

/**
 * 保单详情实体
 */

public class InsureInfo {

    public Long insureNum;     // 保单号
    private Long userId;            //  用户ID
    private Integer productId;      // 本险种Id
    private Integer basePlanId;     // 总公司Id
    private Integer baseProductId;  // 总公司险种Id
    private Integer healthPosition; // 是否需要填写健康告知
    public Integer planId;          //套餐Id
    private String userName;

    /**
     * True only when healthPosition is set and not 1; for example, null or 1 gives false, while 0
     * or 2 gives true.
     */
    public boolean hasHealthHold() {
        return healthPosition != null && healthPosition != 1;
    }
}

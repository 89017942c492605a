/*
 * Describes a red envelope voucher: its serial number and password, expiry, scope text, status,
 * frozen flag, deduction amount, minimum spend threshold, related order and supported product
 * platforms.
 */
package com.dradera.mobile.IKjkbx.bean.pay;

import java.math.BigDecimal;
import java.util.List;

public class RedEnvelope {
    /**
     * 序列号
     */
    public String voucherSerialNo;
    /**
     * 有效时间
     */
    public String expiredDate;
    /**
     * 序列号密码
     */
    private String voucherPassword;
    /**
     * 使用范围说明
     */
    public String applyScopeDesc;
    /**
     * 状态
     */
    private Integer status;
    /**
     * 是否冻结
     */
    public boolean isFrozen = false;
    /**
     * 抵扣金额
     */
    private BigDecimal amount;
    /**
     * 满x金额可以使用
     */
    public BigDecimal thresholdAmount;
    /**
     * 备注
     */
    private String remark;

    /**
     * 订单编号
     */
    public String orderNum;

    private List<Integer> supportedProductPlatformIds;


    /**
     * 以人民币计算的金额,可为空
     */
    private Long cnyAmount;


    /**
     * Returns 0 when no amount is set. Otherwise longValue drops any fractional part, so 12.9
     * reads as 12.
     */
    public long getAmount() {
        return amount != null ? amount.longValue() : 0;
    }

    /**
     * Follows the same rule as getAmount: a null threshold reads as 0 and any fraction is dropped.
     */
    public long getThresholdAmount() {
        return thresholdAmount != null ? thresholdAmount.longValue() : 0;
    }

}

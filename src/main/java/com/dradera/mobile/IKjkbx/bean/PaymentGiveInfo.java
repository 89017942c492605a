/*
 * Payment record holding a policy number, an amount in the original currency and in CNY, a voucher
 * and a currency id.
 */
package com.dradera.mobile.IKjkbx.bean;

import java.math.BigDecimal;

public class PaymentGiveInfo {

    private Long insuranceNum;//保单号
    /**
     * Starts at BigDecimal zero, so the field is non-null by default.
     */
    private BigDecimal amount=new BigDecimal("0");//支付金额（原币种）
    private String remark;//备注

    public String voucherDesc;//凭据说明
    private String voucherNum;//凭据号
    private long cnyAmount;//人民币金额

    public int currencyId;//币种id


    /**
     * Returns cnyAmount, the long CNY value, not the BigDecimal amount field.
     */
    public long getAmount() {
        return cnyAmount;
    }
}

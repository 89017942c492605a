/*
 * Reports the largest usable balance, the largest usable gold bean amount and the best red
 * envelope for a payment.
 */
package com.dradera.mobile.IKjkbx.bean.pay;

public class PaymentCombinationVerificationResult {
	/**
     * 最大余额
     */
    private int maxBalanceAmount;

    /**
     * 最佳红包对象
     */
    public RedEnvelope bestRedEnvelope;

    /**
     * 最大金豆
     */
    private int maxGolderBeanAmount;
}

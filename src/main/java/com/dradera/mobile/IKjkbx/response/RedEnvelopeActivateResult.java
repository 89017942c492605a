package com.dradera.mobile.IKjkbx.response;

import com.dradera.mobile.IKjkbx.bean.pay.RedEnvelope;

/**
 * 单个红包激活结果
 */
public class RedEnvelopeActivateResult {
    /**
     * 红包信息
     */
    public RedEnvelope redEnvelope;
    /**
     * 是否激活成功
     */
    public Boolean success;
    /**
     * 失败原因
     */
    public String errorInfo;
}

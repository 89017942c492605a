/*
 * Holds a user's red envelopes split into available and frozen lists, which AccountBalanceInfo
 * reads directly.
 */
package com.dradera.mobile.IKjkbx.bean.pay;

import java.util.List;

public class AccountRedEnvelopeInfo {

    /**
     * 用户id
     */
    public Long userId;
    /**
     * 可用红包
     */
    public List<RedEnvelope> availableRedEnvelopes;

    /**
     * 冻结红包
     */
    public List<RedEnvelope> frozenRedEnvelopes;

}

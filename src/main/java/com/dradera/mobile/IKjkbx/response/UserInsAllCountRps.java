package com.dradera.mobile.IKjkbx.response;

/**
 * 保单数量
 */
public class UserInsAllCountRps {

    /**
     * 未支付数
     */
    public int UnpayCount;
    /**
     * 失效/取消数
     */
    public int OverOrCancelCount;
    /**
     * 有效及待支付
     */
    public int EffecttivingPayCount;
    /**
     * 全部数
     */
    public int AllCount;

}

package com.dradera.mobile.IKjkbx.response;

/**
 * Red envelope counts grouped by state.
 */
public class RedPackageCountRps {
    //未使用数量
    public int Unused;
    //已使用数量
    public int Used;
    //已过期数量
    public int Expire;
    //所有数量
    public int All;
}

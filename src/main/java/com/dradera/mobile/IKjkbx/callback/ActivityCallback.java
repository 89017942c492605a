package com.dradera.mobile.IKjkbx.callback;

/**
 * Activity 回调的标记接口（ACT_MyInviteRebate 实现）。代码里没有通过它调用的方法，所以不声明成员。
 */
public interface ActivityCallback {
}

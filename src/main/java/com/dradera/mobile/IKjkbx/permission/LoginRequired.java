package com.dradera.mobile.IKjkbx.permission;

/**
 * 标记接口: 与PermissionCheck一起使用, 页面需要登录才能显示。
 */
public interface LoginRequired {
}

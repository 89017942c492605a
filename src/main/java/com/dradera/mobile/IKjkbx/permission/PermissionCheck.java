package com.dradera.mobile.IKjkbx.permission;

/**
 * 标记接口: 页面在onResume时需要做权限检查 (见BaseActivity.onResume)。
 */
public interface PermissionCheck {
}

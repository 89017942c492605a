package com.dradera.mobile.IKjkbx.bean.insure;

/**
 * 账号类型
 */

public class RenewalPayAccountType {
}

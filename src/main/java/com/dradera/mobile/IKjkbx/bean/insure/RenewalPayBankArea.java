package com.dradera.mobile.IKjkbx.bean.insure;

/**
 * 支行信息
 */

public class RenewalPayBankArea {
}

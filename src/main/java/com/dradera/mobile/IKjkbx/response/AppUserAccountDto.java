/*
 * Account balances for one user, with frozen and available amounts held as boxed Long values that
 * may be null.
 */
package com.dradera.mobile.IKjkbx.response;

import java.io.Serializable;

public class AppUserAccountDto implements Serializable {
	public Long frozenCnyAmount;//冻结金额
	public Long cnyAmount;//可用金额
	public Long userId;

}

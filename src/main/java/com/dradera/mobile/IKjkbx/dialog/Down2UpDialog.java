/*
 * Plain Dialog base whose only job is to apply the BaseFollowWeixinDialog theme; subclasses add
 * the content and window placement.
 */
package com.dradera.mobile.IKjkbx.dialog;

import android.app.Dialog;
import android.content.Context;

import com.dradera.mobile.IKjkbx.R;

public class Down2UpDialog extends Dialog {

	public Down2UpDialog(Context context) {
		super(context, R.style.BaseFollowWeixinDialog);
	}
}

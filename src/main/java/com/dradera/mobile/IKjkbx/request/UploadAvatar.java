/*
 * Avatar upload request carrying a file name and its data as a String.
 */
package com.dradera.mobile.IKjkbx.request;

import android.content.Context;

import com.dradera.mobile.IKjkbx.net.base.RequestBean;

public class UploadAvatar extends RequestBean{
	public UploadAvatar(Context con) {
		super(con);
	}
	
	public String filename;
	public String data;
}

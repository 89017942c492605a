/*
 * Result of an avatar upload, giving the stored file URI and file name.
 */
package com.dradera.mobile.IKjkbx.response;

public class AvatarRps{
	public String FileUri;
	public String FileName;
}

/*
 * Subclass of ShareContent that adds nothing, so share data can be typed within this bean package.
 */
package com.dradera.mobile.IKjkbx.bean;

import com.dradera.mobile.share.ShareContent;

public class ShareInfo extends ShareContent {

}

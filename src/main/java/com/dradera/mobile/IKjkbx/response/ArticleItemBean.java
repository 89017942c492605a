/*
 * Article list entry whose link is built locally from a base URL and an adviser number.
 */
package com.dradera.mobile.IKjkbx.response;

import java.io.Serializable;

public class ArticleItemBean implements Serializable {
	public int id;
	public String coverSmall;
	public String title;
	public String summary;
	public String h5Link;// 本地拼接

	public int isRecommend;//0:不是  1：是

	/**
	 * @方法描述：构建超链接
	 */
	public static String getH5Link(String h5Url, String advisersNo, boolean isRecommend) {

		// getH5Link("/a", "A1", true) returns /a?adviserNo=A1&isRecommend=true; the number is
		// appended as given, so null becomes the text null.
		if (isRecommend) {
			// 添加参数
			return h5Url + "?adviserNo=" + advisersNo + "&isRecommend=true";
		}
		// 添加参数
		return h5Url + "?adviserNo=" + advisersNo + "&isRecommend=false";
	}

	public boolean isRecommend() {
		// Only 1 counts as recommended; 0 and any other value read as false.
		return this.isRecommend == 1;
	}
}

/*
 * Serializable share-activity record holding a type code, a name and a link.
 */
package com.dradera.mobile.IKjkbx.response.prodetail;

import java.io.Serializable;

public class ActivityInfo implements Serializable {

    /**
     * 活动类型：0:无分享活动;1:有分享活动
     */
    public int ActivityType;

    /**
     * 活动名称
     */
    public String ActivityName;

    /**
     * 活动链接
     */
    public String ActivityUrl;

}

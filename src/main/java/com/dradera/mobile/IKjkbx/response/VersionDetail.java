/*
 * Serializable update record: a numeric code, a display name, release notes, a forced-update flag,
 * the file size as text and a download URL.
 */
package com.dradera.mobile.IKjkbx.response;

import java.io.Serializable;

/**
 * 版本更新信息信息
 */
public class VersionDetail implements Serializable {

    public int VersionCode;
    public String VersionName;
    public String VersionInfo;
    public boolean ForcedUpdate;
    public String FileSize;
    public String Url;

}

/*
 * Describes one app by icon, name, version and package name. Only packagename has a getter and
 * setter. The four-argument constructor sets the other fields, and isUserApp keeps its default of
 * false.
 */
package com.dradera.mobile.IKjkbx.bean;

import android.graphics.drawable.Drawable;

public class InstalledAppInfo {
    private Drawable app_icon;
    private String app_name;
    private String app_version;
    private String packagename;
    private boolean isUserApp;

    public InstalledAppInfo() {
    }

    public InstalledAppInfo(Drawable app_icon, String app_name, String app_version, String packagename) {
        this.app_icon = app_icon;
        this.app_name = app_name;
        this.app_version = app_version;
        this.packagename = packagename;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }


}

/*
 * One adviser's summary: name, photo, number, chat URL, binding time, and flags for binding and
 * online state.
 */
package com.dradera.mobile.IKjkbx.response;

public class MyAdviserSimple {
    public String Name;
    public boolean IsBind;
    public String PhotoImg;
    public boolean IsOnline;
    public String BindTime;
    public String No;
    public String ChartUrl;
}

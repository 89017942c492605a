/*
 * Plain record of one province or city entry: a numeric id, a number and a text.
 */
package com.dradera.mobile.IKjkbx.bean.insure;

public class Area {
    public int ProvCityId;
    public String ProvCityNum;
    public String ProvCityText;

}

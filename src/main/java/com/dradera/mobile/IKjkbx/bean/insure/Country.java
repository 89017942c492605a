/*
 * Plain record pairing a numeric country id with its text.
 */
package com.dradera.mobile.IKjkbx.bean.insure;

public class Country {
    public int CountryId;
    public String CountryText;
}

/*
 * Key and value pair sent in the genes list of InsureCreateReq, with an optional protectItemId.
 */
package com.dradera.mobile.IKjkbx.request;

public class GeneParam {
    public String key;
    public String value;
    public Integer protectItemId;
}

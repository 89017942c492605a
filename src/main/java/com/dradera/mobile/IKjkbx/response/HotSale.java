/*
 * One promoted product card; ProductPrice is kept as a String, unlike the integer ids beside it.
 */
package com.dradera.mobile.IKjkbx.response;

public class HotSale {

    public String Title;
    public String Subtitle;
    public String ImageLink;
    public String ProductName;
    public int ProductId;
    public int ProductPlanId;
    public String ProductPrice;
    public int Id;

}

/*
 * Serializable record of one product with its plan id and plan name and a list of Option
 * description rows; ProjectBaseInfo.ProductList holds several.
 */
package com.dradera.mobile.IKjkbx.response.projectDetail;

import java.io.Serializable;
import java.util.List;

//产品
public class ProductList implements Serializable{
    public int ProductId;
    public String ProductName;
    public String ProductImage;
    public int PlanId;
    public String PlanName;
    public List<Option> DescriptionList;

}

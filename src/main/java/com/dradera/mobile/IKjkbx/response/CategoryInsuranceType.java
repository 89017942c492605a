/*
 * Insurance type entry with id, name and a count.
 */
package com.dradera.mobile.IKjkbx.response;

import java.io.Serializable;

public class CategoryInsuranceType implements Serializable {
    public int count;
    public int id;
    public String name;

}

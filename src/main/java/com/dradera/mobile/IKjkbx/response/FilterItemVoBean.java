/*
 * A single filter option as an id and name pair; FilterTypeVoBean groups these in its
 * filterItemList.
 */
package com.dradera.mobile.IKjkbx.response;

import java.io.Serializable;

public class FilterItemVoBean implements Serializable {

    public int id;
    public String name;
}

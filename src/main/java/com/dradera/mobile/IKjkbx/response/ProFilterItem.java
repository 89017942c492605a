/*
 * One filter group with id, order number and name; its ItemList holds the ProFilterItemOpt
 * choices.
 */
package com.dradera.mobile.IKjkbx.response;

import java.io.Serializable;
import java.util.List;

public class ProFilterItem implements Serializable {
    public int Id;
    public int Serial;
    public String Name;
    public List<ProFilterItemOpt> ItemList;
    public String ProductTypeId;
}

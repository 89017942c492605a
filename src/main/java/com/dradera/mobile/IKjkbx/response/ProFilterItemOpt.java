/*
 * One option in a filter group, with order, name, owning type id, summary and a current count.
 */
package com.dradera.mobile.IKjkbx.response;

import java.io.Serializable;

public class ProFilterItemOpt implements Serializable {
    public int Id;
    public int Serial;
    public String Name;
    public int FilterTypeId;
    public String Summary;
    public int CurCount;
}

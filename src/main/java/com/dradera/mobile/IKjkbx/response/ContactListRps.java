/*
 * A page of contact rows together with the Total count.
 */
package com.dradera.mobile.IKjkbx.response;

import java.util.List;

public class ContactListRps {
    public int Total;
    public List<ContactListItemRps> DataList;
}

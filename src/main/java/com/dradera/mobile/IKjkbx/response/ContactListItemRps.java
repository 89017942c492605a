/*
 * One contact list row with Id, CName and RelationShipText.
 */
package com.dradera.mobile.IKjkbx.response;

public class ContactListItemRps {
    public int Id;
    public String CName;
    public String RelationShipText;
}

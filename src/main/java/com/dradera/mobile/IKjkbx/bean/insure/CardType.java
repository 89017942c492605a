/*
 * Plain record pairing a card type's numeric id with its name.
 */
package com.dradera.mobile.IKjkbx.bean.insure;

public class CardType {
    public int CardTypeId;
    public String CardTypeName;
}

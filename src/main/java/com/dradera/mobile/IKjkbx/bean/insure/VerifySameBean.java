/*
 * Serializable record of a person's name, card type, card number and proportion, with error
 * messages, used to test whether another entry repeats the same name or card.
 */
package com.dradera.mobile.IKjkbx.bean.insure;

import java.io.Serializable;

/**
 * 同名同身份证，比例,   弹出的提示
 */

public class VerifySameBean implements Serializable {
    public int cardType;
    public String cName;
    public String cardNum;
    public String proportion;
    public String cNameErrMsg;
    public String cardErrMsg;

    public String getCNameMsg() {
        return cNameErrMsg;
    }

    public String getCardErrMsg() {
        return cardErrMsg;
    }

    public boolean isSameCName(String cName) {
        return cName != null && cName.equals(this.cName);
    }

    /**
     * Matches only when both card type and number are equal, and a null number never matches. For
     * example, the same number with type 1 against a stored type 2 gives false.
     */
    public boolean isSameCard(int cardType, String cardNum) {
        return cardNum != null && this.cardType == cardType && cardNum.equals(this.cardNum);
    }
}

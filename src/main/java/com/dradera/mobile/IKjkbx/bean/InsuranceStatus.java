/*
 * Maps policy delivery codes to Chinese labels through getNameByValue, which scans values() and
 * returns null for any code not listed, such as 0 or 21.
 */
package com.dradera.mobile.IKjkbx.bean;

public enum  InsuranceStatus {
    BAODAN_IN_EMAIL(1,"电子保单"),
    BAODAN_IN_PAPER(2,"纸质保单"),
    BAODAN_IN_CARD(3,"保险卡"),
    BAODAN_IN_EMAIL_PAPER(12,"电子保单和纸质保单"),
    BAODAN_IN_CARD_PAPER(23,"纸质保单和保险卡"),
    BAODAN_IN_CARD_EMAIL(13,"电子保单和保险卡"),
    BANDAN_IN_ALL(123,"为全部"),;
    private int value;
    private String name;


    InsuranceStatus(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public static String getNameByValue(int value) {
        for (InsuranceStatus insuranceStatus : values()) {
            if (insuranceStatus.value == value) {
                return insuranceStatus.name;
            }
        }
        return null;
    }
}

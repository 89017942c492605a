/*
 * Immutable holder for the birth date and sex digit that IdCardParser.parse reads from an ID
 * number; getSexCode and getGenderDigit both return that digit.
 */
package com.dradera.mobile.IKjkbx.utils;

/**
 * 身份证号码解析结果：出生年月日（月从 1 开始）和性别码（顺序码末位，奇数男偶数女）。
 */
public class IdCardInfo {
    private final int year;
    private final int month;
    private final int day;
    private final int sexCode;

    public IdCardInfo(int year, int month, int day, int sexCode) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.sexCode = sexCode;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getSexCode() {
        return sexCode;
    }

    public int getGenderDigit() {
        return sexCode;
    }

    /** "男" 或 "女" */
    public String getSex() {
        // Only parity counts: digit 3 gives 男, 4 gives 女, and 0 counts as even.
        return sexCode % 2 == 0 ? "女" : "男";
    }
}

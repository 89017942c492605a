/*
 * Checks ID numbers after trimming and upper-casing them. A 15-digit number needs only a real,
 * non-future birth date in the 1900s; an 18-character number must also end with the check
 * character computed from its first 17 digits.
 */
package com.dradera.mobile.IKjkbx.utils;

import java.util.Calendar;

/**
 * 居民身份证号码校验：18 位按 GB 11643 校验出生日期和末位校验码（X 不分大小写），
 * 旧的 15 位号码（全数字，19 开头的年份）只校验出生日期。
 */
public class IdCardValidator {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    private static final IdCardValidator INSTANCE = new IdCardValidator();

    public static IdCardValidator getInstance() {
        return INSTANCE;
    }

    public static boolean isValid(String id) {
        if (id == null) {
            return false;
        }
        id = id.trim().toUpperCase();
        if (id.matches("\\d{15}")) {
            return isValidDate(1900 + Integer.parseInt(id.substring(6, 8)),
                    Integer.parseInt(id.substring(8, 10)), Integer.parseInt(id.substring(10, 12)));
        }
        // The text must be 17 digits then a digit or X; this also keeps the parseInt calls below
        // from throwing.
        if (!id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        if (!isValidDate(Integer.parseInt(id.substring(6, 10)), Integer.parseInt(id.substring(10, 12)),
                Integer.parseInt(id.substring(12, 14)))) {
            return false;
        }
        return id.charAt(17) == checkCode(id);
    }

    /** 按前 17 位计算的校验码 */
    static char checkCode(String id) {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // The weighted sum of the first 17 digits, taken mod 11, indexes CHECK_CODES; a remainder
        // of 2 gives 'X'.
        return CHECK_CODES[sum % 11];
    }

    /** 真实存在且不晚于今天的日期，月从 1 开始 */
    private static boolean isValidDate(int year, int month, int day) {
        if (year < 1900 || month < 1 || month > 12 || day < 1) {
            return false;
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        // Month length comes from a cleared Calendar set to the 1st, so February allows 29 days
        // only in leap years and day 31 fails in 30-day months. The time DateUtils gives for the
        // date must also not be after now.
        c.set(year, month - 1, 1);
        return day <= c.getActualMaximum(Calendar.DAY_OF_MONTH)
                && DateUtils.getTimeInMillis(year, month - 1, day) <= System.currentTimeMillis();
    }
}

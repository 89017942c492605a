/*
 * String helpers: resolving a resource id or text to a CharSequence, two-decimal formatting,
 * reading the clipboard, trimming trailing zeros, truncating by character width, and BigDecimal
 * based rounding and conversion. Failures inside the guarded helpers give an empty string or the
 * input unchanged.
 */
package com.dradera.mobile.core.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 对字符串进行处理的工具类
 */

public class StringUtil {
    public static CharSequence getText2(Context appcontext, Object key) {
        CharSequence text = "";
        try {
            // An Integer is read as a string resource (a missing id is caught, giving ""); a null
            // key passes the final cast and returns null; any other non-text object fails the
            // cast, giving "".
            if (key instanceof Integer) {
                text = appcontext.getResources().getString(
                        (int) key);
            } else if (key instanceof String) {
                text = (String) key;
            } else {
                text = (CharSequence) key;
            }
        } catch (Exception ex) {

        }
        return text;
    }

    public static String formatTwoDecimals(double decimal) {
        String result = "";
        try {
            // Same pattern as in AppUtil: always two decimals, half-even rounding, default-locale
            // separator.
            DecimalFormat df = new DecimalFormat("0.00");
            result = df.format(decimal);
        } catch (Exception ex) {

        }

        return result;
    }

    public static String getClipboardText(Context c) {
        ClipboardManager cmb = (ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData data = cmb.getPrimaryClip();
        // Only the first clip item is read; an item with no text, such as a URI only, gives null.
        if (data != null && data.getItemAt(0).getText() != null) {
            return data.getItemAt(0).getText().toString();
        }
        return null;
    }

    public static String trimTrailingZeros(String decimalString) {
        if (TextUtils.isEmpty(decimalString)) {
            return decimalString;
        }
        // check string contains decimal character
        int dot = decimalString.indexOf(".");
        // Only strings with a dot after the first character are trimmed: "1.500" becomes "1.5",
        // "2.00" becomes "2", while "100" and ".50" are returned unchanged.
        if (dot > 0) {
            while (decimalString.endsWith("0")) {
                decimalString = decimalString.substring(0, decimalString.length() - 1);
            }
            // remove last decimal character
            if (decimalString.endsWith(".")) {
                decimalString = decimalString.substring(0, decimalString.length() - 1);
            }
        }
        return decimalString;
    }

    /**
     * 按字节进行字符串截断，一个中文字符按两个字节计算
     *
     * @param s
     * @param byteCnt
     * @return
     */
    public static String truncateByWidth(String s, int byteCnt) {
        if (!TextUtils.isEmpty(s)) {
            char[] tempChars = s.toCharArray();
            int cnt = 0;
            // The limit is doubled and characters in 0x0391 to 0xFFE5 count 2, those up to 0xFF
            // count 1 and others 0, so byteCnt 1 keeps "中" from "中文字" and byteCnt 2 keeps "abcd"
            // from "abcdef".
            byteCnt = byteCnt << 1;
            int i = 0;
            for (; i < tempChars.length; i++) {
                char c = tempChars[i];
                if (c >= 0x0391 && c <= 0xffE5) {// 中文字符
                    cnt += 2;
                } else if (c >= 0x0000 && c <= 0x00ff) {// 英文字符
                    cnt += 1;
                }
                if (cnt > byteCnt) {
                    break;
                }
            }
            // 未超出长度时不截断
            if (i >= tempChars.length) {
                i = 0;
            }
            if (i > 0) {
                String ss = s.substring(0, i);
                ss += "";
                s = ss;
            }
        }
        return s;
    }

    public static String formatTrimmedDouble(double v) {
        // valueOf goes through the shortest decimal text of the double and toPlainString avoids
        // exponents, so 2.50 gives "2.5" and 1e10 gives "10000000000".
        return trimTrailingZeros(BigDecimal.valueOf(v).toPlainString());
    }

    public static double roundTwoDecimals(double v) {
        BigDecimal bigDecimal = BigDecimal.valueOf(v);
        // Half-up rounding on the decimal text of the value, so 2.675 gives 2.68.
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.doubleValue();
    }

    public static String toBigDecimalString(double v) {
        // The constructor keeps the exact binary value, so 0.1 prints as a long expansion rather
        // than "0.1".
        return new BigDecimal(v).toString();
    }
}

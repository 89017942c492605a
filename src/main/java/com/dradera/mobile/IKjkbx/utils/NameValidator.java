/*
 * Static checks for form fields. Each pattern check trims the input and requires the whole string
 * to match. One piece of static state, the insured name stored by validate, is shared by every
 * caller and read by isSameAsInsured, so validate must run first. trimSpaces checks an ID validity
 * period and returns an error message, not a boolean.
 */
package com.dradera.mobile.IKjkbx.utils;

import android.text.TextUtils;

/**
 * 表单输入校验：姓名、手机、电话、邮箱、邮编、数字、比例、各类证件号码、长度，
 * 证件有效期，以及与被保险人同名的检查。除注明外，参数为 null 时返回 false。
 */
public class NameValidator {
    private static final String CHINESE_OR_LETTER_NAME = "[\\u4e00-\\u9fa5A-Za-z·• ]{2,}";
    private static final String ENGLISH_NAME = "[A-Za-z][A-Za-z ]{0,36}[A-Za-z]";
    private static final String EMAIL = "[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}";
    private static final String MOBILE = "1[3-9]\\d{9}";
    /**
     * An optional area code (0, then 2–3 digits and an optional hyphen), 7–8 digits and an
     * optional hyphenated extension. A mobile number fails this pattern because it lacks the
     * leading 0, so isPhone also tries isMobile.
     */
    private static final String TELEPHONE = "(0\\d{2,3}-?)?\\d{7,8}(-\\d{1,6})?";

    /** 被保险人姓名，由 validate 记下 */
    private static String insurantName;

    private static boolean matches(String s, String regex) {
        // String.matches anchors at both ends, so "ab" passes CHINESE_OR_LETTER_NAME but "ab1"
        // does not.
        return s != null && s.trim().matches(regex);
    }

    /** 2 个以上汉字或英文字母（可含间隔号和空格） */
    public static boolean isChineseOrLetterName(String name) {
        return matches(name, CHINESE_OR_LETTER_NAME) && !isBlank(name);
    }

    public static boolean isValidName(String name) {
        return isChineseOrLetterName(name);
    }

    public static boolean isName(String name) {
        return isChineseOrLetterName(name);
    }

    public static boolean isChineseOrEnglishName(String name) {
        return isChineseOrLetterName(name);
    }

    /** 2-38 位英文字母（中间可有空格） */
    public static boolean isEnglishName(String name) {
        return matches(name, ENGLISH_NAME);
    }

    public static boolean isEmail(String s) {
        return matches(s, EMAIL);
    }

    /** 11 位手机号 */
    public static boolean isMobile(String s) {
        return matches(s, MOBILE);
    }

    public static boolean isMobileNumber(String s) {
        return isMobile(s);
    }

    /** 固定电话（可带区号和分机号）或手机号 */
    public static boolean isPhone(String s) {
        return matches(s, TELEPHONE) || isMobile(s);
    }

    /** 6 位数字 */
    public static boolean isPostcode(String s) {
        return matches(s, "\\d{6}");
    }

    public static boolean isNumeric(String s) {
        return matches(s, "\\d+");
    }

    /** 大于 0 且不超过 100 的数（最多两位小数） */
    public static boolean isPercentage(String s) {
        // The pattern allows at most three integer digits and two decimals, so parseDouble cannot
        // fail; "0" and "100.5" still fail the range test, while "100" passes.
        if (!matches(s, "\\d{1,3}(\\.\\d{1,2})?")) {
            return false;
        }
        double v = Double.parseDouble(s.trim());
        return v > 0 && v <= 100;
    }

    /** null、空串或全是空白 */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** 护照：5-20 位字母或数字 */
    public static boolean isPassportNumber(String s) {
        return matches(s, "[A-Za-z0-9]{5,20}");
    }

    /** 港澳通行证：H/M/C/W 开头，如 H12345678、H1234567890、C12345678、CA1234567 */
    public static boolean isHkMacauNumber(String s) {
        // (?i) makes letters case-insensitive; two leading characters plus 7 digits, optionally 2
        // more, give 9 or 11 characters.
        return matches(s, "(?i)[HMCW][0-9A-Z]\\d{7}(\\d{2})?");
    }

    /** 台胞证：8 位或 10 位数字（后者可带括号字母），或台湾身份证 1 字母 + 9 数字 */
    public static boolean isTaiwanNumber(String s) {
        // (?i) covers all three alternatives, and one of them must consume the whole string.
        return matches(s, "(?i)\\d{8}|\\d{10}(\\([A-Z]\\))?|[A-Z]\\d{9}");
    }

    /** 保险公司单号：6-40 位字母、数字或连字符 */
    public static boolean isInsurerNo(String s) {
        return matches(s, "[A-Za-z0-9-]{6,40}");
    }

    /** 记下被保险人姓名，供 isSameAsInsured 比较 */
    public static void validate(String insurant) {
        // The name is stored trimmed; null or an empty result makes isSameAsInsured return false
        // until validate is called again.
        insurantName = insurant == null ? null : insurant.trim();
    }

    /** 与 validate 记下的被保险人姓名相同 */
    public static boolean isSameAsInsured(String name) {
        return !TextUtils.isEmpty(insurantName) && name != null && insurantName.equals(name.trim());
    }

    public static boolean hasMinLength(String s, int min) {
        return s != null && s.trim().length() >= min;
    }

    public static boolean hasLengthBetween(String s, int min, int max) {
        // Bounds are inclusive on the trimmed length; hasMinLength already returned false for
        // null, so s is not null here.
        return hasMinLength(s, min) && s.trim().length() <= max;
    }

    public static boolean isLengthBetween(String s, int min, int max) {
        return hasLengthBetween(s, min, max);
    }

    /**
     * 校验证件有效期（"起始日期" 或 "起始日期|截止日期"，前者为长期），返回错误信息，通过时返回 null
     */
    public static String trimSpaces(String period) {
        // Limit -1 keeps a trailing empty part: "start|" splits into "start" and "", so the
        // end-date message is returned instead of treating the period as long-term. Only null
        // yields zero parts.
        String[] parts = period == null ? new String[0] : period.trim().split("\\|", -1);
        if (parts.length == 0 || isBlank(parts[0])) {
            return "请选择证件有效期的起始日期";
        }
        if (parts.length > 1) {
            if (isBlank(parts[1])) {
                return "请选择证件有效期的截止日期";
            }
            // Returns the order message whenever DateUtils.daysBetween gives zero or less; any
            // parts past the second are ignored.
            if (DateUtils.daysBetween(parts[0], parts[1]) <= 0) {
                return "证件有效期的截止日期应晚于起始日期";
            }
        }
        return null;
    }
}

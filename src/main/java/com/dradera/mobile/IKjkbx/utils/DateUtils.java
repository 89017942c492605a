/*
 * Handles dates with one tolerant parse step and with Calendar arithmetic in the device's default
 * time zone. Every method that takes a string goes through parse. parse tries the /Date(ms) form
 * first, then a bare millisecond count, then each fixed pattern in order. Every field read and
 * every addition goes through toCalendar and add. Many public methods only forward to another one,
 * so behavior changes belong in the method they call. A failed parse shows up as 0, as -1 or as
 * the original string, depending on the caller.
 */
package com.dradera.mobile.IKjkbx.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 日期工具：格式化、解析（含服务器的 "/Date(毫秒)/"、"yyyy-MM-ddTHH:mm:ss" 等写法）、日期加减，
 * 以及投保表单用到的年龄、成年、出生日期范围和天数计算。月份参数与 Calendar/DatePicker 一样从 0 开始。
 * 单位代码同 RestrictDictionary：9 月，10 天，其余（7/8/13/14 岁、年）按年计。
 */
public class DateUtils {
    /**
     * A fixed 24-hour day. daysBetween rounds its result so that days 23 or 25 hours long still
     * count as one.
     */
    public static final long DAY = 24L * 60 * 60 * 1000;
    private static final String DATE = "yyyy-MM-dd";
    /**
     * DateFormat.parse accepts trailing text. This is why the date-only patterns come after the
     * time patterns: an earlier "yyyy-MM-dd" would match a full date-time string and drop its
     * time.
     */
    private static final String[] PATTERNS = {"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm",
            "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd", "yyyyMMdd"};
    /**
     * Only the leading, optionally negative, digits inside the parentheses are read, and any
     * suffix after them is ignored.
     */
    private static final Pattern NET_DATE = Pattern.compile("/Date\\((-?\\d+)");

    private static String format(long millis, String pattern) {
        // A new formatter is made on each call, so no SimpleDateFormat instance, which is not
        // thread-safe, is ever shared.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    // ---------- 解析 ----------

    /** 解析失败返回 null */
    private static Date parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        text = text.trim();
        Matcher m = NET_DATE.matcher(text);
        if (m.find()) {
            return new Date(Long.parseLong(m.group(1)));
        }
        // Ten or more digits are read as epoch milliseconds. An eight-digit yyyyMMdd string is too
        // short for this and falls through to the last pattern.
        if (text.matches("\\d{10,}")) {
            return new Date(Long.parseLong(text));
        }
        for (String p : PATTERNS) {
            SimpleDateFormat f = new SimpleDateFormat(p, Locale.CHINA);
            // Non-lenient parsing rejects out-of-range fields, for example month 13, so the loop
            // moves on to the next pattern.
            f.setLenient(false);
            try {
                return f.parse(text);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    /** 日期字符串转毫秒，无法解析时为 0 */
    public static Long parseDate(String date) {
        Date d = parse(date);
        // Because a failure becomes 0, parseYear, parseMonth and parseDay on unreadable input
        // return the fields of millisecond 0 in the local zone rather than failing.
        return d == null ? 0L : d.getTime();
    }

    public static long parseDateTime(String date) {
        return parseDate(date);
    }

    public static long parseToMillis(String date) {
        return parseDate(date);
    }

    public static int parseYear(String date) {
        return getYear(parseDate(date));
    }

    public static int parseMonth(String date) {
        return getMonth(parseDate(date));
    }

    public static int parseDay(String date) {
        return getDay(parseDate(date));
    }

    // ---------- 格式化 ----------

    /** yyyy-MM-dd */
    public static String formatDate(long millis) {
        return format(millis, DATE);
    }

    /** 把服务器返回的各种日期写法统一成 yyyy-MM-dd，无法解析时原样返回 */
    public static String formatDate(String date) {
        Date d = parse(date);
        // An unreadable value, including null or an empty string, is returned exactly as it was
        // passed in.
        return d == null ? date : format(d.getTime(), DATE);
    }

    /** 今天之后第 days 天的日期 */
    public static String formatDate(int days) {
        // today() is the current instant, so the result is today's calendar date moved forward by
        // days, for example 0 gives today's date.
        return formatDate(addDays(today(), days));
    }

    public static String formatBirthday(String date) {
        return formatDate(date);
    }

    public static String toDateString(long millis) {
        return formatDate(millis);
    }

    /** yyyy-MM-dd HH:mm */
    public static String formatDateTime(String date) {
        Date d = parse(date);
        return d == null ? date : format(d.getTime(), "yyyy-MM-dd HH:mm");
    }

    /** yyyyMMddHHmmss，用作请求时间戳和文件名 */
    public static String formatTime(long millis) {
        return format(millis, "yyyyMMddHHmmss");
    }

    public static String formatTimestamp(long millis) {
        return formatTime(millis);
    }

    /** 日期选择框标题，如 2017年5月3日 星期三 */
    public static String formatTitle(long millis) {
        // Locale.CHINA makes EEEE a Chinese weekday name.
        return format(millis, "yyyy年M月d日 EEEE");
    }

    public static String formatDateDisplay(long millis) {
        return formatTitle(millis);
    }

    // ---------- 日期的各部分 ----------

    public static Calendar toCalendar(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c;
    }

    public static int getYear(long millis) {
        return toCalendar(millis).get(Calendar.YEAR);
    }

    /** 从 0 开始 */
    public static int getMonth(long millis) {
        return toCalendar(millis).get(Calendar.MONTH);
    }

    public static int getDay(long millis) {
        return toCalendar(millis).get(Calendar.DAY_OF_MONTH);
    }

    public static int getDayOfMonth(long millis) {
        return getDay(millis);
    }

    // ---------- 构造与加减 ----------

    /** 某天零点，month 从 0 开始 */
    public static long getTimeInMillis(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // clear zeroes the time fields. Without it, the current time of day would carry into the
        // result, and the result would not be midnight. Calendar is lenient here, so day 0 or 32
        // rolls into the neighbouring month.
        c.clear();
        c.set(year, month, day);
        return c.getTimeInMillis();
    }

    public static long toTimeMillis(int year, int month, int day) {
        return getTimeInMillis(year, month, day);
    }

    public static long toMillis(int year, int month, int day) {
        return getTimeInMillis(year, month, day);
    }

    public static long getMillis(int year, int month, int day) {
        return getTimeInMillis(year, month, day);
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long today() {
        return now();
    }

    public static long getCurrentTime() {
        return now();
    }

    public static long toDayStart(long millis) {
        Calendar c = toCalendar(millis);
        return getTimeInMillis(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Any code other than 9 or 10, including null, counts as years.
     */
    private static int field(Byte unit) {
        if (unit != null && unit == 9) {
            return Calendar.MONTH;
        }
        if (unit != null && unit == 10) {
            return Calendar.DAY_OF_MONTH;
        }
        return Calendar.YEAR;
    }

    private static long add(long millis, int field, int amount) {
        Calendar c = toCalendar(millis);
        // Calendar.add clamps to the end of the month, so adding one month to the 31st lands on
        // the last day of a shorter month.
        c.add(field, amount);
        return c.getTimeInMillis();
    }

    public static long addDays(long millis, int days) {
        return add(millis, Calendar.DAY_OF_MONTH, days);
    }

    public static long addYears(long millis, int years) {
        return add(millis, Calendar.YEAR, years);
    }

    public static long previousDay(long millis) {
        return addDays(millis, -1);
    }

    /** start 加上 value 个 unit */
    public static long addDuration(int value, int unit, long start) {
        return add(start, field((byte) unit), value);
    }

    /** base 加上 value 个 unit，再加 subValue 个 subUnit（subUnit 为 0 表示没有子单位） */
    public static long addTimeOffset(int value, Byte unit, int subValue, int subUnit, long base) {
        long t = add(base, field(unit), value);
        // Example: value 1, unit year, subValue 6, subUnit 9 gives base plus one year plus six
        // months.
        return subUnit == 0 ? t : add(t, field((byte) subUnit), subValue);
    }

    // ---------- 年龄与出生日期 ----------

    /** 周岁，无法解析时为 -1 */
    public static int getAge(String birthday) {
        Date d = parse(birthday);
        if (d == null) {
            return -1;
        }
        Calendar birth = toCalendar(d.getTime());
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // The age drops by one while this year's birthday is still ahead. Someone whose birthday
        // is tomorrow is counted one year younger than the difference in years.
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    /** 已满 18 周岁 */
    public static boolean isAdult(String birthday) {
        return getAge(birthday) >= 18;
    }

    public static boolean isAdultBirthday(String birthday) {
        return isAdult(birthday);
    }

    /** 从 from 起算，年龄不小于 value 个 unit 的最晚出生时间 */
    public static long getMaxBirthTimeFrom(int value, int unit, long from) {
        // Example: value 18 in years gives from minus 18 years. Anyone born later than that is
        // younger than 18.
        return addDuration(-value, unit, from);
    }

    /** 从 from 起算，年龄不超过 value 个 unit 的最早出生时间（满 value+1 的前一天之后） */
    public static long getMinBirthTimeFrom(int value, int unit, long from) {
        // Example: value 60 in years gives from minus 61 years plus one day. A person born then is
        // 60 on from, and a person born one day earlier is already 61.
        return addDays(addDuration(-value - 1, unit, from), 1);
    }

    public static long getMaxBirthTime(int value, int unit) {
        return getMaxBirthTimeFrom(value, unit, today());
    }

    public static long getMinBirthTime(int value, int unit) {
        return getMinBirthTimeFrom(value, unit, today());
    }

    /** 出生日期最早可选 100 年前 */
    public static long minBirthDate() {
        // Unlike getStartTime, which keeps the time of day of its input, this truncates to
        // midnight.
        return toDayStart(addYears(today(), -100));
    }

    /** time 之前 100 年，即可选范围的起点 */
    public static long getStartTime(long time) {
        return addYears(time, -100);
    }

    /** 起止日期选择的默认范围：今天起一年内 */
    public static long minDate() {
        return toDayStart(today());
    }

    public static long maxDate() {
        return addYears(today(), 1);
    }

    /** 普通日期选择框的默认范围：1900-01-01 至 2100-12-31 */
    public static long getMinDate() {
        return getTimeInMillis(1900, Calendar.JANUARY, 1);
    }

    public static long getMaxDate() {
        return getTimeInMillis(2100, Calendar.DECEMBER, 31);
    }

    /** end 减 start 的天数（按日历日计，无法解析时为 -1） */
    public static int daysBetween(String start, String end) {
        Date s = parse(start);
        Date e = parse(end);
        if (s == null || e == null) {
            return -1;
        }
        // Both ends are truncated to midnight before subtracting, so an evening start and the next
        // morning's end give 1. An end before the start gives a negative count.
        return (int) Math.round((toDayStart(e.getTime()) - toDayStart(s.getTime())) / (double) DAY);
    }

    /** 最晚起保日期：今天之后第 days 天，若有更早的截止日期则取截止日期 */
    public static String getLatestStartDate(int days, String deadline) {
        // latest carries the current time of day while a date-only deadline parses to midnight, so
        // a deadline on the same calendar day still wins. An unreadable deadline is ignored.
        long latest = addDays(today(), days);
        Date d = parse(deadline);
        if (d != null && d.getTime() < latest) {
            latest = d.getTime();
        }
        return formatDate(latest);
    }
}

/*
 * Reads the birth date and sex digit from 15- or 18-digit ID numbers by fixed character positions.
 * When bound to an EditText, it shows them in a Toast each time the text becomes a number that
 * IdCardValidator.isValid accepts. The other static methods wrap AppUtil and StringUtil or query
 * StatFs, and they share no state.
 */
package com.dradera.mobile.IKjkbx.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.dradera.mobile.core.utils.AppUtil;
import com.dradera.mobile.core.utils.StringUtil;

import java.util.Locale;

/**
 * 身份证号码解析（出生日期、性别），以及几个零散的工具：金额和文件大小的格式化、存储空间查询、dp 转 px。
 */
public class IdCardParser {

    /** 解析 18 位或 15 位身份证号码；格式不对时返回 null（不校验校验码，先用 IdCardValidator） */
    public static IdCardInfo parse(String id) {
        if (id == null) {
            return null;
        }
        id = id.trim();
        try {
            // For 18 digits the year is at 6–9, the month at 10–11, the day at 12–13 (YYYYMMDD at
            // positions 6–13) and the sex digit at 16. The sex digit is the char minus '0' with no
            // digit check, and isValid ensures it is a digit.
            if (id.length() == 18) {
                return new IdCardInfo(Integer.parseInt(id.substring(6, 10)), Integer.parseInt(id.substring(10, 12)),
                        Integer.parseInt(id.substring(12, 14)), id.charAt(16) - '0');
            }
            // For 15 digits the two-digit year at 6–7 is put in the 1900s, so 85 becomes 1985; the
            // month is at 8–9, the day at 10–11 and the sex digit at 14.
            if (id.length() == 15) {
                return new IdCardInfo(1900 + Integer.parseInt(id.substring(6, 8)), Integer.parseInt(id.substring(8, 10)),
                        Integer.parseInt(id.substring(10, 12)), id.charAt(14) - '0');
            }
        } catch (NumberFormatException ignored) {
        }
        // Other lengths, and date fields that are not numbers, end here as null.
        return null;
    }

    /** 输入框内容是有效身份证号码时，提示解析出的出生日期和性别 */
    public static void bindInput(final Activity activity, EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String id = s.toString().trim();
                // Only numbers isValid accepts reach parse, and parse handles both accepted
                // lengths, so info is not null. Each edit that leaves a valid number shows a new
                // Toast of year-month-day followed by the sex.
                if (IdCardValidator.isValid(id)) {
                    IdCardInfo info = parse(id);
                    Toast.makeText(activity, String.format(Locale.CHINA, "%d-%02d-%02d %s", info.getYear(),
                            info.getMonth(), info.getDay(), info.getSex()), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /** 两位小数 */
    public static String formatPrice(double price) {
        return StringUtil.formatTwoDecimals(price);
    }

    /** 如 512B、1.5KB、2.3MB、1.1GB */
    public static String formatFileSize(long size) {
        // Under 1024 the raw count is printed, which also covers zero and negative sizes.
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int i = -1;
        // Divides by 1024 until the value drops below 1024 or TB is reached: 1536 gives 1.5 with
        // i=0, so "1.5KB". The early return ensures one pass, so i is never -1 below; past TB the
        // number just grows, as in "2048.0TB".
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        return String.format(Locale.CHINA, "%.1f%s", value, units[i]);
    }

    public static String formatSize(long size) {
        return formatFileSize(size);
    }

    public static int dpToPx(Context context, float dp) {
        return AppUtil.dp2px(context, dp);
    }

    public static boolean isExternalStorageAvailable() {
        return AppUtil.isSdCardMounted();
    }

    public static boolean isSdCardAvailable() {
        return isExternalStorageAvailable();
    }

    /** 外部存储可用字节数 */
    public static long getExternalAvailableSize() {
        // StatFs is built fresh on each call and reports the bytes free to apps on the filesystem
        // holding that directory.
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
    }

    public static long getSdCardFreeSize() {
        return getExternalAvailableSize();
    }

    /** 内部存储可用字节数 */
    public static long getInternalAvailableSize() {
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }

    public static long getInternalFreeSize() {
        return getInternalAvailableSize();
    }
}

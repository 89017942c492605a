/*
 * Static Android helpers for reading this app's package version, converting dp to pixels, writing
 * bytes into a public external-storage directory, URL encoding and decoding, posting work to the
 * UI thread, toasts and dialogs, intents that dial a number or view a PDF, and reading a channel
 * value from manifest meta-data. Version code and name both come from getPackageInfo2, which turns
 * a missing-package error into an unchecked exception. saveBytesToFile relies on getExternalFile
 * to create or check the directory before a stream is opened. Most text helpers return an empty
 * string, null or "-1" rather than throw.
 */
package com.dradera.mobile.core.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;

public final class AppUtil {
    private final static String TAG = AppUtil.class.getSimpleName();

    // 获取应用程序版本号
    public static int getVersionCode(Context context) {
        return getPackageInfo2(context).versionCode;
    }

    // 获取应用程序包信息
    private static PackageInfo getPackageInfo2(Context context) {
        PackageInfo pi = null;
        // Looks up this app's own package with no extra flags, so callers get either the info or a
        // RuntimeException, never a checked exception.
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return pi;
    }

    public static int dp2px(Context context, float dpVal) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 gives 4.5
        // + 0.5 = 5, and 10dp gives 15.5, which truncates to 15.
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPx(Resources res, int dipValue) {
        // applyDimension returns a float that the cast truncates, so 3 dip at density 1.5 gives 4
        // here but 5 from dp2px; the two helpers can differ by one pixel.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, res.getDisplayMetrics());
    }

    public static File getExternalFile(String type, String fileName) {
        // The public directory for the given type is created if absent; IllegalStateException is
        // thrown when it is null, exists as a non-directory, or cannot be created. Only the path
        // of the file is built; the file itself is not created.
        File externalDir = Environment.getExternalStoragePublicDirectory(type);

        if (externalDir == null) {
            throw new IllegalStateException("Failed to get external storage public directory");
        } else if (externalDir.exists()) {
            if (!externalDir.isDirectory()) {
                throw new IllegalStateException(externalDir.getAbsolutePath() +
                        " already exists and is not a directory");
            }
        } else {
            if (!externalDir.mkdirs()) {
                throw new IllegalStateException("Unable to create directory: " +
                        externalDir.getAbsolutePath());
            }
        }
        // The name check runs after the directory step, so a null name can still leave a newly
        // created directory behind before the exception.
        if (fileName == null) {
            throw new NullPointerException("subPath cannot be null");
        }
        File result = new File(externalDir.getAbsolutePath() + File.separator + fileName);
        return result;
    }

    public static File saveBytesToFile(byte[] bytes, String type, String fileName) {
        File externalFile = null;
        OutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            // Every failure, including the IllegalStateException from getExternalFile or an
            // unwritable path, is caught below and turned into a null result.
            externalFile = getExternalFile(type, fileName);
            fos = new FileOutputStream(externalFile);
            bos = new BufferedOutputStream(fos);
            bos.write(bytes);
            externalFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            externalFile = null;
        } finally {
            if (bos != null) {
                try {
                    // Closing the buffered stream flushes its buffer into the file, so a failure
                    // here means the bytes may not have reached disk, which is why the result is
                    // set to null.
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    externalFile = null;
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return externalFile;
    }

    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getOsDescription() {
        // Gives text such as "Android 13" built from the release string.
        return "Android " + getOsVersion();
    }

    // 获取应用程序版本名
    public static String getVersionName(Context context) {
        return getPackageInfo2(context).versionName;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String formatTwoDecimals(double decimal) {
        String result = "";
        try {
            // The "0.00" pattern always shows two decimals and rounds half-even: 1.5 becomes
            // "1.50" and 0.125 becomes "0.12"; the separator follows the default locale.
            DecimalFormat df = new DecimalFormat("0.00");
            result = df.format(decimal);
        } catch (Exception ex) {

        }

        return result;
    }

    public static String urlEncode(String source) {
        String result = "";
        // Null or empty input returns "" without encoding; encoding is form style, so a space
        // becomes "+", and any exception also yields "".
        if (null != source && !source.equals("")) {
            try {
                result = URLEncoder.encode(new String(source.getBytes(),
                        "UTF-8"), "UTF-8");
            } catch (Exception e) {

            }
        }

        return result;
    }

    public static String urlDecode(String source) {
        String result = "";
        // Null or empty input returns ""; "+" decodes to a space, and a malformed percent escape
        // throws inside the try, which yields "".
        if (null != source && !source.equals("")) {
            try {
                result = URLDecoder.decode(new String(source.getBytes(),
                        "UTF-8"), "UTF-8");
            } catch (Exception e) {
            }
        }
        return result;
    }

    public static void runOnUiThread(Activity activity, final Runnable runnable) {
        // Does nothing if either argument is null; the wrapper catches exceptions from the task so
        // they are printed instead of propagating on the UI thread. Activity.runOnUiThread runs at
        // once when already on the UI thread.
        if (activity != null && runnable != null)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        runnable.run();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
    }

    public static void dismissDialog(Dialog dialog) {
        // Null-safe, and a dialog that is not showing is left alone.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void showToast(Context context, String text) {
        if (context != null && text != null) {
            Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public static void callPhone(Context context, String phoneNo) {
        // ACTION_CALL places the call directly rather than opening the dialer, which requires the
        // CALL_PHONE permission.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNo));
        // NEW_TASK allows starting the call from a non-activity context such as an application
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static String getDeviceId2(Context context) {// 获取设备Id
        // getDeviceId requires phone-state permission and can return null on devices without
        // telephony.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId();
        return deviceId;
    }

    public static void openPdf(Context context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        // NEW_TASK allows a non-activity context; if no app handles application/pdf, startActivity
        // throws ActivityNotFoundException.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(new File(filePath));
        intent.setDataAndType(uri, "application/pdf");
        context.startActivity(intent);
    }

    /**
     * 获取友盟渠道Id
     *
     * @param ctx
     * @return
     */
    public static String getUmengChannel(Context ctx) {
        // Returns the meta-data value under the channel key as a string, or "-1" when the key is
        // absent or the lookup failed.
        String mChannelId = getMetaData(ctx, "UMENG_CHANNEL");
        if (mChannelId != null && TextUtils.equals("", mChannelId.substring(0, 1))) {
            mChannelId = mChannelId.substring(1, mChannelId.length());
            if (mChannelId != null) {
                return mChannelId;
            }
        } else if (mChannelId != null) {
            return mChannelId;
        }
        return "-1";
    }

    private static String getMetaData(Context ctx, String key) {
        Object valObj = null;
        try {
            PackageManager packageManager = ctx.getPackageManager();
            // GET_META_DATA is required for metaData to be filled; when the application declares
            // no meta-data, metaData is null and the resulting exception is caught here, giving
            // null.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            valObj = applicationInfo.metaData.get(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Meta-data values come back typed, for example Integer for a numeric value, so toString
        // turns them into text.
        if (valObj != null) {
            return valObj.toString();
        }
        return null;
    }


    public static boolean isSdCardMounted() {
        // Only the read-write mounted state counts; a read-only mount returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}

/*
 * Drives an in-app upgrade: check() fills and shows an UpgradeDialog from a VersionDetail, and the
 * dialog's callback either closes the app or dismisses itself, or starts a background download of
 * the package. startDownload() fetches the URL on a worker thread, picks external or internal
 * storage by free space, and streams the file through downloadFile(), which then launches the
 * system installer. The worker thread never touches views; it posts message codes to the handler,
 * which shows progress on the dialog for a forced update or in a custom notification otherwise.
 * The fields filled by check() and showNotification() are shared state, so those two must run
 * before a download.
 */
package com.dradera.mobile.IKjkbx.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.DraderaApplication;
import com.dradera.mobile.IKjkbx.c.ActionCallback;
import com.dradera.mobile.IKjkbx.dialog.UpgradeDialog;
import com.dradera.mobile.IKjkbx.response.VersionDetail;
import com.dradera.mobile.core.utils.AppUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressLint("HandlerLeak")
public class UpgradeChecker {

    private Activity activity;
    private UpgradeDialog upgradeDialog;
    private boolean forcedUpdate;
    private VersionDetail versionDetail;
    /**
     * Message codes the worker thread posts to the handler; each value must stay distinct because
     * handleMessage switches on them.
     */
    private final int messageProgress = 0;
    private final int messageFailed = 1;
    private final int messageFinished = 2;
    private final int bufferSize = 2048;
    private final int progressIntervalMillis = 500;
    private final int timeoutMillis = 50000;
    private final int httpStatusOk = 200;
    /**
     * Set from Content-Length on the worker thread and read by the handler as the divisor for the
     * percentage.
     */
    private int totalSize;
    private String totalSizeText;
    private final String apkFileName = "dradera_ap.apk";
    /**
     * Running byte count, added to on the worker thread and read in handleMessage to compute
     * progress.
     */
    private long downloadedBytes;
    private Dialog downloadDialog;
    private NotificationManager notificationManager;
    private Notification notification;
    private RemoteViews remoteViews;
    /**
     * Holds extra failure text for the toast; it is set only for the out-of-space case.
     */
    private String errorMessage = "";
    /**
     * Stays at its initial 0 unless the server answers with a status other than 200.
     */
    private int responseCode;
    /**
     * Created without a Looper argument, so it runs on the looper of the thread that constructs
     * the checker; this is how the worker thread's progress and failure reach the UI.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case messageProgress:
                    // Integer percentage, e.g. 512000 of 2048000 bytes gives 51200000 / 2048000 =
                    // 25.
                    int percentage = (int) (downloadedBytes * 100 / totalSize);
                    if (forcedUpdate) {
                        upgradeDialog.setProgress(percentage);
                    } else {
                        // Non-forced downloads report through the notification, so
                        // showNotification must already have built remoteViews and notification.
                        updateNotification(percentage, IdCardParser.formatFileSize(downloadedBytes) + "/" + totalSizeText);
                    }
                    break;
                case messageFailed:
                    if (notificationManager != null) {
                        notificationManager.cancelAll();
                    }
                    if (downloadDialog != null) {
                        downloadDialog.dismiss();
                    }
                    if (forcedUpdate) {
                        upgradeDialog.showMessage("下载失败");
                    }
                    // Shown in every failure case, forced or not, along with the download URL and
                    // the stored response code.
                    Toast.makeText(activity, "下载失败:" + errorMessage + " 下载地址:" + versionDetail.Url + " 错误码:" + responseCode, Toast.LENGTH_LONG).show();
                    break;
                case messageFinished:
                    if (forcedUpdate) {
                        upgradeDialog.setProgress(100);
                    }
                    break;
            }
        }
    };

    /**
     * Wires the dialog's two callbacks; onDismiss is passed straight to the dialog.
     */
    public UpgradeChecker(final Activity activity, DialogInterface.OnDismissListener onDismiss) {
        this.activity = activity;
        upgradeDialog = new UpgradeDialog(activity);
        upgradeDialog.setOnDismissListener(onDismiss);
        upgradeDialog.setListener(new ActionCallback() {
            @Override
            public void onStart() {
                // For a forced update the dialog cannot be skipped, so this path ends the whole
                // process instead of just dismissing.
                if (forcedUpdate) {
                    activity.finish();
                    DraderaApplication.finishAllActivities();
                    System.exit(0);
                } else {
                    upgradeDialog.dismiss();
                }
            }

            @Override
            public void onFinish() {
                // Builds the notification at 0 before the download starts, so later calls to
                // updateNotification have views to update.
                showNotification(0, "0");
                if (forcedUpdate) {
                    upgradeDialog.setTitle(R.string.update_new_version);
                    upgradeDialog.showDownloading();
                } else {
                    upgradeDialog.dismiss();
                }
                // Needs check() to have run first, since the worker reads versionDetail.Url.
                startDownload();
            }
        });
    }

    /**
     * Clears the progress notification first, then hands the file to the package installer through
     * an ACTION_VIEW intent.
     */
    private void installApk(File apkFile, boolean externalStoragePath) {
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
        try {
            // Files in the app cache directory are made world-readable so that the installer,
            // running outside this app, can open them; files on external storage skip this.
            if (!externalStoragePath) {
                apkFile.setReadable(true, false);
            }
        } catch (Exception e) {
            Toast.makeText(activity, "安装失败,请使用SD卡安装应用!", Toast.LENGTH_LONG).show();
            e.printStackTrace();
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        // Uses request code 0; the result is not read anywhere in this class.
        activity.startActivityForResult(intent, 0);
    }

    /** 服务器版本号比当前安装的新 */
    public static boolean isUpgradeAvailable(int versionCode) {
        // Strictly greater, so a server code equal to the installed one means no upgrade.
        return versionCode > AppUtil.getVersionCode(DraderaApplication.context);
    }

    /**
     * Always uses notification id 0, the same id showNotification posts, so each call replaces the
     * earlier progress entry.
     */
    private void updateNotification(int percentage, String text) {
        remoteViews.setProgressBar(R.id.pb, 100, percentage, false);
        remoteViews.setTextViewText(R.id.tv_progress, text);
        notification.contentView = remoteViews;
        notificationManager.notify(0, notification);
    }

    /**
     * Runs the network work on a new thread; every outcome, success or failure, reaches the UI
     * only through handler messages.
     */
    protected void startDownload() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(versionDetail.Url);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(timeoutMillis);
                    connection.setReadTimeout(timeoutMillis);
                    // Only 200 goes on to a download; any other code is kept in responseCode for
                    // the failure toast.
                    int code = connection.getResponseCode();
                    if (code == httpStatusOk) {
                        totalSize = connection.getContentLength();
                        totalSizeText = IdCardParser.formatFileSize(totalSize);
                        // Demands free space greater than twice the reported size; for a 10 MB
                        // package the SD card needs more than 20 MB, else internal storage is
                        // tried against the same test.
                        if (IdCardParser.isSdCardAvailable() && IdCardParser.getSdCardFreeSize() > totalSize * 2) {
                            downloadFile(connection, true, new File(Environment.getExternalStorageDirectory(), "/" + apkFileName));
                        } else if (IdCardParser.getInternalFreeSize() > totalSize * 2) {
                            // Falls back to the app cache directory, which installApk then makes
                            // readable.
                            downloadFile(connection, false, new File(activity.getCacheDir(), "/" + apkFileName));
                        } else {
                            errorMessage = ",存储空间不足!";
                            handler.sendEmptyMessage(messageFailed);
                        }
                    } else {
                        responseCode = code;
                        handler.sendEmptyMessage(messageFailed);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception here, including IOException thrown from downloadFile, ends in
                    // the same failure message.
                    handler.sendEmptyMessage(messageFailed);
                }
            }
        }).start();
    }

    /**
     * Cancels and drops any earlier manager before rebuilding, so calling it again starts a fresh
     * notification at the given progress.
     */
    protected void showNotification(int progress, String contentInfo) {
        if (notificationManager != null) {
            notificationManager.cancelAll();
            notificationManager = null;
        }
        // 定义Notification的各种属性
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.activity);
        builder.setTicker(DraderaApplication.context.getString(R.string.app_name) + "下载");
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        builder.setContentIntent(PendingIntent.getActivity(this.activity, 0, new Intent("android.intent.action.DELETE"), 0));
        notification = builder.build();
        notification.flags = Notification.FLAG_ONGOING_EVENT;// 将此通知放到通知栏的"Ongoing"即"正在运行"组中
        remoteViews = new RemoteViews(DraderaApplication.context.getPackageName(), R.layout.notification_appupgrade);
        remoteViews.setTextViewText(R.id.tv_progress, contentInfo);
        remoteViews.setProgressBar(R.id.pb, 100, progress, false);
        notification.contentView = remoteViews;
        // The manager is looked up again each time, because the first lines of this method set the
        // field to null.
        notificationManager = (NotificationManager) DraderaApplication.context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(0);
        notificationManager.notify(0, notification);// id是应用中通知的唯一标识
    }

    /**
     * Stores the version data that startDownload and the handler read later; the dialog cannot be
     * cancelled when the update is forced.
     */
    public void check(VersionDetail versionDetail) {
        this.versionDetail = versionDetail;
        forcedUpdate = versionDetail.ForcedUpdate;
        upgradeDialog.setCancelable(!forcedUpdate);
        upgradeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first back press is checked; returning true consumes it for a forced
                // update, so the dialog stays open.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return forcedUpdate;
                }
                return false;
            }
        });
        upgradeDialog.setHtmlContent(activity.getString(R.string.find_new_version_template_text, versionDetail.VersionName, versionDetail.FileSize, versionDetail.VersionInfo));
        upgradeDialog.show();
    }

    /**
     * Runs on the download thread; exceptions from reading or writing propagate to startDownload's
     * catch.
     */
    protected void downloadFile(HttpURLConnection conn, boolean externalStorage, File file) throws IOException {
        InputStream input = conn.getInputStream();
        BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(file));
        byte[] buffer = new byte[bufferSize];
        int readedSize = 0;
        long time1 = System.currentTimeMillis();
        while ((readedSize = input.read(buffer)) != -1) {
            downloadedBytes += readedSize;
            output.write(buffer, 0, readedSize);
            long time2 = System.currentTimeMillis();
            // Progress is posted at most once every 500 ms, so a fast download does not flood the
            // handler with messages.
            if (time2 - time1 >= progressIntervalMillis) {
                handler.sendEmptyMessage(messageProgress);
                time1 = time2;
            }
        }
        // One last progress message after the loop, so the display reaches the final byte count
        // even if the last interval was under 500 ms.
        handler.sendEmptyMessage(messageProgress);
        output.close();
        input.close();
        Log.e("An", "下载完成,提示安装");
        // Streams are closed before the installer is launched, so the file is fully written when
        // the installer reads it.
        installApk(file, externalStorage);
        // Only applies when a download dialog exists and the update is forced; messageFinished
        // then sets the upgrade dialog to 100 after 500 ms.
        if (downloadDialog != null && forcedUpdate) {
            downloadDialog.dismiss();
            handler.sendEmptyMessageDelayed(messageFinished, 500);
        }
    }
}

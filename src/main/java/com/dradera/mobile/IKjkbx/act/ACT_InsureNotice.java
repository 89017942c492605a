/*
 * Shows the insurance notice for the plan passed in the launching Intent. It reads a PlanDto and a
 * product id, builds one clickable label for each document the plan offers, and lays the labels
 * out in rows that wrap at the screen width. It also lists the plan's extra instruction texts. The
 * click listener matches a label by its view tag and does one of three things: opens an in-app web
 * page whose address joins the product id and plan id, hands a document address to a VIEW intent,
 * or starts a DownloadTask. That download thread never touches views; it posts Messages whose
 * Bundle keys mHandler turns into toasts.
 */
package com.dradera.mobile.IKjkbx.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.bean.detail.PlanDto;
import com.dradera.mobile.IKjkbx.utils.DownloadThread;
import com.dradera.mobile.IKjkbx.utils.IdCardParser;
import com.dradera.mobile.IKjkbx.utils.ViewUtils;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.annotation.ViewInject;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class ACT_InsureNotice extends BaseActivity {

    private static final String TAG = ACT_InsureNotice.class.getSimpleName();

    @ViewInject(value = R.id.llayout_notice_lable_v)
    LinearLayout llayout_notice_lable_v;
    @ViewInject(value = R.id.tv_content_item_1)
    TextView tv_content_item_1;
    @ViewInject(value = R.id.ll_more_content)
    LinearLayout ll_more_content;
    /**
     * Labels in display order, which is the order of the checks in updateNoticeView. Each label
     * text also becomes the view tag that NoticeOnclickListener compares against the same string
     * resources.
     */
    ArrayList<String> showNoticeList = new ArrayList<String>();
    /**
     * Stays null when the Intent has no "intent_data" extra, and then init fills no views. The
     * click and download paths read its address fields later.
     */
    PlanDto mPlan;
    /**
     * Falls back to -1 when "intent_data2" is missing, so a web address is then built as e.g.
     * "clause--1-34.html".
     */
    Integer ProductId;

    @Override
    protected int getLayoutId() {
        return R.layout.act_insure_notice;
    }

    @Override
    public void init() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView(getString(R.string.pro_detail_insurance_information));
        mPlan = (PlanDto) getIntent().getSerializableExtra(
                "intent_data");
        ProductId = getIntent().getIntExtra("intent_data2",
                -1);
        // Both views are filled only when a plan arrived. initMoreContentView walks
        // insuranceInstructionList directly, so that list must be non-null here.
        if (mPlan != null) {
            updateNoticeView();
            initMoreContentView(mPlan.insuranceInstructionList);
        }
    }

    /**
     * Gives the address to whichever installed app handles a VIEW intent for that URI; the
     * document is not fetched in-app.
     */
    public void BrowserDownloadPdf(String url) {// open the document in the browser
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }

    /**
     * Numbering starts at 2, so index 0 shows as "2." and index 3 as "5.". The concatenation keeps
     * only the plain text of the parsed HTML.
     */
    public void initMoreContentView(ArrayList<String> mlist) {
        // Clearing first means a repeated call replaces the entries instead of appending a second
        // copy.
        ll_more_content.removeAllViews();
        for (int i = 0; i < mlist.size(); i++) {
            TextView textView = (TextView) mInflater.inflate(
                    R.layout.item_insure_notice, null);
            textView.setText((i + 2) + "." + Html.fromHtml(mlist.get(i)));
            // The item was inflated without a parent, so its root layout params are not applied;
            // these explicit full-width params take their place.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            ll_more_content.addView(textView, params);
        }
    }

    public void updateNoticeView() {
        tv_content_item_1.setVisibility(View.VISIBLE);
        llayout_notice_lable_v.setVisibility(View.VISIBLE);
        // Old label rows are removed, but showNoticeList itself is not cleared here, so each call
        // appends to what is already in it.
        llayout_notice_lable_v.removeAllViews();

        // One clause label covers both provisions; it appears if either of them is present.
        if (mPlan.masterProvision != null || mPlan.additionalProvision != null) {
            showNoticeList.add(getString(R.string.pro_detail_product_clause));
        }
        if (mPlan.claimsRatio != null && !TextUtils.isEmpty(mPlan.claimsRatio)) {
            showNoticeList
                    .add(getString(R.string.pro_detail_insurance_compensate_rate));
        }
        if (mPlan.claimId != null) {
            showNoticeList
                    .add(getString(R.string.pro_detail_insurance_compensation_way));
        }
        // A missing notice address is replaced with a fixed default. The notification label below
        // is then added whatever the plan holds, so the click and download paths always find an
        // address.
        if (mPlan.pictureNotify == null) {
            mPlan.pictureNotify = "https://m.shop.example/images.shop.example/web/\u5ba2\u6237\u544a\u77e5\u4e66.pdf";
        }
        showNoticeList.add(getString(R.string.pro_detail_insurance_notification));
        if (mPlan.picturePolicy != null && !TextUtils.isEmpty(mPlan.picturePolicy)) {
            showNoticeList.add(getString(R.string.pro_detail_insurance_sample));
        }
        if (mPlan.pictureRateTable != null
                && !TextUtils.isEmpty(mPlan.pictureRateTable)) {
            showNoticeList
                    .add(getString(R.string.pro_detail_insurance_schedule_rates));
        }
        if (mPlan.cashValue != null && !TextUtils.isEmpty(mPlan.cashValue)) {
            showNoticeList.add(getString(R.string.pro_detail_insurance_cash_value));
        }
        if (mPlan.specialAgreement != null) {
            showNoticeList
                    .add(getString(R.string.pro_detail_insurance_special_agreement));
        }
        if (showNoticeList != null && showNoticeList.size() > 0) {
            creatInsureNoticeLabelV(llayout_notice_lable_v, showNoticeList);
        }
    }


    /**
     * Lays the labels out in horizontal rows, starting a new row when the
     * next label no longer fits the screen width.
     */
    public void creatInsureNoticeLabelV(LinearLayout parent, ArrayList<String> datas) {
        int pad = getResources().getDimensionPixelSize(R.dimen.space_10_px);
        // Usable row width is the screen width minus one pad on each side; e.g. a 1080 px screen
        // with a 10 px pad gives 1060.
        int maxWidth = getResources().getDisplayMetrics().widthPixels - (pad << 1);
        int currWidth = 0;

        parent.removeAllViews();
        int i = 0;
        while (i < datas.size()) {
            LinearLayout linear = new LinearLayout(mContext);
            linear.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Only rows after the first get a top margin, so the block starts flush with the
            // parent.
            if (parent.getChildCount() != 0) {
                params.topMargin = pad;
            }

            parent.addView(linear, params);
            // Starting at -pad cancels the gap counted with the first label, which has no left
            // margin. With pad 10, widths 300, 400 and 400, and maxWidth 1060, the sums are 300,
            // 710 and 1120. The third label breaks to a new row.
            currWidth = -pad;
            for (; i < datas.size(); i++) {
                // Text and tag hold the same trimmed label; the click listener identifies the
                // label from this tag alone.
                String data = datas.get(i).trim();
                TextView tv = (TextView) mInflater.inflate(
                        R.layout.textview_insure_notice, null);
                tv.setTag(data);
                tv.setText(data);
                tv.setOnClickListener(NoticeOnclickListener);
                // Each label adds its measured width plus one gap, matching the left margin it
                // gets below when it is not first in the row.
                currWidth += ViewUtils.measureWidth(tv) + pad;
                // A label that would reach or pass the row width is not added to a row that already
                // has labels. The outer loop keeps the same index, so that label becomes the first
                // one in a new row.
                if (currWidth >= maxWidth && linear.getChildCount() > 0) {
                    break;
                }

                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // The first label in a row gets no left margin, because its gap was already
                // cancelled by the -pad start value.
                if (linear.getChildCount() == 0) {
                    params.leftMargin = 0;
                } else {
                    params.leftMargin = pad;
                }
                linear.addView(tv, params);
            }
        }
    }


    /**
     * Opens the page or document that belongs to the clicked label.
     */
    public View.OnClickListener NoticeOnclickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is the trimmed label set in creatInsureNoticeLabelV. Each branch compares it
            // against the string resource used when that label was added.
            String str = (String) v.getTag();
            if (TextUtils.equals(str, getString(R.string.pro_detail_product_clause))) {
                // Web page addresses follow prefix, ProductId, "-", planId, ".html"; e.g.
                // ProductId 12 and planId 34 give "clause-12-34.html".
                StringBuilder mBuilder = new StringBuilder();
                mBuilder.append("https://m.shop.example/product/dialog/clause-");
                mBuilder.append(ProductId);
                mBuilder.append("-");
                mBuilder.append(mPlan.planId);
                mBuilder.append(".html");

                ACT_WebView.startHere(
                        ACT_InsureNotice.this,
                        getString(R.string.pro_detail_insurance_clause),
                        mBuilder.toString(),
                        true);
            } else if (TextUtils.equals(str,
                    getString(R.string.pro_detail_insurance_compensate_rate))) {
                StringBuilder mBuilder = new StringBuilder();
                mBuilder.append("https://m.shop.example/product/dialog/scale-");
                mBuilder.append(ProductId);
                mBuilder.append("-");
                mBuilder.append(mPlan.planId);
                mBuilder.append(".html");

                ACT_WebView.startHere(
                        ACT_InsureNotice.this,
                        getString(R.string.pro_detail_insurance_compensate_rate_2),
                        mBuilder.toString(),
                        true);
            } else if (TextUtils.equals(str,
                    getString(R.string.pro_detail_insurance_compensation_way))) {
                StringBuilder mBuilder = new StringBuilder();
                mBuilder.append("https://m.shop.example/product/dialog/claim-");
                mBuilder.append(ProductId);
                mBuilder.append("-");
                mBuilder.append(mPlan.planId);
                mBuilder.append(".html");
                ACT_WebView.startHere(
                        ACT_InsureNotice.this,
                        getString(R.string.pro_detail_insurance_compensation_way_2),
                        mBuilder.toString(),
                        true);
            } else if (TextUtils.equals(str,
                    getString(R.string.pro_detail_insurance_notification))) {
                // The notice is downloaded to the device (a toast tells where); the other document
                // labels are handed to an external viewer through VIEW intents, and the remaining
                // labels open an in-app web page.
                downloadPDF(mPlan.pictureNotify, getString(R.string.pro_detail_insurance_notification_2));
            } else if (TextUtils.equals(str,
                    getString(R.string.pro_detail_insurance_sample))) {
                // This label exists only when picturePolicy is non-empty, so a non-empty address
                // reaches the intent; the same holds for the rate table and cash value branches.
                BrowserDownloadPdf(mPlan.picturePolicy);
            } else if (TextUtils.equals(str,
                    getString(R.string.pro_detail_insurance_schedule_rates))) {
                BrowserDownloadPdf(mPlan.pictureRateTable);
            } else if (TextUtils.equals(str,
                    getString(R.string.pro_detail_insurance_cash_value))) {
                BrowserDownloadPdf(mPlan.cashValue);
            } else if (TextUtils.equals(str,
                    getString(R.string.pro_detail_insurance_special_agreement))) {
                StringBuilder mBuilder = new StringBuilder();
                mBuilder.append("https://m.shop.example/product/dialog/memo-");
                mBuilder.append(ProductId);
                mBuilder.append("-");
                mBuilder.append(mPlan.planId);
                mBuilder.append(".html");

                ACT_WebView.startHere(
                        ACT_InsureNotice.this,
                        getString(R.string.pro_detail_insurance_special_agreement_2),
                        mBuilder.toString(),
                        true);
            }
        }
    };


    /**
     * Downloads a document in the background.
     *
     * @param path download address
     * @param name document type, used as file name
     */
    public void downloadPDF(String path, String name) {
        // One worker thread is requested. The name passed is the notification resource, which
        // DownloadTask's constructor matches to choose the file name.
        DownloadTask task = new DownloadTask(path, 1, name);
        task.start();
    }



    /**
     * Runs the whole download off the UI thread and reports every outcome to mHandler. It reads
     * mPlan and mContext from the enclosing activity.
     */
    class DownloadTask extends Thread {
        private String downloadUrl;

        private String downloadfileName;

        File file;

        private int blockSize; // bytes each worker thread downloads

        private int threadNum;

        private String filePath;

        /**
         * The URL used for the name choice comes from the matching mPlan field, not from the
         * downloadUrl argument; the argument is what run() fetches.
         */
        public DownloadTask(String downloadUrl, int threadNum, String fileType) {
            this.downloadUrl = downloadUrl;
            this.threadNum = threadNum;
            if (TextUtils.equals(fileType,
                    getString(R.string.pro_detail_insurance_notification_2))) {
                getFileName(mPlan.pictureNotify, fileType);
            } else if (TextUtils.equals(fileType,
                    getString(R.string.pro_detail_insurance_sample_2))) {
                getFileName(mPlan.picturePolicy, fileType);
            } else if (TextUtils.equals(fileType,
                    getString(R.string.pro_detail_insurance_schedule_rates_2))) {
                getFileName(mPlan.pictureRateTable, fileType);
            } else if (TextUtils.equals(fileType,
                    getString(R.string.pro_detail_insurance_cash_value_2))) {
                getFileName(mPlan.cashValue, fileType);
            }
        }

        /**
         * Only the extension decides the name, and ".pdf" is checked first. For example, an
         * address containing ".pdf" with type T gives "T.pdf". An address with neither extension
         * leaves the name unset.
         */
        public void getFileName(String downloadUrl, String fileType) {
            if (downloadUrl.contains(".pdf")) {
                downloadfileName = fileType + ".pdf";
            } else if (downloadUrl.contains(".gif")) {
                downloadfileName = fileType + ".gif";
            }
        }

        @Override
        public void run() {
            try {
                URL url = new URL(downloadUrl);
                Log.d(TAG, "download file http path:" + downloadUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(TIMEOUT);
                conn.setReadTimeout(TIMEOUT);
                // Only HTTP 200 continues; any other status posts the "download_failed" key.
                if (conn.getResponseCode() == RESPONSE_SUCCESS_CODE) {
                    // HttpURLConnection reports -1 when the length is unknown, so a server that
                    // sends no length is treated like a failed read.
                    int fileSize = conn.getContentLength();
                    if (fileSize <= 0) {
                        Log.d(TAG, "\u8bfb\u53d6\u6587\u4ef6\u5931\u8d25");
                        Message message = new Message();
                        message.getData().putString("read_file_failed", "\u8bfb\u53d6\u6587\u4ef6\u5931\u8d25");
                        mHandler.sendMessage(message);
                    } else {
                        // Free space must exceed twice the content length; e.g. a 2 MB file needs
                        // more than 4 MB. External storage is tried first, then the app cache
                        // directory.
                        if (IdCardParser.isExternalStorageAvailable()
                                && IdCardParser.getExternalAvailableSize() > fileSize * 2) {// enough space on external storage
                            filePath = Environment.getExternalStorageDirectory() + "/" + downloadfileName;
                            file = new File(Environment.getExternalStorageDirectory(),
                                    "/" + downloadfileName);
                        } else if (IdCardParser.getInternalAvailableSize() > fileSize * 2) {// fall back to the app cache
                            filePath = mContext.getCacheDir() + "/" + downloadfileName;
                            file = new File(mContext.getCacheDir(), "/" + downloadfileName);
                        } else {
                            Log.d(TAG, "\u5b58\u50a8\u7a7a\u95f4\u4e0d\u8db3!");
                            Message message = new Message();
                            message.getData().putString("memory_not_enough", "\u5b58\u50a8\u7a7a\u95f4\u4e0d\u8db3!");
                            mHandler.sendMessage(message);
                            return;
                        }
                        Log.d(TAG, "fileSize:" + fileSize);
                        // This is ceiling division, so the blocks cover every byte. For example,
                        // 1000 bytes over 3 threads gives 334 each, and with one thread the block
                        // is the whole file.
                        blockSize = (fileSize % threadNum) == 0 ? (fileSize / threadNum) : (fileSize
                                / threadNum + 1);
                        Log.d(TAG, "fileSize:" + fileSize + "  blockSize:" + blockSize);
                        DownloadThread[] threads = new DownloadThread[threadNum];
                        for (int i = 0; i < threads.length; i++) {
                            // Worker indexes start at 1, while the thread names start at 0.
                            threads[i] = new DownloadThread(url, file, blockSize, (i + 1));
                            threads[i].setName("Thread:" + i);
                            threads[i].start();
                        }
                        toShowProgressMsg();
                        boolean finished = false;
                        int downloadSize = 0;
                        // wait until every worker thread has finished
                        while (!finished) {
                            finished = true;
                            for (int i = 0; i < threads.length; i++) {
                                downloadSize += threads[i].getDownloadedSize();
                                if (!threads[i].isFinished()) {
                                    finished = false;
                                }
                            }
                        }
                        Log.d(TAG, " all of downloadSize:" + downloadSize);
                        if (finished) {
                            toCloseProgressMsg();
                            Log.d(TAG, "\u6587\u4ef6\u5df2\u4e0b\u8f7d\u5b8c\u6210\uff0c\u8bf7\u5230\u4ee5\u4e0b\u8def\u5f84\u67e5\u770b\uff1a" + filePath);
                            // Each outcome travels as one Bundle key, and mHandler shows a toast
                            // for whichever key is set.
                            Message message = new Message();
                            message.getData().putString("download_finish", filePath);
                            mHandler.sendMessage(message);
                        }
                    }
                } else {
                    Message message = new Message();
                    message.getData().putString("download_failed", "\u4e0b\u8f7d\u5931\u8d25");
                    mHandler.sendMessage(message);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Built without a Looper argument, so it is bound to the thread that constructs the activity.
     * The download thread sends Messages here instead of calling showToast itself.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // All four keys are checked on every message. Each sender sets exactly one key, so one
            // toast appears per message.
            String finish_filePath = msg.getData().getString("download_finish");
            if (!TextUtils.isEmpty(finish_filePath)) {
                showToast("\u6587\u4ef6\u5df2\u4e0b\u8f7d\u5b8c\u6210\uff0c\u8bf7\u5230\u4ee5\u4e0b\u8def\u5f84\u67e5\u770b\uff1a" + finish_filePath);
            }

            String not_enough = msg.getData().getString("memory_not_enough");
            if (!TextUtils.isEmpty(not_enough)) {
                showToast("\u5b58\u50a8\u7a7a\u95f4\u4e0d\u8db3!");
            }

            String read_file_failed = msg.getData().getString("read_file_failed");
            if (!TextUtils.isEmpty(read_file_failed)) {
                showToast("\u8bfb\u53d6\u6587\u4ef6\u5931\u8d25");
            }

            String download_failed = msg.getData().getString("download_failed");
            if (!TextUtils.isEmpty(download_failed)) {
                showToast("\u4e0b\u8f7d\u5931\u8d25");
            }
        }
    };


    /**
     * Used for both the connect and the read timeout, in milliseconds (50 seconds).
     */
    private final int TIMEOUT = 50000;
    private final int RESPONSE_SUCCESS_CODE = 200;
}

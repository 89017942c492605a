/*
 * Shows a full-width share dialog anchored to the bottom of the screen, with one button per share
 * target plus close and cancel. Each click dismisses the dialog, stores the chosen platform in
 * shareType, and then either calls ShareHelper directly or first loads the image through
 * ImageLoader. The loader's callback reaches onImageReady, which branches on shareType, so
 * shareType has to be set before any load begins. Bitmaps for targets other than SINA are shrunk
 * by compressBitmap. The QQ targets instead swap the image URL for the loader's disk-cache file
 * and re-enter their share method. If the constructor gets a null ShareInfo, setupWindow is
 * skipped, so no layout or listeners are bound.
 */
package com.dradera.mobile.IKjkbx.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.b.SharePlatform;
import com.dradera.mobile.IKjkbx.bean.ShareInfo;
import com.dradera.mobile.IKjkbx.utils.BitmapUtils;
import com.dradera.mobile.share.ShareHelper;
import com.dradera.mobile.core.image.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

public class ShareDialog extends Dialog implements View.OnClickListener {

    private ShareInfo shareInfo;
    /**
     * Set at the end of setupWindow and passed to every ShareHelper call.
     */
    private Context context;
    /**
     * Null until the first share button is clicked; it is read later, inside the asynchronous
     * image callback, to pick the target.
     */
    private SharePlatform shareType;

    public ShareDialog(Context context, ShareInfo mShareInfo) {
        super(context, R.style.BaseFollowWeixinDialog);
        if (mShareInfo != null) {
            this.shareInfo = mShareInfo;
            setupWindow(context);
        }
    }

    /**
     * SINA bitmaps are returned untouched. Any other bitmap is redrawn as a square, starting at
     * 150x150 and shrinking by 20 px per side until its byte array is under 30000. For example, if
     * 150 and 130 are too large but 110x110 fits, the 110x110 copy is returned. The source's
     * aspect ratio is not kept.
     */
    private Bitmap compressBitmap(Bitmap bitmap) {
        if (SharePlatform.SINA != shareType) {
            int width = 150;
            int height = 150;
            while (true){
                Bitmap compressBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                if (BitmapUtils.toByteArray(compressBitmap, true).length < 30000) {
                    bitmap = compressBitmap;
                    break;
                }
                width -= 20;
                height = width;
            }
        }
        return bitmap;
    }

    /**
     * Must run after super() picks the dialog style; findViewById inside bindClickListeners only
     * works once setContentView has inflated the layout.
     */
    private void setupWindow(Context context) {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.share_dialog, null);
        setContentView(view);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);

        setCanceledOnTouchOutside(true);

        bindClickListeners();
        WindowManager manager = window.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        // Setting the width to the display's pixel width makes the dialog span the whole screen.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = outMetrics.widthPixels;
        window.setAttributes(lp);

        this.context = context;
    }

    /**
     * Caching on disk matters because the QQ branches of onImageReady look the same URL up in the
     * loader's disk cache. RGB_565 uses two bytes per pixel instead of four.
     */
    private void loadImage(String mUrl) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
        ImageLoader.getInstance().loadImage(mUrl, options, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                onImageReady(false, null);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (bitmap != null) {
                    onImageReady(true, compressBitmap(bitmap));
                } else {
                    onImageReady(false, null);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    /**
     * With no image URL, WeChat is shared at once without a bitmap; otherwise the bitmap arrives
     * later through onImageReady.
     */
    private void shareWeChat(final boolean isFriendCircle) {
        String imageUrl = shareInfo.getImageUrl();
        if (TextUtils.isEmpty(imageUrl)) {
            sendWeChat(isFriendCircle, null);
        } else {
            loadImage(imageUrl);
        }
    }

    private void onImageReady(boolean isSuccess, Bitmap bitmap) {
        switch (shareType) {
            case SINA:
                if (isSuccess) {
                    sendSina(bitmap);
                } else {
                    sendSina(null);
                }
                break;
            case QQ_FRIEND:
                // QQ shares take a local file path, so the URL is swapped for the disk-cache file
                // and the share is run again. Because the new path has no "drawable:", the second
                // pass shares directly instead of loading again. If the cache has no entry, the
                // URL is handed to ShareHelper as it stands.
                File file = ImageLoader.getInstance().getDiskCache().get(shareInfo.getImageUrl());
                if (file == null) {
                    ShareHelper.shareToQQ(context, shareInfo);
                    break;
                }
                shareInfo.setImageUrl(file.getAbsolutePath());
                shareQQ();
                break;
            case QQ_QZONE:
                // Same disk-cache swap as QQ_FRIEND, ending in shareQzone or
                // ShareHelper.shareToQzone.
                file = ImageLoader.getInstance().getDiskCache().get(shareInfo.getImageUrl());
                if (file == null) {
                    ShareHelper.shareToQzone(context, shareInfo);
                    break;
                }
                shareInfo.setImageUrl(file.getAbsolutePath());
                shareQzone();
                break;
            // The friend-circle flag is rebuilt from shareType, because the callback has no other
            // record of which WeChat button was pressed.
            case WX_FRIEND:
            case WX_FRIEND_CIRCLE:
                if (isSuccess) {
                    sendWeChat(shareType == SharePlatform.WX_FRIEND_CIRCLE, bitmap);
                } else {
                    sendWeChat(shareType == SharePlatform.WX_FRIEND_CIRCLE, null);
                }
                break;
        }
    }

    private void sendSina(Bitmap bitmap) {
        ShareHelper.shareToSina(context, shareInfo, bitmap);
    }

    private void sendWeChat(boolean isFriendCircle, Bitmap bitmap) {
        ShareHelper.shareToWeChat(context, shareInfo, isFriendCircle, bitmap);
    }

    /**
     * Two fixed image URLs are swapped for a third before loading; any other non-empty URL is
     * loaded as it is.
     */
    private void shareSina() {
        if (TextUtils.isEmpty(shareInfo.getImageUrl())) {
            sendSina(null);
        } else {
            String imagePath = shareInfo.getImageUrl();
            if ("http://images.shop.example/share/logo-large.png".equals(shareInfo.getImageUrl())
                    || "https://images.shop.example/share/share-logo.jpg".equals(shareInfo.getImageUrl())) {
                imagePath = "http://images.shop.example/share/sina.jpg";
            }
            loadImage(imagePath);
        }
    }

    /**
     * Only URLs containing "drawable:" go through the loader; any other value, null included, goes
     * to ShareHelper unchanged.
     */
    private void shareQzone() {
        if (shareInfo.getImageUrl() != null && shareInfo.getImageUrl().contains("drawable:")) {
            loadImage(shareInfo.getImageUrl());
        } else {
            ShareHelper.shareToQzone(context, shareInfo);
        }
    }

    private void shareQQ() {
        if (shareInfo.getImageUrl() != null && shareInfo.getImageUrl().contains("drawable:")) {
            loadImage(shareInfo.getImageUrl());
        } else {
            ShareHelper.shareToQQ(context, shareInfo);
        }
    }

    /**
     * Routes all seven buttons to onClick.
     */
    public void bindClickListeners() {
        findViewById(R.id.tv_share_qq).setOnClickListener(this);
        findViewById(R.id.tv_share_zone).setOnClickListener(this);
        findViewById(R.id.tv_share_sina).setOnClickListener(this);
        findViewById(R.id.tv_share_wx).setOnClickListener(this);
        findViewById(R.id.tv_share_wx_friend).setOnClickListener(this);
        findViewById(R.id.iv_share_close).setOnClickListener(this);
        findViewById(R.id.btn_share_cancel).setOnClickListener(this);
    }

    /**
     * Clicks a button from code, so it takes the same route as a tap: the dialog is dismissed and
     * the share starts.
     */
    public void clickWxFriend() {
        findViewById(R.id.tv_share_wx_friend).performClick();
    }

    public void clickWx() {
        findViewById(R.id.tv_share_wx).performClick();
    }

    public void clickQq() {
        findViewById(R.id.tv_share_qq).performClick();
    }

    public void clickQzone() {
        findViewById(R.id.tv_share_zone).performClick();
    }

    @Override
    public void onClick(View v) {
        // Runs before the switch, so every button closes the dialog, not only close and cancel.
        dismiss();
        switch (v.getId()) {
            case R.id.iv_share_close:///关闭分享框
            case R.id.btn_share_cancel:///取消
                dismiss();
                break;
            case R.id.tv_share_wx:///微信
                // shareType is assigned before the share call because onImageReady reads it when
                // the load finishes.
                shareType = SharePlatform.WX_FRIEND;
                shareWeChat(false);
                break;
            case R.id.tv_share_wx_friend:///朋友圈
                shareType = SharePlatform.WX_FRIEND_CIRCLE;
                shareWeChat(true);
                break;
            case R.id.tv_share_qq://QQ
                shareType = SharePlatform.QQ_FRIEND;
                shareQQ();
                break;
            case R.id.tv_share_zone://QQ空间
                shareType = SharePlatform.QQ_QZONE;
                shareQzone();
                break;
            case R.id.tv_share_sina:///新浪微博
                shareType = SharePlatform.SINA;
                shareSina();
                break;
        }
    }
}

/*
 * Lets the user replace their avatar. One button takes a photo into a new file URI and the other
 * opens the gallery. onActivityResult sends the chosen image's path to ACT_ClipImage for cropping.
 * When the crop screen returns result code 100 with byte data, the bytes are Base64-encoded and
 * uploaded through UserApi2. On success the returned file URI is shown in the ImageView, broadcast
 * locally with the user-info update action, and handed back to the caller when the user presses
 * back. takeImageUri is shared between onClick and onActivityResult, so a camera result only
 * resolves after a capture started from onClick.
 */
package com.dradera.mobile.IKjkbx.act;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.c.MarkedView;
import com.dradera.mobile.IKjkbx.response.AvatarRps;
import com.dradera.mobile.IKjkbx.request.UploadAvatar;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.image.ImageLoader;
import com.dradera.mobile.core.utils.AppUtil;
import com.dradera.mobile.core.utils.JsonUtil;
import com.dradera.mobile.core.utils.LogUtil;
import com.dradera.mobile.IKjkbx.utils.Base64Utils;
import com.dradera.mobile.IKjkbx.utils.BitmapDecoder;
import com.dradera.mobile.IKjkbx.utils.UserSession;

public class ACT_MySettingTouXiang extends BaseActivity implements View.OnClickListener, MarkedView {
    /**
     * Target file for the camera capture. It is set in onClick before the camera is launched and
     * read back in onActivityResult, because that branch does not use the returned Intent.
     */
    Uri takeImageUri;
    /**
     * Extra keys under which the crop box width and height, in pixels, are passed to
     * ACT_ClipImage.
     */
    public static final String WIDGET_W = "widget_w";
    public static final String WIDGET_H = "widget_h";
    /**
     * Result code the crop screen returns with the cropped bytes. onActivityResult matches on it
     * whatever the request code was.
     */
    public static final int IMAGE_RESULT_CODE = 100;

    @ViewInject(value = R.id.bt_pg)
    Button bt_pg;
    @ViewInject(value = R.id.bt_select_picture)
    Button bt_select_picture;
    @ViewInject(value = R.id.iv_touxiang)
    ImageView iv_touxiang;

    /**
     * URI of the last successful upload. A non-blank value makes onBackPressed report it to the
     * caller.
     */
    private String mUpdateFileUri;

    @Override
    protected int getLayoutId() {
        return R.layout.act_my_setting_tou_xiang;
    }

    @Override
    public void init() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView(R.string.setting_picture, null);
        initListener();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            LogUtil.logInfo(this, "onSaveInstanceState is not null");
        }
    }

    private void initListener() {
        bt_pg.setOnClickListener(this);
        bt_select_picture.setOnClickListener(this);
    }

    /**
     * Loads the image after a 500 ms delay through a new Handler, using the default head drawable
     * as both the placeholder and the error image.
     */
    private void setTouXiang(final String imageUrl) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ImageLoader.getInstance().displayImage(iv_touxiang,
                        imageUrl, R.drawable.leftbar_photo_head_normal2x, R.drawable.leftbar_photo_head_normal2x);
            }
        }, 500);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The crop Intent is built up front so both source branches can share it. Its box is 300dp
        // by 300dp converted to pixels, and it is only started once an image path has been found.
        Intent intent = new Intent(this, ACT_ClipImage.class);
        intent.putExtra(WIDGET_W, AppUtil.dp2px(this, 300.0F));
        intent.putExtra(WIDGET_H, AppUtil.dp2px(this, 300.0F));
        if (requestCode == 9162 && resultCode == Activity.RESULT_OK) {
            // In this branch the image URI comes from the returned Intent, which may be null.
            if (data != null) {
                Uri imageUri = data.getData();
                if (checkImageSize(imageUri)) {
                    String filePath = BitmapDecoder.getImagePath(this, imageUri);
                    intent.putExtra("image_path", filePath);
                    startActivityForResult(intent, 1);
                }
            }
        } else if (requestCode == 9163
                && resultCode == Activity.RESULT_OK) {
            // This branch takes no URI from data and relies on takeImageUri, which was set when
            // the capture started.
            if (checkImageSize(takeImageUri)) {
                String filePath = BitmapDecoder.getImagePath(this, takeImageUri);
                intent.putExtra("image_path", filePath);
                startActivityForResult(intent, 1);
            }
        } else if (IMAGE_RESULT_CODE == resultCode) {
            if (data != null) {
                byte[] bytes = data.getByteArrayExtra("bitmap_data");  //原始图片数据
                if (bytes != null && bytes.length > 0) {
                    upLoadImage(bytes);
                }
            }
        }
    }

    /**
     * Returns true for every URI, so each image found goes on to the crop screen.
     */
    private Boolean checkImageSize(Uri imageUri) {
        return true;
    }

    private void upLoadImage(byte[] bytes) {
        // Encodes the raw bytes as Base64 text and names the file after the session user id; for
        // example, id 42 gives Avatar_42.jpg.
        String avatarData = new String(Base64Utils.encode(bytes));
        final UploadAvatar avatar = new UploadAvatar(this);
        avatar.filename = "Avatar_" + UserSession.getInstance(this).getUserId() + ".jpg";
        avatar.data = avatarData;
        final ApiCallback callback = new ApiCallback() {
            @Override
            public void onAsyncParse(ResponseBean bean) {

            }

            @Override
            public void onSuccess(ResponseBean bean) {
                // A response whose data does not parse into AvatarRps is treated as a failed
                // upload.
                AvatarRps avatarRps = JsonUtil.fromJson3(bean.getData(), AvatarRps.class);
                if (avatarRps != null) {
                    showToast("上传成功");
                    mUpdateFileUri = avatarRps.FileUri;
                    setTouXiang(mUpdateFileUri);


                    // Local broadcast so other screens of the app can refresh the avatar, with the
                    // new URI in intent_data.
                    Intent intent = new Intent("com.dradera.mobile.ACTION_UPDATE_USER_INFO");
                    intent.putExtra("intent_data", mUpdateFileUri);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                } else {
                    showToast("上传失败");
                }
            }

            @Override
            public void onFailed(ResponseBean bean) {

            }

            @Override
            public void onFinished(ResponseBean bean) {
                // The progress dialog opened in onPreExecute is closed here.
                toCloseProgressMsg();
            }

            @Override
            public void onPreExecute(String tag) {
                toShowProgressMsg();
            }
        };
        UserApi2.getInstance(this).modifyAvatar(callback, avatar);
    }

    @Override
    public void onBackPressed(SlideAnim anim) {
        // After a successful upload, returns the new URI with RESULT_OK and leaves with the
        // right-out slide, ignoring the requested animation. Otherwise the base back handling
        // applies.
        if (mUpdateFileUri != null && !TextUtils.isEmpty(mUpdateFileUri.trim())) {
            Intent intent = new Intent();
            intent.putExtra("intent_data", mUpdateFileUri);
            setResult(RESULT_OK, intent);
            onBackPressed(SlideAnim.RIGHT_OUT, false);
            finish();
        } else {
            super.onBackPressed(anim);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_pg:
                // A fresh file is created for each capture. Its URI is kept in the field because
                // the camera result is read from there.
                takeImageUri = Uri.fromFile(BitmapDecoder.createImageFile(this));
                BitmapDecoder.takePhoto(this, takeImageUri);
                break;
            case R.id.bt_select_picture:
                BitmapDecoder.pickFromGallery(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isInitData limits the initial load to one resume. The avatar URL comes from the
        // launching Intent's intent_data.
        if (isPass && isInitData) {
            isInitData = false;
            setTouXiang(getIntent().getStringExtra("intent_data"));
        }
    }
}

/*
 * Provides the steps of getting an image file either from the camera or from the gallery.
 * createImageFile supplies a target file. takePhoto or pickFromGallery starts the system activity
 * with this class's request codes. The caller's onActivityResult then turns the result into a path
 * with getImagePath. decodeFile followed by compressToBytes produces JPEG bytes. No state is held:
 * all methods are static, and the order of calls comes only from the caller.
 */
package com.dradera.mobile.IKjkbx.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * 头像图片：拍照（请求码 9163）或从相册选取（请求码 9162），取得图片文件路径，按目标尺寸缩小解码，压缩成 JPEG 字节。
 */
public class BitmapDecoder {
    public static final int REQUEST_GALLERY = 9162;
    public static final int REQUEST_CAMERA = 9163;

    /** 拍照保存用的文件（应用外部图片目录，没有时用缓存目录） */
    public static File createImageFile(Activity activity) {
        // getExternalFilesDir returns null when external storage is unavailable, so the cache
        // directory is used instead.
        File dir = activity.getExternalFilesDir("Pictures");
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    public static void takePhoto(Activity activity, Uri output) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT, the camera writes the full-size image to output, so the caller needs
        // to keep that Uri or its file to find the photo afterwards.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public static void pickFromGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /** file: 地址直接取路径，content: 地址查媒体库的 DATA 列 */
    public static String getImagePath(Activity activity, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file: Uri yields its path directly, without checking whether the file exists.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Any other scheme goes to the content resolver. Because the projection has one column,
        // index 0 below is DATA.
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // An empty cursor gives null, and the finally block closes the cursor on every path.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** 以不小于 width x height 的最小 2 的幂缩小比例解码；fixRotation 时按 EXIF 方向转正 */
    public static Bitmap decodeFile(String path, int width, int height, boolean fixRotation) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only reads outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Example: a 4000x3000 image with a target of 800x600 tries 2 (2000x1500 fits), then 4
        // (1000x750 fits), then stops at 8 (500 is below 800). It decodes at 1/4, and neither side
        // falls below the target.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // An undecodable file returns null, and skipping the rotation fix returns the sampled
        // bitmap unchanged.
        if (bitmap == null || !fixRotation) {
            return bitmap;
        }
        int degrees = 0;
        try {
            // An unreadable EXIF block, or any orientation other than the three rotations, such as
            // a mirrored one, leaves degrees at 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
            }
        } catch (IOException ignored) {
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Returns a new rotated bitmap with filtering, and the unrotated one is not recycled here.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** JPEG，quality 0-100 */
    public static byte[] compressToBytes(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}

/*
 * Encodes a bitmap into an in-memory byte array: PNG when lossless is true, otherwise JPEG at
 * quality 85. The PNG encoder ignores the quality value of 100.
 */
package com.dradera.mobile.IKjkbx.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 位图转字节（分享缩略图用）。
 */
public class BitmapUtils {

    /** lossless 为 true 时按 PNG 无损压缩，否则按 JPEG 质量 85 */
    public static byte[] toByteArray(Bitmap bitmap, boolean lossless) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(lossless ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, lossless ? 100 : 85, out);
        return out.toByteArray();
    }
}

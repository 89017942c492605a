/*
 * Subclasses the Universal Image Loader singleton so that getInstance returns this type, which
 * adds display helpers. Each helper builds fresh DisplayImageOptions from cachedOptions,
 * optionally adds placeholder resources, and passes them to the inherited displayImage.
 */
package com.dradera.mobile.core.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 应用的图片加载单例: Universal Image Loader的ImageLoader, 加上带占位图的display帮助方法
 * (内存和磁盘缓存)。DraderaApplication.initImageLoader中用getInstance().init(config)初始化。
 */
public class ImageLoader extends com.nostra13.universalimageloader.core.ImageLoader {

    /**
     * Marked volatile so the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile ImageLoader instance;

    protected ImageLoader() {
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Base options for both display helpers: cache in memory and on disk, follow EXIF orientation,
     * and decode as RGB_565, which uses two bytes per pixel instead of four.
     */
    private static DisplayImageOptions.Builder cachedOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }

    /**
     * 显示网络图片, 加载中显示loadingRes, 地址为空或加载失败显示failRes
     */
    public void display(ImageView imageView, String url, int loadingRes, int failRes) {
        // A new options object is built on each call, so the placeholders apply only to this
        // request.
        DisplayImageOptions options = cachedOptions()
                .showImageOnLoading(loadingRes)
                .showImageForEmptyUri(failRes)
                .showImageOnFail(failRes)
                .build();
        displayImage(url, imageView, options);
    }

    /**
     * 显示网络图片, 无占位图
     */
    public void display(String url, ImageView imageView) {
        displayImage(url, imageView, cachedOptions().build());
    }

    /**
     * 同display(ImageView, String, int, int)
     */
    public void displayImage(ImageView imageView, String url, int loadingRes, int failRes) {
        display(imageView, url, loadingRes, failRes);
    }
}

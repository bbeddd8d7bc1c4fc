/*
 * Loads a remote image. The download and decode run on the shared background pool, and the outcome
 * is posted to the application's main-thread handler, so the listener always runs on the main
 * thread. Each request ends in either onResponse with the bitmap or onError with the failure and
 * the caller's fallback drawable.
 */
package com.torbedor.iReader.cache.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.Util;

import java.io.IOException;

import bb.ThreadPoolHelper;

/**
 * 网络图片加载：后台下载解码，主线程回调
 */
public class ZyImageLoader {

    private static ZyImageLoader instance;

    public static ZyImageLoader getInstance() {
        if (instance == null) {
            instance = new ZyImageLoader();
        }
        return instance;
    }

    /**
     * @param maxWidth  大于 0 时按宽度缩小采样
     * @param maxHeight 大于 0 时按高度缩小采样
     * @param errorDrawable 失败时交给回调的图
     */
    public void get(final String url, final ZyImageLoaderListener listener, final int maxWidth, final int maxHeight,
                    final Drawable errorDrawable) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Exception error = null;
                try {
                    // The whole body is held in memory. Any exception from the download or
                    // decoding lands in the catch below and becomes the reported error.
                    byte[] data = Util.httpGet(url);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first pass reads only the image dimensions, without allocating pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(data, 0, data.length, options);
                    options.inSampleSize = 1;
                    // Keeps doubling the sample size while halving once more would still be at
                    // least the limit in any bounded dimension. For example, 2000x1000 with
                    // maxWidth 400: 1000 ≥ 400 gives 2, 500 ≥ 400 gives 4, and 250 < 400 stops, so
                    // the result is decoded at about 500x250.
                    while ((maxWidth > 0 && options.outWidth / (options.inSampleSize * 2) >= maxWidth)
                            || (maxHeight > 0 && options.outHeight / (options.inSampleSize * 2) >= maxHeight)) {
                        options.inSampleSize *= 2;
                    }
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                    // decodeByteArray returns null for data it cannot decode, which is reported as
                    // a failure.
                    if (bitmap == null) {
                        error = new IOException("not an image: " + url);
                    }
                } catch (Exception e) {
                    error = e;
                }
                // Final copies so the main-thread runnable can capture them.
                final Bitmap result = bitmap;
                final Exception failure = error;
                IreaderApplication.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            listener.onError(failure, url, errorDrawable);
                        } else {
                            // isImmediate is false because the result always arrives
                            // asynchronously.
                            listener.onResponse(result, url, false);
                        }
                    }
                });
            }
        });
    }
}

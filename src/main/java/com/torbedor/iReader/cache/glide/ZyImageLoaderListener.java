/*
 * Callback pair for ZyImageLoader. onResponse receives the decoded bitmap; onError receives the
 * failure and the caller's fallback drawable.
 */
package com.torbedor.iReader.cache.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * 图片加载结果，在主线程回调
 */
public interface ZyImageLoaderListener {

    void onResponse(Bitmap bitmap, String url, boolean isImmediate);

    void onError(Exception e, String url, Drawable errorDrawable);
}

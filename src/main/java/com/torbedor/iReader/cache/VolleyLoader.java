/*
 * Singleton cache of bitmaps decoded from drawable resources, keyed by resource id. Each image is
 * decoded once and reused as long as it has not been recycled.
 */
package com.torbedor.iReader.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

/**
 * 资源图片缓存
 */
public class VolleyLoader {

    private static VolleyLoader instance;

    private final SparseArray<Bitmap> mCache = new SparseArray<>();

    public static VolleyLoader getInstance() {
        if (instance == null) {
            instance = new VolleyLoader();
        }
        return instance;
    }

    public Bitmap get(Context context, int resId) {
        Bitmap bitmap = mCache.get(resId);
        // A recycled bitmap cannot be drawn, so it is decoded again and replaces the old entry. A
        // null decode result is cached too, and is retried on the next call.
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            mCache.put(resId, bitmap);
        }
        return bitmap;
    }
}

/*
 * Static shortcuts to the application object, its resources, its cache directory and its strings.
 * Every method goes through IreaderApplication.getInstance. Before Application.onCreate has run,
 * getAppContext returns null and the other methods throw NullPointerException.
 */
package com.torbedor.iReader.app;

import android.content.Context;
import android.content.res.Resources;

/**
 * 全局访问入口
 */
public class APP {

    public static Context getAppContext() {
        return IreaderApplication.getInstance();
    }

    public static Resources getResources() {
        return getAppContext().getResources();
    }

    /**
     * 应用内部缓存目录，以路径分隔符结尾
     */
    public static String getCacheDirInternal() {
        // The trailing slash lets callers append a file name directly.
        return getAppContext().getCacheDir().getAbsolutePath() + "/";
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }
}

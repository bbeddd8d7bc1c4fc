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

    public static String getString(int resId) {
        return getResources().getString(resId);
    }
}

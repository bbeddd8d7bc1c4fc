package com.torbedor.iReader.app;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

public class IreaderApplication extends Application {

    private static IreaderApplication instance;

    private Handler mHandler;

    public static IreaderApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 主线程 Handler
     */
    public Handler getHandler() {
        return mHandler;
    }
}

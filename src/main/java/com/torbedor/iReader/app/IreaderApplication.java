/*
 * Application subclass that publishes itself as a static instance when created. It also makes a
 * Handler bound to the main looper, used to post work back to the UI thread, and registers the
 * install and free-mode receivers.
 */
package com.torbedor.iReader.app;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.fileDownload.apk.ApkReceiver;
import com.torbedor.iReader.free.FreeModelReceiver;

public class IreaderApplication extends Application {

    private static IreaderApplication instance;

    private Handler mHandler;

    public static IreaderApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set right after super.onCreate and before the receivers are registered, so any code
        // reached from here on that calls getInstance sees the application.
        instance = this;
        mHandler = new Handler(Looper.getMainLooper());
        ApkReceiver.registerReceiver(this);
        FreeModelReceiver.registerReceiver();
    }

    /**
     * 主线程 Handler
     */
    public Handler getHandler() {
        return mHandler;
    }
}

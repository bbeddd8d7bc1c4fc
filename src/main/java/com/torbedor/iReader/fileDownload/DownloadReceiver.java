/*
 * Singleton receiver for the app's install-finished broadcast, registered as not exported. It
 * compares the broadcast's packageName extra with the package held as current. On a match it tells
 * the download task manager that the current package is installed; other actions and packages are
 * ignored.
 */
package com.torbedor.iReader.fileDownload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import f7.DownloadTaskManager;

import p8.CurrentPackageHolder;

/**
 * 应用内的下载广播：安装包安装完成（com.torbedor.iReader.download.Install，带 packageName）
 */
public class DownloadReceiver extends BroadcastReceiver {

    public static final String ACTION_INSTALL = "com.torbedor.iReader.download.Install";

    private static DownloadReceiver instance;

    public static DownloadReceiver getInstance() {
        if (instance == null) {
            instance = new DownloadReceiver();
        }
        return instance;
    }

    public void register(Context context) {
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver.
        context.registerReceiver(this, new IntentFilter(ACTION_INSTALL), Context.RECEIVER_NOT_EXPORTED);
    }

    public void unregister(Context context) {
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // so each call must follow a register.
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // TextUtils.equals treats two nulls as equal, so a broadcast without the extra matches
        // when the current package is also null.
        if (ACTION_INSTALL.equals(intent.getAction())
                && TextUtils.equals(intent.getStringExtra("packageName"), CurrentPackageHolder.getPackageName())) {
            DownloadTaskManager.onCurrentPackageInstalled();
        }
    }
}

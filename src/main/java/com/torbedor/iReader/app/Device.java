/*
 * Static queries about the device, all made through the application context. They cover the
 * current network type, screen width and height in pixels from the resources' display metrics, and
 * this app's version code.
 */
package com.torbedor.iReader.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Device {

    /**
     * 当前网络类型（ConnectivityManager.TYPE_*），无网络时为 -1
     */
    public static int getNetType() {
        ConnectivityManager cm = (ConnectivityManager) APP.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Three cases give -1: no ConnectivityManager, no active network, and an active network
        // that is not connected.
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType();
    }

    public static int DisplayWidth() {
        return APP.getResources().getDisplayMetrics().widthPixels;
    }

    public static int DisplayHeight() {
        return APP.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getVersionCode() {
        try {
            Context context = APP.getAppContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // Any failure in the package lookup reports version 0. URL.appendURLParam then sends
            // that 0 as p2.
            return 0;
        }
    }
}

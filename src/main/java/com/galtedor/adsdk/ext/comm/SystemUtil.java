/*
 * Static helpers that read the host app's display label, return a fixed version string, and check
 * whether each ad network's library is on the classpath. Each check tries to load one of that
 * library's classes by name. The ad loaders run these checks before calling any vendor API, so a
 * missing library leads to an error callback instead of a call into absent classes.
 */
package com.galtedor.adsdk.ext.comm;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class SystemUtil {
    public static final String TAG = "SystemUtil";

    /**
     * Synchronized on the class, so concurrent callers run one at a time. When the package lookup
     * or the label read throws, it returns a single space rather than null or an empty string.
     */
    public static synchronized String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            // A literal label has no resource id (0) and is read from the application info; any
            // other failure falls into the catch below.
            return labelRes != 0 ? context.getResources().getString(labelRes)
                    : packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return " ";
        }
    }

    public static String getVersion() {
        return "1.0.0";
    }

    /**
     * Class.forName also initializes the class when it is found. Only ClassNotFoundException is
     * caught, so other linkage errors propagate to the caller.
     */
    public static boolean isKsAAROk() {
        try {
            Class.forName("com.kwad.sdk.api.KsAdSDK");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * The content-page class is checked separately from the core KS class, which lets the content
     * loaders tell a missing core library from a missing content library.
     */
    public static boolean isKsContentAAROk() {
        try {
            Class.forName("com.kwad.sdk.api.KsContentPage");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static boolean isTtAAROk() {
        try {
            Class.forName("com.bytedance.sdk.openadsdk.TTAdSdk");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static boolean isBdAAROk() {
        try {
            Class.forName("com.baidu.mobads.sdk.api.BDAdConfig");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static boolean isGdtAAROk() {
        try {
            Class.forName("com.qq.e.comm.managers.status.SDKStatus");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static boolean isJdAAROk() {
        try {
            Class.forName("com.jd.ad.sdk.JadYunSdk");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static boolean isIQiYiAAROk() {
        try {
            Class.forName("com.norvabex.sspsdk.QySdk");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}

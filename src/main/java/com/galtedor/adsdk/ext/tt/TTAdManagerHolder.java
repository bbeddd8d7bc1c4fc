/*
 * Keeps process-wide initialisation state for TTAdSdk. doInit calls TTAdSdk.init only while the
 * static flag is false and then sets it, and get hands out the ad manager only after that has
 * happened.
 */
package com.galtedor.adsdk.ext.tt;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.galtedor.adsdk.ext.comm.SystemUtil;

public class TTAdManagerHolder {

    /**
     * Becomes true after the first successful doInit and is never reset, so every later init call
     * is a no-op.
     */
    public static boolean sInit;

    public static void init(Context context, String appId) {
        doInit(context, appId);
    }

    //step1:接入网盟广告sdk的初始化操作，详情见接入文档和穿山甲平台说明
    public static void doInit(Context context, String appId) {
        if (!sInit) {
            TTAdSdk.init(context, buildConfig(context, appId));
            sInit = true;
        }
    }

    /**
     * Builds the SDK config. The app name comes from SystemUtil.getAppName, not from the caller,
     * and multi-process support is turned off.
     */
    public static TTAdConfig buildConfig(Context context, String appId) {
        return new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .appName(SystemUtil.getAppName(context))
                .titleBarTheme(1)
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
                .supportMultiProcess(false)//是否支持多进程
                .build();
    }

    //step1.1 在获取TTAdManager之前，需要先进行init；
    public static TTAdManager get() {
        // Calling get before init fails fast with a RuntimeException instead of returning a
        // manager from an uninitialised SDK.
        if (!sInit) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

}

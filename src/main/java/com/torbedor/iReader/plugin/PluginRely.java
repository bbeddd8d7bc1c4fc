/*
 * Static bridge giving other modules toasts from any thread, receivers limited to this app, and
 * the current free-mode flag.
 */
package com.torbedor.iReader.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.widget.Toast;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.free.FreeControl;

/**
 * 提供给插件和各模块的宿主能力
 */
public class PluginRely {

    /**
     * 可在任意线程调用，在主线程弹出
     */
    public static void showToast(final String msg) {
        // Posting to the application's handler lets callers on any thread show a toast, and the
        // application context means no activity is needed.
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(APP.getAppContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 应用内广播：只收本应用发出的广播
     */
    public static void registerReceiverLocalBroadCast(BroadcastReceiver receiver, IntentFilter filter) {
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps away from this receiver.
        APP.getAppContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void unregisterReceiverLocalBroadCast(BroadcastReceiver receiver) {
        // Must get the same receiver instance that was registered; the platform throws
        // IllegalArgumentException for one that is not registered.
        APP.getAppContext().unregisterReceiver(receiver);
    }

    public static boolean isCurrentFreeMode() {
        return FreeControl.getInstance().isCurrentFreeMode();
    }
}

/*
 * Turns a message string into a broadcast with action ACTION_MESSAGE and the text under
 * EXTRA_CONTENT. setPackage limits delivery to receivers inside this app's own package.
 */
package com.torbedor.iReader.BroadcastReceiver;

import android.content.Intent;

import com.torbedor.iReader.app.APP;

/**
 * 把推送通道的透传消息（类型 2）以应用内广播交给应用
 */
public class NocketBroadcastReceiver {

    public static final String ACTION_MESSAGE = "com.torbedor.iReader.nocket.MESSAGE";
    public static final String EXTRA_CONTENT = "content";

    public static void dispatchMessage(String content) {
        Intent intent = new Intent(ACTION_MESSAGE);
        intent.setPackage(APP.getAppContext().getPackageName());
        intent.putExtra(EXTRA_CONTENT, content);
        APP.getAppContext().sendBroadcast(intent);
    }
}

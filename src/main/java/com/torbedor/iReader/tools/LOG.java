/*
 * Thin wrappers over android.util.Log that turn messages into strings and add a timing helper.
 */
package com.torbedor.iReader.tools;

import android.util.Log;

/**
 * 日志
 */
public class LOG {
    public static final String TAG = "iReader";

    public static void I(String tag, String msg) {
        // String.valueOf turns a null message into "null", since Log rejects a null message with
        // an exception.
        Log.i(tag, String.valueOf(msg));
    }

    public static void W(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void E(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(Throwable e) {
        // Logs under the shared tag with the throwable's stack trace attached.
        Log.e(TAG, String.valueOf(e), e);
    }

    /**
     * 打点耗时
     */
    public static void time(String msg) {
        // uptimeMillis excludes deep sleep; subtracting two printed values gives elapsed awake
        // milliseconds.
        Log.d(TAG, msg + " " + android.os.SystemClock.uptimeMillis());
    }
}

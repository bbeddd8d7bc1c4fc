/*
 * Stand-in for the Nocket push client's logger (logger.NocketLog), which no registry here serves.
 */
package logger;

import android.util.Log;

public class NocketLog {

    public static final String TAG = "Nocket";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}

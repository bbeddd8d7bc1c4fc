/*
 * Reads the red point flag from SPHelper under KEY_RED_POINT, false when nothing was stored.
 */
package redpoint;

import com.torbedor.iReader.DB.SPHelper;

/**
 * 红点状态
 */
public class RedPointHelper {

    public static final String KEY_RED_POINT = "KEY_RED_POINT";

    public static boolean hasRedPoint() {
        return SPHelper.getInstance().getBoolean(KEY_RED_POINT, false);
    }
}

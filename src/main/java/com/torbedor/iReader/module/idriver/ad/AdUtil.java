/*
 * Writes two preference entries: whether free mode was active and the wall-clock millisecond time
 * of that write.
 */
package com.torbedor.iReader.module.idriver.ad;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.free.FreeControl;

/**
 * 广告排期。广告服务不在本工程内：这里只记下排期按哪种模式、在何时更新
 */
public class AdUtil {

    public static final String KEY_AD_SCHEDULE_FREE = "KEY_AD_SCHEDULE_FREE";
    public static final String KEY_AD_SCHEDULE_TIME = "KEY_AD_SCHEDULE_TIME";

    public static void updateAdSchedule() {
        SPHelper.getInstance().setBoolean(KEY_AD_SCHEDULE_FREE, FreeControl.getInstance().isCurrentFreeMode());
        SPHelper.getInstance().setLong(KEY_AD_SCHEDULE_TIME, System.currentTimeMillis());
    }
}

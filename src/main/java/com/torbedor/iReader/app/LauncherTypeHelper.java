package com.torbedor.iReader.app;

import com.torbedor.iReader.DB.SPHelper;

/**
 * 启动类型：最后一次点击的 tab 决定下次启动进入的页面
 * 1 书架，3 听书，4 VIP，5 我的，6 书城，7 分类
 */
public class LauncherTypeHelper {

    private static final String KEY_LAUNCHER_TYPE = "KEY_LAUNCHER_TYPE";

    /**
     * Returns 0, which is none of the listed types, when no tab click has ever been stored.
     */
    public static int getLauncherType() {
        return SPHelper.getInstance().getInt(KEY_LAUNCHER_TYPE, 0);
    }

    public static void setLauncherType(int type) {
        SPHelper.getInstance().setInt(KEY_LAUNCHER_TYPE, type);
    }
}

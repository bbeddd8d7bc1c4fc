/*
 * Singleton that reads the daily default main-tab position from the main settings file.
 */
package com.torbedor.iReader.bookLibrary.model;

import com.torbedor.iReader.DB.SPHelper;

/**
 * 频道配置
 */
public class ChannelManager {

    public static final String KEY_MAIN_TAB_DEFAULT_POSITION = "KEY_MAIN_TAB_DEFAULT_POSITION";

    private static ChannelManager instance;

    public static ChannelManager getInstance() {
        if (instance == null) {
            instance = new ChannelManager();
        }
        return instance;
    }

    /**
     * 每日默认进入的 tab，未配置时为书城
     */
    public int getMainTabDefaultPosition() {
        // Returns the fallback 1 when the key is unset. Nothing in this class writes the key.
        return SPHelper.getInstance().getInt(KEY_MAIN_TAB_DEFAULT_POSITION, 1);
    }
}

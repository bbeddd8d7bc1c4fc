/*
 * Lazily created singleton that builds general settings from stored preferences.
 */
package com.torbedor.iReader.read.Config;

import com.torbedor.iReader.DB.SPHelper;

/**
 * 配置管理
 */
public class ConfigMgr {

    public static final String KEY_ENABLE_COMMUNITY_TIP = "KEY_ENABLE_COMMUNITY_TIP";

    private static ConfigMgr instance;

    public static ConfigMgr getInstance() {
        if (instance == null) {
            instance = new ConfigMgr();
        }
        return instance;
    }

    /**
     * Builds a new ConfigGeneral on every call, so changing the returned object changes nothing
     * stored; the community tip defaults to true when never set.
     */
    public ConfigGeneral getGeneralConfig() {
        ConfigGeneral config = new ConfigGeneral();
        config.mEnableCommunityTip = SPHelper.getInstance().getBoolean(KEY_ENABLE_COMMUNITY_TIP, true);
        return config;
    }
}

/*
 * Singleton that reads from the main settings file whether a daily default tab should be shown.
 * The answer is false unless KEY_SHOW_DEFAULT_TAB has been saved as true. Nothing in this class
 * writes that key.
 */
package com.torbedor.iReader.account;

import com.torbedor.iReader.DB.SPHelper;

/**
 * 账号设置
 */
public class Account {

    public static final String KEY_SHOW_DEFAULT_TAB = "KEY_SHOW_DEFAULT_TAB";

    private static Account instance;

    public static Account getInstance() {
        if (instance == null) {
            instance = new Account();
        }
        return instance;
    }

    /**
     * 账号配置了每日默认进入的 tab 时返回 true
     */
    public boolean needShowDefaultTab() {
        return SPHelper.getInstance().getBoolean(KEY_SHOW_DEFAULT_TAB, false);
    }
}

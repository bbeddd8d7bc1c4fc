/*
 * Typed wrapper over one SharedPreferences file whose name is fixed at construction. Every call
 * looks the file up again through the application context, so the application must already exist.
 * Writes use apply: the new value is visible in memory at once and written to disk asynchronously.
 * getInstance serves the main settings file, and subclasses choose another file through the
 * protected constructor.
 */
package com.torbedor.iReader.DB;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;

/**
 * 持久化的设置项，存放在 SharedPreferences 中
 */
public class SPHelper {

    private static SPHelper instance;

    private final String mName;

    /**
     * Protected so that a subclass can point the same accessors at a different preferences file.
     */
    protected SPHelper(String name) {
        mName = name;
    }

    public static SPHelper getInstance() {
        if (instance == null) {
            instance = new SPHelper("com.torbedor.iReader_preferences");
        }
        return instance;
    }

    private SharedPreferences sp() {
        return APP.getAppContext().getSharedPreferences(mName, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public void setLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    /**
     * Reading a key that was stored with a different type throws ClassCastException from
     * SharedPreferences.
     */
    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public void setString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }
}

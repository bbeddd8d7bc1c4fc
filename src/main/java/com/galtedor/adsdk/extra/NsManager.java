/*
 * Tracks a started state by holding an application context, and stores an app id and a flag in a
 * private preferences file. The started state lives only in memory and is lost with the process,
 * while the app id and flag persist across runs. The getters and setters take their own Context,
 * so they work whether or not start has been called.
 */
package com.galtedor.adsdk.extra;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * NSService 的配置（app id 与 flag，持久保存）和运行状态
 */
public class NsManager {

    private static final String SP_NAME = "galtedor_ns";

    private static NsManager instance;

    private Context mContext;

    public static NsManager getInstance() {
        if (instance == null) {
            instance = new NsManager();
        }
        return instance;
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public void start(Context context) {
        // Holding the application context instead of the caller's keeps a short-lived context such
        // as an activity from being kept alive by this singleton.
        mContext = context.getApplicationContext();
    }

    public void stop() {
        mContext = null;
    }

    public boolean isStarted() {
        return mContext != null;
    }

    public void setAppId(Context context, String appId) {
        sp(context).edit().putString("app_id", appId).apply();
    }

    public void setFlag(Context context, int flag) {
        sp(context).edit().putInt("flag", flag).apply();
    }

    public String getAppId(Context context) {
        // Returns null until setAppId has been called at least once.
        return sp(context).getString("app_id", null);
    }

    public int getFlag(Context context) {
        // Returns 0 until setFlag has been called.
        return sp(context).getInt("flag", 0);
    }
}

/*
 * Lazily created single instance that writes boolean flags to SPHelper under the caller's key; it
 * holds no state of its own, so every call goes straight through to SPHelper.
 */
package config;

import com.torbedor.iReader.DB.SPHelper;

/**
 * 功能开关与标记，存放在 SPHelper 中
 */
public class ConfigManager {

    private static ConfigManager instance;

    public static ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    public void setValue(String key, boolean value) {
        SPHelper.getInstance().setBoolean(key, value);
    }
}

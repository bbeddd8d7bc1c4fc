/*
 * Keeps the installed package names as a string set in the private apk_install_record preferences
 * file. Each update reads the set, copies it into a new HashSet, changes the copy and writes it
 * back with apply; the copy is needed because the set returned by getStringSet must not be
 * modified in place. The methods are synchronized so two updates in this process can't both read
 * the same old set and lose one change. Adding a name already present or removing an absent one
 * leaves the set as it was.
 */
package g7;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;

import java.util.HashSet;
import java.util.Set;

/**
 * 已安装的安装包记录
 */
public class ApkInstallRecord {

    public static final String SP_NAME = "apk_install_record";
    public static final String KEY_INSTALLED = "installed";

    private static SharedPreferences sp() {
        return APP.getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void onInstalled(String packageName) {
        Set<String> installed = new HashSet<>(sp().getStringSet(KEY_INSTALLED, new HashSet<String>()));
        installed.add(packageName);
        sp().edit().putStringSet(KEY_INSTALLED, installed).apply();
    }

    public static synchronized void onRemoved(String packageName) {
        Set<String> installed = new HashSet<>(sp().getStringSet(KEY_INSTALLED, new HashSet<String>()));
        installed.remove(packageName);
        sp().edit().putStringSet(KEY_INSTALLED, installed).apply();
    }
}

/*
 * Returns the string stored under KEY_CURRENT_PACKAGE in SPHelper, or null when none was stored;
 * this class only reads the key.
 */
package p8;

import com.torbedor.iReader.DB.SPHelper;

/**
 * 当前下载任务的安装包的包名
 */
public class CurrentPackageHolder {

    public static final String KEY_CURRENT_PACKAGE = "KEY_CURRENT_PACKAGE";

    public static String getPackageName() {
        return SPHelper.getInstance().getString(KEY_CURRENT_PACKAGE, null);
    }
}

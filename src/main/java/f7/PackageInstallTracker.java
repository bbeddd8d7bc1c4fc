/*
 * Stores System.currentTimeMillis under KEY_INSTALL_TIME_ followed by the package name, so package
 * a.b goes under KEY_INSTALL_TIME_a.b and a reinstall overwrites the earlier time.
 */
package f7;

import com.torbedor.iReader.DB.SPHelper;

/**
 * 记下每个包最近一次安装的时间
 */
public class PackageInstallTracker {

    public static final String KEY_INSTALL_TIME = "KEY_INSTALL_TIME_";

    public static void onPackageInstalled(String packageName) {
        SPHelper.getInstance().setLong(KEY_INSTALL_TIME + packageName, System.currentTimeMillis());
    }
}

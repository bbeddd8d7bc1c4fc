/*
 * Static helpers that flip one SPHelper boolean: installing the current task's package sets it
 * true and removing it sets it false, so the latest event decides the stored value.
 */
package f7;

import com.torbedor.iReader.DB.SPHelper;

/**
 * 下载任务：记下当前任务的安装包是否已安装
 */
public class DownloadTaskManager {

    public static final String KEY_CURRENT_PACKAGE_INSTALLED = "KEY_CURRENT_PACKAGE_INSTALLED";

    public static void onCurrentPackageInstalled() {
        SPHelper.getInstance().setBoolean(KEY_CURRENT_PACKAGE_INSTALLED, true);
    }

    public static void onCurrentPackageRemoved() {
        SPHelper.getInstance().setBoolean(KEY_CURRENT_PACKAGE_INSTALLED, false);
    }
}

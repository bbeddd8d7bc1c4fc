/*
 * Records a tab choice by handing its type to LauncherTypeHelper.setLauncherType, with no counting
 * of its own.
 */
package common;

import com.torbedor.iReader.app.LauncherTypeHelper;

/**
 * 底部 tab 统计：记下的类型即下次启动时的启动类型
 */
public class StatTracker {

    public static void trackTab(int launcherType) {
        LauncherTypeHelper.setLauncherType(launcherType);
    }
}

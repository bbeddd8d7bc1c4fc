package com.torbedor.iReader;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.bookshelf.manager.MainTabConfig;

import java.lang.reflect.Field;

/**
 * IreaderApplication started as in a new process. Robolectric keeps static fields from one test
 * to the next, so the ones the app keeps its running state in are cleared first.
 */
public class FreshProcessApplication extends IreaderApplication {

    /**
     * Each pair is a class name and the static field holding its instance.
     */
    private static final String[][] SINGLETONS = {{"popup.PopupQueue", "instance"},
            {"com.torbedor.iReader.sign.SignManager", "instance"}, {"com.torbedor.iReader.free.FreeControl", "instance"},
            {"com.torbedor.iReader.free.FreeModelReceiver", "instance"}};

    @Override
    public void onCreate() {
        try {
            // Cleared before super.onCreate, so app startup finds no instance left by an earlier
            // test.
            for (String[] singleton : SINGLETONS) {
                Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
            Field lastClick = Class.forName("com.torbedor.iReader.tools.Util").getDeclaredField("sLastClickTime");
            lastClick.setAccessible(true);
            // Zero, so a click time left by an earlier test has no effect.
            lastClick.set(null, 0L);
        } catch (ReflectiveOperationException e) {
            // A renamed class or field fails every test at startup, rather than leaving stale
            // state behind.
            throw new IllegalStateException(e);
        }
        super.onCreate();
        // Cleared after super.onCreate, so anything startup built here is dropped as well.
        MainTabConfig.tabs = null;
        MainTabConfig.freeTabs = null;
        MainTabConfig.currentIndex = MainTabConfig.NO_TAB;
    }
}

/*
 * Lazily created single instance that reports the live feature as on when the class
 * plugin.pluginwebdiff_bookstore.LiveTabFragment can be loaded.
 */
package pluginhost;

import pluginfragment.PluginFragments;

/**
 * 插件宿主
 */
public class PluginHost {

    private static PluginHost instance;

    public static PluginHost getInstance() {
        if (instance == null) {
            instance = new PluginHost();
        }
        return instance;
    }

    /**
     * 装有直播插件页面时开启直播
     */
    public boolean isLiveEnabled() {
        try {
            // Only presence is checked; Class.forName also initializes the class, and nothing here
            // checks that it is a fragment.
            Class.forName((PluginFragments.getPluginPath("pluginwebdiff_bookstore") + "/LiveTabFragment").replace('/', '.'));
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}

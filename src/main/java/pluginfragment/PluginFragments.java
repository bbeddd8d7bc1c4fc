/*
 * Builds slash-separated plugin class paths under plugin/ and creates page instances from them by
 * reflection.
 */
package pluginfragment;

import android.os.Bundle;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

/**
 * 插件页面。已安装插件的页面类放在 plugin 包下：插件 id 为子包名，
 * 替换应用内页面的插件类与被替换的类同名（plugin.类全名）
 */
public class PluginFragments {

    public static final String PLUGIN_ROOT = "plugin/";

    public static String getPluginPath(String pluginId) {
        return PLUGIN_ROOT + pluginId;
    }

    public static String toPluginFragmentName(String className) {
        return PLUGIN_ROOT + className;
    }

    /**
     * @return 插件提供的页面，没有安装该插件页面时为 null
     */
    public static BaseFragment createFragment(String name, Bundle arguments) {
        try {
            // Slashes become dots, so plugin/foo/Bar is loaded as plugin.foo.Bar; newInstance
            // needs a public no-argument constructor.
            Class<?> clazz = Class.forName(name.replace('/', '.'));
            // A class that exists but isn't a BaseFragment gives null, as does a missing class,
            // which is the expected case and isn't logged.
            if (!BaseFragment.class.isAssignableFrom(clazz)) {
                return null;
            }
            BaseFragment fragment = (BaseFragment) clazz.newInstance();
            fragment.setArguments(arguments);
            return fragment;
        } catch (ClassNotFoundException e) {
            return null;
        } catch (Exception e) {
            LOG.e(e);
            return null;
        }
    }
}

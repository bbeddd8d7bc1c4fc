package com.torbedor.iReader.plugin;

import android.widget.Toast;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;

/**
 * 提供给插件和各模块的宿主能力
 */
public class PluginRely {

    /**
     * 可在任意线程调用，在主线程弹出
     */
    public static void showToast(final String msg) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(APP.getAppContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

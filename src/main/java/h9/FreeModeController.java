/*
 * Fetches free-mode data with FreeModeRequest.requestMode on the calling thread and, on success,
 * posts FreeControl.changeMode to the application handler so the switch runs on that handler's
 * thread. Any exception from the request is logged, optionally shown as a toast, and leaves the
 * current mode unchanged.
 */
package h9;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.free.FreeData;
import com.torbedor.iReader.free.FreeModeRequest;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;

/**
 * 从服务端刷新免费模式数据，交给 FreeControl（在后台线程调用）
 */
public class FreeModeController {

    /**
     * @param showError 失败时是否提示
     */
    public static void refresh(boolean showError) {
        // final so the posted Runnable can capture it.
        final FreeData data;
        try {
            data = FreeModeRequest.requestMode();
        } catch (Exception e) {
            LOG.e(e);
            if (showError) {
                PluginRely.showToast("网络异常，请稍后重试");
            }
            return;
        }
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                FreeControl.getInstance().changeMode(data);
            }
        });
    }
}

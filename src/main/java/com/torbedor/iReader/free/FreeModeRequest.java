/*
 * Wraps the two free-mode endpoints: one asynchronous call that reports through Callback, and one
 * blocking call that returns FreeData or throws.
 */
package com.torbedor.iReader.free;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import bb.ThreadPoolHelper;

/**
 * 免费模式接口
 */
public class FreeModeRequest {

    public interface Callback {
        /** 在后台线程回调 */
        void onSuccess(FreeData freeData);

        void onFail(String str);
    }

    /**
     * 请求切换模式，type 为目标模式（1 免费模式）
     */
    public static void requestSetFree(final int type, final Callback callback) {
        // The network call and parsing run inside the Runnable handed to ThreadPoolHelper, so
        // requestSetFree returns at once and both callbacks come from there.
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                FreeData data;
                try {
                    // Util.httpGet throws on any non-2xx status, so HTTP errors, I/O errors, bad
                    // UTF-8 handling and malformed JSON all land in the same catch and produce one
                    // fixed failure message.
                    data = FreeData.parse(new String(Util.httpGet(URL.appendURLParam(URL.URL_FREE_MODE_SET + "?type=" + type)), "UTF-8"));
                } catch (Exception e) {
                    LOG.e(e);
                    callback.onFail("网络异常，请稍后重试");
                    return;
                }
                // onSuccess is called outside the try, so an exception thrown by the callback is
                // not turned into onFail.
                callback.onSuccess(data);
            }
        });
    }

    /**
     * 同步查询当前的免费模式数据
     */
    public static FreeData requestMode() throws Exception {
        // Runs the request on the calling thread and lets network or JSON errors reach the caller.
        return FreeData.parse(new String(Util.httpGet(URL.appendURLParam(URL.URL_FREE_MODE)), "UTF-8"));
    }
}

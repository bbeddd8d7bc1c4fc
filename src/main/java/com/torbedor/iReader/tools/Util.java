/*
 * Static helpers for click throttling, reflection, dp conversion, status-bar height, popup queue
 * and event forwarding, a stored flag, whole-file reading and writing, and a blocking HTTP GET.
 */
package com.torbedor.iReader.tools;

import android.content.Context;
import android.content.res.Resources;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.view.View;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.Platform.Collection.behavior.ExposeBlock;
import com.torbedor.iReader.app.APP;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.util.Map;

import popup.PopupQueue;

public class Util {

    /** 快速点击的默认间隔（毫秒） */
    public static final int QUICK_CLICK_INTERVAL = 500;

    /**
     * Shared by all callers, so a click on one view can throttle another; 0 means no click
     * recorded yet.
     */
    private static long sLastClickTime;

    public static boolean inQuickClick() {
        return inQuickClick(QUICK_CLICK_INTERVAL);
    }

    /**
     * 距上次点击不足 interval 毫秒时返回 true，否则记下本次点击时间
     */
    public static boolean inQuickClick(int interval) {
        long now = SystemClock.elapsedRealtime();
        // Example: last 1000, now 1300, interval 500 gives 300 < 500, true, and the time is kept;
        // at 1600 the gap is 600, so it returns false.
        if (sLastClickTime != 0 && now - sLastClickTime < interval) {
            return true;
        }
        // Only accepted clicks update the time, so the window is measured from the last accepted
        // click; elapsedRealtime ignores wall-clock changes.
        sLastClickTime = now;
        return false;
    }

    public static void setContentDesc(View view, String desc) {
        if (view != null) {
            view.setContentDescription(desc);
        }
    }

    /**
     * 沿继承链查找字段并赋值
     */
    public static void setField(Object target, String name, Object value) {
        // Walks from the runtime class up through each superclass; the first declaring class wins,
        // so a subclass field hides a same-named parent field.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                // NoSuchFieldException moves the loop to the superclass; a name found nowhere ends
                // the loop without error.
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                field.set(target, value);
                return;
            } catch (NoSuchFieldException e) {
                // 到父类继续找
            } catch (IllegalAccessException e) {
                // A value of the wrong type throws IllegalArgumentException, which is not caught
                // here and reaches the caller.
                LOG.e(e);
                return;
            }
        }
    }

    public static Method getMethod(Class<?> clazz, String name, Class<?>... parameterTypes) {
        try {
            // getDeclaredMethod sees only methods declared by this class, not inherited ones, so
            // those return null and are logged.
            Method method = clazz.getDeclaredMethod(name, parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException e) {
            LOG.e(e);
            return null;
        }
    }

    public static int dipToPixel(Resources resources, float dip) {
        // Adding 0.5 before truncating rounds positive results to nearest: density 2.75 and 10 dp
        // gives 27.5 + 0.5, so 28.
        return (int) (dip * resources.getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPixel(Context context, float dip) {
        return dipToPixel(context.getResources(), dip);
    }

    public static int dipToPixel2(float dip) {
        return dipToPixel(APP.getResources(), dip);
    }

    public static float dipToPixel4(float dip) {
        // Unrounded variant, for callers that need fractional pixels.
        return dip * APP.getResources().getDisplayMetrics().density;
    }

    public static int getStatusBarHeight() {
        Resources resources = APP.getResources();
        // Looks up the platform's own dimen by name; returns 0 when the resource does not exist.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static void showPopupView() {
        PopupQueue.getInstance().onShow();
    }

    public static void dismissPopupView() {
        PopupQueue.getInstance().onDismiss();
    }

    public static void showEvent(EventMapData data) {
        BEvent.showEvent(toMap(data), true, null);
    }

    public static void clickEvent(EventMapData data) {
        BEvent.clickEvent(toMap(data), true, null);
    }

    private static Map<String, String> toMap(EventMapData data) {
        Map<String, String> map = new ArrayMap<>();
        // These two keys are always put, even when null; the optional keys below are added only
        // when set.
        map.put("page_type", data.page_type);
        map.put("cli_res_type", data.cli_res_type);
        if (data.page_name != null) {
            map.put("page_name", data.page_name);
        }
        if (data.cli_res_name != null) {
            map.put("cli_res_name", data.cli_res_name);
        }
        // ext goes in after the fixed keys, so an ext entry with the same name replaces them.
        if (data.ext != null) {
            map.putAll(data.ext);
        }
        if (data.blocks != null) {
            JSONArray blocks = new JSONArray();
            for (ExposeBlock block : data.blocks) {
                JSONObject json = new JSONObject();
                try {
                    // If a put throws, the error is logged and the partly filled object is still
                    // appended, so positions in the array stay aligned with the blocks.
                    json.put("id", block.id).put("name", block.name).put("type", block.type).put("pos", block.pos);
                } catch (Exception e) {
                    LOG.e(e);
                }
                // The array is sent as one string value under "blocks".
                blocks.put(json);
            }
            map.put("blocks", blocks.toString());
        }
        return map;
    }

    /**
     * 首版屏蔽：只保留书架、书城、我的
     */
    public static boolean needFirstEditionPingBi() {
        return SPHelper.getInstance().getBoolean("KEY_FIRST_EDITION_PINGBI", false);
    }

    /**
     * 读出文件的全部文字，文件不存在或读不出时为 null
     */
    public static String readPathContent(String path) {
        try {
            // Reads the whole file into memory and decodes it as UTF-8.
            return new String(java.nio.file.Files.readAllBytes(new java.io.File(path).toPath()), "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean writePathContent(String path, String content) {
        try {
            // Creates or truncates and overwrites the file; a missing parent directory is an
            // IOException, so the method returns false.
            java.nio.file.Files.write(new java.io.File(path).toPath(), content.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            LOG.e(e);
            return false;
        }
    }

    /**
     * 同步 GET 请求，返回响应体；非 2xx 响应抛出 IOException
     */
    public static byte[] httpGet(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new java.net.URL(url).openConnection();
        // Connect and read are each capped at 10 s; a timeout surfaces as an IOException to the
        // caller.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            int code = connection.getResponseCode();
            // Integer division keeps the hundreds digit: 204 passes, 304 and 404 throw; -1,
            // returned for a non-HTTP reply, gives 0 and also throws.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of stream, which stops the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } finally {
            // Runs on both success and exceptions, releasing the connection.
            connection.disconnect();
        }
    }
}

/*
 * Turns a JSON response into a read-only value: parse reads each field with a default and keeps
 * the raw text so toString can return it unchanged.
 */
package com.torbedor.iReader.free;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端下发的免费模式数据
 */
public class FreeData {

    private String json;
    private int status;
    private int mode;
    private boolean showWelfare;
    private String detailUrl;
    private String popBackgroundUrl;

    /**
     * Throws JSONException only when the text is not a JSON object; missing keys give 0, false or
     * null instead of failing.
     */
    public static FreeData parse(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        FreeData data = new FreeData();
        data.json = json;
        data.status = object.optInt("status");
        data.mode = object.optInt("mode");
        data.showWelfare = object.optBoolean("showWelfare");
        // Passing null as the fallback makes an absent key come back as null rather than an empty
        // string.
        data.detailUrl = object.optString("detailUrl", null);
        data.popBackgroundUrl = object.optString("popBackgroundUrl", null);
        return data;
    }

    /**
     * 1 表示请求成功
     */
    public int getStatus() {
        return status;
    }

    public int getMode() {
        return mode;
    }

    public boolean isShowWelfare() {
        return showWelfare;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public String getPopBackgroundUrl() {
        return popBackgroundUrl;
    }

    @Override
    public String toString() {
        // Returns the exact text given to parse, not a rebuilt JSON string.
        return json;
    }
}

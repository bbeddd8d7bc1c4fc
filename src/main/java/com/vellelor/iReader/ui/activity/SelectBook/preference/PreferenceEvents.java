/*
 * Records analytics events for the reading-preference page. Each method builds a fresh
 * EventMapData with the same page type and name, sets its own result type (show, open or restore)
 * and puts the caller's entry string under "entry" in the ext map. The show event goes through
 * Util.showEvent, while open and restore go through Util.clickEvent; no state is shared between
 * calls.
 */
package com.vellelor.iReader.ui.activity.SelectBook.preference;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.tools.Util;

public class PreferenceEvents {

    public static void logShowEvent(String entry) {
        EventMapData data = new EventMapData();
        data.page_type = "read_prefer";
        data.page_name = "阅读偏好页面";
        data.cli_res_type = "show";

        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("entry", entry);

        data.ext = map;
        Util.showEvent(data);
    }

    public static void logOpenEvent(String entry) {
        EventMapData data = new EventMapData();
        data.page_type = "read_prefer";
        data.page_name = "阅读偏好页面";
        data.cli_res_type = "open";

        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("entry", entry);

        data.ext = map;
        Util.clickEvent(data);
    }

    public static void logRestoreEvent(String entry) {
        EventMapData data = new EventMapData();
        data.page_type = "read_prefer";
        data.page_name = "阅读偏好页面";
        data.cli_res_type = "restore";

        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("entry", entry);

        data.ext = map;
        Util.clickEvent(data);
    }

}

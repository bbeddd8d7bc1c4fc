/*
 * Decides guide display by comparing a stored version per key with a requested one; needShowGuide
 * must run before onGuideShown so the right version is saved.
 */
package com.torbedor.iReader.guide;

import com.torbedor.iReader.DB.SPHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 引导是否需要显示：每个引导记下显示过的版本，低于要求的版本时需要显示
 */
public class GuideUtil {

    /**
     * In-memory only: versions found due in this process, waiting for onGuideShown to persist
     * them.
     */
    private static final Map<String, Integer> sDueVersions = new HashMap<>();

    public static boolean needShowGuide(String key, int version) {
        // Example: stored 2, requested 3 gives true and remembers 3; a key never saved reads as 0,
        // so any positive version is due.
        boolean due = SPHelper.getInstance().getInt(key, 0) < version;
        if (due) {
            sDueVersions.put(key, version);
        }
        return due;
    }

    public static void onGuideShown(String key) {
        Integer version = sDueVersions.remove(key);
        // Without a remembered version it saves Integer.MAX_VALUE, so that key stays suppressed
        // for every later version.
        SPHelper.getInstance().setInt(key, version == null ? Integer.MAX_VALUE : version);
    }
}

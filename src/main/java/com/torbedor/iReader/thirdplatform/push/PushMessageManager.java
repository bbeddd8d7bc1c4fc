/*
 * Stores message counters per type in SPHelperTemp under a prefix plus the type name; every getter
 * defaults to 0, except the tip interval, which defaults to 30 minutes.
 */
package com.torbedor.iReader.thirdplatform.push;

import com.torbedor.iReader.DB.SPHelperTemp;

/**
 * 消息数：各类型的未读数和最新消息 id，以及气泡提示过的 id 和时间
 */
public class PushMessageManager {

    public static final String TYPE_COMMUNITY = "community";

    /**
     * Each key is this prefix followed by the type, so "community" reads "push_unread_community".
     */
    private static final String KEY_UNREAD = "push_unread_";
    private static final String KEY_MAX_ID = "push_max_id_";
    private static final String KEY_SAVED_MAX_ID = "push_saved_max_id_";
    private static final String KEY_LAST_TIP_TIME = "push_last_tip_time_";
    private static final String KEY_TIP_INTERVAL = "push_tip_interval";
    /** 两次气泡提示的默认间隔 */
    public static final long DEFAULT_TIP_INTERVAL = 30 * 60 * 1000L;

    private static PushMessageManager instance;

    public static PushMessageManager getInstance() {
        if (instance == null) {
            instance = new PushMessageManager();
        }
        return instance;
    }

    public int getUnreadCount(String type) {
        return SPHelperTemp.getInstance().getInt(KEY_UNREAD + type, 0);
    }

    /**
     * 设置互动消息的未读数
     */
    public void setUnreadCount(int count) {
        // Writes only the community type, whatever other types getUnreadCount is asked about.
        SPHelperTemp.getInstance().setInt(KEY_UNREAD + TYPE_COMMUNITY, count);
    }

    public boolean hasNewMessage() {
        // Only the community unread count feeds this; a negative stored count also gives false.
        return getUnreadCount(TYPE_COMMUNITY) > 0;
    }

    /**
     * 最新消息的 id
     */
    public long getMaxId(String type) {
        // Nothing in this class writes this key; saveMaxId writes the separate saved key below.
        return SPHelperTemp.getInstance().getLong(KEY_MAX_ID + type, 0L);
    }

    /**
     * 已提示过的最新消息 id
     */
    public long getSavedMaxId(String type) {
        return SPHelperTemp.getInstance().getLong(KEY_SAVED_MAX_ID + type, 0L);
    }

    public void saveMaxId(long maxId, String type) {
        // Stores the value read back by getSavedMaxId, not by getMaxId.
        SPHelperTemp.getInstance().setLong(KEY_SAVED_MAX_ID + type, maxId);
    }

    public long getLastTipTime(String type) {
        return SPHelperTemp.getInstance().getLong(KEY_LAST_TIP_TIME + type, 0L);
    }

    public void saveLastTipTime(long time, String type) {
        SPHelperTemp.getInstance().setLong(KEY_LAST_TIP_TIME + type, time);
    }

    public long getTipInterval() {
        // DEFAULT_TIP_INTERVAL is 30 × 60 × 1000 = 1,800,000 ms, used only when no interval has
        // been stored.
        return SPHelperTemp.getInstance().getLong(KEY_TIP_INTERVAL, DEFAULT_TIP_INTERVAL);
    }
}

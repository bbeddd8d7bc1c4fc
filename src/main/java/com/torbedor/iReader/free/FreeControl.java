/*
 * Keeps free-mode state in the main settings file: the server's mode data as a JSON string, the
 * current mode number, and when the recommendation dialog was last shown. changeMode saves new
 * data and clears the cached tab config. It then notifies every observer once when the tab layout
 * kind (free or normal) differs from the one last recorded. getMode prefers the saved data and
 * falls back to the saved current mode. Observers and the recorded layout kind live only in
 * memory.
 */
package com.torbedor.iReader.free;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.tools.LOG;

import java.util.ArrayList;
import java.util.List;

/**
 * 免费模式：保存服务端下发的模式数据和当前模式，模式切换时通知观察者。
 * 模式 1 免费模式，2 可切换到免费模式的普通模式，3 轻享模式，0 普通模式
 */
public class FreeControl {

    public static final int MODE_NORMAL = 0;
    public static final int MODE_FREE = 1;
    public static final int MODE_FREE_ABLE = 2;
    public static final int MODE_LITE = 3;

    private static final String KEY_FREE_DATA = "KEY_FREE_DATA";
    private static final String KEY_CURRENT_MODE = "KEY_FREE_CURRENT_MODE";
    private static final String KEY_RECOM_DIALOG_TIME = "KEY_FREE_RECOM_DIALOG_TIME";
    /** 推荐免费模式的弹窗一天最多一次 */
    public static final long RECOM_DIALOG_INTERVAL = 24 * 60 * 60 * 1000L;

    private static FreeControl instance;

    private final List<FreeModeObserver> mObservers = new ArrayList<>();

    /** 首页 tab 当前按哪种模式搭建：1 免费，2 普通 */
    private int mInitMode;

    public static FreeControl getInstance() {
        if (instance == null) {
            instance = new FreeControl();
        }
        return instance;
    }

    public void addObserver(FreeModeObserver observer) {
        // contains compares with equals, so an equal observer is registered only once.
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void removeObserver(FreeModeObserver observer) {
        mObservers.remove(observer);
    }

    public FreeData getFreeData() {
        String json = SPHelper.getInstance().getString(KEY_FREE_DATA, null);
        // No mode data has been saved yet.
        if (json == null) {
            return null;
        }
        try {
            // A saved string that fails to parse is logged and treated as absent, so getMode falls
            // back to the current mode.
            return FreeData.parse(json);
        } catch (Exception e) {
            LOG.e(e);
            return null;
        }
    }

    /**
     * 服务端数据给出的模式，没有数据时为当前模式
     */
    public int getMode() {
        FreeData data = getFreeData();
        return data != null ? data.getMode() : getCurrentMode();
    }

    public void saveCurrentMode(int mode) {
        SPHelper.getInstance().setInt(KEY_CURRENT_MODE, mode);
    }

    private int getCurrentMode() {
        // Returns 0 (normal) until a mode has been saved.
        return SPHelper.getInstance().getInt(KEY_CURRENT_MODE, MODE_NORMAL);
    }

    public boolean isCurrentFreeMode() {
        return getCurrentMode() == MODE_FREE;
    }

    public boolean isCurrentFreeAbleMode() {
        return getCurrentMode() == MODE_FREE_ABLE;
    }

    public boolean isCurrentLiteMode() {
        return getCurrentMode() == MODE_LITE;
    }

    /**
     * 记下首页 tab 按哪种模式搭建（1 免费，2 普通）
     */
    public void initMode(int mode) {
        mInitMode = mode;
    }

    public boolean isShowWelfare() {
        FreeData data = getFreeData();
        return data != null && data.isShowWelfare();
    }

    public String getPopBackgroundUrl() {
        FreeData data = getFreeData();
        return data == null ? null : data.getPopBackgroundUrl();
    }

    /**
     * 可切换到免费模式时，每天推荐一次
     */
    public boolean canShowRecomDialog() {
        long last = SPHelper.getInstance().getLong(KEY_RECOM_DIALOG_TIME, 0L);
        // When no time has been saved, the stored value is 0, so the gap is always at least a day
        // and the dialog may show at once in mode 2. After a showing at time T, the next is
        // allowed from T plus 24 hours.
        return isCurrentFreeAbleMode() && System.currentTimeMillis() - last >= RECOM_DIALOG_INTERVAL;
    }

    public void saveRecomDialogShowTime() {
        SPHelper.getInstance().setLong(KEY_RECOM_DIALOG_TIME, System.currentTimeMillis());
    }

    public void requestSetFree(int type, FreeModeRequest.Callback callback) {
        // Only forwards the request; the result is not stored here.
        FreeModeRequest.requestSetFree(type, callback);
    }

    /**
     * 保存新的模式数据（在主线程调用）。tab 搭建的模式因此改变时通知观察者
     */
    public void changeMode(FreeData freeData) {
        // Stored with toString and read back with FreeData.parse, so the two must round-trip.
        SPHelper.getInstance().setString(KEY_FREE_DATA, freeData.toString());
        saveCurrentMode(freeData.getMode());
        // The tab config cache is cleared on every call, even when no observer ends up being
        // notified.
        MainTabConfig.clearTabCache();
        // Reduces the four modes to two layout kinds: only mode 1 counts as free, and modes 0, 2
        // and 3 all map to 2.
        int mode = isCurrentFreeMode() ? 1 : 2;
        if (mode == mInitMode) {
            // When the kind is unchanged, for example switching from mode 0 to mode 2, no observer
            // is notified.
            return;
        }
        // Recorded before notifying, so an observer that calls changeMode with the same kind
        // returns early.
        mInitMode = mode;
        // Iterates over a copy so that observers may add or remove themselves during the callback.
        for (FreeModeObserver observer : new ArrayList<>(mObservers)) {
            if (mode == 1) {
                observer.onSwitchToFreeMode();
            } else {
                observer.onSwitchToNormalMode();
            }
        }
    }
}

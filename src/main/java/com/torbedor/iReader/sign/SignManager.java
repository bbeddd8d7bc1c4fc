/*
 * Tracks whether the sign-in toast is owed: leaving the bookshelf sets a flag, and the toast is
 * due only while that flag is set and today's day-of-year differs from the one last saved.
 */
package com.torbedor.iReader.sign;

import com.vellelor.xincao.lianyue.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.PluginRely;

import java.util.Calendar;

/**
 * 签到提示：每天在书架上提示一次；离开书架后未提示的，回到书架时再提示
 */
public class SignManager {

    private static final String KEY_SIGN_SHOW_DAY = "KEY_SIGN_SHOW_DAY";

    private static SignManager instance;

    /**
     * Kept in memory only, so it starts false in each new process.
     */
    private boolean mLeftBookshelf;

    public static SignManager getInstance() {
        if (instance == null) {
            instance = new SignManager();
        }
        return instance;
    }

    public void onLeaveBookshelf() {
        mLeftBookshelf = true;
    }

    public boolean hasPendingShow() {
        // Example: saved day 45, today 46, flag set gives true; the default -1 matches no
        // day-of-year, so a fresh install counts as not shown yet.
        return mLeftBookshelf && SPHelper.getInstance().getInt(KEY_SIGN_SHOW_DAY, -1) != today();
    }

    public void showPending() {
        // Clearing the flag and saving today makes hasPendingShow false until the next departure
        // on a later day.
        mLeftBookshelf = false;
        SPHelper.getInstance().setInt(KEY_SIGN_SHOW_DAY, today());
        PluginRely.showToast(APP.getString(R.string.sign_tip));
    }

    private static int today() {
        return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }
}

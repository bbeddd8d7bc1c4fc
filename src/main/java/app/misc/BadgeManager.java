/*
 * Keeps a launcher badge count in SPHelperTemp under BADGE_NUM_KEY. showBadge acts only while the
 * app is in the background: it pushes the stored count plus one to BadgeUtil, then adds one to the
 * store, while clearBadge zeroes the store and the badge. The stored value is what counts;
 * badgeCount only mirrors the last value written.
 */
package app.misc;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;

import java.util.List;

public class BadgeManager {
    public static final String TAG = "LauncherBadge";
    public static final String BADGE_NUM_KEY = "push_badge_num";
    public volatile int badgeCount = 0;

    /**
     * Returns the name of the first listed process whose importance is foreground, visible or
     * top-sleeping, or null when the context or the process list is null or none matches.
     */
    public static final String getForegroundProcessName(Context context) {
        if (null == context) {
            return null;
        }
        ActivityManager am = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> appProcesss = am.getRunningAppProcesses();
        if (null == appProcesss) {
            return null;
        }
        for (RunningAppProcessInfo appInfo : appProcesss) {
            if (appInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    || appInfo.importance == RunningAppProcessInfo.IMPORTANCE_VISIBLE
                    || appInfo.importance == RunningAppProcessInfo.IMPORTANCE_TOP_SLEEPING) {
                return appInfo.processName;


            }
        }
        return null;
    }

    public static BadgeManager getInstance() {
        return Holder.getInstance();
    }

    /**
     * Both SDK branches make the same call; the app counts as foreground only when the returned
     * name equals its package name, so a null or empty name means background.
     */
    public static boolean isAppForeground() {
        String currForegroundProcessName
                = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? getForegroundProcessName(APP.getAppContext())
                : getForegroundProcessName(APP.getAppContext());
        return !TextUtils.isEmpty(currForegroundProcessName) &&
                currForegroundProcessName.equals(APP.getAppContext().getPackageName());
    }

    /**
     * The early return reads the stored count, so a count left from an earlier process is cleared
     * too. Synchronized with addBadgeNum, so an increment never writes over a clear.
     */
    public synchronized void clearBadge(Context context) {
        if (getBadgeNum() == 0) {
            return;
        }
        SPHelperTemp.getInstance().setInt(BADGE_NUM_KEY, 0);
        badgeCount = 0;
        BadgeUtil.clearBadge(context);
    }

    public synchronized int getBadgeNum() {
        return SPHelperTemp.getInstance().getInt(BADGE_NUM_KEY, 0);
    }

    /**
     * Adds to the stored value rather than to badgeCount, so a count persisted by an earlier
     * process is kept; stored 2 plus 1 writes 3.
     */
    public synchronized void addBadgeNum(int badgeNum) {
            badgeCount = getBadgeNum();
            badgeCount += badgeNum;
            SPHelperTemp.getInstance().setInt(BADGE_NUM_KEY, badgeCount);
    }

    /**
     * The badge is set to the stored count plus one before the store is raised, so with 2 stored
     * the launcher shows 3 and the store then holds 3. Any error is logged and dropped.
     */
    public void showBadge(Context context) {
        try {
            LOG.E(TAG, "APP.sIsFontground" + isAppForeground());
            if (!isAppForeground()) {
                BadgeUtil.setBadgeCount(context,
                        BadgeManager.getInstance().getBadgeNum() + 1);
                BadgeManager.getInstance().addBadgeNum(1);//角标
            }
        } catch (Throwable e) {
            LOG.E(TAG, "showBadge error: " + e.getMessage());
        }
    }

    public static class Holder {
        public static final BadgeManager instance = new BadgeManager();

        public static BadgeManager getInstance() {
            return instance;
        }
    }
}

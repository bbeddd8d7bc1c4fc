/*
 * Creates, looks up and deletes daily-repeating events with an alert reminder in the device
 * calendar through the calendar content provider, and reports each title's state as a small JSON
 * string. Requests come in through reportStatus or addReminderFromJson, which read a JSON object
 * and either delete events by title or call insertEvent. insertEvent finds a calendar (creating
 * one under its own account when the provider returns none), checks for a same-title event, then
 * inserts the event and its reminder in that order because the reminder needs the new event's id.
 * The singleton's public fields hold the provider URIs and account values every call uses, and
 * allowDuplicateTitle is rewritten by each addReminderFromJson call, so it carries state between
 * calls.
 */
package app.utils;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONObject;

import permission.PermissionUtils;

public class CalendarReminder {

    public static final String TAG = "CalendarReminderUtils";
    public static final String WRITE_CALENDAR = Manifest.permission.WRITE_CALENDAR;
    public static final String READ_CALENDAR = Manifest.permission.READ_CALENDAR;

    public static final String[] PERMISSIONS = new String[]{WRITE_CALENDAR, READ_CALENDAR};

    /**
     * Created lazily by getInstance; the implicit public constructor still lets other instances be
     * made.
     */
    public static CalendarReminder sInstance = null;

    /**
     * These URIs use the same authority as CalendarContract, and each helper parses them again on
     * every call.
     */
    public String calendarUrl =  "content://com.android.calendar/calendars";
    public String eventUrl = "content://com.android.calendar/events";
    public String reminderUrl =  "content://com.android.calendar/reminders";
    public String calendarName = "sukanCalendar";
    /**
     * Used by insertCalendar both as column values and as sync-adapter query parameters, and also
     * as the owner account of the created calendar.
     */
    public String accountName = "reader@calendar.example";
    public String accountType = "com.torbedor.yushufang";
    public String calendarDisplayName = "郁书坊签到";
    // 为 true 时即使已有同标题事件也会再插入
    public boolean allowDuplicateTitle = false;

    public interface ResultCallback {
        void onResult(String result);
    }


    /**
     * Queries all calendars with no selection and returns the _ID of the first row the provider
     * gives, which need not be the calendar insertCalendar made; -1 on a null or empty cursor or
     * any throwable. The finally block closes the cursor on every path, including the early
     * return.
     */
    private int getCalendarId(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse(calendarUrl), null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                return cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }


    /**
     * @param duration 持续分钟数
     * @return 以秒表示的 RFC2445 时长
     */
    private String buildDuration(int duration) {
        // Minutes become seconds, e.g. 30 gives "P1800S" and 0 gives "P0S"; more than
        // Integer.MAX_VALUE / 60 minutes overflows the int product.
        return "P" + duration * 60 + "S";
    }


    private int getEventId(Context context, String title) {
        Cursor cursor = null;
        try {
            // Rows whose deleted column is 1 are left out so events only marked deleted are not
            // counted as present.
            cursor = context.getContentResolver().query(Uri.parse(eventUrl), null, "title=? and deleted !=?", new String[]{title, "1"}, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Calendars._ID and Events._ID are the same "_id" column, so this reads the first
                // matching event's id.
                return cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }


    public static CalendarReminder getInstance() {
        if (sInstance == null) {
            sInstance = new CalendarReminder();
        }
        return sInstance;
    }

    /**
     * @return softwareStartTime if it is later than the current time, otherwise today's hour:minute timestamp, or -1 if hour or minute is negative.
     */
    private long computeReminderTime(long softwareStartTime, int hour, int minute) {
        if (softwareStartTime > System.currentTimeMillis()) {
            return softwareStartTime;
        }
        if (hour < 0 || minute < 0) {
            return -1;
        }
        // Only hour and minute are set, so seconds and milliseconds come from now: at 14:05:30.250
        // with hour 9 and minute 0 the result is today 09:00:30.250.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return calendar.getTime().getTime();
    }

    private int getReminderId(Context context, int eventId) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse(reminderUrl), null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (cursor.moveToNext()) {
                    int eventIdFromReminder = cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
                }
                return cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    /**
     * With permission, the insert or delete runs at once and the callback gets
     * {"title":...,"status":"on"} when it returned true, else "off". Without permission, the same
     * work runs after an async request with code 0, and a denial reports "off" without touching
     * the calendar.
     */
    public void reportStatus(final Context context, final JSONObject object, final ResultCallback callback) {
        final String title = object.optString("title");

        if (hasCalendarPermission()) {
            boolean flag = addReminderFromJson(context, object);
            if (callback != null) {
                callback.onResult(JSON.toJSON(new StatusResult(title, (flag ? "on" : "off"))).toString());
            }
        } else {
            PermissionUtils.requestPermissionsAsync(PERMISSIONS, 0, new PermissionUtils.PermissionCallback() {
                @Override
                public void onRequested(boolean flag) {
                    if (flag) {
                        boolean flag1 = addReminderFromJson(context, object);
                        if (callback != null) {
                            callback.onResult(JSON.toJSON(new StatusResult(title, (flag1 ? "on" : "off"))).toString());
                        }
                    } else {
                        if (callback != null) {
                            callback.onResult(JSON.toJSON(new StatusResult(title, "off")).toString());
                        }
                    }
                }
            });
        }
    }
    /**
     * 添加每日重复的日历事件及提醒
     *
     * @return 插入成功或同标题事件已存在时返回 true
     */
    //先获取日历的calendarId,没有则先插入日历
    //再找同标题的事件id，有的话直接返回
    //没有事件id，再插入事件和提醒
    public boolean insertEvent(Context context, String title, String description, long softwareStartTime, int duration, int period) {

        // A duration of 0 is accepted and becomes "P0S"; only negative values and an empty title
        // are refused, before any provider access.
        if (TextUtils.isEmpty(title) || duration < 0) {
            return false;
        }
        int calendarId = getCalendarId(context);
        if (calendarId < 0) {
            // The id insertCalendar returns is only used as a success test; the calendar is then
            // found again through getCalendarId.
            long id = insertCalendar(context);
            if (id >= 0) {
                calendarId = getCalendarId(context);
            }
            if (calendarId < 0) {
                return false;
            }
        }

        // An existing live event with this title counts as success, so a repeated request reports
        // "on" without inserting a second copy.
        if (!allowDuplicateTitle && getEventId(context, title) > 0) {
            return true;
        }
        try {
            // Reaches here with -1 when computeReminderTime got a negative hour or minute and no
            // future start, after the calendar may already have been created.
            if (softwareStartTime < 0) {
                LOG.I(TAG, "insert event failed");
                return false;
            }
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.TITLE, title);
            if (!TextUtils.isEmpty(description)) {
                event.put(CalendarContract.Events.DESCRIPTION, description);
            }
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.DTSTART, softwareStartTime);
            // Repeating events in the calendar provider take DURATION rather than DTEND, so no end
            // time is set.
            event.put(CalendarContract.Events.DURATION, buildDuration(duration));
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            // One occurrence per day, e.g. period 7 gives "FREQ=DAILY;COUNT=7;"; the value is
            // passed through unchecked.
            event.put(CalendarContract.Events.RRULE, "FREQ=DAILY;COUNT=" + period + ";");
            // The provider requires an event time zone on insert; the device default is used.
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

            Uri newEvent = context.getContentResolver().insert(Uri.parse(eventUrl), event);
            if (newEvent == null) {
                LOG.I(TAG, "insert event failed");
                return false;
            }
            ContentValues reminders = new ContentValues();
            // parseId reads the numeric last path segment of the returned event URI.
            long id = ContentUris.parseId(newEvent);
            // Zero minutes means the alert fires at the event's start.
            reminders.put(CalendarContract.Reminders.MINUTES, 0);
            reminders.put(CalendarContract.Reminders.EVENT_ID, id);
            reminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);

            Uri newReminder = context.getContentResolver().insert(Uri.parse(reminderUrl), reminders);
            // When only the reminder insert fails, the event row stays, so the next call finds it
            // by title and returns true.
            if (newReminder == null) {
                LOG.I(TAG, "insert reminder failed");
                return false;
            }
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }


    public boolean addReminderFromJson(Context context, JSONObject data) {

        String status = data.optString("status");
        String title = data.optString("title");
        String description = data.optString("description");
        // Missing keys default to 0, so a call without startTime relies on hour and minute, both
        // defaulting to midnight.
        int hour = data.optInt("hour", 0);
        int minute = data.optInt("minute", 0);
        int duration = data.optInt("duration", 0);
        int count = data.optInt("count", 0);
        long startTime = data.optLong("startTime", 0);
        //startTime 以秒为单位
        long timestamp = startTime * 1000;

        boolean isTitleRepeated = data.optBoolean("isTitleRepeated");
        // Stored in the shared field, so it also governs later direct insertEvent calls until the
        // next JSON call.
        allowDuplicateTitle = isTitleRepeated;

        if (TextUtils.isEmpty(title)) {
            return false;
        }

        boolean success;
        // Only the exact status "off" deletes; any other value, including a missing one, inserts.
        // Example: {"title":"read","hour":21,"count":30} with no startTime gives today 21:00 and
        // 30 daily events.
        if ("off".equals(status)) {
            success = deleteEvent(context, title);
        } else {
            success = insertEvent(context, title, description, computeReminderTime(timestamp, hour, minute), duration, count);
        }
        return success;
    }


    /**
     * True when the filter reports nothing ungranted, whether as null or as an empty array.
     */
    public boolean hasCalendarPermission() {
        String[] deniedPermissions = PermissionUtils.filterUngrantedPermissions(PERMISSIONS);
        if (deniedPermissions == null || deniedPermissions.length == 0) {
            return true;
        }
        return false;
    }

    public boolean deleteEvent(Context context, String title) {
        int eventId = -1;
        try {
            eventId = getEventId(context, title);
            // The selection matches the title column exactly, so every event with this title is
            // deleted in one call.
            if (context.getContentResolver().delete(Uri.parse(eventUrl), CalendarContract.Events.TITLE + " =?", new String[]{title}) >= 0) {
                return false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * Uses the application context; without permission it reports "off" without querying, and with
     * it "on" when getEventId finds a live event with this title.
     */
    public String getStatus(String title) {
        boolean flag = false;
        if (hasCalendarPermission()) {
            if (getEventId(APP.getAppContext(), title) >= 0) {
                flag = true;
            } else {
                flag = false;
            }
        }
        return JSON.toJSON(new StatusResult(title, flag ? "on" : "off")).toString();
    }


    /**
     * The JSONField names fix the keys to "title" and "status" when fastjson serializes it, giving
     * e.g. {"title":"read","status":"on"}.
     */
    public static class StatusResult {
        @JSONField(name = "title")
        public String title;

        @JSONField(name = "status")
        public String status;

        public StatusResult(String title, String status) {
            this.title = title;
            this.status = status;
        }
    }

    /**
     * Returns the new calendar's id parsed from the result URI, or -1 when the insert returns null
     * or throws.
     */
    public long insertCalendar(Context context) {
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues ContentValue = new ContentValues();
        ContentValue.put(CalendarContract.Calendars.NAME, calendarName);
        ContentValue.put(CalendarContract.Calendars.ACCOUNT_NAME, accountName);
        ContentValue.put(CalendarContract.Calendars.ACCOUNT_TYPE, accountType);
        ContentValue.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, calendarDisplayName);
        ContentValue.put(CalendarContract.Calendars.VISIBLE, 1);
        // Owner access level, visibility 1 and sync 1 let the created calendar hold, show and sync
        // the events inserted into it.
        ContentValue.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        ContentValue.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        ContentValue.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        ContentValue.put(CalendarContract.Calendars.OWNER_ACCOUNT, accountName);
        ContentValue.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        long id = -1;
        try {
            // The provider only lets sync adapters create calendars, so the URI marks the caller
            // as one and names the account, which must match the ACCOUNT_NAME and ACCOUNT_TYPE
            // values.
            Uri url = Uri.parse(calendarUrl).buildUpon()
                    .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType).build();
            Uri result = context.getContentResolver().insert(url, ContentValue);
            if (result != null) {
                id = ContentUris.parseId(result);
            }
        } catch (Throwable e) {
        }
        return id;
    }

}

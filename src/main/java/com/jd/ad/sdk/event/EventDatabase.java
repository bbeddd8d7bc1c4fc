/*
 * Stores Event2 records in one SQLite table holding an autoincrement id and one text column, with
 * each event's content passed through ANE.encode before it is written. saveEvent updates the row
 * whose id matches a positive event id and otherwise inserts a new row. loadEvents reads every row
 * back and decodes values not wrapped in braces. deleteEvents removes a batch inside one
 * transaction. Each of these operations first opens the database, then returns quietly when
 * isEnabled is false; errors are logged or reported, not thrown.
 */
package com.jd.ad.sdk.event;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jd.ad.sdk.constants.CharsetConstants;
import com.jd.ad.sdk.database.DatabaseHelper;
import com.jd.ad.sdk.log.Logger;
import com.jd.ad.sdk.utils.ANE;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * event db thread safe
 *
 */
public class EventDatabase extends DatabaseHelper {

    public static final String TABLE_NAME = "events";
    public static final String ID_COLUMN = "_id";
    public static final String EVENT_COLUMN = "event";
    /**
     * Created lazily by getInstance; it is public and non-final, so other code can read or replace
     * it.
     */
    public static EventDatabase instance = null;

    public EventDatabase(Context context, String databaseName, int databaseVersion) {
        super(context, databaseName, databaseVersion);
    }

    /**
     * Synchronized on the class, so concurrent first calls create one instance; later calls return
     * it and ignore the name and version given.
     */
    public synchronized static EventDatabase getInstance(Context context, String databaseName, int databaseVersion) {
        if (instance == null) {
            instance = new EventDatabase(context, databaseName, databaseVersion);
        }
        return instance;
    }

    /**
     * 存储event写入数据库
     *
     * @param event write event
     */
    public synchronized void saveEvent(Event2 event) {
        if (event == null) {
            return;
        }
        try {
            // The return value is ignored; the statements below use the inherited database field.
            getWritableDatabase();
            if (!isEnabled()) {
                return;
            }
            ContentValues values = buildValues(event);
            // Events read by loadEvents carry their row id, so saving one of them again updates
            // that row (id 7 updates row 7); an id of zero or less inserts a new row.
            if (event.getId() > 0) {
                database.update(TABLE_NAME, values, ID_COLUMN + "=?", new String[]{String.valueOf(event.getId())});
            } else {
                database.insert(TABLE_NAME, null, values);
            }
        } catch (Throwable e) {
            Logger.log("[event] Exception while saving events: ", e.getMessage());
        }

    }

    /**
     * Same schema as onCreate; unlike the other operations it is not synchronized, and a failure
     * is reported with code 20013 instead of being logged.
     */
    public void createTable() {
        try {
            getWritableDatabase();
            if (!isEnabled()) {
                return;
            }
            String createTableSql = String.format("CREATE TABLE IF NOT EXISTS %s (" + ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                            "%s)",
                    TABLE_NAME, EVENT_COLUMN);
            database.execSQL(createTableSql);
        } catch (Exception e) {
            ErrorReporter.report(ErrorReporter.ERROR_TYPE,
                    ErrorReporter.ERROR_SUB_TYPE,
                    20013,
                    e.getMessage());
        }
    }

    /**
     * 加载数据库中的events.
     *
     * @return event列表
     */
    public synchronized List<Event2> loadEvents() {
        List<Event2> events = new ArrayList<>();
        Cursor cursor = null;
        try {
            getReadableDatabase();
            if (!isEnabled()) {
                return events;
            }
            // Reads all rows with no filter, order or limit.
            cursor = database.query(TABLE_NAME, null, null, null, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(cursor.getColumnIndex(ID_COLUMN));
                    String event = cursor.getString(cursor.getColumnIndex(EVENT_COLUMN));
                    if (!TextUtils.isEmpty(event)) {
                        // A value already shaped like a JSON object, such as {"a":1}, is kept as
                        // is; anything else is treated as encoded and decoded. Null or empty
                        // values skip this and are passed on unchanged.
                        if (!event.startsWith("{") || !event.endsWith("}")) {
                            event = ANE.decode(event);
                        }
                    }
                    Event2 e = new Event2(id, event);
                    e.setSource(1);
                    events.add(e);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Throwable e) {
            Logger.log("[event] Exception while loading events: ", e.getMessage());
        } finally {
            // Closes the cursor when the loop above was skipped because there were no rows, or
            // when an exception left it open.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        Logger.log("[event] loading events: " + events.size());
        return events;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            String createTableSql = String.format("CREATE TABLE IF NOT EXISTS %s (" + ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "%s)", TABLE_NAME, EVENT_COLUMN);
            db.execSQL(createTableSql);
        } catch (Exception e) {
            ErrorReporter.report(ErrorReporter.ERROR_TYPE,
                    ErrorReporter.ERROR_SUB_TYPE,
                    20013,
                    e.getMessage());
        }
        // Keeps the database handed over by the framework in the inherited field.
        database = db;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any upgrade drops all stored events and recreates an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * Returns null only for a null event; otherwise the values hold the event column only when the
     * content is non-empty and encodes to a non-empty string. On an exception it returns whatever
     * was put so far.
     */
    private ContentValues buildValues(Event2 event) {
        ContentValues values = null;
        if (event != null) {
            try {
                values = new ContentValues(4);
                String msg = event.getContent();
                if (!TextUtils.isEmpty(msg)) {
                    String str = ANE.encode(msg);
                    if (!TextUtils.isEmpty(str)) {
                        // Turns the string into bytes in the configured charset, then rebuilds it
                        // with the platform default charset.
                        byte[] bs = str.getBytes(Charset.forName(CharsetConstants.CHARSET_NAME));
                        if (bs != null && bs.length > 0) {
                            values.put(EVENT_COLUMN, new String(bs));
                        }
                    }
                }
            } catch (Exception e) {
                Logger.log(e.getMessage());
            }
        }
        return values;
    }

    /**
     * 删除给定数据库中event list.
     *
     * @param events events
     */
    public synchronized void deleteEvents(ConcurrentLinkedQueue<Event2> events) {
        try {
            getWritableDatabase();
            if (!isEnabled()) {
                return;
            }
            // If any delete throws, setTransactionSuccessful is skipped and endTransaction rolls
            // back every delete in the batch.
            database.beginTransaction();
            for (Event2 event : events) {
                if (event.getId() > 0) {
                    database.delete(TABLE_NAME, ID_COLUMN + "=?", new String[]{String.valueOf(event.getId())});
                } else {
                    // An event without a positive id is matched by its encoded content, so every
                    // row with that same content is deleted.
                    database.delete(TABLE_NAME, EVENT_COLUMN + "=?", new String[]{ANE.encode(event.getContent())});
                }
            }
            database.setTransactionSuccessful();
        } catch (Throwable e) {
            Logger.log("[event] Exception while clearing events: ", e.getMessage());
        } finally {
            try {
                // Checking inTransaction avoids calling endTransaction when the failure came
                // before beginTransaction.
                if (database != null && database.inTransaction()) {
                    database.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

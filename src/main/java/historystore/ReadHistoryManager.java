/*
 * Reads and deletes rows of the read-history table in the DBAdapter database through a lazily
 * created single instance. queryAll maps every column of each row into a ReadHistoryInfo, newest
 * date first, and delete removes rows by _id. The instance caches nothing, so each call goes to
 * the database.
 */
package historystore;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.history.bean.ReadHistoryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读历史的存储（应用数据库 DBAdapter 中的 read_history 表），最近阅读的在前
 */
public class ReadHistoryManager {

    public static final String TABLE = DBAdapter.TABLE_READ_HISTORY;

    private static ReadHistoryManager instance;

    public static ReadHistoryManager getInstance() {
        if (instance == null) {
            instance = new ReadHistoryManager();
        }
        return instance;
    }

    public ArrayList<ReadHistoryInfo> queryAll() {
        ArrayList<ReadHistoryInfo> list = new ArrayList<>();
        // No selection or limit: every row is returned, sorted by date descending.
        Cursor cursor = DBAdapter.getInstance().getReadableDatabase().query(TABLE, null, null, null, null, null, "date DESC");
        try {
            while (cursor.moveToNext()) {
                ReadHistoryInfo info = new ReadHistoryInfo();
                // getColumnIndexOrThrow throws IllegalArgumentException for a missing column,
                // which ends the query with no partial list returned.
                info.mId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                info.mBookId = cursor.getInt(cursor.getColumnIndexOrThrow("bookid"));
                info.mBookName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                info.mAuthor = cursor.getString(cursor.getColumnIndexOrThrow("author"));
                info.mResType = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
                info.mLastestCid = cursor.getInt(cursor.getColumnIndexOrThrow("cid"));
                info.mChapterName = cursor.getString(cursor.getColumnIndexOrThrow("chapter_name"));
                info.mDate = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
                info.mPicUrl = cursor.getString(cursor.getColumnIndexOrThrow("pic"));
                info.mPosition = cursor.getString(cursor.getColumnIndexOrThrow("position"));
                info.mStatus = cursor.getString(cursor.getColumnIndexOrThrow("status"));
                info.mFilePath = cursor.getString(cursor.getColumnIndexOrThrow("file_path"));
                list.add(info);
            }
        } finally {
            // Closed in finally so an exception while reading still releases the cursor.
            cursor.close();
        }
        return list;
    }

    /**
     * 删除列表中选中（mSelect）的记录
     */
    public void delete(List<ReadHistoryInfo> list) {
        SQLiteDatabase db = DBAdapter.getInstance().getWritableDatabase();
        // All deletes share one transaction: if any throws, setTransactionSuccessful is skipped
        // and endTransaction rolls back, so either every selected row goes or none does; an empty
        // list commits with no change.
        db.beginTransaction();
        try {
            for (ReadHistoryInfo info : list) {
                // Records with mSelect false are skipped, so the caller can pass the whole list.
                if (info.mSelect) {
                    db.delete(TABLE, "_id = ?", new String[]{String.valueOf(info.mId)});
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}

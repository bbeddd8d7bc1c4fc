package historystore;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.history.bean.ReadHistoryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读历史的存储，最近阅读的在前
 */
public class ReadHistoryManager extends SQLiteOpenHelper {

    public static final String DB_NAME = "read_history.db";
    public static final String TABLE = "read_history";

    private static ReadHistoryManager instance;

    private final Context mContext;

    private ReadHistoryManager(Context context) {
        super(context, DB_NAME, null, 1);
        mContext = context;
    }

    public static synchronized ReadHistoryManager getInstance() {
        Context context = APP.getAppContext();
        if (instance == null || instance.mContext != context) {
            if (instance != null) {
                instance.close();
            }
            instance = new ReadHistoryManager(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, bookid INTEGER, name TEXT,"
                + " author TEXT, type INTEGER, cid INTEGER, chapter_name TEXT, date INTEGER, pic TEXT, position TEXT,"
                + " status TEXT, file_path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<ReadHistoryInfo> queryAll() {
        ArrayList<ReadHistoryInfo> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "date DESC");
        try {
            while (cursor.moveToNext()) {
                ReadHistoryInfo info = new ReadHistoryInfo();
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
            cursor.close();
        }
        return list;
    }

    /**
     * 删除列表中选中（mSelect）的记录
     */
    public void delete(List<ReadHistoryInfo> list) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (ReadHistoryInfo info : list) {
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

/*
 * Opens book.db at schema version 1 through SQLiteOpenHelper and creates the bookshelf and
 * reading-history tables on first open. It also reads the whole bookshelf back as BookItem
 * objects. getInstance keeps one helper tied to the current application context. onUpgrade is
 * empty, so the tables stay exactly as onCreate made them.
 */
package com.torbedor.iReader.DB;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Book.BookItem;

import java.util.ArrayList;

/**
 * 应用数据库：书架和阅读历史
 */
public class DBAdapter extends SQLiteOpenHelper {

    public static final String DB_NAME = "book.db";
    public static final String TABLE_BOOK = "booklist";
    public static final String TABLE_READ_HISTORY = "read_history";

    private static DBAdapter instance;

    private final Context mContext;

    private DBAdapter(Context context) {
        super(context, DB_NAME, null, 1);
        mContext = context;
    }

    public static synchronized DBAdapter getInstance() {
        Context context = APP.getAppContext();
        // Rebuilds the helper when the application context differs from the one it was built with,
        // closing the old helper first so its open database is released. Calls with the same
        // context return the existing helper.
        if (instance == null || instance.mContext != context) {
            if (instance != null) {
                instance.close();
            }
            instance = new DBAdapter(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Bookshelf rows hold an autoincrement _id plus the book's bookid, name, author, type and
        // cover pic. queryALLBook reads exactly these columns.
        db.execSQL("CREATE TABLE " + TABLE_BOOK + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, bookid INTEGER,"
                + " name TEXT, author TEXT, type INTEGER, pic TEXT)");
        // History rows add chapter id, chapter name, date, reading position, status and file path.
        // No method in this class reads them.
        db.execSQL("CREATE TABLE " + TABLE_READ_HISTORY + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, bookid INTEGER, name TEXT,"
                + " author TEXT, type INTEGER, cid INTEGER, chapter_name TEXT, date INTEGER, pic TEXT, position TEXT,"
                + " status TEXT, file_path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<BookItem> queryALLBook() {
        ArrayList<BookItem> books = new ArrayList<>();
        // Selects every column of every row, ordered by _id ascending. With AUTOINCREMENT, this is
        // the order the rows were inserted.
        Cursor cursor = getReadableDatabase().query(TABLE_BOOK, null, null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                BookItem book = new BookItem();
                // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing,
                // instead of returning -1 and reading the wrong column.
                book.mID = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                book.mBookID = cursor.getInt(cursor.getColumnIndexOrThrow("bookid"));
                book.mName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                book.mAuthor = cursor.getString(cursor.getColumnIndexOrThrow("author"));
                book.mType = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
                book.mPicUrl = cursor.getString(cursor.getColumnIndexOrThrow("pic"));
                books.add(book);
            }
        } finally {
            // The cursor is closed even if a read throws. An empty table gives an empty list,
            // never null.
            cursor.close();
        }
        return books;
    }
}

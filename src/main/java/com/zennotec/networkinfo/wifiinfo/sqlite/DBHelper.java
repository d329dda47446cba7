/*
 * Keeps speed test results in a single SQLite table that is created on first open. Every value,
 * speeds and ping included, is stored as the text passed in. Each method opens the database on
 * demand through getReadableDatabase or getWritableDatabase. The row_id that GetHistoryData puts
 * into each HistoryClass is the value DeleteHistoryItem expects.
 */
package com.zennotec.networkinfo.wifiinfo.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zennotec.networkinfo.wifiinfo.classes.HistoryClass;

import java.util.ArrayList;

/**
 * Speed test history: one table, one row per finished test.
 */
public class DBHelper extends SQLiteOpenHelper {

    static final String DATABASE_NAME = "speed_test_history.db";
    /**
     * Raising this version calls onUpgrade, which does nothing, so the existing table is left as
     * it is.
     */
    static final int DATABASE_VERSION = 1;

    static final String TABLE_HISTORY = "history";
    static final String KEY_ID = "id";
    static final String KEY_NETWORK_NAME = "network_name";
    static final String KEY_NETWORK_TYPE = "network_type";
    static final String KEY_DATE = "date";
    static final String KEY_DOWNLOAD = "download";
    static final String KEY_UPLOAD = "upload";
    static final String KEY_PING = "ping";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT ids are never reused, so sorting by id gives insertion order even after
        // deletes.
        db.execSQL("CREATE TABLE " + TABLE_HISTORY + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_NETWORK_NAME + " TEXT, " + KEY_NETWORK_TYPE + " TEXT, " + KEY_DATE + " TEXT, "
                + KEY_DOWNLOAD + " TEXT, " + KEY_UPLOAD + " TEXT, " + KEY_PING + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    //...Stores one test result...
    public void InsertHistoryItem(String network_name, String network_type, String date, String download, String upload, String ping) {
        ContentValues values = new ContentValues();
        values.put(KEY_NETWORK_NAME, network_name);
        values.put(KEY_NETWORK_TYPE, network_type);
        values.put(KEY_DATE, date);
        values.put(KEY_DOWNLOAD, download);
        values.put(KEY_UPLOAD, upload);
        values.put(KEY_PING, ping);
        // The return value of insert, which is the new row id or -1 on failure, is not used.
        getWritableDatabase().insert(TABLE_HISTORY, null, values);
    }

    //...All rows, oldest first...
    public ArrayList<HistoryClass> GetHistoryData() {
        ArrayList<HistoryClass> array_history = new ArrayList<>();
        // The cursor closes at the end of the block. getColumnIndexOrThrow throws if a column name
        // here no longer matches the schema.
        try (Cursor cursor = getReadableDatabase().query(TABLE_HISTORY, null, null, null, null, null, KEY_ID + " ASC")) {
            while (cursor.moveToNext()) {
                HistoryClass history = new HistoryClass();
                history.row_id = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ID));
                history.connection_type = cursor.getString(cursor.getColumnIndexOrThrow(KEY_NETWORK_NAME));
                history.date_tx = cursor.getString(cursor.getColumnIndexOrThrow(KEY_DATE));
                history.ping_tx = cursor.getString(cursor.getColumnIndexOrThrow(KEY_PING));
                history.download_tx = cursor.getString(cursor.getColumnIndexOrThrow(KEY_DOWNLOAD));
                history.upload_tx = cursor.getString(cursor.getColumnIndexOrThrow(KEY_UPLOAD));
                array_history.add(history);
            }
        }
        return array_history;
    }

    public void DeleteHistoryItem(int rowId) {
        // The id is bound as a parameter; an id with no row deletes nothing.
        getWritableDatabase().delete(TABLE_HISTORY, KEY_ID + " = ?", new String[]{String.valueOf(rowId)});
    }

    public void DeleteAllHistoryData() {
        // A null where clause removes every row. Ids keep counting up from where they were,
        // because AUTOINCREMENT does not reset.
        getWritableDatabase().delete(TABLE_HISTORY, null, null);
    }
}

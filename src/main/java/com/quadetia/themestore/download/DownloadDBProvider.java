/*
 * Stores download jobs in a SQLite table: addJob inserts a row with done 0, finishJob sets done to
 * 1, findUnfinishedJob looks one up by path, and initJobs hands each unfinished row to
 * DownloadManager.start to run again. A job's id is its row's _id, which DownloadManager also uses
 * to tell running jobs apart.
 */
package com.quadetia.themestore.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The download jobs: a URL, the file it goes to, and whether it finished.
 */
public class DownloadDBProvider extends SQLiteOpenHelper {
    private static final String TABLE = "jobs";

    public DownloadDBProvider(Context context) {
        // Database schema version 1; onCreate builds the table on the first open.
        super(context, "download.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, path TEXT, done INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long addJob(String url, String path) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("path", path);
        // Returns the new row id, or -1 when the insert fails.
        return getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * The id of the unfinished job for the path, -1 when there is none.
     */
    public long findUnfinishedJob(String path) {
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"_id"},
                "path = ? AND done = ?", new String[]{path, "0"}, null, null, null)) {
            // When several rows match, only the first one's id is returned.
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        }
    }

    public void finishJob(long id) {
        ContentValues values = new ContentValues();
        values.put("done", 1);
        getWritableDatabase().update(TABLE, values, "_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Starts again the jobs that did not finish.
     */
    public void initJobs() {
        // try-with-resources closes the cursor even when start throws.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"_id", "url", "path"},
                "done = ?", new String[]{"0"}, null, null, null)) {
            while (cursor.moveToNext()) {
                // start skips ids already running, so calling this while downloads run starts no
                // second copy.
                DownloadManager.getInstance().start(cursor.getLong(0), cursor.getString(1), cursor.getString(2));
            }
        }
    }
}

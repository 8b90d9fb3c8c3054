package com.lorratix.audiolib.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens and closes the audio database for UploadAudioDbManager.
 */
public class DbUtils {

    /**
     * getWritableDatabase may create or upgrade the file, so keep this call off the main thread.
     */
    public static SQLiteDatabase openWritableDB(SQLiteOpenHelper helper) {
        return helper.getWritableDatabase();
    }

    /**
     * The cursor may be null; both are closed only if still open.
     */
    public static void closeDb(SQLiteDatabase db, Cursor cursor) {
        // The cursor is closed first, because a cursor must not outlive the database it reads
        // from.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        if (db != null && db.isOpen()) {
            db.close();
        }
    }
}

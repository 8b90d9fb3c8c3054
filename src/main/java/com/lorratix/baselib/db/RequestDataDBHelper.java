/*
 * Opens request_data_cache.db at version 1; the first open creates one table with two text
 * columns, urlkey and jsonStr, and no key or unique constraint, and an upgrade changes nothing.
 */
package com.lorratix.baselib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The request cache: one row per request key with the response JSON. */
public class RequestDataDBHelper extends SQLiteOpenHelper {

    public RequestDataDBHelper(Context context) {
        super(context, "request_data_cache.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE server_data_cache_table (urlkey TEXT, jsonStr TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

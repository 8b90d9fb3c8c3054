/*
 * A small key-value cache in SQLite that maps a URL key to a JSON string in
 * server_data_cache_table. A single manager is created lazily through getManager and shared
 * process-wide. Each public method is synchronized and opens the database, works inside a
 * transaction, and closes it again. Inserts and updates are split by existence: insertCache writes
 * only when the key is absent, and updateCache only when it is present, so storing a value for any
 * key takes a checkExistInCache call to pick the right one.
 */
package com.lorratix.baselib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

public class RequestDataCacheManager {
    private RequestDataDBHelper helper;

    private Context context;

    /**
     * Kept with the Context it was built with; whatever context the first getManager call passes
     * is held for as long as this instance lives.
     */
    public static RequestDataCacheManager sMananger;

    private RequestDataCacheManager(Context context){
        this.context=context;
        helper=new RequestDataDBHelper(context);
    }

    /**
     * Double-checked creation; once the instance exists, the context argument of later calls is
     * ignored.
     */
    public static RequestDataCacheManager getManager(Context context){
        if(sMananger==null){
            synchronized (RequestDataCacheManager.class){
                if(sMananger==null){
                    sMananger=new RequestDataCacheManager(context);
                }
            }
        }
        return sMananger;
    }

    /**
     * An empty key returns "" without a query. A missing row also returns "", and insertCache
     * never stores empty content, so "" can only mean there is nothing cached.
     */
    public synchronized String getDataByKey(String key){
        String jsonStr="";
        if(!TextUtils.isEmpty(key)) {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.beginTransaction();
            Cursor cursor = db.query("server_data_cache_table", null, "urlkey=?", new String[]{key}, null, null, null);
            // Only the first matching row is read, since the insert guard keeps one row per key.
            if (cursor.moveToNext()) {
                jsonStr = cursor.getString(cursor.getColumnIndex("jsonStr"));
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            cursor.close();
            db.close();
        }
        return jsonStr;
    }

    /**
     * Unlike the other methods, it does not test for an empty key. It is also called from
     * insertCache and updateCache, which already hold this monitor; that works because Java
     * monitors are reentrant.
     */
    public synchronized boolean checkExistInCache(String key) {
        boolean isexist=false;
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        Cursor cursor = db.query("server_data_cache_table", null, "urlkey=?", new String[]{key}, null, null, null);
        if (cursor.moveToNext()) {
            isexist=true;
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        cursor.close();
        db.close();
        return isexist;
    }

    public synchronized void insertCache(String key, String content) {
        // The && chain runs checkExistInCache only after key and content pass the empty checks; a
        // key that already exists makes this call do nothing.
        if(!TextUtils.isEmpty(key)&&!TextUtils.isEmpty(content)&&!checkExistInCache(key)) {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.beginTransaction();
            // SQLiteDatabase.insert returns the new row id, or -1 on error, and only prints that
            // value.
            long ret=db.insert("server_data_cache_table", null, getContentValue(key, content));
            System.out.println("wl_insert::"+ret);
            System.out.println("wl_key::"+key);
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
    }

    public synchronized void updateCache(String key,String content){
        // When the key is absent nothing is written and nothing is reported, so the caller must
        // insert instead.
        if(!TextUtils.isEmpty(key)&&!TextUtils.isEmpty(content)&&checkExistInCache(key)) {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.beginTransaction();
            db.update("server_data_cache_table", getContentValue(key, content), "urlkey=?", new String[]{key});
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
    }

    public synchronized void deleteCache(String key){
        if(!TextUtils.isEmpty(key)) {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.beginTransaction();
            // Deletes every row with the key; a key with no row is not an error.
            db.delete("server_data_cache_table", "urlkey=?", new String[]{key});
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
    }

    /**
     * These column names must match the ones used in the queries above, urlkey and jsonStr.
     */
    private ContentValues getContentValue(String key, String jsonStr){
        ContentValues values=new ContentValues();
        values.put("urlkey",key);
        values.put("jsonStr",jsonStr);
        return values;
    }
}

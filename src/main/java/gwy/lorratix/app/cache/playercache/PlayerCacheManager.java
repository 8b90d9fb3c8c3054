/*
 * Reads and writes playback progress rows keyed by video ID plus user ID. Each lookup or write
 * gets the writable database and begins a transaction through openDb, runs one query, insert or
 * update, then commits and closes through closeDB. The public database methods are synchronized on
 * the single manager, which also serializes the nested calls inside insertProgressInfo2Db.
 * cursor2ProgressInfo turns rows into PlayProgressInfo, and getContentValue turns PlayProgressInfo
 * back into rows.
 */
package gwy.lorratix.app.cache.playercache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PlayerCacheManager {

    private Context context;
    private PlayerCacheHelper mHelper;
    private static PlayerCacheManager mManager;
    private PlayerCacheManager(Context context){
        this.context=context;
        mHelper = new PlayerCacheHelper(context);
    }

    /**
     * Only the first call's Context is kept and used to build the helper; later calls return that
     * instance whatever Context they pass.
     */
    public static PlayerCacheManager getManager(Context context) {
        if (mManager == null) {
            synchronized (PlayerCacheManager.class) {
                if (mManager == null) {
                    mManager = new PlayerCacheManager(context);
                }
            }
        }
        return mManager;
    }

    /**
     * Returns the first matching row, or null when no row matches, videoId is empty or userId is
     * null; an empty userId still runs the query.
     */
    public synchronized PlayProgressInfo getProgressInfoByVideoId(String videoId,String userId) {
        PlayProgressInfo info=null;
        if(!TextUtils.isEmpty(videoId) && userId != null) {
            SQLiteDatabase sqLiteDatabase = openDb();
            Cursor query = sqLiteDatabase.query(PlayerCacheHelper.TABLE_NAME, null, PlayProgressColum.VIDEO_ID + "=? and userId=?", new String[]{videoId,userId}, null, null, null);
            if (query.moveToNext()) {
                info = cursor2ProgressInfo(query);
            }
            closeDB(sqLiteDatabase, query);
        }
        return info;
    }

    /**
     * Returns null for an empty lessonId or userId, otherwise a map from video ID to progress for
     * that lesson and user, which is empty when nothing matches. When two rows share a video ID,
     * the row read later replaces the earlier one.
     */
    public synchronized Map<String, PlayProgressInfo> getProgressInfoByLessonId(String lessonId,String userId){
        Map<String, PlayProgressInfo> list=null;
        if(!TextUtils.isEmpty(lessonId)&&!TextUtils.isEmpty(userId)){
        SQLiteDatabase sqLiteDatabase=openDb();
        Cursor query = sqLiteDatabase.query(PlayerCacheHelper.TABLE_NAME, null, PlayProgressColum.LESSON_ID+"=? and userId=?",
                new String[]{lessonId,userId}, null, null, null);
            list=new HashMap<>();
        while(query.moveToNext()){
            PlayProgressInfo info = cursor2ProgressInfo(query);
            list.put(info.getVideoId(),info);
        }
        closeDB(sqLiteDatabase,query);
        }
        return list;
    }


    /**
     * Updates the row when one exists for this video and user, otherwise inserts a new row; a null
     * info is ignored. exsitIndb returns false for an empty ID, so such info is always inserted.
     * The check and the write each open and close the database, and this method's lock keeps other
     * manager calls from running between them.
     */
    public synchronized void insertProgressInfo2Db(PlayProgressInfo info) {
        if(info!=null) {
            if(exsitIndb(info.getVideoId(),info.getUserId())){
                updateProgressInfo(info);
            }else {
                SQLiteDatabase sqLiteDatabase = openDb();
                sqLiteDatabase.insert(PlayerCacheHelper.TABLE_NAME, null, getContentValue(info));
                closeDB(sqLiteDatabase, null);
            }
        }
    }
    /**
     * Overwrites all five columns of every row matching this video and user; does nothing when
     * either ID is empty.
     */
    public synchronized  void updateProgressInfo(PlayProgressInfo info){
        if(!TextUtils.isEmpty(info.getVideoId())&&!TextUtils.isEmpty(info.getUserId())){
            SQLiteDatabase sqLiteDatabase=openDb();
            sqLiteDatabase.update(PlayerCacheHelper.TABLE_NAME,getContentValue(info),PlayProgressColum.VIDEO_ID+"=? and userId=?",new String[]{info.getVideoId(),info.getUserId()});
            closeDB(sqLiteDatabase,null);
        }
    }
    /**
     * The id column is left out, so SQLite assigns it on insert and leaves it unchanged on update.
     */
    private ContentValues getContentValue(PlayProgressInfo info){
        ContentValues values = new ContentValues();
        values.put(PlayProgressColum.VIDEO_ID, info.getVideoId());
        values.put(PlayProgressColum.LESSON_ID, info.getLessonId());
        values.put(PlayProgressColum.PROGRESS, info.getProgress());
        values.put(PlayProgressColum.TOTAL_TIME, info.getTotal());
        values.put(PlayProgressColum.USER_ID, info.getUserId());
        return values;
    }

    /**
     * Returns false at once, without opening the database, when either ID is empty.
     */
    public synchronized boolean exsitIndb(String videoId,String userId) {
        boolean exsit=false;
        if(!TextUtils.isEmpty(videoId)&&!TextUtils.isEmpty(userId)){
            SQLiteDatabase sqLiteDatabase=openDb();
            Cursor query = sqLiteDatabase.query(PlayerCacheHelper.TABLE_NAME, null, PlayProgressColum.VIDEO_ID + "=? and userId=?", new String[]{videoId,userId}, null, null, null);
            if(query.moveToNext()){
                exsit=true;
            }
            closeDB(sqLiteDatabase,query);
        }

       return exsit;

    }

    /**
     * Reads the cursor's current row, so the caller must first move it onto a row; the id column
     * is not copied.
     */
    private PlayProgressInfo cursor2ProgressInfo(Cursor cursor){
        PlayProgressInfo info=new PlayProgressInfo();
        info.setUserId(cursor.getString(cursor.getColumnIndex(PlayProgressColum.USER_ID)));
        info.setLessonId(cursor.getString(cursor.getColumnIndex(PlayProgressColum.LESSON_ID)));
        info.setTotal(cursor.getInt(cursor.getColumnIndex(PlayProgressColum.TOTAL_TIME)));
        info.setProgress(cursor.getInt(cursor.getColumnIndex(PlayProgressColum.PROGRESS)));
        info.setVideoId(cursor.getString(cursor.getColumnIndex(PlayProgressColum.VIDEO_ID)));
        return info;
    }

    /**
     * Marks the transaction from openDb successful before ending it, so the change commits;
     * without setTransactionSuccessful it would roll back. Writes pass a null cursor.
     */
    private synchronized void closeDB(SQLiteDatabase db, Cursor cursor) {
        db.setTransactionSuccessful();
        db.endTransaction();
        if(cursor!=null){
            cursor.close();
        }
        db.close();
    }

    /**
     * Each call begins a transaction that the matching closeDB call must end; every caller pairs
     * the two.
     */
    private synchronized SQLiteDatabase openDb() {
        SQLiteDatabase writableDatabase = mHelper.getWritableDatabase();
        writableDatabase.beginTransaction();
        return writableDatabase;
    }
}

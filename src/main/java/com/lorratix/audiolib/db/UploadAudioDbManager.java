/*
 * Stores audio records in two SQLite tables, local_audio and server_upload, through one
 * process-wide instance. Most methods are synchronized on that instance, open a writable database
 * through DbUtils, run one query, insert or delete keyed on url, and close it again, so no
 * connection is held between calls. Inserts first check whether the url is already present. Reads
 * turn each row back into a CloudAudioBean through cursor2Audio, and audio2ContentValue does the
 * reverse; both use a table-type code to pick the extra columns. cleanCache runs on a pool thread
 * and, once the folder of cached files passes 40 MB, trims the oldest local records and their
 * files.
 */
package com.lorratix.audiolib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lorratix.audiolib.bean.CloudAudioBean;
import com.lorratix.audiolib.utils.DbUtils;
import com.lorratix.audiolib.utils.FileUtils;
import com.lorratix.baselib.utils.ThreadMananger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UploadAudioDbManager {
    /**
     * Table-type codes for cursor2Audio and audio2ContentValue: CLOUD adds cloudUploadStatus,
     * SERVER adds serverUploadStatus and parentCommentId, and LOCAL adds parentCommentId only.
     */
    private static final int DB_TYPE_LOCAL = 12;
    private static final int DB_TYPE_SERVER = 13;
    private static final int DB_TYPE_CLOUD = 14;

    private Context context;
    /**
     * Passed to DbUtils.openWritableDB on every call instead of keeping one open database.
     */
    private UploadAudioDbHelper mHelper;


    private UploadAudioDbManager(Context context) {
        this.context = context;
        mHelper = new UploadAudioDbHelper(context);
    }

    private static UploadAudioDbManager mManager;

    /**
     * Lazily builds the singleton with double-checked locking; the Context from the first call is
     * kept and later Contexts are ignored.
     */
    public static UploadAudioDbManager getDbMananger(Context context) {
        if (mManager == null) {
            synchronized (UploadAudioDbManager.class) {
                if (mManager == null) {
                    mManager = new UploadAudioDbManager(context);
                }
            }
        }

        return mManager;
    }

    public synchronized void inserCloudUploadFailedData(CloudAudioBean audio){
        if(audio == null){
            return;
        }

        //暂不需要
        SQLiteDatabase writableDB = DbUtils.openWritableDB(mHelper);

    }

    public synchronized void inserServerUploadFailedData(CloudAudioBean audio){
        if (audio == null) return;

        // A row is written only if no row in server_upload has url equal to the bean's
        // url. An empty url always counts as absent, so it is inserted each time.
        if (!checkExistInServerUploadDb(audio.getUrl())) {
            SQLiteDatabase writableDB = DbUtils.openWritableDB(mHelper);
            writableDB.insert("server_upload", null, audio2ContentValue(DB_TYPE_SERVER, audio));
            DbUtils.closeDb(writableDB, null);
        }
    }

    /**
     * The existence check and the insert both run under this instance's lock (checkExistInLocalDb
     * re-enters it), so no other synchronized call can insert the same url in between. An empty
     * url is never found, so it is always inserted.
     */
    public synchronized void inserLocalAudioData(CloudAudioBean audio){
        if(audio == null){
            return;
        }

        //如果本地以存在相同的音频，则不进行存储
        if(checkExistInLocalDb(audio.getUrl())){
            return;
        }

        SQLiteDatabase writableDB = DbUtils.openWritableDB(mHelper);
        writableDB.insert("local_audio", null, audio2ContentValue(DB_TYPE_LOCAL, audio));
        DbUtils.closeDb(writableDB, null);
    }


    /**
     * Returns the first local_audio row whose url matches, or null for an empty url or no match;
     * the database and cursor are closed on both branches.
     */
    public synchronized CloudAudioBean getLocalAudio(String cloudUrl){
        CloudAudioBean data = null;

        if (!TextUtils.isEmpty(cloudUrl)) {
            SQLiteDatabase writableDB = DbUtils.openWritableDB(mHelper);
            Cursor cursor = writableDB.query("local_audio", null, "url=?", new String[]{cloudUrl}, null, null, null);
            if (cursor.moveToNext()) {
                data = cursor2Audio(DB_TYPE_LOCAL, cursor);
                DbUtils.closeDb(writableDB, cursor);
            }else{
                DbUtils.closeDb(writableDB, cursor);
            }
        }

        return data;
    }


    public synchronized List<CloudAudioBean> getCloudUploadFailedList(){
        return null;
    }

    /**
     * Reads every server_upload row in the order SQLite returns them, with no ORDER BY; an empty
     * table gives an empty list, not null.
     */
    public synchronized List<CloudAudioBean> getServerUploadFailedList(){
        SQLiteDatabase writableDB = DbUtils.openWritableDB(mHelper);
        Cursor cursor = writableDB.query("server_upload", null, null, null, null, null, null);
        List<CloudAudioBean> audioList = new ArrayList<>();

        while (cursor.moveToNext()) {
            audioList.add(cursor2Audio(DB_TYPE_SERVER, cursor));
        }

        DbUtils.closeDb(writableDB, cursor);

        return audioList;
    }

    /**
     * Same as above for local_audio; cleanCache relies on this list to find the cache folder and
     * pick rows to trim.
     */
    public synchronized List<CloudAudioBean> getLocalAudioList(){
        SQLiteDatabase writableDB = DbUtils.openWritableDB(mHelper);
        Cursor cursor = writableDB.query("local_audio", null, null, null, null, null, null);
        List<CloudAudioBean> audioList = new ArrayList<>();

        while (cursor.moveToNext()) {
            audioList.add(cursor2Audio(DB_TYPE_LOCAL, cursor));
        }

        DbUtils.closeDb(writableDB, cursor);

        return audioList;
    }


    /**
     * An empty url returns false without querying, which is why callers that insert on "not found"
     * will insert empty-url rows.
     */
    public synchronized boolean checkExistInLocalDb(String cloudUrl){
        if (TextUtils.isEmpty(cloudUrl)) return false;

        SQLiteDatabase writableDB = DbUtils.openWritableDB(mHelper);

        Cursor cursor = writableDB.query("local_audio", null, "url=?", new String[]{cloudUrl}, null, null, null);

        if (cursor.moveToNext()) {
            DbUtils.closeDb(writableDB, cursor);
            return true;
        }else{
            DbUtils.closeDb(writableDB, cursor);
            return false;
        }
    }

    public synchronized boolean checkExistInCloudUplodDb(String cloudFiledPath){
        return false;
    }

    /**
     * Same check as checkExistInLocalDb, against server_upload.
     */
    public synchronized boolean checkExistInServerUploadDb(String cloudUrl){
        if (TextUtils.isEmpty(cloudUrl)) return false;

        SQLiteDatabase writableDB = DbUtils.openWritableDB(mHelper);

        Cursor cursor = writableDB.query("server_upload", null, "url=?", new String[]{cloudUrl}, null, null, null);

        if (cursor.moveToNext()) {
            DbUtils.closeDb(writableDB, cursor);
            return true;
        }else{
            DbUtils.closeDb(writableDB, cursor);
            return false;
        }
    }

    /**
     * An empty url returns without touching the table; otherwise every local_audio row with that
     * url is removed, not just the first.
     */
    public synchronized void deleteLocalDbRecord(String cloudUrl){
        if(TextUtils.isEmpty(cloudUrl)){
            return;
        }
        SQLiteDatabase writableDB = DbUtils.openWritableDB(mHelper);
        writableDB.delete("local_audio", "url=?", new String[]{cloudUrl});
        DbUtils.closeDb(writableDB, null);
    }

    public synchronized void deleteCloudUploadRecord(String cloudPath){

    }

    public synchronized void deleteServerUploadRecord(String cloudUrl){
        if(TextUtils.isEmpty(cloudUrl)){
            return;
        }
        SQLiteDatabase writableDB = DbUtils.openWritableDB(mHelper);
        writableDB.delete("server_upload", "url=?", new String[]{cloudUrl});
        DbUtils.closeDb(writableDB, null);

    }


    /**
     * Reads the row the cursor currently points at, so the caller must have moved it onto a row
     * first. An unknown type code fills only the eight common fields.
     */
    private synchronized CloudAudioBean cursor2Audio(int tableType, Cursor cursor){
        CloudAudioBean record = new CloudAudioBean();
        record.setAudioDuration(cursor.getString(cursor.getColumnIndex("audioDuration")));
        record.setUserId(cursor.getString(cursor.getColumnIndex("userID")));
        record.setCloudFilePath(cursor.getString(cursor.getColumnIndex("cloudFilePath")));
        record.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
        record.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
        record.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
        record.setFileSize(cursor.getString(cursor.getColumnIndex("fileSize")));
        record.setUrl(cursor.getString(cursor.getColumnIndex("url")));

        if(tableType == DB_TYPE_CLOUD){
            record.setCloudUploadStatus(cursor.getInt(cursor.getColumnIndex("cloudUploadStatus")));
        }else if(tableType == DB_TYPE_SERVER){
            record.setServerUploadStatus(cursor.getInt(cursor.getColumnIndex("serverUploadStatus")));
            record.setCommentId(cursor.getString(cursor.getColumnIndex("parentCommentId")));
        }else if(tableType == DB_TYPE_LOCAL){
            record.setCommentId(cursor.getString(cursor.getColumnIndex("parentCommentId")));
        }

        return record;
    }

    /**
     * Keys must match the column names that cursor2Audio reads, or a stored field comes back
     * empty.
     */
    private ContentValues audio2ContentValue(int type, CloudAudioBean audio){
        ContentValues values = new ContentValues();
        values.put("userID", audio.getUserId());
        values.put("createTime", audio.getCreateTime());
        values.put("fileName", audio.getFileName());
        values.put("filePath", audio.getFilePath());
        values.put("fileSize", audio.getFileSize());
        values.put("cloudFilePath", audio.getCloudFilePath());
        values.put("audioDuration", audio.getAudioDuration());
        values.put("url", audio.getUrl());

        if(type == DB_TYPE_CLOUD){
            values.put("cloudUploadStatus", audio.getCloudUploadStatus());
        }else if(type == DB_TYPE_SERVER){
            values.put("serverUploadStatus", audio.getServerUploadStatus());
            values.put("parentCommentId", audio.getCommentId());
        }else if(type == DB_TYPE_LOCAL){
            values.put("parentCommentId", audio.getCommentId());
        }

        return values;
    }

    /**
     * 清理cache文件夹
     */
    public synchronized void cleanCache(){

        // Runs off the calling thread. It measures only the parent folder of the first local
        // record's file, treating that folder as the whole cache.
        ThreadMananger.getThreadProxyPool().execute(new Runnable() {
            @Override
            public void run() {
                List<CloudAudioBean> localAudioList = getLocalAudioList();

                if(localAudioList != null && localAudioList.size()>0){
                    CloudAudioBean cloudAudioBean = localAudioList.get(0);
                    String filePath = cloudAudioBean.getFilePath();

                    if(!TextUtils.isEmpty(filePath)){
                        File file = new File(filePath);

                        File parentFile = file.getParentFile();

                        if(parentFile.exists() && parentFile.isDirectory()){
                            long dirSize = FileUtils.getDirSize(parentFile);

                            // The threshold is 1024*1024*40 = 41,943,040 bytes; at or below it
                            // nothing is removed.
                            if(dirSize > 1024*1024*40){
                                clearCache(localAudioList);

                            }
                        }
                    }
                }
            }
        });

    }


    /**
     * 清理最早的录音记录及文件
     * @param localAudioList
     */
    private synchronized void clearCache(List<CloudAudioBean> localAudioList){
        // Trims only when there are more than 25 records. createTime must parse as a long, or the
        // sort throws NumberFormatException; downloads store System.currentTimeMillis() text. The
        // comparator puts the newest first.
        if (localAudioList.size() > 25) {
            Collections.sort(localAudioList, new Comparator<CloudAudioBean>() {
                @Override
                public int compare(CloudAudioBean o1, CloudAudioBean o2) {
                    return Long.compare(Long.parseLong(o2.getCreateTime()), Long.parseLong(o1.getCreateTime()));
                }
            });

            // After the newest-first sort, the last 20 entries are the oldest. Example: with 30
            // records, subList(10, 30) removes 20 and keeps the 10 newest.
            List<CloudAudioBean> cloudAudioBeen = localAudioList.subList(localAudioList.size() - 20, localAudioList.size());

            for (CloudAudioBean bean : cloudAudioBeen) {
                // deleteLocalDbRecord re-enters this instance's lock, so the deletes don't
                // interleave with other database calls.
                deleteLocalDbRecord(bean.getUrl());
                File file = new File(bean.getFilePath());
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }
    
    /**
     * Removes every row of local_audio only; server_upload rows and the audio files on disk stay.
     */
    public synchronized void deleteAllAudioData(){
        SQLiteDatabase writableDB = DbUtils.openWritableDB(mHelper);
        writableDB.delete("local_audio", null, null);
        DbUtils.closeDb(writableDB, null);
    }
    
    
}

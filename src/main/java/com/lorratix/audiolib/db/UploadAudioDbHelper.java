/*
 * Defines and creates an SQLite database with three tables: local_audio, server_upload and
 * local_upload_failed. Each table has an autoincrement integer id and VARCHAR or TEXT columns
 * named from UploadDbColums, so sizes, durations and times are stored as text. Only server_upload
 * and local_upload_failed add an integer status column, each with its own status. Only local_audio
 * and server_upload hold the comment id.
 */
package com.lorratix.audiolib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorratix.audiolib.constants.UploadDbColums;

public class UploadAudioDbHelper extends SQLiteOpenHelper {

    public static final String SERVER_UPLOAD_TABLE_NAME = "server_upload";
    public static final String LOCAL_AUDIO_TABLE_NAME = "local_audio";
    public static final String LOCAL_UPLOAD_FILE_FAILED_TABLE_NAME = "local_upload_failed";
    /**
     * SQLiteOpenHelper compares this with the stored version on open; raising it sends existing
     * databases to onUpgrade instead of onCreate.
     */
    private static final int mVersion = 1;// 数据库版本
    private static final String mDatabasename = "wls_audio.db";// 数据库名称
    /**
     * A null factory makes SQLite use its default cursor type.
     */
    private static SQLiteDatabase.CursorFactory mFactory = null;// 自定义查询结果Cursor
    // 上传失败文件列表
    private static final String cloud_upload = "CREATE TABLE IF NOT EXISTS "
            + LOCAL_UPLOAD_FILE_FAILED_TABLE_NAME + " (" + "id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
            + UploadDbColums.USER_ID+" VARCHAR, " + UploadDbColums.FILE_PATH + " VARCHAR, "
            + UploadDbColums.FILE_NAME + " VARCHAR, " + UploadDbColums.FILE_SIZE + " VARCHAR, "
            + UploadDbColums.CREATE_TIME + " TEXT,  " + UploadDbColums.AUDIO_DURATION + " TEXT, "+UploadDbColums.URL+" TEXT, "
            + UploadDbColums.CLOUD_FILE_PATH+" VARCHAR, " + UploadDbColums.CLOUD_UPLOAD_STATUS
            + " Integer)";
    // 所有文件及下载文件
    private static final String local_download = "CREATE TABLE IF NOT EXISTS "
            + LOCAL_AUDIO_TABLE_NAME + " (" + "id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
            + UploadDbColums.USER_ID+" VARCHAR, " + UploadDbColums.FILE_PATH + " VARCHAR, "
            + UploadDbColums.CLOUD_FILE_PATH + " VARCHAR, "+ UploadDbColums.FILE_NAME + " VARCHAR, "
            + UploadDbColums.FILE_SIZE + " VARCHAR, "+ UploadDbColums.COMMENT_ID + " TEXT, "
            +UploadDbColums.URL+" TEXT, "+UploadDbColums.AUDIO_DURATION
            + " TEXT, "+UploadDbColums.CREATE_TIME
            + " TEXT)";
    // 服务器已上传
    private static final String server_upload = "CREATE TABLE IF NOT EXISTS "
            + SERVER_UPLOAD_TABLE_NAME + " (" + "id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
            + UploadDbColums.USER_ID+" VARCHAR, " + UploadDbColums.CLOUD_FILE_PATH + " VARCHAR, "
            + UploadDbColums.FILE_PATH + " VARCHAR, " + UploadDbColums.FILE_NAME + " VARCHAR, "
            + UploadDbColums.FILE_SIZE + " VARCHAR, " + UploadDbColums.CREATE_TIME
            + " TEXT,  " + UploadDbColums.COMMENT_ID + " TEXT, "+UploadDbColums.AUDIO_DURATION+ " TEXT, "
            +UploadDbColums.URL+" TEXT, " + UploadDbColums.SERVER_UPLOAD_STATUS
            + " Integer)";

    public UploadAudioDbHelper(Context context) {
        // Only records the name and version; the file is created or opened on the first
        // getWritableDatabase or getReadableDatabase call.
        super(context, mDatabasename, mFactory, mVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when the database file is new; IF NOT EXISTS keeps a statement from failing
        // on a table that already exists.
        db.execSQL(local_download);
        db.execSQL(server_upload);
        db.execSQL(cloud_upload);
    }

    /**
     * Called only when mVersion is above the installed version; the body changes no tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}

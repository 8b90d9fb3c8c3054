/*
 * Stores download records in the table downloadinfo, keyed by taskID, and cached-course records in
 * download_lesson_table, keyed by the pair userID and courseId, through SQLiteHelper. One instance
 * is shared through getKeeper, and each public method is synchronized on it, so database calls
 * from different threads run one after another. Each operation follows the same sequence:
 * openWritableDB opens the writable database and begins a transaction, one statement runs, then
 * closeDB commits, closes the cursor and closes the database. Beans become rows through
 * getContentValuesFromInfo and lesson2ContentValue, and rows become beans again through
 * cursor2DownloadInfo and cursor2DownloadLesson.
 */
package gwy.lorratix.app.download.utils.dbcontrol;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import gwy.lorratix.app.download.utils.dbcontrol.bean.DownloadLessonInfo;
import gwy.lorratix.app.download.utils.dbcontrol.bean.SQLDownLoadInfo;
import gwy.lorratix.app.download.utils.downloadnew.DownloadStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全地控制数据库的操作
 */
public class DataKeeper {

    /**
     * Created lazily on the first getKeeper call and kept for the life of the process.
     */
    private static DataKeeper mKeeper;
    private SQLiteHelper dbhelper;

    /**
     * Double-checked creation: only the first caller's context builds the helper, and contexts
     * passed on later calls are ignored.
     */
    public static DataKeeper getKeeper(Context context){
        if (mKeeper == null) {
            synchronized (DataKeeper.class) {
                if (mKeeper == null) {
                    mKeeper = new DataKeeper(context);
                }
            }
        }
        return mKeeper;
    }

    /**
     * Private, so getKeeper is the only way to obtain an instance.
     */
    private DataKeeper(Context context){
        dbhelper = new SQLiteHelper(context);
    }

    /**
     * 保存下载信息
     * @param downloadInfo
     */
    public synchronized void saveDownLoadInfo(SQLDownLoadInfo downloadInfo){
        // Inserts only when no row has the same taskID, so calling this again for an existing task
        // leaves the stored row unchanged; progress must be written through updateDownloadInfo.
        if(!checkExistInDB(downloadInfo)){
            ContentValues cv = getContentValuesFromInfo(downloadInfo);
            // No query runs here, so closeDB receives a null cursor and skips closing it.
            Cursor cursor = null;
            SQLiteDatabase db = openWritableDB();
            db.insert("downloadinfo", null, cv);
            closeDB(db,cursor);
        }

    }

    /**
     * Every caller ends through here, and it always marks the transaction successful before ending
     * it, so each statement is committed. Ending without setTransactionSuccessful would roll the
     * change back. The cursor is closed before the database it reads from.
     */
    private synchronized void closeDB(SQLiteDatabase db, Cursor cursor) {
        db.setTransactionSuccessful();
        db.endTransaction();
        if (cursor != null) {
            cursor.close();
        }
        db.close();
    }

    /**
     * Reads also go through this method, so every operation runs inside a transaction that must be
     * closed by a matching closeDB call.
     */
    private synchronized SQLiteDatabase openWritableDB() {
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        db.beginTransaction();
        return db;
    }


    /**
     * The column names here must match the ones cursor2DownloadInfo reads back; a new field needs
     * an entry in both methods.
     */
    private ContentValues getContentValuesFromInfo(SQLDownLoadInfo downloadInfo){
        ContentValues cv = new ContentValues();
        cv.put("userID",downloadInfo.getUserID());
        cv.put("taskID", downloadInfo.getTaskID());
        cv.put("downLoadSize", downloadInfo.getDownloadSize());
        cv.put("fileName", downloadInfo.getFileName());
        cv.put("filePath",downloadInfo.getFilePath());
        cv.put("fileSize", downloadInfo.getFileSize());
        cv.put("url",downloadInfo.getUrl());
        cv.put("imgUrl",downloadInfo.getImgUrl());
        cv.put("lessonID",downloadInfo.getLessonID());
        cv.put("lessonName",downloadInfo.getLessonName());
        cv.put("lessonTeacher",downloadInfo.getLessonTeacher());
        cv.put("downloadStatus",downloadInfo.getDownloadStatus());
        cv.put("createTime",downloadInfo.getCreateTime());
        return cv;
    }

    /**
     * Returns the first row whose taskID matches, or null when there is none.
     */
    public synchronized SQLDownLoadInfo getDownLoadInfo(String taskID){
        SQLDownLoadInfo downloadinfo = null;
        SQLiteDatabase db = openWritableDB();
        Cursor cursor = db.rawQuery(
                "SELECT * from downloadinfo WHERE taskID = ? ",
                new String[]{taskID});
        if(cursor.moveToNext()){
            downloadinfo = cursor2DownloadInfo(cursor);
        }
        closeDB(db, cursor);
        return downloadinfo;
    }

    /**
     * A null info is ignored. Every column of the rows with this taskID is overwritten, and when
     * no row matches, nothing is written.
     */
    public synchronized void updateDownloadInfo(SQLDownLoadInfo info){
        if(info != null){
            SQLiteDatabase db = openWritableDB();
            db.update("downloadinfo",getContentValuesFromInfo(info),"taskID = ?",new String[]{info.getTaskID()});
            closeDB(db, null);
        }
    }

    /**
     * A null info counts as not stored, without a query.
     */
    public synchronized boolean checkExistInDB(SQLDownLoadInfo info){
        if(info == null) return false;
        return checkExistInDB(info.getTaskID());
    }
    /**
     * True when at least one row has this taskID.
     */
    public synchronized boolean checkExistInDB(String videoId){
        boolean exist = false;
        SQLiteDatabase db = openWritableDB();
        Cursor query = db.query("downloadinfo", null,
                "taskID = ?", new String[]{videoId}, null, null,
                null);
        if(query.moveToNext()){
            exist = true;
        }
        closeDB(db,query);
        return exist;
    }


    /**
     * Columns are looked up by name on each call, so the order of columns in the table does not
     * matter, but every name must exist in the SELECT * result.
     */
    private SQLDownLoadInfo cursor2DownloadInfo(Cursor cursor){
        SQLDownLoadInfo downloadinfo = new SQLDownLoadInfo();

        downloadinfo.setDownloadSize(cursor.getLong(cursor.getColumnIndex("downLoadSize")));
        downloadinfo.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
        downloadinfo.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
        downloadinfo.setFileSize(cursor.getLong(cursor.getColumnIndex("fileSize")));
        downloadinfo.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        downloadinfo.setTaskID(cursor.getString(cursor.getColumnIndex("taskID")));
        downloadinfo.setUserID(cursor.getString(cursor.getColumnIndex("userID")));
        downloadinfo.setImgUrl(cursor.getString(cursor.getColumnIndex("imgUrl")));
        downloadinfo.setLessonID(cursor.getString(cursor.getColumnIndex("lessonID")));
        downloadinfo.setLessonName(cursor.getString(cursor.getColumnIndex("lessonName")));
        downloadinfo.setLessonTeacher(cursor.getString(cursor.getColumnIndex("lessonTeacher")));
        downloadinfo.setDownloadStatus(cursor.getInt(cursor.getColumnIndex("downloadStatus")));
        downloadinfo.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
        return downloadinfo;
    }

    /**
     * Rows of every user are returned, in whatever order SQLite yields them, because the query has
     * no ORDER BY.
     */
    public synchronized ArrayList<SQLDownLoadInfo> getAllDownLoadInfo(){
        ArrayList<SQLDownLoadInfo> downloadinfoList = new ArrayList<SQLDownLoadInfo>();
        SQLiteDatabase db = openWritableDB();
        Cursor cursor = db.rawQuery("SELECT * from downloadinfo",null);
        while(cursor.moveToNext()){
            SQLDownLoadInfo downloadinfo = cursor2DownloadInfo(cursor);
            downloadinfoList.add(downloadinfo);
        }
        closeDB(db, cursor);
        return downloadinfoList;
    }

    public synchronized ArrayList<SQLDownLoadInfo> getUserDownLoadInfo(String userID){
        ArrayList<SQLDownLoadInfo> downloadinfoList = new ArrayList<SQLDownLoadInfo>();
        SQLiteDatabase db = openWritableDB();
        // String.valueOf turns a null userID into the text "null", so a null argument matches only
        // rows whose userID holds that text.
        Cursor cursor = db.rawQuery("SELECT * from downloadinfo WHERE userID = ?",new String[]{String.valueOf(userID)});
        while(cursor.moveToNext()){
            SQLDownLoadInfo downloadinfo = cursor2DownloadInfo(cursor);
            downloadinfoList.add(downloadinfo);
        }
        closeDB(db, cursor);
        return downloadinfoList;
    }

    public synchronized void deleteDownLoadInfo(String taskID) {
        SQLiteDatabase db = openWritableDB();
        // Removes only the database rows; any file stored at filePath is left in place.
        db.delete("downloadinfo","taskID = ? ",new String[]{taskID});
        closeDB(db, null);
    }

    public synchronized void deleteUserDownLoadInfo(String userID) {
        SQLiteDatabase db = openWritableDB();
        db.delete("downloadinfo","userID = ? ",new String[]{userID});
        closeDB(db, null);
    }

    public synchronized void deleteAllDownLoadInfo(){
        SQLiteDatabase db = openWritableDB();
        // A null where clause deletes every row in the table for all users.
        db.delete("downloadinfo",null,null);
        closeDB(db,null);
    }

    /* OFFLINECACHE CODE SEGMENT */
    /**
     * 该用户所有缓存的课程
     * @param userId
     * @return
     */
    public synchronized List<DownloadLessonInfo> getAllDownloadLessonListByUserId(String userId){
        // A null or empty userId returns an empty list without opening the database.
        List<DownloadLessonInfo> list = new ArrayList<>();
        if(!TextUtils.isEmpty(userId)){
            SQLiteDatabase sqLiteDatabase = openWritableDB() ;
            Cursor query = sqLiteDatabase.query("download_lesson_table", null, "userID=?", new String[]{userId}, null, null, null);
            while(query.moveToNext()){
                list.add(cursor2DownloadLesson(query));
            }
            closeDB(sqLiteDatabase,query);
        }
        return list;
    }

    /**
     * 根据课程Id和用户Id判断是否已经下载，如果下载了，则进行下载更新操作
     * @param info
     */
    public synchronized void inserDownloadLesson(DownloadLessonInfo info){
        // Acts as an upsert: the existence check, then either an insert or an update. Each step
        // runs in its own transaction, but the monitor is held the whole time, so no other
        // DataKeeper call can run between the check and the write.
        if(info != null){
            //1.判断是否重复
            if(!checkExistInDb(info)){
                SQLiteDatabase sqLiteDatabase = openWritableDB() ;
                sqLiteDatabase.insert("download_lesson_table",null,lesson2ContentValue(info));
                closeDB(sqLiteDatabase,null);
            }else{
                updateDownloadLesson(info);
            }
        }
    }

    /**
     * 删除一个下载好的课程
     * @param info
     */
    public synchronized void deleteDownloadLesson(DownloadLessonInfo info){
        if(info != null){
            SQLiteDatabase sqLiteDatabase = openWritableDB() ;
            // Matches on both ids, so the same course cached by another user is kept.
            sqLiteDatabase.delete("download_lesson_table","userID=? and courseId=?",new String[]{info.getUserId(),info.getCourseId()});
            closeDB(sqLiteDatabase,null);
        }
    }

    public synchronized int getDownloadLessonCount(String userId, String courseId){
        int count = 0;
        // Returns 0 without opening the database when either id is null or empty.
        if(!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(courseId)){
            SQLiteDatabase sqLiteDatabase = openWritableDB();
            Cursor query = sqLiteDatabase.query("download_lesson_table", null, "userID=? and courseId=?", new String[]{userId, courseId}, null, null, null, null);
            // Counts matching rows; inserDownloadLesson keeps at most one row per pair, so through
            // that path the count is 0 or 1.
            count = query.getCount();
            closeDB(sqLiteDatabase,query);
        }
        return count;
    }

    /**
     * 删除某用户的某个下载课程
     */
    public synchronized void deleteDownloadLesson(String userId,String courseId){
        // Unlike the overload that takes a DownloadLessonInfo, empty ids are rejected here before
        // the delete runs.
        if(!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(courseId)){
            SQLiteDatabase sqLiteDatabase = openWritableDB() ;
            sqLiteDatabase.delete("download_lesson_table","userID=? and courseId=?",new String[]{userId,courseId});
            closeDB(sqLiteDatabase,null);
        }
    }

    /**
     * 删除所有用户的所有下载课程
     */
    public synchronized void deleteAllDownloadLesson(){
        SQLiteDatabase sqLiteDatabase = openWritableDB() ;
        sqLiteDatabase.delete("download_lesson_table",null,null);
        closeDB(sqLiteDatabase,null);
    }

    /**
     * 根据userId删除该user所有下载课程
     */
    public synchronized void deleteDownloadLessonByUserId(String userId){
        if(!TextUtils.isEmpty(userId)){
            SQLiteDatabase sqLiteDatabase = openWritableDB() ;
            sqLiteDatabase.delete("download_lesson_table","userID=?",new String[]{userId});
            closeDB(sqLiteDatabase,null);
        }
    }

    /**
     * 选出某用户某课程的下载课程，如果没有，则返回null
     * @param userId
     */
    public synchronized DownloadLessonInfo getDownloadLessonById(String userId,String courseId){
        // Stays null when either id is empty or no row matches; otherwise the first matching row
        // is converted.
        DownloadLessonInfo info = null;
        if(!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(courseId)){
            SQLiteDatabase sqLiteDatabase = openWritableDB() ;
            Cursor query = sqLiteDatabase.query("download_lesson_table", null, "userID=? and courseId=?", new String[]{userId,courseId}, null, null, null);
            if(query.moveToNext()){
                info = cursor2DownloadLesson(query);
                closeDB(sqLiteDatabase,query);
            }else{
                closeDB(sqLiteDatabase,query);
            }
        }
        return info;
    }

    /**
     * 更新下载课程的信息
     */
    public synchronized void updateDownloadLesson(DownloadLessonInfo info){
        // Rewrites every lesson column, including userID and courseId, with the values in info,
        // for the rows matching its two ids.
        if(info != null){
            SQLiteDatabase sqLiteDatabase = openWritableDB() ;
            sqLiteDatabase.update(
                    "download_lesson_table", //表名
                    lesson2ContentValue(info), //所需要更新的值
                    "userID=? and courseId=?", //筛选条件
                    new String[]{info.getUserId(),info.getCourseId()}); //筛选字符串
            closeDB(sqLiteDatabase,null);
        }
    }

    /**
     * Must stay in step with cursor2DownloadLesson: averageScore is read back as an int and
     * evaluateNum as a string.
     */
    private ContentValues lesson2ContentValue(DownloadLessonInfo info) {
        ContentValues values = new ContentValues();
        values.put("userID",info.getUserId());
        values.put("courseId",info.getCourseId());
        values.put("courseCover",info.getCourseCover());
        values.put("lessonName",info.getLessonName());
        values.put("averageScore",info.getAverageScore());
        values.put("teacherName",info.getTeacherName());
        values.put("teacherPic",info.getTeacherPic());
        values.put("teacherId",info.getTeacherId());
        values.put("evaluateNum",info.getEvaluateNum());
        values.put("createTime",info.getCreateTime());
        return values;
    }

    /**
     * Unlike most of the other lesson methods, this one does no null or empty check, so info must
     * be non-null. inserDownloadLesson checks for null before calling it.
     */
    public synchronized boolean checkExistInDb(DownloadLessonInfo info){
        SQLiteDatabase sqLiteDatabase = openWritableDB() ;
        boolean res = false;
        Cursor query = sqLiteDatabase.query("download_lesson_table", null, "userID=? and courseId=?", new String[]{info.getUserId(), info.getCourseId()}, null, null, null);
        if(query.moveToNext()){
            res = true;
            closeDB(sqLiteDatabase,query);
        }else{
            closeDB(sqLiteDatabase,query);
        }
        return res;
    }

    /**
     * createTime is read as text and parsed with Long.parseLong. A stored 12345 comes back as
     * 12345L, while a null or non-numeric cell makes parseLong throw NumberFormatException.
     */
    private DownloadLessonInfo cursor2DownloadLesson(Cursor query) {
        DownloadLessonInfo info = new DownloadLessonInfo();
        info.setUserId(query.getString(query.getColumnIndex("userID")));
        info.setCourseId(query.getString(query.getColumnIndex("courseId")));
        info.setCourseCover(query.getString(query.getColumnIndex("courseCover")));
        info.setLessonName(query.getString(query.getColumnIndex("lessonName")));
        info.setAverageScore(query.getInt(query.getColumnIndex("averageScore")));
        info.setTeacherName(query.getString(query.getColumnIndex("teacherName")));
        info.setTeacherPic(query.getString(query.getColumnIndex("teacherPic")));
        info.setTeacherId(query.getString(query.getColumnIndex("teacherId")));
        info.setEvaluateNum(query.getString(query.getColumnIndex("evaluateNum")));
        info.setCreateTime(Long.parseLong(query.getString(query.getColumnIndex("createTime"))));
        return info;
    }


    /**
     * 获取某用户某课程下的所有已经下载完毕的视频
     * @param userId
     * @param lessonId
     * @return
     */
    public synchronized List<SQLDownLoadInfo> getDownloadInfoListByCourseId(String userId, String lessonId) {
        // Null or empty ids return an empty list. The lessonId argument is matched against the
        // lessonID column.
        List<SQLDownLoadInfo> loadInfos = new ArrayList<>();
        if(!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(lessonId)){
            SQLiteDatabase db = openWritableDB();
            Cursor query = db.query("downloadinfo", null,
                    "userID=? AND lessonID=?",
                    new String[]{userId,lessonId}, null,null, null,null);
            while(query.moveToNext()){
                //判断是否是1001 下载成功
                if(query.getInt(query.getColumnIndex("downloadStatus")) == DownloadStatus.STATUS_SUC){
                    loadInfos.add(cursor2DownloadInfo(query));
                }
            }
            closeDB(db,query);
        }
        return loadInfos;
    }


}

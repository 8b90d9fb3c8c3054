/*
 * Opens the download database and creates its two tables on first use. The four-argument
 * constructor lets a subclass use another file name and version. onCreate and onUpgrade still run
 * the same table statements for it.
 */
package gwy.lorratix.app.download.utils.dbcontrol;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database of the video downloads: the tasks (downloadinfo) and the downloaded courses
 * (download_lesson_table). Other caches extend it with their own name and tables.
 */
public class SQLiteHelper extends SQLiteOpenHelper {

    /**
     * These are the name and version used by the one-argument constructor. Raising mVersion makes
     * SQLiteOpenHelper call onUpgrade on the next open.
     */
    private static final String mDatabasename = "download_info.db";
    private static final int mVersion = 1;

    public SQLiteHelper(Context context) {
        this(context, mDatabasename, null, mVersion);
    }

    public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // downLoadSize, fileSize and createTime are INTEGER columns, which SQLite stores up to 64
        // bits, matching the long fields of SQLDownLoadInfo. The schema allows several rows with
        // the same taskID.
        String downloadsql = "CREATE TABLE IF NOT EXISTS downloadinfo (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , " +
                "userID VARCHAR, " +
                "taskID VARCHAR, " +
                "downLoadSize INTEGER, " +
                "fileName VARCHAR, " +
                "filePath VARCHAR, " +
                "fileSize INTEGER, " +
                "url VARCHAR, " +
                "imgUrl VARCHAR, " +
                "lessonID VARCHAR, " +
                "lessonName VARCHAR, " +
                "lessonTeacher VARCHAR, " +
                "downloadStatus INTEGER, " +
                "createTime INTEGER)";
        db.execSQL(downloadsql);
        // The columns follow DownloadLessonInfo. evaluateNum is text, while averageScore is an
        // integer.
        String lessonsql = "CREATE TABLE IF NOT EXISTS download_lesson_table (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , " +
                "userID VARCHAR, " +
                "courseId VARCHAR, " +
                "courseCover VARCHAR, " +
                "lessonName VARCHAR, " +
                "averageScore INTEGER, " +
                "teacherName VARCHAR, " +
                "teacherPic VARCHAR, " +
                "teacherId VARCHAR, " +
                "evaluateNum VARCHAR, " +
                "createTime INTEGER)";
        db.execSQL(lessonsql);
    }

    /**
     * Tables are created only if missing, so an upgrade keeps the stored rows.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A column added to the CREATE statements will not appear in a table that already exists,
        // because IF NOT EXISTS skips the whole statement.
        onCreate(db);
    }
}

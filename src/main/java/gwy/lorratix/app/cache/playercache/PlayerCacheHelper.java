/*
 * Creates the SQLite database that holds video playback progress per user. The table gets an
 * autoincrement id plus the five columns named in PlayProgressColum, and each insert adds one row.
 */
package gwy.lorratix.app.cache.playercache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import gwy.lorratix.app.download.utils.dbcontrol.SQLiteHelper;

public class PlayerCacheHelper extends SQLiteHelper {
    public static final String TABLE_NAME="player_cache";
    private static final String mDatabasename = "player_progress_cache.db";
    private static final int mVersion = 1;


    private static SQLiteDatabase.CursorFactory mFactory = null;
    public PlayerCacheHelper(Context context) {
        super(context, mDatabasename, mFactory, mVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets this run against a file that already has the table without failing.
        // The table has no unique constraint on the video and user pair, so keeping one row per
        // pair depends on PlayerCacheManager checking before it inserts.
        String downloadsql = "CREATE TABLE IF NOT EXISTS "+ TABLE_NAME + " (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , " +
                PlayProgressColum.USER_ID+" VARCHAR, " +
                PlayProgressColum.VIDEO_ID + " TEXT, " +
                PlayProgressColum.TOTAL_TIME + " Integer, " +
                PlayProgressColum.PROGRESS + " Integer, " +
                PlayProgressColum.LESSON_ID + " TEXT)";
        db.execSQL(downloadsql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);

    }
}

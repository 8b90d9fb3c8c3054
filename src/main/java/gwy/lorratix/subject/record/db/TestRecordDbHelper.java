/*
 * Opens the record database file and, on first creation, builds its two tables: one JSON row per
 * paper and one per answer card. Each table has an autoincrement id plus userId, paperId,
 * paperTypeId and createTime text columns.
 */
package gwy.lorratix.subject.record.db;

import static gwy.lorratix.subject.record.constant.TestRevordConstants.RECROED_DB_NAME;
import static gwy.lorratix.subject.record.constant.TestRevordConstants.TEST_OPTION_RECORD;
import static gwy.lorratix.subject.record.constant.TestRevordConstants.TEST_PAGER_RECORD;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TestRecordDbHelper extends SQLiteOpenHelper {

	public static final int VERSION = 1;

	public TestRecordDbHelper(Context context) {
		super(context, RECROED_DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// No unique key covers userId and paperId. One row per user and paper holds only because
		// the manager's put methods check for a row before inserting.
		String pagerContentsql = "CREATE TABLE IF NOT EXISTS " + TEST_PAGER_RECORD
				+ " (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , " +
				"userId TEXT, "
				+ "paperId TEXT, "
				+ "paperName TEXT, "
				+ "paperTypeId TEXT, "
				+ "pagerDetailJson TEXT, "
				+ "createTime TEXT"
				+ ")";
		String optionRecordersql = "CREATE TABLE IF NOT EXISTS " + TEST_OPTION_RECORD
				+ " (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , " +
				"userId TEXT, "
				+ "paperId TEXT, "
				+ "lastOptionsId TEXT, "
				+ "paperTypeId TEXT, " +
				"answerCardJson TEXT, "
				+ "createTime TEXT"
				+ ")";
		db.execSQL(pagerContentsql);
		db.execSQL(optionRecordersql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}

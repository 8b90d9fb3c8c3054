/*
 * Opens the search record SQLite database at version 1 and, when it is first created, makes its
 * single table with user ID, creation time and keyword columns.
 */
package gwy.lorratix.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SearchRecordDbHelper extends SQLiteOpenHelper {
	public final static int DB_VERSION = 1;

	public SearchRecordDbHelper(Context context) {
		super(context, DBConstants.SEARCH_RECORD_DB, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS keeps a repeated run from failing.
		String[] sqlstrs = new String[] {
				//@formatter:off
				"CREATE TABLE IF NOT EXISTS " + DBConstants.SEARCH_RECORD_TABLE
						+ " (" + DBConstants.USER_ID + " VARCHAR, "
						+ DBConstants.CTEAT_TIME + " TEXT, "
						+ DBConstants.KEY_WORDS+ " TEXT)" };
		//@formatter:on
		for (String sql : sqlstrs) {
			db.execSQL(sql);
		}
	}

	/**
	 * Upgrades do nothing, so the existing table is kept as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}

/*
 * Names of the search record database file, its table, and its user, keyword and creation time
 * columns.
 */
package gwy.lorratix.app.db;

public class DBConstants {
	public final static String SEARCH_RECORD_DB = "wl_search_record.db";
	public final static String SEARCH_RECORD_TABLE = "wl_search_record_table";

	public final static String USER_ID = "userId";
	public final static String KEY_WORDS = "keyWords";
	public final static String CTEAT_TIME = "createTime";
}

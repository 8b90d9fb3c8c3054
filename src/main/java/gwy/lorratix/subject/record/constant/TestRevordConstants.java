/*
 * Names the record database file, its two tables and the columns used in queries and
 * ContentValues. The helper's CREATE TABLE statements spell the same columns literally, so
 * renaming one here needs a matching change there.
 */
package gwy.lorratix.subject.record.constant;

public class TestRevordConstants {
	public static final String RECROED_DB_NAME = "test_record_db.db";
	public static final String TEST_PAGER_RECORD = "test_pager_record";
	public static final String TEST_OPTION_RECORD = "test_option_record";

	public static final String USER_ID = "userId";
	public static final String PAPER_ID = "paperId";
	public static final String PAPER_NAME = "paperName";
	public static final String PAPER_TYPE_ID = "paperTypeId";
	public static final String CREATE_TIME = "createTime";
	public static final String LAST_OPTION_ID = "lastOptionsId";
	public static final String ANSWER_CARD_JSON = "answerCardJson";
	public static final String SUBJECT_ID = "subjectId";
	
	public static final String PAGER_DETAIL = "pagerDetailJson";

}

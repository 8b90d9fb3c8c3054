/*
 * Keeps each user's test papers and answer cards in the two record tables as Gson JSON, keyed by
 * userId and paperId. Every public method is synchronized on the single instance, opens the
 * database through DbUtils, runs one statement and closes it before returning. The put methods
 * first ask the matching check method whether a row exists, then insert or hand over to the update
 * method. The read methods turn JSON back into objects, deleting a row whose JSON will not parse
 * and returning null.
 */
package gwy.lorratix.subject.record.db;

import static gwy.lorratix.subject.record.constant.TestRevordConstants.ANSWER_CARD_JSON;
import static gwy.lorratix.subject.record.constant.TestRevordConstants.CREATE_TIME;
import static gwy.lorratix.subject.record.constant.TestRevordConstants.LAST_OPTION_ID;
import static gwy.lorratix.subject.record.constant.TestRevordConstants.PAGER_DETAIL;
import static gwy.lorratix.subject.record.constant.TestRevordConstants.PAPER_ID;
import static gwy.lorratix.subject.record.constant.TestRevordConstants.PAPER_NAME;
import static gwy.lorratix.subject.record.constant.TestRevordConstants.PAPER_TYPE_ID;
import static gwy.lorratix.subject.record.constant.TestRevordConstants.TEST_OPTION_RECORD;
import static gwy.lorratix.subject.record.constant.TestRevordConstants.TEST_PAGER_RECORD;
import static gwy.lorratix.subject.record.constant.TestRevordConstants.USER_ID;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lorratix.audiolib.utils.DbUtils;

import gwy.lorratix.subject.bean.AnswerCard;
import gwy.lorratix.subject.bean.TureTest;
import gwy.lorratix.subject.record.bean.AnswerRecordBean;

public class TestRecordDbMananger {

	private static TestRecordDbMananger mManager;
	private TestRecordDbHelper dbhelper;

	private TestRecordDbMananger(Context context) {
		dbhelper = new TestRecordDbHelper(context);
	}

	/**
	 * Only the first caller's context is used to build the helper; later calls return that
	 * instance and ignore their argument.
	 */
	public static TestRecordDbMananger getManager(Context context) {
		if (mManager == null) {
			synchronized (TestRecordDbMananger.class) {
				if (mManager == null) {
					mManager = new TestRecordDbMananger(context);
				}
			}
		}
		return mManager;
	}

	/**
	 * Returns null without touching the database when either id is empty, and also when no row
	 * matches or its JSON is empty or unreadable; only the first matching row is read.
	 */
	public synchronized TureTest getTestPagerById(String userId, String pagerId) {
		Cursor query = null;
		SQLiteDatabase sqLiteDatabase = null;
		TureTest ghostTest = null;
		if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(pagerId)) {
			sqLiteDatabase = DbUtils.openWritableDB(dbhelper);
			query = sqLiteDatabase.query(TEST_PAGER_RECORD, null, USER_ID + "=? and " + PAPER_ID + "=?",
					new String[] {userId, pagerId}, null, null, null);
			if (query.moveToNext()) {
				ghostTest = cursor2TrueTest(query, sqLiteDatabase, userId, pagerId);
			}
			DbUtils.closeDb(sqLiteDatabase, query);
		}
		return ghostTest;
	}

	/**
	 * Does nothing unless pager, its result, result.paperId and userId are all present. The nested
	 * synchronized calls lock the same instance again, which Java allows, so they cannot deadlock.
	 */
	public synchronized void putTestPager(TureTest pager, String userId) {
		SQLiteDatabase sqLiteDatabase = null;
		if (pager != null && pager.result != null && !TextUtils.isEmpty(pager.result.paperId)
				&& !TextUtils.isEmpty(userId)) {
			if (!checkExistInPaperDb(pager, userId)) {
				sqLiteDatabase = DbUtils.openWritableDB(dbhelper);
				sqLiteDatabase.insert(TEST_PAGER_RECORD, null, paper2ContentValues(pager, userId));
				DbUtils.closeDb(sqLiteDatabase, null);
			} else {
				updatePapger(pager, userId);
			}
		}
	}

	public synchronized void deletePaper(String paperId, String userId) {
		SQLiteDatabase sqLiteDatabase = null;
		if (!TextUtils.isEmpty(paperId) && !TextUtils.isEmpty(userId)) {
			sqLiteDatabase = DbUtils.openWritableDB(dbhelper);
			sqLiteDatabase.delete(TEST_PAGER_RECORD, USER_ID + "=? and " + PAPER_ID + "=?",
					new String[] {userId, paperId});
			DbUtils.closeDb(sqLiteDatabase, null);
		}
	}

	public synchronized void updatePapger(TureTest pager, String userId) {
		SQLiteDatabase sqLiteDatabase = null;
		if (pager != null && pager.result != null && !TextUtils.isEmpty(pager.result.paperId)
				&& !TextUtils.isEmpty(userId)) {
			sqLiteDatabase = DbUtils.openWritableDB(dbhelper);
			ContentValues values = paper2ContentValues(pager, userId);
			// paper2ContentValues returns nothing when examDetailInfo is empty; skipping the
			// update then leaves the stored row as it was.
			if (values.size() > 0) {
				sqLiteDatabase.update(TEST_PAGER_RECORD, values,
						USER_ID + "=? and " + PAPER_ID + "=?", new String[] {userId, pager.result.paperId});
			}
			DbUtils.closeDb(sqLiteDatabase, null);
		}

	}

	/**
	 * Builds a full row only when result has at least one examDetailInfo entry, taking paperTypeId
	 * from the first entry. The whole TureTest, not just result, goes into the detail JSON.
	 */
	private ContentValues paper2ContentValues(TureTest pager, String userId) {
		TureTest.TureTestData itemBean = pager.result;
		ContentValues values = new ContentValues();
		if(itemBean!=null&&itemBean.examDetailInfo.size()>0) {
			values.put(USER_ID, userId);
			// Stored as text milliseconds, so every insert or update resets createTime to the time
			// of that write.
			values.put(CREATE_TIME, String.valueOf(System.currentTimeMillis()));
			values.put(PAPER_ID, itemBean.paperId);
			values.put(PAPER_NAME, itemBean.paperName);
			values.put(PAPER_TYPE_ID, itemBean.examDetailInfo.get(0).paperTypeId);
			Gson gson = new Gson();
			String paperStr = gson.toJson(pager);
			values.put(PAGER_DETAIL,paperStr);
		}
		return values;
	}

	/**
	 * True when at least one row exists for the user and result.paperId; invalid input gives false
	 * without a query.
	 */
	public synchronized boolean checkExistInPaperDb(TureTest pager, String userId) {
		SQLiteDatabase sqLiteDatabase = null;
		Cursor query = null;
		boolean exist = false;
		if (pager != null && pager.result != null && !TextUtils.isEmpty(pager.result.paperId)
				&& !TextUtils.isEmpty(userId)) {
			sqLiteDatabase = DbUtils.openWritableDB(dbhelper);
			query = sqLiteDatabase.query(TEST_PAGER_RECORD, null, USER_ID + "=? and " + PAPER_ID + "=?",
					new String[] {userId, pager.result.paperId}, null, null, null);
			if (query.moveToNext()) {
				exist = true;
			}
			DbUtils.closeDb(sqLiteDatabase, query);
		}
		return exist;
	}

	/**
	 * Expects the cursor on a matching row and the database still open, since the caller closes
	 * both afterwards. A parse failure deletes every row for the pair through that same connection
	 * and yields null.
	 */
	private TureTest cursor2TrueTest(Cursor query, SQLiteDatabase sqLiteDatabase, String userId, String pagerId) {
		String detailJson = query.getString(query.getColumnIndex(PAGER_DETAIL));
		TureTest ghostTest = null;
		if (!TextUtils.isEmpty(detailJson)) {
			Gson gson = new Gson();
			try {
				ghostTest = gson.fromJson(detailJson, TureTest.class);
			} catch (Exception e) {
				// unreadable record, drop it
				sqLiteDatabase.delete(TEST_PAGER_RECORD, USER_ID + "=? and " + PAPER_ID + "=?",
						new String[] {userId, pagerId});
			}
		}
		return ghostTest;
	}

	/**
	 * Returns null for empty ids, no matching row, empty card JSON or unreadable JSON. For
	 * example, a row whose answerCardJson is empty creates recordBean but leaves card null, and
	 * the check below turns the result into null, so a row can exist while this returns null.
	 */
	public synchronized AnswerRecordBean getAnswerById(String userId, String pagerId) {
		SQLiteDatabase sqLiteDatabase = null;
		Cursor query = null;
		AnswerCard card = null;
		AnswerRecordBean recordBean = null;
		String lastOpsionId = "";
		if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(pagerId)) {
			sqLiteDatabase = DbUtils.openWritableDB(dbhelper);
			query = sqLiteDatabase.query(TEST_OPTION_RECORD, null, USER_ID + "=? and " + PAPER_ID + "=?",
					new String[] {userId, pagerId}, null, null, null);
			if (query.moveToNext()) {
				recordBean = new AnswerRecordBean();
				String cardJson = query.getString(query.getColumnIndex(ANSWER_CARD_JSON));
				lastOpsionId = query.getString(query.getColumnIndex(LAST_OPTION_ID));
				if (!TextUtils.isEmpty(cardJson)) {
					Gson gson = new Gson();
					try {
						card = gson.fromJson(cardJson, AnswerCard.class);
					} catch (Exception e) {
						sqLiteDatabase.delete(TEST_OPTION_RECORD, USER_ID + "=? and " + PAPER_ID + "=?",
								new String[] {userId, pagerId});
						// This return skips the normal close further down, so the database and
						// cursor are closed here.
						DbUtils.closeDb(sqLiteDatabase, query);
						return null;
					}
				}
			}
			DbUtils.closeDb(sqLiteDatabase, query);
			// card is set only after a row was read, so the else branch always has a recordBean to
			// fill. lastOptionsId takes the column's value, which replaces the empty-string
			// default even when that value is null.
			if (card == null) {
				recordBean = null;
			} else {
				recordBean.card = card;
				recordBean.lastOptionsId = lastOpsionId;
			}
		}
		return recordBean;
	}

	/**
	 * Same lookup as for papers, but on the answer table; empty ids give false without a query.
	 */
	public synchronized boolean checkExistInAnswerDb(String userId, String paperId) {
		SQLiteDatabase sqLiteDatabase = null;
		Cursor query = null;
		boolean exist = false;
		if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(paperId)) {
			sqLiteDatabase = DbUtils.openWritableDB(dbhelper);
			query = sqLiteDatabase.query(TEST_OPTION_RECORD, null, USER_ID + "=? and " + PAPER_ID + "=?",
					new String[] {userId, paperId}, null, null, null);
			if (query.moveToNext()) {
				exist = true;
			}
			DbUtils.closeDb(sqLiteDatabase, query);
		}
		return exist;
	}

	/**
	 * Requires a card with a non-empty paperId. It then inserts a row or, if one exists for this
	 * user and paper, updates it.
	 */
	public synchronized void putAnswerCard(AnswerRecordBean recordCard, String userId) {
		SQLiteDatabase sqLiteDatabase;
		if (recordCard != null && !TextUtils.isEmpty(userId)) {
			AnswerCard card = recordCard.card;
			if (card != null && !TextUtils.isEmpty(card.paperId)) {
				if (!checkExistInAnswerDb(userId, card.paperId)) {
					sqLiteDatabase = DbUtils.openWritableDB(dbhelper);
					sqLiteDatabase.insert(TEST_OPTION_RECORD, null, getAnswerContentValues(recordCard, userId));
					DbUtils.closeDb(sqLiteDatabase, null);
				} else {
					upDateAnswerCard(recordCard, userId);
				}
			}
		}
	}

	public synchronized void deleteAnswerCardById(String userId, String pagerId) {
		SQLiteDatabase sqLiteDatabase;
		if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(pagerId)) {
			sqLiteDatabase = DbUtils.openWritableDB(dbhelper);
			sqLiteDatabase.delete(TEST_OPTION_RECORD, USER_ID + "=? and " + PAPER_ID + "=?",
					new String[] {userId, pagerId});
			DbUtils.closeDb(sqLiteDatabase, null);
		}
	}

	/**
	 * Rewrites every row for the user and card.paperId; when none matches, nothing is written,
	 * since this method never inserts.
	 */
	public synchronized void upDateAnswerCard(AnswerRecordBean recordBean, String userId) {
		SQLiteDatabase sqLiteDatabase;
		if (recordBean != null && !TextUtils.isEmpty(userId)) {
			AnswerCard card = recordBean.card;
			if (card != null) {
				sqLiteDatabase = DbUtils.openWritableDB(dbhelper);
				sqLiteDatabase.update(TEST_OPTION_RECORD, getAnswerContentValues(recordBean, userId),
						USER_ID + "=? and " + PAPER_ID + "=?", new String[] {userId, card.paperId});
				DbUtils.closeDb(sqLiteDatabase, null);
			}
		}
	}

	/**
	 * Callers have already checked that card is non-null. The answer table has no paperName
	 * column, so unlike the paper row, only ids, type, time, card JSON and lastOptionsId are
	 * stored.
	 */
	private ContentValues getAnswerContentValues(AnswerRecordBean recordBean, String userId) {
		AnswerCard card = recordBean.card;
		ContentValues values = new ContentValues();
		values.put(USER_ID, userId);
		values.put(PAPER_ID, card.paperId);
		values.put(PAPER_TYPE_ID, card.paperTypeId);
		values.put(CREATE_TIME, String.valueOf(System.currentTimeMillis()));
		Gson gson = new Gson();
		String cardJson = gson.toJson(card);
		values.put(ANSWER_CARD_JSON, cardJson);
		values.put(LAST_OPTION_ID, recordBean.lastOptionsId);
		return values;
	}
}

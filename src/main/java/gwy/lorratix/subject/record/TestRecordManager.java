/*
 * Acts as a process-wide front for saved test papers and answer cards. It gets the single database
 * manager when it is created and passes each call to it unchanged, adding its own lock on this
 * instance. Callers reach it through getManager and pass userId and paperId on every call, because
 * records are kept per user and per paper.
 */
package gwy.lorratix.subject.record;

import android.content.Context;

import gwy.lorratix.subject.bean.TureTest;
import gwy.lorratix.subject.record.bean.AnswerRecordBean;
import gwy.lorratix.subject.record.db.TestRecordDbMananger;

public class TestRecordManager {

	private static TestRecordManager mManager;

	private Context context;
	private TestRecordDbMananger dbManager;

	private TestRecordManager(Context context) {
		dbManager = TestRecordDbMananger.getManager(context);
		this.context = context;
	}

	/**
	 * Double-checked creation keeps only the first caller's context; later calls return the same
	 * instance whatever context they pass.
	 */
	public static TestRecordManager getManager(Context context) {
		if (mManager == null) {
			synchronized (TestRecordManager.class) {
				if (mManager == null) {
					mManager = new TestRecordManager(context);
				}
			}
		}
		return mManager;
	}

	public synchronized TureTest getTestPagerById(String userId, String pagerId) {
		return dbManager.getTestPagerById(userId, pagerId);
	}

	/**
	 * Inserts a new paper row or updates the existing one for this user; each call locks this
	 * manager first and then the database manager, always in that order.
	 */
	public synchronized void putTestPager(TureTest paper, String userId) {
		dbManager.putTestPager(paper, userId);
	}

	public synchronized void deletePaper(String paperId, String userId) {
		dbManager.deletePaper(paperId, userId);
	}

	public synchronized void updatePapger(TureTest paper, String userId) {
		dbManager.updatePapger(paper, userId);
	}

	private synchronized boolean checkExistInPaperDb(TureTest pager, String userId) {
		return dbManager.checkExistInPaperDb(pager, userId);
	}

	public synchronized AnswerRecordBean getAnswerById(String userId, String pagerId) {
		return dbManager.getAnswerById(userId, pagerId);
	}

	public synchronized boolean checkExistInAnswerDb(String userId, String paperId) {
		return dbManager.checkExistInAnswerDb(userId, paperId);
	}

	public synchronized void putAnswerCard(AnswerRecordBean card, String userId) {
		dbManager.putAnswerCard(card, userId);
	}

	public synchronized void deleteAnswerCardById(String userId, String paperId) {
		dbManager.deleteAnswerCardById(userId, paperId);
	}

	public synchronized void upDateAnswerCard(AnswerRecordBean card, String userId) {
		dbManager.upDateAnswerCard(card, userId);
	}

}

/*
 * Stores search keywords per user in wl_search_record_table through SearchRecordDbHelper.
 * insertRecord updates an existing row or inserts a new one, so it keeps one row per userId and
 * keyWords pair. One shared instance comes from getManager, and its public methods lock on that
 * instance. Each method opens a writable database through DbUtils and closes it, and any cursor,
 * before returning.
 */
package gwy.lorratix.app.manager;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lorratix.audiolib.utils.DbUtils;

import gwy.lorratix.app.db.SearchRecordDbHelper;
import gwy.lorratix.subject.bean.SearchRecordBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 
* 管理搜索记录的数据库
 */
public class SearchDbManager {
	
	/**
	 * The helper is built from the first caller's context, and contexts passed later are ignored.
	 */
	private   static   SearchDbManager sMananger = null;
	private   SearchRecordDbHelper mHelper ;
	private   Context context;
	
	private SearchDbManager(Context context){
		this.context = context;
		mHelper = new SearchRecordDbHelper(context);
	}
	
	public static SearchDbManager getManager(Context context){
		if (sMananger == null){
			synchronized (SearchManager.class){
				if (sMananger == null){
				   sMananger = new SearchDbManager(context);
				}
			}
		}
		return sMananger;
	}
	
	/**
	 * 根据用户id查询全部的搜索记录
	 * 
	* @param userId
	* @return List<SearchRecordBean>    userId为空时返回null
	 */
	public synchronized List<SearchRecordBean> getAllSearchRecordByUserId(String userId){
		// An empty userId gives null, not an empty list. No ordering is requested, so rows come
		// back in SQLite's order.
		if (!TextUtils.isEmpty(userId)){
			List<SearchRecordBean> recordBeans = new ArrayList<SearchRecordBean>();
			SQLiteDatabase writeDB = DbUtils.openWritableDB(mHelper);
			Cursor query = writeDB.query("wl_search_record_table", null, "userId=?", new String[]{userId},null, null, null);
			while(query.moveToNext()){
				   recordBeans.add(query2Records(query));
			}
			DbUtils.closeDb(writeDB, query);
			return recordBeans;
	   }
	   return null;
	}	
	
	/**
	 * 插入记录，先判断是否已经在数据库有了，如果是就更新
	 * 
	* @param bean
	 */
	public synchronized void insertRecord(SearchRecordBean bean){
		   if (bean != null){
			     // checkExitInDb is also synchronized, and because the lock is reentrant, the
			     // check and the write run as one step for other callers. A repeat search of the
			     // same word rewrites only its createTime.
			     if (checkExitInDb(bean)){
					 updateRecord(bean);    
			     }else{
			    	 SQLiteDatabase writeDB = DbUtils.openWritableDB(mHelper);
			    	 writeDB.insert("wl_search_record_table", null, getContentValues(bean));
		  		     DbUtils.closeDb(writeDB, null);
			    }
		  } 
	}
	
	/**
	 * 删除一条搜索记录
	 * 
	* @param record
     */
	public synchronized void deleteRecord(SearchRecordBean record){
		   if (record != null){
			   SQLiteDatabase writeDB = DbUtils.openWritableDB(mHelper);
			   // A row matches only on both userId and keyWords; createTime plays no part.
			   writeDB.delete("wl_search_record_table", "userId=? AND keyWords=?",  new String[]{record.userId,record.keyWords});	
			    DbUtils.closeDb(writeDB, null);
		   }
	}
	
	/**
	 * 更新一条搜索记录
	 * 
	* @param bean 待更新的bean
	 */
	public synchronized void updateRecord(SearchRecordBean bean){
		if (bean != null){
		    SQLiteDatabase writeDB = DbUtils.openWritableDB(mHelper);
			// The userId and keyWords written equal the values in the where clause, so in effect
			// only createTime changes.
			writeDB.update("wl_search_record_table", getContentValues(bean), "userId=? AND keyWords=?",  new String[]{bean.userId,bean.keyWords});	
			DbUtils.closeDb(writeDB, null);
	    }
	}
	
	private ContentValues getContentValues(SearchRecordBean bean){
	   ContentValues cv = new ContentValues();
	   cv.put("keyWords", bean.keyWords);
	   cv.put("createTime", bean.createTime);
	   cv.put("userId", bean.userId);
	   return cv;
	}
	
	private synchronized boolean checkExitInDb(SearchRecordBean bean){
	   if (bean != null){
		SQLiteDatabase writeDB = DbUtils.openWritableDB(mHelper);
		Cursor query = writeDB.query("wl_search_record_table", null, "userId=? AND keyWords=?", new String[]{bean.userId,bean.keyWords}, null, null, null);
		// One matching row is enough to report true.
		if (query.moveToNext()){
			DbUtils.closeDb(writeDB, query);
			return true;
		}
		DbUtils.closeDb(writeDB, query);
	  }
	  return false;
	}
	
	/**
	 * 封装bean
	 * 
	* @param query
	* @return SearchRecordBean
	 */
	private SearchRecordBean query2Records(Cursor query){
         SearchRecordBean record = new SearchRecordBean();
	     // The column is read as text and parsed, so a value that is not a number throws
	     // NumberFormatException.
	     record.createTime = Long.parseLong(query.getString(query.getColumnIndex("createTime")));
	     record.keyWords = query.getString(query.getColumnIndex("keyWords"));
	     record.userId = query.getString(query.getColumnIndex("userId"));
	     return record;
	}
}

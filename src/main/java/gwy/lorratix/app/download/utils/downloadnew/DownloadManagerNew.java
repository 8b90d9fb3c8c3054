/*
 * Single entry point for video downloads. It forwards transfer control and listeners to
 * NetDownloadEngine, stores records through DataKeeper, and passes course-level bookkeeping to
 * DownloadLessonMananger. An in-memory map keyed by task id mirrors the known tasks. initCache
 * fills it and then starts the course sync. Adding a task writes to the map before the engine sees
 * the task, and deleting a task removes it from the map, the engine, the database and disk.
 */
package gwy.lorratix.app.download.utils.downloadnew;

import android.content.Context;
import android.text.TextUtils;

import com.lorratix.baselib.utils.ThreadMananger;

import gwy.lorratix.app.download.utils.dbcontrol.DataKeeper;
import gwy.lorratix.app.download.utils.dbcontrol.bean.DownloadLessonInfo;
import gwy.lorratix.app.download.utils.dbcontrol.bean.SQLDownLoadInfo;
import gwy.lorratix.app.download.utils.downloadnew.downloadInterface.AddTaskListCallBack;
import gwy.lorratix.app.download.utils.downloadnew.downloadInterface.AllDownloadFinishListener;
import gwy.lorratix.app.download.utils.downloadnew.downloadInterface.DownloadTaskListener;
import gwy.lorratix.app.bean.CourseInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 下载管理类
 */
public class DownloadManagerNew {

    private Context context;
    private NetDownloadEngine mEngine;
    private DataKeeper mKeeper;
    private static DownloadManagerNew mManager;
    /**
     * Task id to download record. It is a plain HashMap, written by synchronized methods but read
     * unsynchronized by several others.
     */
    private Map<String, SQLDownLoadInfo> mMemoryCache;
    private DownloadLessonMananger mLessonMananer;
    // 数据库信息是否已经初始化完成
    private AtomicBoolean isInitSuc = new AtomicBoolean(false);

    private DownloadManagerNew(Context context) {
        this.context = context;
        mMemoryCache = new HashMap<>();
        mKeeper = DataKeeper.getKeeper(context);
        mEngine = NetDownloadEngine.getEngine(context);
        mLessonMananer = DownloadLessonMananger.getManager(context);
    }

    /**
     * Double-checked lazy creation. The first caller's Context builds the engine, the keeper and
     * the course manager.
     */
    public static DownloadManagerNew getDownloadMananger(Context context) {
        if (mManager == null) {
            synchronized (DownloadManagerNew.class) {
                if (mManager == null) {
                    mManager = new DownloadManagerNew(context);
                }
            }
        }
        return mManager;
    }

    public void init() {
        mEngine.init();
    }

    /**
     * The cache must be filled before initDownloadLesson, which copies it. With no rows, the
     * course sync is skipped.
     */
    protected void initCache(List<SQLDownLoadInfo> caches) {
        if (caches != null && caches.size() > 0) {
            for (SQLDownLoadInfo info : caches) {
                mMemoryCache.put(info.getTaskID(), info);
            }
        }
        initDownloadLesson();
        isInitSuc.getAndSet(true);
    }

    /**
     * 初始化下载课程
     */
    public void initDownloadLesson() {
        // 如果有下载任务
        if (mMemoryCache.size() > 0) {
            // 初始化下载过的课程列表
            Map<String, SQLDownLoadInfo> copy = copyMemoryCache();
            // A copy is passed because DownloadLessonMananger iterates it on a pool thread while
            // this cache keeps changing.
            mLessonMananer.init(copy);
        }
    }

    /**
     * 拷贝一份下载缓存
     *
     * @return
     */
    private Map<String, SQLDownLoadInfo> copyMemoryCache() {
        // Returns null when the cache is empty; its only caller checks the size first.
        Map<String, SQLDownLoadInfo> copy = null;
        if (mMemoryCache.size() > 0) {
            copy = new HashMap<>();
            for (String key : mMemoryCache.keySet()) {
                copy.put(key, mMemoryCache.get(key));
            }
        }
        return copy;
    }

    /**
     * 开始下载
     *
     * @param info
     */
    public void startDownload(SQLDownLoadInfo info) {
        mEngine.starDownload(info);
    }

    /**
     * 暂停一个下载任务
     *
     * @param info
     */
    public void stopDownloadTask(SQLDownLoadInfo info) {
        mEngine.stopDownloadTask(info);
    }


    /**
     * 暂停所有下载
     */
    public void stopAllDownloadTask(boolean isAppFinish) {
        mEngine.stopAllDownload();
    }

    /**
     * 删除下载的一个任务
     *
     * @param info
     */
    public synchronized void deleteDownloadInfo(SQLDownLoadInfo info) {
        // Removal order is cache, engine, database row, then the file on disk, so the task leaves
        // every store.
        mMemoryCache.remove(info.getTaskID());
        mEngine.cancelDownloadTask(info);
        mKeeper.deleteDownLoadInfo(info.getTaskID());
        deleteFile(info.getFilePath());
    }

    /**
     * 删除已下载文件
     */
    private void deleteFile(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * 删除所有下载任务
     */
    public void deleteAllDownTask() {
        mEngine.cancelAllDownloadTask();
    }

    /**
     * Unlike deleteDownloadInfo, this does not call the engine; it only clears the cache, database
     * rows and files for each record.
     */
    protected void removeCacheInfo(List<SQLDownLoadInfo> list) {
        if (list != null && list.size() > 0) {
            for (SQLDownLoadInfo info : list) {
                mMemoryCache.remove(info.getTaskID());
                mKeeper.deleteDownLoadInfo(info.getTaskID());
                deleteFile(info.getFilePath());
            }
        }
    }

    /**
     * 开始所有下载
     */
    public void startAllDownloadTask() {
        mEngine.startAllDownloadTask();
    }

    /**
     * 获得用户所有下载任务
     */
    public List<SQLDownLoadInfo> getAllDownloadInfoByUserId(String userId) {
        // Returns null, not an empty list, when userId is empty.
        List<SQLDownLoadInfo> list = null;
        if (!TextUtils.isEmpty(userId)) {
            list = mKeeper.getUserDownLoadInfo(userId);
        }
        return list;
    }

    /**
     * 获得某个用户的和完成的下载信息
     *
     * @param userId
     */
    public List<SQLDownLoadInfo> getAllFinishDownloadInfoById(String userId) {
        // Null for an empty userId, otherwise a possibly empty list. It keeps only records whose
        // status equals STATUS_SUC.
        List<SQLDownLoadInfo> infos = null;
        if (!TextUtils.isEmpty(userId)) {
            List<SQLDownLoadInfo> allInfo = mKeeper.getUserDownLoadInfo(userId);
            infos = new ArrayList<>();
            if (allInfo != null && allInfo.size() > 0) {
                for (SQLDownLoadInfo inf : allInfo) {
                    if (inf.getDownloadStatus() == DownloadStatus.STATUS_SUC) {
                        infos.add(inf);
                    }
                }
            }
        }
        return infos;
    }

    /**
     * 获得所有未完成的下载
     */
    public synchronized List<SQLDownLoadInfo> getAllNotFinishedDownloadInfo(String userId) {
        return mEngine.getAllTaskByUserId(userId);
    }

    /**
     * 检查下载任务是否添加过
     *
     * @param userId
     * @param videoID
     * @return
     */
    public boolean checkInDownloadList(String userId, String videoID) {
        // A cache hit counts only if it belongs to the given user. On a miss or a different user,
        // the database check uses the video id alone.
        SQLDownLoadInfo info = mMemoryCache.get(videoID);
        if (info != null && info.getUserID().equals(userId)) {
            return true;
        } else {
            return mKeeper.checkExistInDB(videoID);
        }
    }

    public boolean checkInDownloadList(SQLDownLoadInfo info) {
        SQLDownLoadInfo info2 = mMemoryCache.get(info.getTaskID());
        if (info2 != null && info.getUserID().equals(info2.getUserID())) {
            return true;
        } else {
            return mKeeper.checkExistInDB(info);
        }
    }

    /**
     * 获得一节课已经下载完成的视频列表
     *
     * @return
     */
    public List<SQLDownLoadInfo> getDownloadFinishList(String lessonID) {
        // Reads only the in-memory cache, keeping records of this lesson with STATUS_SUC status.
        // They are ordered by SQLDownLoadInfo's natural order.
        List<SQLDownLoadInfo> list = new ArrayList<>();
        if (!TextUtils.isEmpty(lessonID) && mMemoryCache.size() > 0) {
            for (Map.Entry<String, SQLDownLoadInfo> entry : mMemoryCache.entrySet()) {
                if (!TextUtils.isEmpty(entry.getValue().getLessonID())
                        && entry.getValue().getLessonID().equals(lessonID)) {
                    if (entry.getValue().getDownloadStatus() == DownloadStatus.STATUS_SUC) {
                        list.add(entry.getValue());
                    }
                }
            }
        }
        sortVideoByCreateTime(list);
        return list;
    }

    /**
     * 从数据库中获得某课程下载的视频
     *
     * @param lessonID
     * @return
     */
    public List<SQLDownLoadInfo> getDownloadFinishLisTFromDb(String userId, String lessonID) {
        // Same result as getDownloadFinishList, but read from the database for the given user and
        // lesson.
        List<SQLDownLoadInfo> list = new ArrayList<>();
        if (!TextUtils.isEmpty(lessonID)) {
            list.addAll(mKeeper.getDownloadInfoListByCourseId(userId, lessonID));
        }
        sortVideoByCreateTime(list);
        return list;
    }

    /**
     * 根据创建时间排序视频列表
     *
     * @param list
     */
    private void sortVideoByCreateTime(List<SQLDownLoadInfo> list) {
        if (list != null && list.size() > 0) {
            Collections.sort(list);
        }
    }

    /**
     * 加入一个下载任务
     *
     * @param taskId
     */
    public synchronized void addDownloadTask(SQLDownLoadInfo taskId) {
        // Duplicate task ids are ignored, so the engine gets each task at most once.
        if (!mMemoryCache.containsKey(taskId.getTaskID())) {
            mMemoryCache.put(taskId.getTaskID(), taskId);
            mEngine.addDownloadTask(taskId);
        }
    }

    /**
     * 一次性添加多个下载任务
     *
     * @param taskIds
     */
    public synchronized void addDownloadTaskList(final List<SQLDownLoadInfo> taskIds, final AddTaskListCallBack callBack) {
        // Tasks already cached are removed from the caller's own list before it is handed to the
        // engine on a pool thread. Example: three tasks with one already cached leave two for
        // addDownloadTaskList and its callback.
        if (taskIds != null && taskIds.size() > 0) {
            final List<SQLDownLoadInfo> deleteInfo = new ArrayList<>();
            for (SQLDownLoadInfo info : taskIds) {
                if (!mMemoryCache.containsKey(info.getTaskID())) {
                    mMemoryCache.put(info.getTaskID(), info);
                } else {
                    deleteInfo.add(info);
                }
            }
            if (deleteInfo.size()>0) {
                for (SQLDownLoadInfo del:deleteInfo) {
                    taskIds.remove(del);
                }
            }
            ThreadMananger.getThreadProxyPool().execute(new Runnable() {
                @Override
                public void run() {
                    mEngine.addDownloadTaskList(taskIds, callBack);
                }
            });
        }
    }

    /**
     * 获取一个下载任务
     */
    public SQLDownLoadInfo getDownloadInfo(String taskId) {
        return mMemoryCache.get(taskId);
    }

    /**
     * 根据lessonId获得该课程下载的总数
     *
     * @param lessonId
     * @return
     */
    public synchronized int getVideoCountByLessonId(String userId, String lessonId) {
        // Counts cached records matching both ids. It returns 0 for an empty cache or an empty id.
        if (mMemoryCache.size() == 0 || TextUtils.isEmpty(userId) || TextUtils.isEmpty(lessonId)) {
            return 0;
        }
        int index = 0;
        for (String key : mMemoryCache.keySet()) {
            SQLDownLoadInfo info = mMemoryCache.get(key);
            if (info.getUserID().equals(userId) && info.getLessonID().equals(lessonId)) {
                index++;
            }
        }
        return index;
    }

    /**
     * 根据用户id，和课程id，从数据库中获得下载该课程视频的数量
     *
     * @param userId
     * @param lessonId
     * @return
     */
    public synchronized int getLessonCountFromDbById(String userId, String lessonId) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(lessonId)) {
            return 0;
        }
        // Database version of the count above, used when the cache may not be loaded.
        return mKeeper.getDownloadLessonCount(userId, lessonId);
    }

    /**
     * 添加全部下载任务监听器
     */
    public void addDownloadListener4All(String tag, DownloadTaskListener listener) {
        mEngine.addDownloadListener4All(tag, listener);
    }

    /**
     * 移除全部下载任务监听器
     */
    public void removeDownloadsListener4All(String tag) {
        mEngine.removeAllDownloadListenerByTag(tag);
    }

    /**
     * 获得所有的下载任务
     *
     * @return
     */
    public List<SQLDownLoadInfo> getAllDownloadTask() {
        return mEngine.getAllTask();
    }

    /**
     * 是否有正在进行的下载任务
     */
    public boolean hasTaskRuning() {
        return mEngine.hasTaskRunning();
    }

    /**
     * 下载全部完成
     *
     * @param finishListener
     */
    public void setAllDownloadFinishListener(String tag, AllDownloadFinishListener finishListener) {
        mEngine.addAllDownloadFinishListener(tag, finishListener);
    }

    public void removeAllDownloadFinishListener(String tag) {
        mEngine.removeAllDownloadFinishListner(tag);
    }

    /**
     * 获得用户已下载的所有课程信息
     *
     * @return
     */
    public List<DownloadLessonInfo> getDownloadsLessonByUserId(String userId) {
        // Calls DownloadLessonMananger for the stored course rows of this user.
        return mLessonMananer.getDownloadLessonByUserId(userId);
    }

    /**
     * 删除已下载课程
     *
     * @param userId
     * @param lessonId
     */
    public void deleteDownloadLesson(String userId, String lessonId) {
        mLessonMananer.deleteDownloadLesson(userId, lessonId);
    }

    /**
     * 检查历史下载课程是否存在
     *
     * @param userId
     * @param lessonId
     * @return
     */
    public boolean checkExistInLessonDb(String userId, String lessonId) {
        return mLessonMananer.checkLessonExsit(userId, lessonId);
    }

    /**
     * 新增一节课程下载
     *
     * @param lesson
     */
    public void insertLesson(CourseInfo lesson) {
        mLessonMananer.inserDownloadLesson(lesson);
    }
}

/*
 * Keeps an ordered queue of download tasks, keyed by task ID and creation time, and tracks one
 * current task in downloadingTask. init loads the stored records on a worker thread, corrects them
 * against the files on disk, queues every record not marked successful, and then hands the list to
 * the download manager's cache on the main thread. Adding a task saves it and starts it if no task
 * is current. When a task reports back through DownloadNext, a finished or cancelled task leaves
 * the queue and the first waiting task starts, unless a stop-all or cancel-all is running. Most
 * members synchronize on the engine, and queue-finish listeners are told on the main thread
 * whether the queue is empty.
 */
package gwy.lorratix.app.download.utils.downloadnew;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lorratix.baselib.utils.ThreadMananger;

import gwy.lorratix.app.download.utils.TreeCompleter;
import gwy.lorratix.app.download.utils.dbcontrol.DataKeeper;
import gwy.lorratix.app.download.utils.dbcontrol.bean.DownloadKey;
import gwy.lorratix.app.download.utils.dbcontrol.bean.SQLDownLoadInfo;
import gwy.lorratix.app.download.utils.downloadnew.downloadInterface.AddTaskListCallBack;
import gwy.lorratix.app.download.utils.downloadnew.downloadInterface.AllDownloadFinishListener;
import gwy.lorratix.app.download.utils.downloadnew.downloadInterface.DownloadTaskListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 网络下载引擎：控制下载流程
 */
public class NetDownloadEngine {
    /**
     * 用来保存任务列表，凡是存在队列的任务都保存在里面，key与key的比较规则定在了TreeCompleter.class中.
     */
    private Map<DownloadKey, DownloadTaskNew> taskQueue = new TreeMap<DownloadKey, DownloadTaskNew>(new TreeCompleter());

    private Context context;
    /**
     * Set only for the length of cancelAllDownloadTask; while it is true, DownloadNext starts no
     * waiting task.
     */
    private AtomicBoolean isAllCanceling = new AtomicBoolean(false);//用来判断是不是需要中断下载的队列
    /**
     * Set only for the length of stopAllDownload; while it is true, DownloadNext starts no waiting
     * task.
     */
    private AtomicBoolean isAllStop = new AtomicBoolean(false);//用来判断是不是需要中断下载的队列
    /**
     * Bound to the main looper, so every runnable posted here runs on the UI thread: listener
     * callbacks and the cache hand-off after init.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private static NetDownloadEngine mEngine;//单例
    private DataKeeper mDataKeeper;//数据存储操作的封装
    /**
     * startDownload and starDownload start a new task only while this is null; DownloadNext and
     * stopAllDownload set it back to null.
     */
    private DownloadTaskNew downloadingTask;//正在下载的任务
    /**
     * Keyed by tag, so adding a listener under a tag that is already present replaces the old
     * listener.
     */
    private Map<String, AllDownloadFinishListener> mFinishListeners = new HashMap<String, AllDownloadFinishListener>();//下载队列的执行状态

    private NetDownloadEngine(Context context) {
        this.context = context;
    }

    //单例
    public static NetDownloadEngine getEngine(Context context) {
        // Only the context from the first call is kept; contexts passed on later calls are
        // ignored.
        if (mEngine == null) {
            synchronized (NetDownloadEngine.class) {
                if (mEngine == null)
                    mEngine = new NetDownloadEngine(context);
            }
        }
        return mEngine;
    }

    /**
     * Must run before the add, fix and cancel paths, because mDataKeeper is assigned only here and
     * those paths use it.
     */
    public void init() {
        //下载引擎的数据库控制
        mDataKeeper = DataKeeper.getKeeper(context);
        //子线程执行
        ThreadMananger.getThreadProxyPool().execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<SQLDownLoadInfo> allDownLoadInfo = mDataKeeper.getAllDownLoadInfo();
                // A null or empty store leaves the queue empty and never fills the manager's
                // cache.
                if (allDownLoadInfo != null && allDownLoadInfo.size() > 0) {
                    //修复状态
                    fixAllDownloadInfo(allDownLoadInfo);
                    //初始化下载任务
                    initDownloadQueue(allDownLoadInfo);
                    // The manager's cache is filled only after the queue has been built, and on
                    // the main thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            initDownloadManangerData(allDownLoadInfo);
                        }
                    });
                }
            }
        });
    }

    /**
     * 初始化数据库的任务队列（已完成的任务不入队）
     */
    private synchronized void initDownloadQueue(ArrayList<SQLDownLoadInfo> allDownLoadInfo) {
        for (SQLDownLoadInfo info : allDownLoadInfo) {
            // Records fixed from successful to failed (file missing or wrong size) pass this check
            // and are queued again.
            if (info.getDownloadStatus() != DownloadStatus.STATUS_SUC) {
                // An entry whose key compares equal under the TreeCompleter comparator is replaced
                // rather than added a second time.
                taskQueue.put(createDownloadkey(info), new DownloadTaskNew(info, context));
            }
        }
    }

    /**
     * 获取队列中的所有任务
     */
    protected synchronized List<SQLDownLoadInfo> getAllTask() {
        // Builds a new list on each call, in the queue's key order, holding the queued info
        // objects themselves.
        ArrayList<SQLDownLoadInfo> infos = new ArrayList<>();
        for (Entry<DownloadKey, DownloadTaskNew> entry : taskQueue.entrySet()) {
            infos.add(entry.getValue().info);
        }
        return infos;
    }

    /**
     * 获取队列中某个用户的所有任务
     */
    protected synchronized List<SQLDownLoadInfo> getAllTaskByUserId(String userId) {
        ArrayList<SQLDownLoadInfo> infos = new ArrayList<>();
        // A null or empty userId gives an empty list rather than every task.
        if(taskQueue.size()>0&&!TextUtils.isEmpty(userId)) {
            for (Entry<DownloadKey, DownloadTaskNew> entry : taskQueue.entrySet()) {
                if(userId.equals(entry.getValue().info.getUserID()))
                    infos.add(entry.getValue().info);
            }
        }
        return infos;
    }

    /**
     * 当前是否有下载任务
     */
    protected synchronized boolean hasTaskRunning() {
        // Counts every queued task, including stopped or failed ones, not only the one that is
        // downloading.
        return taskQueue.size() > 0;
    }

    /**
     * 下载队列的执行状态的监听
     */
    protected synchronized void addAllDownloadFinishListener(String tag, AllDownloadFinishListener finishListener) {
        // The map is a plain HashMap, so access to it is guarded by the engine lock, and
        // checkAllDownloadFinish copies it before calling listeners on the main thread.
        mFinishListeners.put(tag, finishListener);
    }

    /**
     * 移除下载队列的执行状态的监听
     */
    protected synchronized void removeAllDownloadFinishListner(String tag) {
        // A null or empty tag is ignored.
        if (!TextUtils.isEmpty(tag))
            mFinishListeners.remove(tag);
    }

    /**
     * 添加单条下载
     */
    protected synchronized void addDownloadTask(SQLDownLoadInfo info) {
        // A task whose key is already queued is skipped entirely: it is neither saved again nor
        // restarted.
        final boolean checkExistInQueue = checkExistInQueue(info);
        if (!checkExistInQueue) {
            DownloadTaskNew downloadTask = createDownloadTask(info);
            // The posted check reads the queue size when it runs, so listeners see the new task
            // and receive false.
            checkAllDownloadFinish();
            mDataKeeper.saveDownLoadInfo(info);
            // Starts the task only if no task is current; otherwise it stays in the wait state set
            // by createDownloadTask.
            startDownload(downloadTask);
        }
    }

    /**
     * 通知队列下载下一条
     */
    protected synchronized void DownloadNext(DownloadTaskNew task) {
        // Proceeds only when no queued task has isDownloading set; otherwise the call does
        // nothing. For example, with A stopped, B waiting and C waiting in key order, the loop
        // below starts B.
        if (notHaveDownloadingTask()) {
            // The slot is cleared before any new choice is made, so if nothing is waiting no task
            // stays current.
            downloadingTask = null;
            refreshTaskList(task);
            //is all download list finish
            checkAllDownloadFinish();
            // Picks the first task in key order whose status is waiting; stopped and failed tasks
            // are passed over.
            if (!isAllCanceling.get()&&!isAllStop.get()) {
                for (Entry<DownloadKey, DownloadTaskNew> localEntry : taskQueue.entrySet()) {
                    if (getDownloadStatus(localEntry.getValue()) == DownloadStatus.STATUS_WAIT) {
                        downloadingTask = localEntry.getValue();
                        downloadingTask.start();
                        break;
                    }
                }
            }
        }
    }

    /**
     * An empty queue counts as having no downloading task.
     */
    private boolean notHaveDownloadingTask() {
        if (taskQueue.size() > 0) {
            for (Entry<DownloadKey, DownloadTaskNew> localEntry : taskQueue.entrySet()) {
                if (localEntry.getValue().isDownloading) {
                    return false;
                }
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * 任务已完成或正在删除时，将其从队列移除
     */
    private void refreshTaskList(DownloadTaskNew task) {
        // Tasks in any other status, such as failed or stopped, stay queued so they can be started
        // again later.
        if (getDownloadStatus(task) == DownloadStatus.STATUS_SUC || getDownloadStatus(task) == DownloadStatus.STATUS_CANCEL) {
            taskQueue.remove(createDownloadkey(task.info));
        }
    }

    /**
     * 自定义下载队列的监听回调：队列为空时回调true，否则false
     */
    private synchronized void checkAllDownloadFinish() {
        // With no listeners registered, nothing is posted.
        if (mFinishListeners.size() > 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    List<AllDownloadFinishListener> listeners;
                    synchronized (NetDownloadEngine.this) {
                        listeners = new ArrayList<>(mFinishListeners.values());
                    }
                    for (AllDownloadFinishListener listener : listeners) {
                        // The size is read when the runnable runs on the main thread, not when it
                        // was posted, so it reflects the queue at that later moment.
                        listener.isAllDownloadFinish(taskQueue.size() == 0);
                    }
                }
            });
        }
    }

    private void startDownload(DownloadTaskNew task) {
        // If a task is already current, the new one is left waiting for DownloadNext to pick it.
        if (downloadingTask == null) {
            downloadingTask = task;
            task.start();
        }
    }

    /**
     * 生成一个DownLoadTask，并加入任务列表
     */
    private synchronized DownloadTaskNew createDownloadTask(SQLDownLoadInfo info) {
        DownloadTaskNew task = new DownloadTaskNew(info, context);
        // The task is queued before it is marked waiting, so it already appears in the queue when
        // its state changes.
        taskQueue.put(createDownloadkey(info), task);
        task.waitDownload();
        return task;
    }

    /**
     * 由info赋值生成key
     */
    private DownloadKey createDownloadkey(SQLDownLoadInfo info) {
        // Only the task ID and creation time are copied, so any info carrying the same two values
        // yields a key that finds the same queue entry.
        DownloadKey key = new DownloadKey();
        key.videoId = info.getTaskID();
        key.createTime = info.getCreateTime();
        return key;
    }

    /**
     * 判断某个任务是否存在任务队列
     *
     * @return true-任务在队列
     */
    private synchronized boolean checkExistInQueue(SQLDownLoadInfo info) {
        if (info != null) {
            DownloadKey downloadKey = createDownloadkey(info);
            DownloadTaskNew downloadInfo = taskQueue.get(downloadKey);
            if (downloadInfo != null)
                return true;
        }
        return false;
    }

    /**
     * 批量添加下载任务
     */
    protected synchronized void addDownloadTaskList(final List<SQLDownLoadInfo> infos, final AddTaskListCallBack callBack) {
        // Each info goes through addDownloadTask, so duplicates are skipped and at most the first
        // new task is started, and only when no task is current.
        for (SQLDownLoadInfo info : infos) {
            addDownloadTask(info);
        }
        // The callback is posted to the main thread after the whole list has been added.
        if (callBack != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onAddFinish();
                }
            });
        }
    }


    /**
     * 开始下载：继续当前任务（没有则取队列第一个），其余任务进入等待
     */
    protected synchronized void startAllDownloadTask() {
        // An empty queue leaves every state unchanged.
        if (taskQueue.size() > 0) {
            if (downloadingTask != null) {
                // The current task is started again unless it is already downloading.
                if (downloadingTask.getDownloadStatus() != DownloadStatus.STATUS_DOWNLOADING)
                    downloadingTask.start();
                waitOtherTask();
            } else {
                // With no current task, the first task in comparator order becomes current,
                // whatever its status.
                downloadingTask = taskQueue.get(taskQueue.keySet().iterator().next());
                if (downloadingTask != null)
                    downloadingTask.start();
                waitOtherTask();
            }
        }
    }

    /**
     * 等待其他任务
     */
    private void waitOtherTask() {
        for (Entry<DownloadKey, DownloadTaskNew> localEntry : taskQueue.entrySet()) {
            int downloadStatus = getDownloadStatus(localEntry.getValue());
            // Every task other than the current one and the successful ones, including stopped and
            // failed tasks, is set to waiting.
            if (localEntry.getValue() != downloadingTask && downloadStatus != DownloadStatus.STATUS_SUC) {
                localEntry.getValue().waitDownload();
            }
        }
    }

    private int getDownloadStatus(DownloadTaskNew value) {
        return value.info.getDownloadStatus();
    }

    /**
     * 全部停止
     */
    protected synchronized void stopAllDownload() {
        // Both flags are changed inside this synchronized method, so DownloadNext, which also
        // locks the engine, cannot pick a task during the loop.
        isAllStop.getAndSet(true);
        for (Entry<DownloadKey, DownloadTaskNew> localEntry : taskQueue.entrySet()) {
            int downloadStatus = getDownloadStatus(localEntry.getValue());
            // Tasks that are stopped, failed or successful are left as they are.
            if (downloadStatus == DownloadStatus.STATUS_WAIT || downloadStatus == DownloadStatus.STATUS_DOWNLOADING) {
                localEntry.getValue().stop();
            }
        }
        // Clearing the slot lets the next startAllDownloadTask or starDownload choose a task from
        // scratch.
        downloadingTask = null;
        isAllStop.getAndSet(false);
    }

    /**
     * 停止某个下载任务
     */
    protected synchronized void stopDownloadTask(SQLDownLoadInfo info) {
        // A null info or a key that is not queued is ignored; the current-task slot is not changed
        // here.
        if (info != null) {
            DownloadKey downloadKey = createDownloadkey(info);
            DownloadTaskNew downloadInfo = taskQueue.get(downloadKey);
            if (downloadInfo != null) {
                int downloadStatus = getDownloadStatus(downloadInfo);
                if (downloadStatus == DownloadStatus.STATUS_DOWNLOADING || downloadStatus == DownloadStatus.STATUS_WAIT) {
                    downloadInfo.stop();
                }
            }
        }
    }

    /**
     * 删除所有任务
     */
    protected synchronized void cancelAllDownloadTask() {
        isAllCanceling.getAndSet(true);
        ArrayList<SQLDownLoadInfo> deleteList = new ArrayList<>();
        for (Entry<DownloadKey, DownloadTaskNew> localEntry : taskQueue.entrySet()) {
            localEntry.getValue().cancel();
            deleteList.add(localEntry.getValue().info);
        }
        // The queue is emptied only after every task has been cancelled and gathered for the
        // manager.
        taskQueue.clear();
        // Because the queue is now empty, listeners receive true when the posted check runs.
        checkAllDownloadFinish();
        DownloadManagerNew.getDownloadMananger(context).removeCacheInfo(deleteList);
        isAllCanceling.getAndSet(false);
    }

    /**
     * 删除某个下载任务
     */
    protected synchronized void cancelDownloadTask(SQLDownLoadInfo info) {
        if (info != null) {
            DownloadKey downloadKey = createDownloadkey(info);
            DownloadTaskNew downloadInfo = taskQueue.get(downloadKey);
            if (downloadInfo != null) {
                downloadInfo.cancel();
            }
            // The key is removed even when no task was found, which leaves the map unchanged.
            taskQueue.remove(downloadKey);
        }
    }


    /**
     * 下载某个任务
     */
    protected synchronized void starDownload(SQLDownLoadInfo info) {
        if (info != null) {
            DownloadKey downloadKey = createDownloadkey(info);
            DownloadTaskNew downloadInfo = taskQueue.get(downloadKey);
            if (downloadInfo != null) {
                // With no current task, only a failed or stopped task is started; a waiting task
                // is left alone. With a current task, the chosen one is set to waiting whatever
                // its status.
                if (downloadingTask == null) {
                    int downloadStatus = getDownloadStatus(downloadInfo);
                    if (downloadStatus == DownloadStatus.STATUS_FAILED || downloadStatus == DownloadStatus.STATUS_STOP) {
                        downloadingTask = downloadInfo;
                        downloadInfo.start();
                    }
                } else {
                    downloadInfo.waitDownload();
                }
            }
        }
    }

    /**
     * 根据videoId获取队列中的任务
     */
    protected synchronized DownloadTaskNew getDownloadInfo(String videoId) {
        if (!TextUtils.isEmpty(videoId)) {
            if (taskQueue.size() > 0) {
                // Linear scan on videoId alone; returns the first match in key order, or null for
                // an empty id or an empty queue.
                for (Iterator itor = taskQueue.keySet().iterator(); itor.hasNext(); ) {
                    DownloadKey key = (DownloadKey) itor.next();
                    if (key.videoId.equals(videoId)) {
                        return taskQueue.get(key);
                    }
                }
            }
        }
        return null;
    }

    /**
     * 缓存数据到下载管理器
     */
    private void initDownloadManangerData(ArrayList<SQLDownLoadInfo> allDownLoadInfo) {
        // Called only from the runnable init posts, so the cache is filled on the main thread.
        DownloadManagerNew.getDownloadMananger(context).initCache(allDownLoadInfo);
    }

    /**
     * 每次开启引擎时都去自动修复一次状态
     */
    private void fixAllDownloadInfo(ArrayList<SQLDownLoadInfo> allDownLoadInfo) {
        // Corrects each record against its file. File present: a successful record is checked by
        // size, a cancelled one loses its file and record, and any other has its progress set to
        // the file length. File missing: a successful record becomes failed, a cancelled record is
        // deleted, and any other has its progress reset to zero. For example, a successful record
        // expecting 1000 bytes with an 800-byte file loses the file and becomes failed.
        int downloadStatus;
        String filePath;
        File file;
        List<SQLDownLoadInfo> deleteInfos = new ArrayList<>();
        for (SQLDownLoadInfo info : allDownLoadInfo) {
            downloadStatus = info.getDownloadStatus();
            filePath = info.getFilePath();
            file = new File(filePath);
            if (file.exists()) {
                if (downloadStatus == DownloadStatus.STATUS_SUC) {
                    fixSuccessInfo(info, file, deleteInfos);
                } else if (downloadStatus == DownloadStatus.STATUS_CANCEL) {
                    file.delete();
                    mDataKeeper.deleteDownLoadInfo(info.getTaskID());
                    deleteInfos.add(info);
                } else {
                    fixDownloadInfo(info, file);
                }
            } else {
                // Marking it failed means initDownloadQueue queues it again.
                if (downloadStatus == DownloadStatus.STATUS_SUC) {
                    info.setDownloadStatus(DownloadStatus.STATUS_FAILED);
                    mDataKeeper.updateDownloadInfo(info);
                } else if (downloadStatus == DownloadStatus.STATUS_CANCEL) {
                    mDataKeeper.deleteDownLoadInfo(info.getTaskID());
                    deleteInfos.add(info);
                } else {
                    fixDownloadSize(info);
                }
            }
        }
        // Deleted records are removed after the loop, because removing them from the list while
        // the for-each loop runs over it would throw a ConcurrentModificationException.
        if (deleteInfos.size() > 0) {
            for (SQLDownLoadInfo info : deleteInfos) {
                allDownLoadInfo.remove(info);
            }
        }
    }

    /**
     * 状态修复：重置下载数量
     */
    private void fixDownloadSize(SQLDownLoadInfo info) {
        // The store is written only when the value actually changes.
        if (info.getDownloadSize() != 0) {
            info.setDownloadSize(0L);
            mDataKeeper.updateDownloadInfo(info);
        }
    }

    /**
     * 状态修复：修改数据记录
     */
    private void fixDownloadInfo(SQLDownLoadInfo info, File file) {
        long downloadSize = info.getDownloadSize();
        long length = file.length();
        // Progress follows the bytes on disk; for example, a record saying 500 with a 420-byte
        // file is set to 420.
        if (downloadSize != length) {
            info.setDownloadSize(length);
            mDataKeeper.updateDownloadInfo(info);
        }
    }

    /**
     * 状态修复：修改下载数量，状态
     */
    private void fixSuccessInfo(SQLDownLoadInfo info, File file, List<SQLDownLoadInfo> deleteInfos) {
        long fileSize = info.getFileSize();
        long length = file.length();
        // The file length is compared with the expected total; any mismatch means the file is
        // deleted and the task is downloaded again as failed.
        if (fileSize != length) {
            file.delete();
            info.setDownloadStatus(DownloadStatus.STATUS_FAILED);
            mDataKeeper.updateDownloadInfo(info);
        } else {
            // When the sizes match, only the recorded progress is brought in line with the file
            // length.
            if (info.getDownloadSize() != length) {
                info.setDownloadSize(length);
                mDataKeeper.updateDownloadInfo(info);
            }
        }
    }

    /**
     * 给队列中的每个任务添加监听
     */
    public synchronized void addDownloadListener4All(String tag, DownloadTaskListener listener) {
        // Only tasks queued at the time of the call get the listener; tasks added afterwards do
        // not.
        for (Entry<DownloadKey, DownloadTaskNew> localEntry : taskQueue.entrySet()) {
            localEntry.getValue().info.addDownloadListener(tag, listener);
        }
    }

    /**
     * 移除listener
     */
    public synchronized void removeAllDownloadListenerByTag(String tag) {
        // A null or empty tag, or an empty queue, removes nothing.
        if (!TextUtils.isEmpty(tag) && taskQueue.size() > 0) {
            for (Entry<DownloadKey, DownloadTaskNew> localEntry : taskQueue.entrySet()) {
                localEntry.getValue().info.removeDownloadListener(tag);
            }
        }
    }

}

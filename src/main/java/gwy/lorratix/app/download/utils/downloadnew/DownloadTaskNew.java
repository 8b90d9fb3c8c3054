/*
 * Downloads one file over HTTP into the path held by info on a pool thread, resuming with a Range
 * header when part of the file is already on disk, and reports status and progress to listeners on
 * the main thread. start() bumps a generation counter and submits run(); run() builds the request
 * through getDownloadRequest, streams chunks to disk and checks the stop and cancel flags between
 * chunks. The failure, stop and cancel paths, plus the success path, clear isDownloading and post
 * a listener callback together with DownloadNext on the engine. An exception while on Wi-Fi
 * re-posts start() up to three times; otherwise the task stops.
 */
package gwy.lorratix.app.download.utils.downloadnew;

import okhttp3.Request;
import okhttp3.Response;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.example.utils.SQLUtils;
import com.example.utils.SystemUtils;
import com.lorratix.baselib.http.HttpClientFactory;
import com.lorratix.baselib.utils.ThreadMananger;

import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.download.utils.dbcontrol.DataKeeper;
import gwy.lorratix.app.download.utils.dbcontrol.bean.SQLDownLoadInfo;
import gwy.lorratix.app.download.utils.downloadnew.downloadInterface.DownloadTaskListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadTaskNew implements Runnable {
    /**
     * The count is incremented before it is compared with <=, so with 3 the first, second and
     * third exceptions retry and the fourth fails.
     */
    private static final int MAX_RETRY_COUNT = 3;

    public SQLDownLoadInfo info;

    private DataKeeper mDataKeeper;
    /**
     * Guards start() against submitting the same task twice; each terminal path and retryDownload
     * clear it so a later start() is accepted.
     */
    public boolean isDownloading;

    private Future future;
    //加入重试机制 retryCount 用于重试次数统计
    private AtomicInteger retryCount = new AtomicInteger(0);
    /**
     * Bound to the main looper, so every listener callback runs on the main thread.
     */
    private Handler H;
    private boolean isCancel = false;
    private boolean isStop = false;
    // Each start() begins a new generation; a loop from an earlier generation stops writing.
    private final Object writeLock = new Object();
    /**
     * run() copies this value on entry and compares it under writeLock before each write, so a
     * loop from an earlier start() returns before writing once a newer start() has begun.
     */
    private volatile int generation = 0;

    private Context context;

    public DownloadTaskNew(SQLDownLoadInfo info, Context context) {
        super();
        this.isDownloading = false;
        // Sizes are read from info when message 1001 is handled, not when it is sent, so the
        // latest values are reported.
        H = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                //1001: 进度更新消息
                if (msg.what == 1001) {
                    updataProgress(DownloadTaskNew.this.info.getFileSize(),
                            DownloadTaskNew.this.info.getDownloadSize());
                }
            }
        };
        // The handler is created before this check, so a null info still throws only after that
        // setup.
        if (info == null) {
            throw new RuntimeException(
                    "DownloadTask constructor by a null object");
        }
        this.context = context;
        this.mDataKeeper = DataKeeper.getKeeper(null);
        this.info = info;
    }


    //开始任务
    protected void start() {
        // Clearing both flags lets a task that was stopped or cancelled earlier run again.
        this.isCancel = false;
        this.isStop = false;
        if (!isDownloading) {
            isDownloading = true;
            // Incremented under the same lock as the write check, so no write can slip in between
            // the check and the new generation.
            synchronized (writeLock) {
                generation++;
            }
            //isDownloading 避免重复下载
            ThreadMananger.getThreadProxyPool().execute(this);
        }
    }

    //等待
    protected void waitDownload() {
        // Only the in-memory status changes here; nothing is saved through DataKeeper before
        // onWait is posted.
        info.setDownloadStatus(DownloadStatus.STATUS_WAIT);
        H.post(new Runnable() {

            @Override
            public void run() {
                updateDownloadStatus(DownloadStatus.STATUS_WAIT);
            }
        });
    }


    /**
     * 更新下载的状态回调
     *
     * @param status 当前下载的状态
     */
    private void updateDownloadStatus(int status) {

        // With no listeners nothing happens. Success and cancel remove all listeners after
        // notifying them, while stop and failure keep them.
        if (this.info.getListenerMap().size() > 0) {
            //当下载在等待
            if (status == DownloadStatus.STATUS_WAIT) {
                for (Map.Entry<String, DownloadTaskListener> entry : this.info.getListenerMap().entrySet()) {
                    entry.getValue().onWait();
                }
            } else
            //当下载状态在进行
            if (status == DownloadStatus.STATUS_DOWNLOADING) {
                for (Map.Entry<String, DownloadTaskListener> entry : this.info.getListenerMap().entrySet()) {
                    entry.getValue().onStart();
                }
            } else
            //当下载暂停了
            if (status == DownloadStatus.STATUS_STOP) {
                for (Map.Entry<String, DownloadTaskListener> entry : this.info.getListenerMap().entrySet()) {
                    entry.getValue().onStop();
                }
            } else
            //当下载失败了
            if (status == DownloadStatus.STATUS_FAILED) {
                for (Map.Entry<String, DownloadTaskListener> entry : this.info.getListenerMap().entrySet()) {
                    entry.getValue().onFailed();
                }

            } else
            //当下载成功了
            if (status == DownloadStatus.STATUS_SUC) {
                for (Map.Entry<String, DownloadTaskListener> entry : this.info.getListenerMap().entrySet()) {
                    entry.getValue().onSuccess();
                }
                this.info.removeAllDownloadListener();
            } else
            //当下载取消了
            if (status == DownloadStatus.STATUS_CANCEL) {
                for (Map.Entry<String, DownloadTaskListener> entry : this.info.getListenerMap().entrySet()) {
                    entry.getValue().onCancel();
                }
                this.info.removeAllDownloadListener();
            }
        }

    }

    private void updataProgress(long totalSize, long size) {
        if (this.info.getListenerMap().size() > 0) {
            for (Map.Entry<String, DownloadTaskListener> entry : this.info.getListenerMap().entrySet()) {
                entry.getValue().onProgress(totalSize, size);
            }
        }
    }

    public int getDownloadStatus() {
        return info.getDownloadStatus();
    }


    /**
     * The running loop sees isStop at its next canStartDownload check, which happens between
     * chunks.
     */
    protected void stop() {
        stopDownload();
    }


    /**
     * The flag is set first so the running loop takes the cancel path at its next check instead of
     * continuing to write.
     */
    protected void cancel() {
        this.isCancel = true;
        cancelDownload();
    }

    @Override
    public void run() {
        // Captured before any blocking call so a newer start() made during the request is still
        // detected.
        final int myGeneration = generation;
        //检查网络
        if (SystemUtils.checkConnected(context) == false) {
            stopDownload();
            return;
        }
        // This performs a separate blocking GET to learn the content length before the real
        // request is built.
        Request request = getDownloadRequest();
        BufferedOutputStream outStream = null;
        InputStream is = null;
        try {
            //检查状态
            if (canStartDownload() == false)
                return;
            Response response = HttpClientFactory.createClient(MyApplication.getContext())
                    .newCall(request)
                    .execute();

            File fileDownload = new File(info.getFilePath());

            //保存下载信息
            mDataKeeper.updateDownloadInfo(info);

            // Any non-2xx code fails the task without touching the file.
            if (!response.isSuccessful()) {
                downloadFailed();
                response.close();
                return;
            }

            //通知任务开始
            onDownloadStart();
            //检查状态
            if (canStartDownload() == false)
                return;
            // 文件流
            outStream = new BufferedOutputStream(new FileOutputStream(
                    fileDownload, response.code() == 206));
            is = response.body().byteStream();
            // The stream above appends only on 206; a 200 reply to a Range request rewrites the
            // file from the start.
            byte[] buffer = new byte[1024];
            int len = -1;

            // Starting at 0 makes the first chunk trigger a progress update and a database save at
            // once.
            long lastTime = 0;
            while ((len = is.read(buffer)) != -1) {
                //检查状态
                if (canStartDownload() == false)
                    return;
                synchronized (writeLock) {
                    // A mismatch means a newer start() owns the file, so this loop leaves without
                    // writing.
                    if (myGeneration != generation)
                        return;
                    outStream.write(buffer, 0, len);
                    outStream.flush();
                }
                // The size is read from the file after flush, so on a resumed (206) download it
                // includes bytes from earlier runs. For example, 500 bytes on disk plus a 1024-byte chunk gives 1524.
                long fileSize_downloaded = fileDownload.length();
                //更新已下载大小
                info.setDownloadSize(fileSize_downloaded);

                //每隔1秒更新一次进度和数据库
                long nowTime = System.currentTimeMillis();
                // Throttles the callbacks: after an update at time T, chunks arriving before
                // T+1000 ms only update info in memory.
                if (nowTime - lastTime >= 1000) {
                    lastTime = nowTime;
                    //进度更新
                    updateDownloadProgress();
                    //更新数据库
                    mDataKeeper.updateDownloadInfo(info);
                }

            }
            // Keeps a superseded loop that reached end of stream from verifying the file or
            // reporting success.
            if (myGeneration != generation)
                return;
            File file = new File(info.getFilePath());

            // The total comes from getContentLength; when the server gave no length (-1, or 0 when
            // the lookup failed), the stream read to its end gives it. Any mismatch deletes the
            // whole file, so the next run starts from zero instead of resuming.
            if (info.getFileSize() <= 0) {
                info.setFileSize(file.length());
            }
            // For example, an expected size of 2048 with 1536 bytes on disk deletes the file and
            // reports failure.
            if (!file.exists() || file.length() != info.getFileSize()) {
                file.delete();
                downloadFailed();
                return;
            }

            onDownloadSuc();

        } catch (Exception e) {
            e.printStackTrace();

            // Retries happen only on Wi-Fi; any other network state pauses the task and keeps the
            // file.
            if (SystemUtils.checkWifiState(MyApplication.getContext())) {
                // With MAX_RETRY_COUNT 3, counts 1 to 3 call retryDownload and count 4 calls
                // downloadFailed, which resets the count.
                int c = retryCount.incrementAndGet();
                if (c <= MAX_RETRY_COUNT) {
                    retryDownload();
                } else {
                    downloadFailed();
                }
            } else {
                stopDownload();
            }
        } finally {
            // Runs on every exit, including the early returns inside the loop.
            SQLUtils.closeSilently(is);
            SQLUtils.closeSilently(outStream);
        }
    }


    /**
     * 重试
     */
    private void retryDownload() {
        // Clearing the flag first lets the posted start() submit the task again and begin a new
        // generation.
        this.isDownloading = false;
        if (isCancel) {
            cancelDownload();
        } else if (isStop) {
            stopDownload();
        } else {
            H.post(new Runnable() {

                @Override
                public void run() {
                    start();
                }
            });
        }
    }

    /**
     * Saved before the listeners hear onStart, so the stored status is already DOWNLOADING when
     * they run.
     */
    private void onDownloadStart() {
        info.setDownloadStatus(DownloadStatus.STATUS_DOWNLOADING);
        mDataKeeper.updateDownloadInfo(info);

        H.post(new Runnable() {

            @Override
            public void run() {
                updateDownloadStatus(DownloadStatus.STATUS_DOWNLOADING);
            }
        });
    }

    /**
     * Sets SUC and saves it before posting, then lets the engine move on through DownloadNext.
     */
    private void onDownloadSuc() {
        //下载完成时重置重试次数
        retryCount.getAndSet(0);
        info.setDownloadStatus(DownloadStatus.STATUS_SUC);
        //下载完成时候不一定相等进行更变
        if (info.getDownloadSize() != info.getFileSize()) {
            info.setDownloadSize(info.getFileSize());
        }
        mDataKeeper.updateDownloadInfo(info);
        this.isDownloading = false;
        H.post(new Runnable() {

            @Override
            public void run() {
                updateDownloadStatus(DownloadStatus.STATUS_SUC);
                NetDownloadEngine.getEngine(null).DownloadNext(
                        DownloadTaskNew.this);
            }
        });
    }

    private void updateDownloadProgress() {
        // Only a signal; the handler reads the sizes when it runs, and repeated messages are not
        // merged.
        H.sendEmptyMessage(1001);
    }


    /**
     * Stop wins if both flags are set. The terminal path is run here, so callers only need to
     * return.
     */
    private boolean canStartDownload() {
        boolean canDownload = false;
        if (isStop) {
            stopDownload();
        } else if (isCancel) {
            cancelDownload();
        } else {
            canDownload = true;
        }
        return canDownload;
    }

    /**
     * Resets the retry count, so a later start() gets the full three retries again.
     */
    private void downloadFailed() {
        //下载失败时重置重试次数
        retryCount.getAndSet(0);
        info.setDownloadStatus(DownloadStatus.STATUS_FAILED);
        mDataKeeper.updateDownloadInfo(info);
        this.isDownloading = false;
        H.post(new Runnable() {

            @Override
            public void run() {
                updateDownloadStatus(DownloadStatus.STATUS_FAILED);
                NetDownloadEngine.getEngine(null).DownloadNext(
                        DownloadTaskNew.this);
            }
        });
    }

    /**
     * Deleting the file makes a later start() begin from zero. The status in info is not changed
     * or saved here.
     */
    private void cancelDownload() {
        //取消下载时重置重试次数
        retryCount.getAndSet(0);
        String key = info.getFilePath();
        if (!TextUtils.isEmpty(key)) {
            File deleterFile = new File(key);
            if (deleterFile.exists()) {
                deleterFile.delete();
            }
        }
        this.isDownloading = false;
        H.post(new Runnable() {

            @Override
            public void run() {
                updateDownloadStatus(DownloadStatus.STATUS_CANCEL);
                NetDownloadEngine.getEngine(null).DownloadNext(
                        DownloadTaskNew.this);
            }
        });
    }

    /**
     * The file is left on disk so a later start() can resume with a Range request.
     */
    private void stopDownload() {
        //暂停下载时重置重试次数
        retryCount.getAndSet(0);
        isStop = true;
        info.setDownloadStatus(DownloadStatus.STATUS_STOP);
        mDataKeeper.updateDownloadInfo(info);

        this.isDownloading = false;
        H.post(new Runnable() {

            @Override
            public void run() {
                updateDownloadStatus(DownloadStatus.STATUS_STOP);
                NetDownloadEngine.getEngine(null).DownloadNext(
                        DownloadTaskNew.this);
            }
        });
    }

    /**
     * 创建下载请求，本地已有部分文件时通过 RANGE 头断点续传
     */
    public Request getDownloadRequest() {

        File fileDownload = new File(info.getFilePath());
        // Overwrites the stored total with a fresh lookup on each call, so it can become 0 or -1.
        info.setFileSize(getContentLength());

        Request request;

        // For example, 500 bytes already on disk gives the header "bytes=500-".
        if (fileDownload.exists() && fileDownload.isFile()
                && fileDownload.length() > 0) {

            // 文件存在，获取已下载的文件长度
            long fSize = fileDownload.length();

            // Keeps the recorded size in line with the disk, which is what decides the resume
            // point.
            if (info.getDownloadSize() != fSize) {
                info.setDownloadSize(fSize);
                mDataKeeper.updateDownloadInfo(info);
            }

            // 断点续传 添加头部信息，从已经下载的最后位置进行续传
            request = new Request.Builder()
                    .addHeader("RANGE",
                            "bytes=" + fSize + "-")
                    .url(info.getUrl()).build();

        } else {
            // 文件不存在,创建下载
            if (info.getDownloadSize() != 0) {
                info.setDownloadSize(0);
                mDataKeeper.updateDownloadInfo(info);
            }

            // Reaching here with an existing path means an empty file or something other than a
            // regular file, so it is removed before a full download.
            if (fileDownload.exists()) {
                fileDownload.delete();
            }
            request = new Request.Builder().url(info.getUrl()).build();
        }

        return request;
    }

    /**
     * Issues a full GET and closes it after reading only the header length; any exception leaves
     * the result at 0.
     */
    public long getContentLength() {
        long contentLength = 0;
        try {
            Response response = HttpClientFactory.createClient(MyApplication.getContext())
                    .newCall(new Request.Builder().url(info.getUrl()).build())
                    .execute();
            // If the server sends no length, the OkHttp-style body reports -1.
            contentLength = response.body().contentLength();
            // Closing without reading the body drops the connection instead of downloading the
            // file twice.
            response.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable ignored) {
            // 其他异常忽略，返回 0
        }
        return contentLength;
    }


}

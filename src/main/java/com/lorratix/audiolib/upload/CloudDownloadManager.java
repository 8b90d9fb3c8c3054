/*
 * Downloads an audio file with the Downloader library and records it as a local_audio row. The
 * singleton is built on the first getManager call. It keeps the appId, caches it through
 * UploadCacheUtils, and creates one Downloader using a persistence id that is generated once and
 * then reused from the cache. Library callbacks are posted to the main looper. There, the success
 * path builds a CloudAudioBean from the result and the params map, inserts it through
 * UploadAudioDbManager, and passes it to the callback.
 */
package com.lorratix.audiolib.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.download.Downloader;
import com.tencent.download.core.DownloadResult;
import com.lorratix.audiolib.bean.CloudAudioBean;
import com.lorratix.audiolib.callback.CloudDownloadCallback;
import com.lorratix.audiolib.db.UploadAudioDbManager;
import com.lorratix.audiolib.utils.FileUtils;
import com.lorratix.audiolib.utils.UUIDUtils;
import com.lorratix.audiolib.utils.UploadCacheUtils;

import java.util.Map;

public class CloudDownloadManager {
    private Context context;
    private UploadAudioDbManager dbManager;
    private static CloudDownloadManager mManager;

    private static String sAppId;
    /**
     * Static; assigned in initDownloader, which runs once because the constructor runs once.
     */
    private static Downloader sDownloader;
    private static String sPersistenceId;

    /**
     * Moves download callbacks, and the database insert on success, onto the main thread.
     */
    private Handler H = new Handler(Looper.getMainLooper());

    private CloudDownloadManager(Context context,String appId){
        this.context = context;
        dbManager = UploadAudioDbManager.getDbMananger(context);

        sAppId = appId;

        // An empty appId is not cached, but the Downloader is still built with it.
        if (!TextUtils.isEmpty(sAppId)) {
            UploadCacheUtils.setTXAppid(context, sAppId);
        }

        initDownloader();
    }

    /**
     * 初始化下载器
     */
    private void initDownloader() {
        // On the first run no id is cached, so a UUID is generated and saved; later runs reuse it.
        String txPersistenceId = UploadCacheUtils.getTXPersistenceId(context);
        if (TextUtils.isEmpty(txPersistenceId)) {
            txPersistenceId = UUIDUtils.genUUID();
            UploadCacheUtils.setTXPersistenceId(context, txPersistenceId);
        }

        sDownloader = new Downloader(context,sAppId,txPersistenceId);
        // At most two downloads run at once, with HTTP range requests and keep-alive turned off.
        sDownloader.setMaxConcurrent(2);
        sDownloader.enableHTTPRange(false);
        sDownloader.enableKeepAlive(false);
    }

    /**
     * Only the first call's context and appId are used; appIds passed later are ignored.
     */
    public static CloudDownloadManager getManager(Context context, String appId) {
        if (mManager == null) {
            synchronized (CloudDownloadManager.class) {
                if (mManager == null) {
                    mManager = new CloudDownloadManager(context, appId);
                }
            }
        }

        return mManager;
    }

    /**
     * audioUrl:音频地址
     * callback：下载回调
     * params：用户id，父评论id
     */
    public void downloadAudio(String audioUrl, final CloudDownloadCallback callback, final Map<String, String> params) {
        // With an empty url or no downloader it returns silently, and the callback is never
        // called.
        if (TextUtils.isEmpty(audioUrl) || sDownloader == null) {
            return;
        }

        sDownloader.download(audioUrl, new Downloader.DownloadListener() {
            @Override
            public void onDownloadSucceed(String url, DownloadResult downloadResult) {
                H.post(new Runnable() {
                    @Override
                    public void run() {
                        // The bean is saved before the callback gets it; params must not be null,
                        // since saveLocalDownloadInfo reads from it.
                        CloudAudioBean cloudAudioBean = saveLocalDownloadInfo(params, downloadResult);
                        callback.onDownloadSuc(cloudAudioBean);
                    }
                });
            }

            @Override
            public void onDownloadFailed(String url, final DownloadResult downloadResult) {
                H.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDownloadFailed(downloadResult.getErrorCode(), downloadResult.getMessage());
                    }
                });
            }

            @Override
            public void onDownloadProgress(String url, long downloadedSize, float percent) {

            }

            @Override
            public void onDownloadCanceled(String url) {

            }
        });
    }

    /**
     * 保存本地录音信息
     * @param params
     * @param downloadResult
     */
    private CloudAudioBean saveLocalDownloadInfo(Map<String, String> params, DownloadResult downloadResult) {
        // createTime is the current time in milliseconds as text, which clearCache later parses to
        // sort records. cloudFilePath is "/android/" plus the name taken from the url, and the
        // duration is left empty. If the url already exists in local_audio the insert is skipped,
        // but the new bean is still returned.
        CloudAudioBean bean = new CloudAudioBean();
        String filePath = downloadResult.getPath();//本地路径
        String createTime = String.valueOf(System.currentTimeMillis());//创建时间
        String downloadUrl = downloadResult.getUrl();//远程链接
        String fileName = FileUtils.getFileNameFromPath(downloadUrl);//文件名称
        // Keys are "userid" and "parentCommentId"; a missing key gives null.
        String userId = params.get("userid");//用户id
        String cloudFilePath = "/android/" + fileName;//远程相对路径
        String fileSize = FileUtils.getFileSize(filePath);//文件大小
        String uploadCmtId = params.get("parentCommentId");

        bean.setUrl(downloadUrl);
        bean.setFileName(fileName);
        bean.setFileSize(fileSize);
        bean.setFilePath(filePath);
        bean.setCloudFilePath(cloudFilePath);
        bean.setUserId(userId);
        bean.setCommentId(uploadCmtId);
        bean.setCreateTime(createTime);
        bean.setAudioDuration("");

        dbManager.inserLocalAudioData(bean);

        return bean;
    }


}

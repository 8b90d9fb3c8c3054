/*
 * Uploads files to cloud storage through the upload library's UploadManager and reports results on
 * the main thread. Its state is static: the appId, a default signature and the UploadManager built
 * during init. The singleton is kept only when an appId is available, either passed in or read
 * from UploadCacheUtils; otherwise getManager returns null. cloudUploadAudio and
 * cloudUploadImageFile each build a FileUploadTask with a listener, set the signature and hand the
 * task to the manager.
 */
package com.lorratix.audiolib.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.FileUploadTask;
import com.lorratix.audiolib.bean.CloudAudioBean;
import com.lorratix.audiolib.callback.CloudUploadCallback;
import com.lorratix.audiolib.callback.CloudUploadFileCallback;
import com.lorratix.audiolib.db.UploadAudioDbManager;
import com.lorratix.audiolib.utils.UploadCacheUtils;
import com.lorratix.baselib.utils.StringUtils;

import java.io.File;

public class CloudUploadMananger {
    private Context context;
    private UploadAudioDbManager dbManager;
    private static String txPersistenceId;
    private static String sAppId;
    /**
     * Default signature: it is used when cloudUploadAudio gets an empty sign, and always for image
     * uploads.
     */
    private   static String sSign;
    private static UploadManager mFileUploadManager = null;

    private Handler H = new Handler(Looper.getMainLooper());

    private CloudUploadMananger(Context context, String appId) {
        this.context = context;

        sAppId = appId;

        init();
    }

    private static CloudUploadMananger mManager;

    /**
     * The constructor runs init first, so by the check below sAppId may already hold a cached
     * value. Example: with an empty appId and nothing cached, loadTXInitParams leaves sAppId empty
     * and null is returned; with an appId cached, that value is used and the instance is kept.
     */
    public static CloudUploadMananger getManager(Context context, String appId) {
        if (mManager == null) {
            synchronized (CloudUploadMananger.class) {
                if (mManager == null) {
                    CloudUploadMananger manager = new CloudUploadMananger(context, appId);
                    if (TextUtils.isEmpty(sAppId)) {
                        return null;
                    }
                    mManager = manager;
                }
            }
        }

        return mManager;
    }

    /**
     * The sign is stored before the null check, so every call replaces the default signature, even
     * when the instance already exists.
     */
    public static CloudUploadMananger getManager(Context context, String appId,String sign) {
        sSign = sign;

        if (mManager == null) {
            synchronized (CloudUploadMananger.class) {
                if (mManager == null) {
                    CloudUploadMananger manager = new CloudUploadMananger(context, appId);
                    if (TextUtils.isEmpty(sAppId)) {
                        return null;
                    }
                    mManager = manager;
                }
            }
        }

        return mManager;
    }

    public void init() {
        dbManager = UploadAudioDbManager.getDbMananger(context);

        // The static field is empty until the first init, so the first instance sets a fixed id
        // and caches it; later calls skip this.
        if (TextUtils.isEmpty(txPersistenceId)) {
            txPersistenceId= "sampleapp";
            UploadCacheUtils.setTXPersistenceId(context, txPersistenceId);
        }
        loadTXInitParams();
    }

    private void loadTXInitParams() {
        //初始化文件上传管理器
        if (TextUtils.isEmpty(sAppId)) {
            sAppId = UploadCacheUtils.getTXAppId(context);

            // With no appId passed in and none cached, the singleton is reset so that the next
            // getManager call builds a new one; this call's getManager returns null, so the
            // caller reports the upload as not initialised.
            if (TextUtils.isEmpty(sAppId)) {
                //未初始化上传
                mManager = null;
                return;
            }
        }

        // Built only when an appId is known; cloudUploadAudio and cloudUploadImageFile both queue
        // their tasks on it.
        mFileUploadManager = new UploadManager(context, sAppId, Const.FileType.File, null);
    }

    /**
     * 上传音频方法
     */
    public void cloudUploadAudio(final CloudAudioBean bean, String sign, final CloudUploadCallback callback) {
        // The bean must carry both the local path and the remote path; on success its url is set
        // on the main thread.
        String filePath = bean.getFilePath();
        String cloudFilePath = bean.getCloudFilePath();

        FileUploadTask mFileUploadTask = new FileUploadTask("audio", filePath, cloudFilePath,
                null, false, new IUploadTaskListener() {

            @Override
            public void onUploadSucceed(FileInfo result) {
                H.post(new Runnable() {
                    @Override
                    public void run() {
                        // The remote url is copied into the bean before the callback, so the
                        // callback sees it.
                        bean.setUrl(result.url);
                        callback.onUploadSuc(bean);
                    }
                });
            }

            @Override
            public void onUploadStateChange(ITask.TaskState state) {

            }

            @Override
            public void onUploadProgress(long totalSize, long sendSize) {

            }

            @Override
            public void onUploadFailed(final int errorCode, final String errorMsg) {
                H.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onUploadFailed(bean, errorCode, errorMsg);
                    }
                });
            }
        });

        // A non-empty sign passed here wins; otherwise the default set through getManager is used.
        mFileUploadTask.setAuth(TextUtils.isEmpty(sign) ? sSign : sign);
        mFileUploadManager.upload(mFileUploadTask);
    }

    /**
     * 上传用户头像方法
     */
    public void cloudUploadImageFile(final File file, final CloudUploadFileCallback callback) {
        // A missing or null file is reported at once on the calling thread with code "100003".
        if (file == null || !file.exists()) {
            if (callback != null) {
                callback.onUploadFailed(file, "100003", "文件不存在");
            }

            return;
        }

        String filePath = file.getAbsolutePath();
        // The remote name is "/android/" plus StringUtils.getMD5 of the file name, then ".png"
        // unless it already ends that way. Example: "me.jpg" becomes "/android/<digest>.png".
        String cloudFilePath = "/android/" + StringUtils.getMD5(file.getName());

        if (!cloudFilePath.endsWith(".png")) {
            cloudFilePath = cloudFilePath + ".png";
        }

        FileUploadTask mFileUploadTask = new FileUploadTask("avatar", filePath, cloudFilePath,
                null, false, new IUploadTaskListener() {

            @Override
            public void onUploadSucceed(FileInfo result) {
                H.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onUploadSuc(file, result.url);
                    }
                });
            }

            @Override
            public void onUploadStateChange(ITask.TaskState state) {

            }

            @Override
            public void onUploadProgress(long totalSize, long sendSize) {

            }

            @Override
            public void onUploadFailed(final int errorCode, final String errorMsg) {
                H.post(new Runnable() {
                    @Override
                    public void run() {
                        // The integer error code is turned into text to match the string codes
                        // this callback also gets for a missing file.
                        callback.onUploadFailed(file, errorCode + "", errorMsg);
                    }
                });
            }
        });

        // Image uploads always use the stored default signature; there is no per-call sign.
        mFileUploadTask.setAuth(sSign);

        mFileUploadManager.upload(mFileUploadTask);
    }

}

// Stand-in for Tencent Cloud's legacy upload SDK UploadManager: really uploads the file over HTTP (multipart POST) to this machine's cloud stand-in, off the main thread.
package com.tencent.upload;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.FileUploadTask;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * Sends POST http://upload.cloud.example/upload as multipart/form-data with the fields "bucket"
 * and "path" (the task's destination) and the file part "file". The answer
 * {"code":0,"access_url":"..."} is success; anything else, or an I/O error, is failure. The
 * listener is called on the upload thread, as the real SDK does.
 */
public class UploadManager {
    private static final String UPLOAD_URL = "http://upload.cloud.example/upload";
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "cloud-upload");
            t.setDaemon(true);
            return t;
        }
    });

    /**
     * appId, fileType and persistenceId are ignored, so every upload goes to UPLOAD_URL whichever
     * app the real SDK would have identified by appId.
     */
    public UploadManager(Context context, String appId, Const.FileType fileType, String persistenceId) {
    }

    public boolean upload(final FileUploadTask task) {
        if (task == null) {
            return false;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                doUpload(task);
            }
        });
        return true;
    }

    private static void doUpload(FileUploadTask task) {
        IUploadTaskListener listener = task.getListener();
        if (listener == null) {
            listener = new IUploadTaskListener() {
                public void onUploadSucceed(FileInfo result) {
                }

                public void onUploadStateChange(ITask.TaskState state) {
                }

                public void onUploadProgress(long totalSize, long sendSize) {
                }

                public void onUploadFailed(int errorCode, String errorMsg) {
                }
            };
        }
        listener.onUploadStateChange(ITask.TaskState.WAITING);
        String srcPath = task.getSrcPath();
        File file = TextUtils.isEmpty(srcPath) ? null : new File(srcPath);
        if (file == null || !file.isFile() || !file.canRead()) {
            listener.onUploadStateChange(ITask.TaskState.FAILED);
            listener.onUploadFailed(-1, "file not found: " + srcPath);
            return;
        }
        String destPath = task.getDestPath() == null ? "" : task.getDestPath();
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("bucket", task.getBucket() == null ? "" : task.getBucket())
                .addFormDataPart("path", destPath)
                .addFormDataPart("file", file.getName(), new FileBody(file, listener))
                .build();
        Request.Builder request = new Request.Builder().url(UPLOAD_URL).post(body);
        if (!TextUtils.isEmpty(task.getAuth())) {
            request.header("Authorization", task.getAuth());
        }
        listener.onUploadStateChange(ITask.TaskState.SENDING);
        Response response = null;
        try {
            response = CLIENT.newCall(request.build()).execute();
            String text = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                listener.onUploadStateChange(ITask.TaskState.FAILED);
                listener.onUploadFailed(response.code(), "HTTP " + response.code() + " " + response.message());
                return;
            }
            JSONObject json = new JSONObject(text);
            int code = json.optInt("code", -1);
            String url = json.optString("access_url", "");
            if (code == 0 && !TextUtils.isEmpty(url)) {
                listener.onUploadStateChange(ITask.TaskState.SUCCEED);
                listener.onUploadSucceed(new FileInfo(url));
            } else {
                listener.onUploadStateChange(ITask.TaskState.FAILED);
                listener.onUploadFailed(code == 0 ? -1 : code, json.optString("message", text));
            }
        } catch (Exception e) {
            listener.onUploadStateChange(ITask.TaskState.FAILED);
            listener.onUploadFailed(-1, String.valueOf(e.getMessage()));
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /** The file part; reports the bytes sent as they are written. */
    private static class FileBody extends RequestBody {
        private final File file;
        private final IUploadTaskListener listener;

        FileBody(File file, IUploadTaskListener listener) {
            this.file = file;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return OCTET_STREAM;
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = file.length();
            long sent = 0;
            byte[] buffer = new byte[8192];
            InputStream in = new FileInputStream(file);
            try {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    sink.write(buffer, 0, n);
                    sent += n;
                    listener.onUploadProgress(total, sent);
                }
            } finally {
                in.close();
            }
        }
    }
}

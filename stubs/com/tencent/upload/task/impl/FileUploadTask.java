// Stand-in for Tencent Cloud's legacy upload SDK FileUploadTask: what to upload (bucket, local file, destination path) and to whom to report.
package com.tencent.upload.task.impl;

import com.tencent.upload.task.IUploadTaskListener;

public class FileUploadTask {
    private final String bucket;
    private final String srcPath;
    private final String destPath;
    private final IUploadTaskListener listener;
    private String auth;

    /**
     * The attribute and insertOnly arguments are ignored in this stub; the real task sends both.
     */
    public FileUploadTask(String bucket, String srcPath, String destPath, String attribute,
                          boolean insertOnly, IUploadTaskListener listener) {
        this.bucket = bucket;
        this.srcPath = srcPath;
        this.destPath = destPath;
        this.listener = listener;
    }

    public void setAuth(String sign) {
        this.auth = sign;
    }

    public String getBucket() {
        return bucket;
    }

    public String getSrcPath() {
        return srcPath;
    }

    public String getDestPath() {
        return destPath;
    }

    public String getAuth() {
        return auth;
    }

    public IUploadTaskListener getListener() {
        return listener;
    }
}

// Stand-in for Tencent Cloud's legacy upload SDK FileInfo: the result of a finished upload (its access URL).
package com.tencent.upload.task.data;

public class FileInfo {
    public String url;

    public FileInfo(String url) {
        this.url = url;
    }
}

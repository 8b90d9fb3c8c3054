// Stand-in for Tencent's cloud downloader DownloadResult: the outcome of one download (URL, local path, error).
package com.tencent.download.core;

public class DownloadResult {
    private final String url;
    private final String path;
    private final int errorCode;
    private final String message;

    public DownloadResult(String url, String path, int errorCode, String message) {
        this.url = url;
        this.path = path;
        this.errorCode = errorCode;
        this.message = message;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}

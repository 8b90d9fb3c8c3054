/*
 * Integer download states. STATUS_SUC is the value DownloadManagerNew filters on to select
 * finished videos.
 */
package gwy.lorratix.app.download.utils.downloadnew;

/**
 * 下载状态
 */
public class DownloadStatus {
    public static final int STATUS_SUC = 1001;
    public static final int STATUS_FAILED = 1002;
    public static final int STATUS_STOP = 1003;
    public static final int STATUS_DOWNLOADING = 1004;
    public static final int STATUS_WAIT = 1005;
    public static final int STATUS_CANCEL = 1006;
}

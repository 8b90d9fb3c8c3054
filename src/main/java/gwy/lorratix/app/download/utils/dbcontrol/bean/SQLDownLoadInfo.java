/*
 * Besides the fields of one downloadinfo row, it keeps listeners keyed by tag. getListenerMap
 * exposes that map live. compareTo orders tasks by createTime, so a sorted list runs from oldest
 * to newest.
 */
package gwy.lorratix.app.download.utils.dbcontrol.bean;

import android.support.annotation.NonNull;

import gwy.lorratix.app.download.utils.downloadnew.downloadInterface.DownloadTaskListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One video download task, as stored in the downloadinfo table, with the listeners (by tag) that
 * follow its state. Ordered by createTime, oldest first.
 */
public class SQLDownLoadInfo implements Comparable<SQLDownLoadInfo> {

    /**
     * These fields mirror the downloadinfo columns one to one, except that the table's id key has
     * no field here.
     */
    private String userID;
    private String taskID;
    /**
     * downloadSize and fileSize are long, so values above 2^31-1 are kept intact.
     */
    private long downloadSize;
    private String fileName;
    private String filePath;
    private long fileSize;
    private String url;
    private String imgUrl;
    private String lessonID;
    private String lessonName;
    private String lessonTeacher;
    /**
     * No constants for downloadStatus appear here, so the meaning of each value comes from the
     * code that sets it.
     */
    private int downloadStatus;
    private long createTime;

    /**
     * Listeners are added and removed from the UI while the download thread walks the map.
     */
    private final Map<String, DownloadTaskListener> listenerMap = new ConcurrentHashMap<String, DownloadTaskListener>();

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLessonID() {
        return lessonID;
    }

    public void setLessonID(String lessonID) {
        this.lessonID = lessonID;
    }

    public String getLessonName() {
        return lessonName;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    public String getLessonTeacher() {
        return lessonTeacher;
    }

    public void setLessonTeacher(String lessonTeacher) {
        this.lessonTeacher = lessonTeacher;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Returns the live map, not a copy. Because it is a ConcurrentHashMap, iterating it while
     * listeners are added or removed does not throw ConcurrentModificationException.
     */
    public Map<String, DownloadTaskListener> getListenerMap() {
        return listenerMap;
    }

    /**
     * A null tag or listener is ignored, since ConcurrentHashMap rejects null keys and values. A
     * second listener with the same tag replaces the first.
     */
    public void addDownloadListener(String tag, DownloadTaskListener listener) {
        if (tag != null && listener != null) {
            listenerMap.put(tag, listener);
        }
    }

    /**
     * A null tag is ignored for the same reason, and removing an unknown tag changes nothing.
     */
    public void removeDownloadListener(String tag) {
        if (tag != null) {
            listenerMap.remove(tag);
        }
    }

    public void removeAllDownloadListener() {
        listenerMap.clear();
    }

    @Override
    public int compareTo(@NonNull SQLDownLoadInfo another) {
        // Comparing explicitly avoids the overflow that subtracting two longs and casting to int
        // could cause. Equal times give 0, and Collections.sort keeps such tasks in their existing
        // order.
        return createTime < another.createTime ? -1 : (createTime == another.createTime ? 0 : 1);
    }
}

/*
 * Plain mutable holder for one voice clip's record, with a getter and setter per field and no
 * logic or validation. Every value is a String, sizes and durations included, except the two
 * upload statuses, which are ints.
 */
package com.lorratix.audiolib.bean;

/**
 * One voice clip: its local file, its place in the cloud bucket and the url it is played from,
 * with the user and comment it belongs to. createTime is a millisecond string (the cache cleanup
 * sorts on it).
 */
public class CloudAudioBean {
    private String filePath;
    private String cloudFilePath;
    private String url;
    private String fileName;
    /**
     * Size is a string, so comparing or adding sizes needs parsing first; the same holds for
     * audioDuration.
     */
    private String fileSize;
    private String userId;
    private String commentId;
    /**
     * As text, createTime orders like a number only when all values have the same digit count,
     * e.g. "999" sorts after "1000" as a string.
     */
    private String createTime;
    private String audioDuration;
    /**
     * Both statuses start at 0 in a new bean; no status values are defined in this class.
     */
    private int cloudUploadStatus;
    private int serverUploadStatus;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getCloudFilePath() {
        return cloudFilePath;
    }

    public void setCloudFilePath(String cloudFilePath) {
        this.cloudFilePath = cloudFilePath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAudioDuration() {
        return audioDuration;
    }

    public void setAudioDuration(String audioDuration) {
        this.audioDuration = audioDuration;
    }

    public int getCloudUploadStatus() {
        return cloudUploadStatus;
    }

    public void setCloudUploadStatus(int cloudUploadStatus) {
        this.cloudUploadStatus = cloudUploadStatus;
    }

    public int getServerUploadStatus() {
        return serverUploadStatus;
    }

    public void setServerUploadStatus(int serverUploadStatus) {
        this.serverUploadStatus = serverUploadStatus;
    }
}

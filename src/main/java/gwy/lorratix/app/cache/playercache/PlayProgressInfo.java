/*
 * Plain holder for one saved playback position, with a getter and setter for each field.
 */
package gwy.lorratix.app.cache.playercache;

/**
 * Where a user stopped watching one video: progress and total length in seconds.
 */
public class PlayProgressInfo {

    /**
     * The video, the lesson and the user together say whose progress this is and for what.
     */
    private String videoId;
    private String lessonId;
    private String userId;
    /**
     * Both ints default to 0. For example, progress 90 with total 600 means 90 of 600 seconds, 15%
     * of the video.
     */
    private int progress;
    private int total;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getLessonId() {
        return lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}

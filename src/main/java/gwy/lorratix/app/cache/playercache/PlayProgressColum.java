/*
 * Column names used by the progress table's schema, its ContentValues writer and its cursor
 * reader, which keeps all three in step.
 */
package gwy.lorratix.app.cache.playercache;

public class PlayProgressColum {
    public static final String VIDEO_ID = "videoId";
    public static final String LESSON_ID = "lessonId";
    public static final String TOTAL_TIME= "totalTime";
    public static final String PROGRESS = "progress";
    public static final String USER_ID="userId";
}

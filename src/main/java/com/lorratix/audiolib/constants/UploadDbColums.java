/*
 * Column name strings used to build the tables in UploadAudioDbHelper. COMMENT_ID's column is
 * named parentCommentId. CLOUD_UPLOAD_STATUS appears only in the failed-upload table, and
 * SERVER_UPLOAD_STATUS only in the server-upload table.
 */
package com.lorratix.audiolib.constants;

public class UploadDbColums {
    public static final String USER_ID = "userID";
    public static final String FILE_PATH = "filePath";
    public static final String CLOUD_FILE_PATH = "cloudFilePath";
    public static final String FILE_NAME = "fileName";
    public static final String FILE_SIZE = "fileSize";
    public static final String CREATE_TIME = "createTime";
    public static final String AUDIO_DURATION = "audioDuration";
    public static final String CLOUD_UPLOAD_STATUS = "cloudUploadStatus";
    public static final String SERVER_UPLOAD_STATUS = "serverUploadStatus";
    public static final String COMMENT_ID = "parentCommentId";
    public static final String URL = "url";
}

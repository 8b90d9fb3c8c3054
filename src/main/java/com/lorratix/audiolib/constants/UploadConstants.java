/*
 * Shared error codes, base addresses, storage bucket and path names, and request endpoints for the
 * audio upload code. Both endpoint constants are built by appending a path to BASE_API_NEW.
 */
package com.lorratix.audiolib.constants;

public class UploadConstants {
    public static final int NET_ERROR = 20008;//网络未连接
    public static final int CLOUD_UPLOAD_FAILED = 20001;//上传云失败
    public static final int SERVER_UPLOAD_FAILED = 20002;//上传服务器失败
    public static final int DOWNLOAD_AUDIO_FAILED = 400001;//下载文件失败
    public static final int UPLOAD_SERVER_ERROR = 400002;//上传文件失败
    public static final String BASE_API = "http://files.sample.example";
    public static final String BASE_API_NEW = "http://api.sample.example";
    public static final String TX_BUCKET_NAME = "audio";
    public static final String TX_FILE_PATH = "/android";
    public static final String TX_IMAGE_BUCKET_NAME = "avatar";
    public static final String TX_PARAMS_URL = BASE_API_NEW +"/api/bskgk/v2/bucket/sign";
    public static final String UPLOAD_URL = BASE_API_NEW +"/api/bskgk/v2/question/comment";
}

package gwy.lorratix.app.utils;

import android.text.TextUtils;

import com.example.utils.SDCardUtils;

import gwy.lorratix.app.activity.MyApplication;

import java.io.File;

public class FileConfig {

    private static final String TAG = "FileConfig";

    /**
     * %d is filled by String.format, for example with a number, giving lorratixImg_42.jpg.
     */
    public final static String LORRATIX_IMAGE_FORMAT = "lorratixImg_%d.jpg";
    public final static String LORRATIX_EXOPORT_FORMAT = "lorratixExport_%d.jpg";

    public static final String CROP_IMAGE_NAME = "crop_image";

    public static final String MY_STYLE_IMAGE = "mystyle_bg";

    public static final String UPLOAD_TMP_FILE = "upload_tmp_file.jpg";
    public static final String NO_MEDIA_FILE = ".nomedia";

    /**
     * Gets an external storage directory for the main app data, creating
     * it if needed.
     *
     * @param subFolder specifies which sub folder to get. e.g. Documents, Music,
     *            etc.
     * @return The directory File, or {@code null} if it could not be created
     * @throws NullPointerException if {@code subFolder} is {@code null} or empty.
     */
    public static File getAppSubFolder(String subFolder) {
        if (TextUtils.isEmpty(subFolder)) {
            throw new NullPointerException("subFolder can not be null");
        }

        // Always uses the first path from SDCardUtils.getPaths, under a "lorratix" folder; an
        // empty list would throw here.
        File parentFile = new File(SDCardUtils.getPaths(MyApplication.getContext()).get(0), "lorratix");
        File subFolderFile = new File(parentFile, subFolder);
        // A null return is the only failure signal, so callers must check it.
        if (!SDCardUtils.createFolder(subFolderFile)) {
            return null;
        }
        return subFolderFile;
    }

    /**
     * 图片缓存的文件夹
     */
    public static File getImageCacheFolderPath(){
        File mImageCacheFolderFile;
        mImageCacheFolderFile = getAppSubFolder("imagecache");
        if(mImageCacheFolderFile != null){
            File nomedia = new File(mImageCacheFolderFile, NO_MEDIA_FILE);
            // The .nomedia marker keeps cached images out of the system media scanner; the result
            // of createFile is ignored.
            SDCardUtils.createFile(nomedia);
        }
        return mImageCacheFolderFile;
    }

    /**
     * 临时的文件路径
     */
    public static String getUploadTmpFilePath(String picType){
        File mUploadTempFolderFile = FileConfig.getImageCacheFolderPath();
        if (mUploadTempFolderFile == null) {
            return null;
        }
        // Returns null if the cache folder could not be created. The millisecond timestamp makes each
        // name unique, e.g. upload_temp_1700000000000.jpg for picType "jpg".
        String uploadFolderPath = mUploadTempFolderFile.getAbsolutePath()+"/upload_temp_"+System.currentTimeMillis()+"."+picType;
        return uploadFolderPath;
    }

    /**
     * 保存图片的文件夹
     */
    public static File getImagePath() {
        // Gives lorratix/lorratix, because getAppSubFolder already adds a "lorratix" parent.
        return getAppSubFolder("lorratix");
    }

}

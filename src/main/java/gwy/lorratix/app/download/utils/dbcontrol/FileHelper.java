package gwy.lorratix.app.download.utils.dbcontrol;

import java.io.File;
import java.util.List;

import gwy.lorratix.app.activity.MyApplication;
import com.example.utils.SDCardUtils;

/**
 * Where downloaded videos are stored.
 */
public class FileHelper {

    private static final String VIDEO_FOLDER = "video";

    /**
     * Path of a downloaded video: one folder per video id under the first usable storage path,
     * created here if missing.
     */
    public static String genFilePathByVideoId(String videoId, String fileName) {
        List<String> paths = SDCardUtils.getPaths(MyApplication.getContext());
        String root;
        // The first reported storage path wins. The app's internal files folder is used when none
        // is reported.
        if (paths != null && paths.size() > 0) {
            root = paths.get(0);
        } else {
            root = MyApplication.getContext().getFilesDir().getAbsolutePath();
        }
        // Example: videoId 42 and a.mp4 give <root>/video/42/a.mp4.
        File dir = new File(root + File.separator + VIDEO_FOLDER + File.separator + videoId);
        SDCardUtils.createFolder(dir);
        return new File(dir, fileName).getAbsolutePath();
    }
}

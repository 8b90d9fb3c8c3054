/*
 * Finds directories on external storage where the app can write, and offers helpers for free
 * space, mount state and creating files or folders. getPaths is the entry point: from KitKat on,
 * it merges getExternalFilesDirs results, the mount-table scan and volume paths found by
 * reflection, dropping duplicates; otherwise it uses the scan alone. The scan fills the static
 * sdCards list and sets needScan to false, so later calls reuse the list until needScan is set
 * back to true. Each candidate is confirmed as writable by creating and deleting a probe directory
 * inside it.
 */
package com.example.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SDCardUtils {
    /**
     * Public; setting it to true makes the next scanSDCards call rebuild sdCards.
     */
    public static boolean needScan = true;
    /**
     * Candidate app directories found by scanSDCards, kept in discovery order and free of
     * duplicates; read by getICSDownloadPath.
     */
    private static List<String> sdCards = new ArrayList<>();

    public static long getStorageUsableSpace() {
        File file = Environment.getExternalStorageDirectory();
        StatFs statfs = new StatFs(file.getPath());
        long blockSize = 0;
        long availableBlocks = 0;
        // API 18 added the long getters; older devices use the int versions, whose values are
        // widened to long before they are multiplied.
        if (Build.VERSION.SDK_INT >= 18) {
            blockSize = statfs.getBlockSizeLong();
            availableBlocks = statfs.getAvailableBlocksLong();
        } else {
            blockSize = statfs.getBlockSize();
            availableBlocks = statfs.getAvailableBlocks();
        }
        // Example: 262144 free blocks of 4096 bytes give 1073741824 bytes.
        long restSize = blockSize * availableBlocks;
        return restSize;
    }

    public static boolean sdCardCanDownload() {
        long restSize = getStorageUsableSpace();
        // The threshold is 1000 × 1048576 bytes, so the 1073741824-byte example above passes.
        if (restSize >= 1048576000) {
            return true;
        }
        return false;
    }

    /**
     * synchronized so that two callers cannot clear and refill the shared list at the same time.
     */
    public synchronized static void scanSDCards(Context mActivity) {
        if (needScan) {
            // Cleared before any work is done, so a scan that throws partway is not retried and
            // keeps whatever it had already added.
            needScan = false;
            sdCards.clear();
            String path = mActivity.getExternalFilesDir(null).getAbsolutePath();
            File primaryExtSD = new File(path);
            // The app's own external files directory goes in first; "/files" is appended only when
            // the path does not already contain the package name followed by "/files".
            if (!primaryExtSD.getAbsolutePath().contains(SystemUtils.getPackageName(mActivity) + "/files")) {
                sdCards.add(primaryExtSD.getAbsolutePath() + "/files");
            } else {
                sdCards.add(primaryExtSD.getAbsolutePath());
            }
            //第一步先检测 内置SD卡
            // primary external storage
            String state = Environment.getExternalStorageState();
            boolean isSDCardMounted = Environment.MEDIA_MOUNTED.equals(state);
            if (isSDCardMounted) {
                String exPrimary = Environment.getExternalStorageDirectory().getAbsolutePath();
                // Each part is appended only if it is missing, so "/storage/emulated/0" becomes
                // "/storage/emulated/0/Android/data/<package>/files", and the result is added only
                // when it is not already in the list.
                if (!exPrimary.contains("/Android/data/")) {
                    exPrimary = exPrimary + "/Android/data/";
                }
                if (!exPrimary.contains(SystemUtils.getPackageName(mActivity))) {
                    exPrimary += SystemUtils.getPackageName(mActivity);
                }
                if (!exPrimary.contains("/files")) {
                    exPrimary += "/files";
                }
                if (!sdCards.contains(exPrimary)) {
                    sdCards.add(exPrimary);
                }
            }

            //下面检测各种外置SD卡
            try {
                Runtime runtime = Runtime.getRuntime();
                // Runs the shell "mount" command and reads its output line by line, one mounted
                // file system per line; any exception ends the scan quietly.
                Process proc = runtime.exec("mount");
                InputStream is = proc.getInputStream();
                InputStreamReader isr = new InputStreamReader(is);
                String line;
                BufferedReader br = new BufferedReader(isr);
                while ((line = br.readLine()) != null) {
                    // A line is kept only when it mentions fat, fuse or storage and contains none
                    // of the excluded words, "data" among them.
                    if (line.contains("fat") || line.contains("fuse") || line.contains("storage")) {
                        if (!line.contains("secure") && !line.contains("asec") && !line.contains("firmware")
                                && !line.contains("shell") && !line.contains("obb") && !line.contains("legacy") && !line.contains("data")) {
                            // The second space-separated token is taken as the mount point:
                            // "/dev/fuse /storage/sdcard1 fuse rw" yields "/storage/sdcard1".
                            String[] parts = line.split(" ");
                            int length = parts.length;
                            int index = 1;
                            if (index < length) {
                                String path2 = parts[index];
                                if (path2.contains("/")) {
                                    if (!path2.contains("data") && !path2.contains("Data")) {
                                        // 检测路径是否存在
                                        File checkPath = new File(path2);
                                        // Mount points that are missing, are not directories or
                                        // cannot be written by this process are skipped.
                                        if (checkPath == null || !checkPath.exists()
                                                || !checkPath.isDirectory() || !checkPath.canWrite()) {
                                            continue;
                                        }
                                        boolean equalsToPrimarySD = path2.equals(primaryExtSD.getAbsolutePath());
                                        if (!equalsToPrimarySD) { // 外置立的不等于内置才算合法
                                            if (!sdCards.contains(path2)) { // 保证唯一性
                                                // The package directory is appended under
                                                // /Android/data/, and "/files" is added only if missing. The list is
                                                // kept free of duplicates.
                                                if (!path2.contains(SystemUtils.getPackageName(mActivity))) {
                                                    // Example: "/storage/sdcard1" becomes
                                                    // "/storage/sdcard1/Android/data/<package>" here and
                                                    // then gets "/files" below.
                                                    path2 += "/Android/data/" + SystemUtils.getPackageName(mActivity);
                                                }
                                                if (!path2.contains("/files")) {
                                                    path2 += "/files";
                                                }
                                                // Checked again because the earlier contains test
                                                // looked at the bare mount point, not the extended
                                                // path.
                                                if (!sdCards.contains(path2)) {
                                                    //如果在允许读写范围内包含包名的才进入集合
                                                    sdCards.add(path2);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Calls the StorageManager method named getVolumePaths, found by reflection, and returns the
     * app files path on each volume root where a probe directory could be created. Any failure
     * ends the loop and returns the paths gathered so far, possibly none, so the result is never
     * null.
     */
    private static List<String> getInvokePath(Context mActivity) {
        List<String> paths = new ArrayList<>();
        StorageManager sm = (StorageManager) mActivity.getSystemService(Context.STORAGE_SERVICE);
        try {
            Method getVolumePaths;
            getVolumePaths = sm.getClass().getMethod("getVolumePaths");
            String[] paths2 = (String[]) getVolumePaths.invoke(sm);
            if (paths2 != null && paths2.length > 0) {
                for (String path : paths2) {
                    // new File(path, "/test") names a child called test under the volume root; a
                    // leftover one is deleted first so that mkdirs reports a fresh creation.
                    File test = new File(path, "/test");
                    if (test != null && test.exists()) {
                        test.delete();
                    }
                    // A true result from mkdirs is taken as proof that the volume is writable, and
                    // the probe is removed again afterwards.
                    boolean canWrite = test.mkdirs();
                    if (canWrite) {
                        paths.add(path + "/Android/data/" + SystemUtils.getPackageName(mActivity) + "/files");
                    }
                    if (test != null && test.exists()) {
                        test.delete();
                    }
                }
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }
        return paths;
    }

    /**
     * 检测sdcard可用不可用
     *
     * @return sdcard 是否已挂载
     */
    public static boolean isSdcardValid() {
        boolean isSdcardExist = false;
        String sdcardState = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts, so a read-only mount (MEDIA_MOUNTED_READ_ONLY) returns false.
        if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
            isSdcardExist = true;
        }

        return isSdcardExist;
    }

    /**
     * Returns true for an existing directory or a successful mkdirs. A null argument gives false,
     * and so does a path that exists as a file, because mkdirs fails there.
     */
    public static boolean createFolder(File dirPath) {
        boolean ret = false;
        if (dirPath != null) {
            if (dirPath.exists() && dirPath.isDirectory()) {
                ret = true;
            } else {
                try {
                    ret = dirPath.mkdirs();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * Returns true for an existing regular file or when createNewFile succeeds; an IOException,
     * such as one for a missing parent directory, is printed and gives false.
     */
    public static boolean createFile(File dirPath) {
        boolean ret = false;
        if (dirPath != null) {
            if (dirPath.exists() && dirPath.isFile()) {
                ret = true;
            } else {
                try {
                    ret = dirPath.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    public static boolean createFile(String fullPath) {
        // Null or empty paths return false without touching the file system.
        if (TextUtils.isEmpty(fullPath)) return false;
        File file = new File(fullPath);
        return createFile(file);
    }

    /**
     * Chooses the discovery strategy by the level that SystemUtils.getAndroidSDKVersion reports;
     * KitKat is API 19, which the annotation requires of callers.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static List<String> getPaths(Context ctx){
        List<String> myPath = null;
        try {
           if (SystemUtils.getAndroidSDKVersion() >= 19) {
                    myPath = getLollipopDownloadPath(ctx);
                } else {
                    myPath = getICSDownloadPath(ctx);
                }
        } catch (Exception e) {
            // Any exception replaces the result with a list built around a lorratix_download
            // folder under the external storage root.
            myPath = new ArrayList<>();
            File sdCardDirectory = Environment.getExternalStorageDirectory();
            File file = new File(sdCardDirectory,"lorratix_download");
            if (!file.exists()){
                // mkdir creates only this last folder, so the storage root must already exist.
                file.mkdir();//创建winlesson_download
                myPath.add(file.getAbsolutePath());
            }
        }
        return myPath;
    }

    /**
     * Uses the cached scan and keeps each entry where a probe directory named test can be created;
     * when none passes, it falls back to the external storage root, so the list is never empty.
     */
    private static List<String> getICSDownloadPath(Context mActivity) {
        scanSDCards(mActivity);
        List<String> paths = new ArrayList<>();
        if (sdCards != null && sdCards.size() > 0) {
            for (String path : sdCards) {
                File test = new File(path, "/test");
                if (test != null && test.exists()) {
                    test.delete();
                }
                // Checked again because the delete above can fail, for example on a non-empty
                // directory; in that case the entry is neither probed nor added.
                if (!test.exists()) {
                    boolean canWrite = test.mkdirs();
                    if (canWrite) {
                        paths.add(path);
                    }
                }
                if (test != null && test.exists()) {
                    test.delete();
                }
            }
        }
        if (paths.size() == 0) {
            paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        return paths;

    }

    /**
     * Gathers paths from three sources in order: getExternalFilesDirs, then the scan, then
     * reflection. The later sources only add paths that are not yet listed.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private static List<String> getLollipopDownloadPath(Context mActivity) {
        List<String> paths = new ArrayList<>();
        // getExternalFilesDirs returns one entry per shared storage volume, with null for a volume
        // that is not available, hence the null check below.
        File[] fs = mActivity.getExternalFilesDirs(null);
        String state = Environment.getExternalStorageState();

        boolean isSDCardMounted = Environment.MEDIA_MOUNTED.equals(state);
        if (fs != null && fs.length > 0) {
            for (File file : fs) {
                if (file != null) {
                    // The probe is named LorratixTest; what gets added is the files directory
                    // itself, not the probe.
                    File test = new File(file, "LorratixTest");
                    if (test != null && test.exists()) {
                        test.delete();
                    }
                    if (!test.exists()) {
                        boolean canWrite = test.mkdirs();
                        if (canWrite) {
                            paths.add(file.getAbsolutePath());
                        }
                    }
                    if (test != null && file.exists()) {
                        test.delete();
                    }
                }
            }
        }else {
            // Used only when getExternalFilesDirs returned nothing.
            paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }

        // The scan results carry their own probe, and they can include the fallback to the storage
        // root.
        List<String> ics = getICSDownloadPath(mActivity);
        if (ics != null && ics.size() > 0) {
            for (String path : ics) {
                if (!paths.contains(path))
                    paths.add(path);
            }
        }
        List<String> path2 = getInvokePath(mActivity);
        // getInvokePath always returns a list, so only its size needs checking.
        if (path2.size() > 0) {
            for (String path : path2) {
                if (!paths.contains(path)) {
                    paths.add(path);
                }
            }
        }
        return paths;
    }
}

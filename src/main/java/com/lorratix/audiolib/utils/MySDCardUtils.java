/*
 * Collects directories ending in Android/data/<package>/files that the app can write to. getPaths
 * stores the caller's Context in a static field that the scan, the reflection lookup and both path
 * getters depend on. On API 19 and later it merges getExternalFilesDirs results with a mount-table
 * scan and a StorageManager reflection lookup; on older releases it uses the scan alone.
 * Candidates from these sources are checked by creating and deleting a test directory, and the
 * primary external storage root is the fallback. Scan results stay cached in sdCards until
 * needScan is set back to true.
 */
package com.lorratix.audiolib.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MySDCardUtils {
    private static Context context;
    public static boolean needScan = true;
    private static List<String> sdCards = new ArrayList<String>();

    /**
     * Free space on primary external storage is the block size times the available blocks; API 18
     * added the long getters. For example, 4096-byte blocks × 262144 blocks = 1 GiB.
     */
    public static long getStorageUsableSpace() {
        File path = Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(path.getPath());
        long blockSize;
        long blockCount;
        if (Build.VERSION.SDK_INT >= 18) {
            blockSize = sf.getBlockSizeLong();
            blockCount = sf.getAvailableBlocksLong();
        } else {
            blockSize = sf.getBlockSize();
            blockCount = sf.getAvailableBlocks();
        }
        long space = blockSize * blockCount;
        return space;
    }

    public static boolean sdCardCanDownload() {
        // The threshold is 1000 MiB, which is 1,048,576,000 bytes and slightly under 1 GiB.
        if (MySDCardUtils.getStorageUsableSpace() >= 1000L * 1024 * 1024) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs once until needScan is set to true again, and requires context to be set by getPaths.
     * It is synchronized so that two callers cannot clear and refill sdCards at the same time.
     */
    public synchronized static void scanSDCards() {
        if (!needScan) {
            return;
        }
        needScan = false;
        sdCards.clear();
        //手机自带的sd内存
        String cachePath = context.getExternalFilesDir(null).getAbsolutePath();
        String primary_sd_cache_path = cachePath;
        File primaryExtSD = new File(primary_sd_cache_path);
        // getExternalFilesDir normally already ends in <package>/files and is then added
        // unchanged; otherwise "/files" is appended.
        if (!primaryExtSD.getAbsolutePath().contains(context.getPackageName() + "/files")) {
            sdCards.add(primaryExtSD.getAbsolutePath() + "/files");
        } else {
            sdCards.add(primaryExtSD.getAbsolutePath());
        }

        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File path = Environment.getExternalStorageDirectory();
            String primary_sd_path = path.getAbsolutePath();
            // Appends each missing piece to the storage root, so "/storage/emulated/0" becomes
            // "/storage/emulated/0/Android/data/<package>/files". contains matches anywhere in the
            // string, not only at the end.
            if (!primary_sd_path.contains("/Android/data/")) {
                primary_sd_path += "/Android/data/";
            }
            if (!primary_sd_path.contains(context.getPackageName())) {
                primary_sd_path += context.getPackageName();
            }
            if (!primary_sd_path.contains("/files")) {
                primary_sd_path += "/files";
            }
            if (!sdCards.contains(primary_sd_path)) {
                sdCards.add(primary_sd_path);
            }
        }

        try {
            // Reads the mount command's output line by line; each line is split on spaces and its
            // second token is taken as the mount point.
            Process process = Runtime.getRuntime().exec("mount");
            InputStream is = process.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line = "";
            while (true) {
                line = br.readLine();
                if (line == null) {
                    break;
                }
                // Keeps lines mentioning fat, fuse or storage and drops any line that contains one
                // of the excluded words, such as secure, asec, obb, legacy or data.
                if ((line.contains("fat") || line.contains("fuse") || line.contains("storage")) && (!line.contains("secure")) && (!line.contains("asec")) && (!line.contains("firmware")) && (!line.contains("shell")) && (!line.contains("obb")) && (!line.contains("legacy")) && (!line.contains("data"))) {
                    String[] parts = line.split(" ");
                    int length = parts.length;
                    // count is fixed at 1, so this only checks that a second token exists; a line
                    // with no space yields one part and is skipped.
                    int count = 1;
                    if (count < length) {
                        String path = parts[count];
                        // The mount point must contain a slash, exist as a writable directory and
                        // differ from the app's files dir before it is extended.
                        if (path.contains("/") && !path.contains("data") && !path.contains("Data")) {
                            File file = new File(path);
                            if (file != null && file.exists() && file.isDirectory() && file.canWrite()) {
                                boolean equals = path.equals(primaryExtSD.getAbsolutePath());
                                if (!equals) {
                                    if (!sdCards.contains(path)) {
                                        if (!path.contains("/Android/data/")) {
                                            // A mount at /mnt/sdcard1 becomes
                                            // /mnt/sdcard1/Android/data/ here and
                                            // /mnt/sdcard1/Android/data/<package>/files after the
                                            // next two steps.
                                            path = new File(path, "Android/data").getAbsolutePath() + "/";
                                        }
                                        if (!path.contains(context.getPackageName())) {
                                            // The package name is appended under the mount
                                            // path's Android/data directory.
                                            path += context.getPackageName();
                                        }
                                        if (!path.contains("/files")) {
                                            path += "/files";
                                        }
                                        if (!sdCards.contains(path)) {
                                            sdCards.add(path);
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

    /****
     * 通过反射获取存储卷路径
     ***/
    private static List<String> getInvokePath() {
        List<String> list = new ArrayList<String>();
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            try {
                // getVolumePaths is found by name at run time because it is not public
                // StorageManager API. If a failure occurs, the list keeps only the paths added
                // before it.
                Method getVolumePaths = storageManager.getClass().getMethod("getVolumePaths");
                String[] paths = (String[]) getVolumePaths.invoke(storageManager);
                if (paths != null && paths.length > 0) {
                    for (String path : paths) {
                        // Probes the volume root rather than the target folder. If "test" can be
                        // created there, the volume's Android/data/<package>/files path is listed,
                        // whether or not that folder exists yet.
                        File file = new File(path, "/test");
                        if (file.exists()) {
                            file.delete();
                        }
                        boolean mounted = file.mkdirs();
                        if (mounted) {
                            list.add(path + "/Android/data/" + context.getPackageName() + "/files");
                        }
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        } catch (Throwable e) {
        }
        return list;
    }

    public static boolean isSdcardValid() {
        String stage = Environment.getExternalStorageState();
        if (stage.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only when a directory exists afterwards: an existing directory succeeds, an existing
     * regular file fails, a missing path returns mkdirs' result, and null fails.
     */
    public static boolean createFolder(File file) {
        boolean isSucess = false;
        if (file == null) {
            return isSucess;
        }
        if (file.exists()) {
            if (file.isDirectory()) {
                isSucess = true;
            } else {
                isSucess = false;
            }
        } else {
            try {
                isSucess = file.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isSucess;
    }

    /**
     * Same rules as createFolder for regular files. createNewFile does not create missing parents,
     * so its IOException is caught and false is returned.
     */
    public static boolean createFile(File file) {
        boolean isSuccess = false;
        if (file == null) {
            return isSuccess;
        }
        if (file.exists()) {
            if (file.isFile()) {
                isSuccess = true;
            } else {
                isSuccess = false;
            }
        } else {
            try {
                isSuccess = file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

    public static boolean createFile(String fileName) {
        boolean isSuccess = false;
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        File file = new File(fileName);
        isSuccess = createFile(file);
        return isSuccess;
    }

    // 获取可以下载的列表
    public static List<String> getPaths(Context ctx) {
        List<String> mypath;
        // Must run before any scan, because the static context set here is used by every later
        // helper and stays set for later calls.
        context = ctx;
        try {
            // getExternalFilesDirs exists from API 19. An exception in either branch falls back to
            // a single entry, the external storage root.
            if (getAndroidSDKVersion() >= 19) {
                mypath = getLollipopDownloadPath();
            } else {
                mypath = getICSDownloadPath();
            }
        } catch (Exception e) {
            mypath = new ArrayList<String>();
            mypath.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        return mypath;
    }

    private static List<String> getICSDownloadPath() {
        // Keeps a scanned path only if mkdirs can create its "test" subdirectory. mkdirs also
        // creates the missing parent folders, so a kept path remains on disk after the probe is
        // removed.
        scanSDCards();
        List<String> list = new ArrayList<String>();
        if (sdCards != null && sdCards.size() > 0) {
            for (String path : sdCards) {
                File file = new File(path, "/test");
                if (file.exists()) {
                    file.delete();
                }
                if (!file.exists()) {
                    boolean mounted = file.mkdirs();
                    if (mounted) {
                        list.add(path);
                    }
                }
                if (file != null && file.exists()) {
                    file.delete();
                }
            }
        }
        // With no writable candidate the storage root is returned, so this method never returns an
        // empty list.
        if (list.size() == 0) {
            list.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        return list;
    }

    private static List<String> getLollipopDownloadPath() {
        List<String> list = new ArrayList<String>();

        // One entry per volume that can hold app files; an entry is null when its volume is
        // unavailable, which is why null entries are skipped.
        File[] dirs = context.getExternalFilesDirs(null);
        String state = Environment.getExternalStorageState();
        boolean sdMounted = state.equals(Environment.MEDIA_MOUNTED);
        if (dirs != null && dirs.length > 0) {
            for (File file : dirs) {
                if (file == null) {
                    continue;
                }
                // Same write probe as in the scan, with a different directory name; the listed
                // value is the files dir itself, without the probe name.
                File test = new File(file, "LorratixTest");
                if (test.exists()) {
                    test.delete();
                }
                if (!test.exists()) {
                    boolean mkdirs = test.mkdirs();
                    if (mkdirs) {
                        list.add(file.getAbsolutePath());
                    }

                }

                if (test != null && file.exists()) {
                    test.delete();
                }
            }
        } else {
            list.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }

        // Scan and reflection results are appended after the files dirs and skip only exact string
        // duplicates, so one folder spelled two ways, such as with a trailing slash, appears
        // twice.
        if (true) {
            List<String> lpath = getICSDownloadPath();
            if (lpath != null && lpath.size() > 0) {
                for (String _lpath : lpath) {
                    if (!list.contains(_lpath)) {
                        list.add(_lpath);
                    }
                }
            }
            List<String> invokePath = getInvokePath();
            if (invokePath.size() > 0) {
                for (String _invokePath : invokePath) {
                    if (!list.contains(_invokePath)) {
                        list.add(_invokePath);
                    }
                }
            }
        }

        return list;

    }

    /**
     * 获取系统版本号
     */
    private static int getAndroidSDKVersion() {
        int version = 0;
        try {
            version = Integer.valueOf(android.os.Build.VERSION.SDK_INT);
        } catch (NumberFormatException e) {

        }
        return version;
    }

}

/*
 * Builds a list of writable app-specific storage directories, and offers small helpers to check
 * the mount state and create folders or files. getPaths chooses a strategy by SDK level. From
 * KitKat on it merges the getExternalFilesDirs results with the mount-scan list and the reflective
 * volume list, skipping duplicates; earlier releases use only the mount scan. The mount scan fills
 * the shared static sdCards list once, guarded by needScan, and later calls reuse that list until
 * needScan is set back to true. A candidate is kept only if a probe directory can be created under
 * it, and the probe is deleted afterwards.
 */
package com.alrano.pdf.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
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
     * Shared result of scanSDCards; it is cleared and refilled only while needScan is true, then
     * read by getICSDownloadPath.
     */
    private static List<String> sdCards = new ArrayList<>();
    /**
     * scanSDCards resets this to false, so a caller sets it to true to make the next call rebuild
     * sdCards.
     */
    public static boolean needScan = true;

    /**
     * 获取sd卡路径
     */
    public static synchronized void scanSDCards(Context context) {
        // The check and the reset run under the class-level lock, so only one caller rebuilds the
        // list for each rescan request.
        if (needScan) {
            needScan = false;
            sdCards.clear();
            // If getExternalFilesDir returns null, this dereference throws after needScan is
            // already false; when reached through getPaths, its catch falls back to the storage
            // root.
            String cachePath = context.getExternalFilesDir(null).getAbsolutePath();
            File primaryExtSD = new File(cachePath);
            // An app files directory normally already contains <package>/files, so the else branch
            // adds it unchanged; otherwise /files is appended.
            if (!primaryExtSD.getAbsolutePath().contains(context.getPackageName() + "/files")) {
                sdCards.add(primaryExtSD.getAbsolutePath() + "/files");
            } else {
                sdCards.add(primaryExtSD.getAbsolutePath());
            }
            String state = Environment.getExternalStorageState();
            // Only a mounted primary storage contributes the conventional app path, and each
            // segment is appended only if missing, e.g. /storage/emulated/0 becomes
            // /storage/emulated/0/Android/data/<package>/files.
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                String exPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                if (!exPath.contains("/Android/data/")) {
                    exPath = exPath + "/Android/data/";
                }
                if (!exPath.contains(context.getPackageName())) {
                    exPath = exPath + context.getPackageName();
                }
                if (!exPath.contains("/files")) {
                    exPath = exPath + "/files";
                }
                // When this path matches the entry added from getExternalFilesDir, it is not added
                // a second time.
                if (!sdCards.contains(exPath)) {
                    sdCards.add(exPath);
                }
            }
            try {
                Runtime runtime = Runtime.getRuntime();
                // Parses the output of the shell mount command line by line to find further
                // mounted volumes; any failure here is swallowed by the catch below, leaving the
                // entries gathered so far.
                Process proc = runtime.exec("mount");
                InputStream is = proc.getInputStream();
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isr);
                String line;
                String mount_point;
                File mount_dir;
                while ((line = br.readLine()) != null) {
                    // only the second column of a mount line holds the mount point
                    int m = 1;
                    // A line is considered only if it mentions fat, fuse or storage, and it is
                    // dropped if it mentions any of the excluded words; both tests are plain
                    // substring matches on the whole line.
                    if (line.contains("fat") || line.contains("fuse") || line.contains("storage")) {
                        if (line.contains("secure") || line.contains("asec") || line.contains("firmware")
                                || line.contains("shell") || line.contains("obb") || line.contains("legacy")
                                || line.contains("data")) {
                            continue;
                        }
                        // Splitting on single spaces takes the second token as the mount point,
                        // e.g. "/dev/fuse /storage/sdcard1 fuse rw" yields /storage/sdcard1.
                        String[] tokens = line.split(" ");
                        int length = tokens.length;
                        if (m < length) {
                            mount_point = tokens[m];
                            if (mount_point.contains("/") && !mount_point.contains("data") && !mount_point.contains("Data")) {
                                mount_dir = new File(mount_point);
                                // The directory must exist and be writable at scan time, so a
                                // volume that is listed but read-only is skipped.
                                if (mount_dir.exists() && mount_dir.isDirectory() && mount_dir.canWrite()) {
                                    // The comparison is against the full app files path, so a raw
                                    // mount root matches only if the mount table lists exactly
                                    // that path.
                                    boolean equalsToPrimarySD = mount_point.equals(primaryExtSD.getAbsolutePath());

                                    if (!equalsToPrimarySD) {
                                        if (!sdCards.contains(mount_point)) {
                                            if (!mount_point.contains(context.getPackageName())) {
                                                // The app directory segment is appended, so
                                                // "/mnt/sdcard" becomes "/mnt/sdcard/Android/data/<package>".
                                                mount_point = mount_point + "/Android/data/" + context.getPackageName();
                                            }
                                            // A mount point that already lies inside the package
                                            // directory still gets /files appended unless it
                                            // already contains it.
                                            if (!mount_point.contains("/files")) {
                                                mount_point = mount_point + "/files";
                                            }
                                            // Checked again after the suffixes are added:
                                            // /storage/emulated/0 is absent as a raw root, but its
                                            // extended app path may already have been added
                                            // earlier.
                                            if (!sdCards.contains(mount_point)) {
                                                sdCards.add(mount_point);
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
     * Asks StorageManager for every volume root through getVolumePaths, called by reflection. It
     * keeps the app files path of each root where a probe directory can be made. Reflection
     * failures are printed or swallowed, leaving the list empty or partial.
     */
    private static List<String> getInvokePath(Context context) {
        ArrayList<String> path = new ArrayList<>();
        StorageManager mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            Method getVolumePaths = mStorageManager.getClass().getMethod("getVolumePaths");
            String[] paths = (String[]) getVolumePaths.invoke(mStorageManager);
            if (paths.length > 0) {
                for (String s : paths) {
                    File file = new File(s, "/test");
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                    // A false result from mkdirs means the probe could not be created, and that
                    // volume is left out.
                    boolean mkSuc = file.mkdirs();
                    if (mkSuc) {
                        // The stored value is the app files directory on that volume, e.g.
                        // /storage/sdcard1 gives /storage/sdcard1/Android/data/<package>/files;
                        // that directory itself is not created here.
                        path.add(s + "/Android/data/" + context.getPackageName() + "/files");
                    }
                    if (file != null && file.exists()) {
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
        } catch (Throwable e) {
        }


        return path;
    }

    /**
     * SD卡是否可用
     */
    public static boolean isSdcardValid() {
        // True only for MEDIA_MOUNTED; a read-only mount and every other state give false.
        boolean result = false;
        String sdStatus = Environment.getExternalStorageState();
        if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            result = true;
        }
        return result;
    }

    /**
     * 创建目录
     *
     * @param dirFile 目录文件路径
     */
    public static boolean createFolder(File dirFile) {
        // Null gives false, and an existing directory gives true without changes; otherwise the
        // result of mkdirs is returned, so an existing plain file with that name gives false.
        if (null != dirFile) {
            if (dirFile.exists() && dirFile.isDirectory()) {
                return true;
            } else {
                try {
                    return dirFile.mkdirs();
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 创建文件
     *
     * @param targetFile 目标文件路径
     */
    public static boolean createFile(File targetFile) {
        // Null gives false, and an existing regular file gives true; otherwise createNewFile is
        // used, which does not create parents, so a missing parent throws IOException, which is
        // caught and returned as false.
        if (null != targetFile) {
            if (targetFile.exists() && targetFile.isFile()) {
                return true;
            } else {
                try {
                    return targetFile.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 创建文件
     *
     * @param targetFilePath 目标文件路径
     */
    public static boolean createFile(String targetFilePath) {
        // A null or empty path returns false before any File is built.
        return !TextUtils.isEmpty(targetFilePath) && createFile(new File(targetFilePath));
    }

    @TargetApi(19)
    public static List<String> getPaths(Context context) {

        List<String> myPath;
        try {
            // KitKat and later use the multi-source route; an exception thrown by either route
            // leaves only the primary storage root in the result.
            if (getAndroidSDKVersion() >= Build.VERSION_CODES.KITKAT) {
                myPath = getLollipopDownloadPath(context);
            } else {
                myPath = getICSDownloadPath(context);
            }
        } catch (Exception e) {
            myPath = new ArrayList<>();
            myPath.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        return myPath;
    }

    private static List<String> getICSDownloadPath(Context context) {

        // Relies on scanSDCards having filled sdCards; with needScan already false, the earlier
        // scan is reused.
        scanSDCards(context);
        List<String> paths = new ArrayList<>();
        if (null != sdCards && sdCards.size() > 0) {
            for (String s : sdCards) {
                // The probe is a child of each scanned path, so mkdirs also creates any missing
                // app directories above it, and those stay after the probe is deleted.
                File file = new File(s, "/test");
                if (null != file && file.exists()) {
                    file.delete();
                }
                if (null != file && !file.exists()) {
                    boolean mkSuc = file.mkdirs();
                    if (mkSuc) {
                        paths.add(s);
                    }
                }
                if (null != file && file.exists()) {
                    file.delete();
                }
            }
        }
        // If no entry passes the probe, the storage root is returned, so this method never returns
        // an empty list.
        if (paths.size() == 0) {
            paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        return paths;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private static List<String> getLollipopDownloadPath(Context context) {

        List<String> returnDirs = new ArrayList<>();
        // getExternalFilesDirs gives one entry per storage volume, with null for a volume that is
        // unavailable, hence the null check on each element.
        File[] downloadDirs = context.getExternalFilesDirs(null);
        String state = Environment.getExternalStorageState();
        boolean canRead = state.equals(Environment.MEDIA_MOUNTED);
        if (downloadDirs != null && downloadDirs.length > 0) {
            for (File dir : downloadDirs) {
                if (null != dir) {
                    File targetFile = new File(dir, "LorratixTest");
                    if (null != targetFile && targetFile.exists()) {
                        targetFile.delete();
                    }
                    if (null != targetFile && !targetFile.exists()) {
                        boolean mkSuc = targetFile.mkdirs();
                        if (mkSuc) {
                            // The recorded value is the files directory itself, the same form used
                            // by the scan and reflection lists, so the contains checks below can
                            // drop duplicates.
                            returnDirs.add(dir.getAbsolutePath());
                        }
                    }
                    if (null != targetFile && dir.exists()) {
                        targetFile.delete();
                    }
                }
            }
        } else {
            returnDirs.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        // Order is kept: framework directories first, then scan results, then reflective volume
        // paths, each added only if not already present.
        List<String> list = getICSDownloadPath(context);
        if (null != list && list.size() > 0) {
            for (String s : list) {
                if (!returnDirs.contains(s)) {
                    returnDirs.add(s);
                }
            }
        }
        List<String> list2 = getInvokePath(context);
        if (list2.size() > 0) {
            for (String s : list2) {
                if (!returnDirs.contains(s)) {
                    returnDirs.add(s);
                }
            }
        }
        return returnDirs;
    }

    /**
     * Returns the running platform's API level taken from Build.VERSION.SDK_INT.
     */
    private static int getAndroidSDKVersion() {
        int version = 0;
        try {
            version = Integer.valueOf(Build.VERSION.SDK_INT);
        } catch (NumberFormatException e) {
        }
        return version;
    }
}

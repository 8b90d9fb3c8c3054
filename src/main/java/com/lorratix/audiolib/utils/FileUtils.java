/*
 * Small file helpers that take the name after the last slash, report a file's byte length as text,
 * sum a directory tree's sizes recursively, and delete a path if it exists.
 */
package com.lorratix.audiolib.utils;

import android.text.TextUtils;

import java.io.File;

public class FileUtils {

    /**
     * Keeps everything after the last '/', so "a/b/c.mp3" gives "c.mp3"; with no slash lastIndexOf
     * is -1 and the whole string returns, and null or empty gives "".
     */
    public static String getFileNameFromPath(String str) {
        String name = "";
        if (!TextUtils.isEmpty(str)) {
            int lastIndex = str.lastIndexOf("/");
            name = str.substring(lastIndex + 1);
        }
        return name;
    }

    public static String getFileSize(String filePath) {
        // Stays "0" for a missing path or a directory, so an empty file and an absent one look the
        // same to callers.
        String fileSize = "0";
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            fileSize = String.valueOf(file.length());
        }

        return fileSize;
    }

    public static long getDirSize(File dir) {
        if (dir.isFile()) {
            return dir.length();
        }
        //计算文件夹下文件的总大小
        long len = 0;
        //将dir里的文件和文件夹存在数组里
        File[] files = dir.listFiles();
        // listFiles gives null for a path that does not exist or cannot be read, and that subtree
        // then counts as 0 bytes.
        if (files == null) {
            return len;
        }
        //循环遍历
        int size = files.length;
        for (int i = 0; i < size; i++) {
            //递归
            len += getDirSize(files[i]);
        }
        return len;
    }

    public static void deleteFile(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

}

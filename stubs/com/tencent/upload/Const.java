// Stand-in for Tencent Cloud's legacy upload SDK Const: the file-type enum the app passes to UploadManager.
package com.tencent.upload;

public class Const {
    public enum FileType {
        File
    }
}

/*
 * Reports a file upload's result: the remote path on success, or an error and tip.
 */
package com.lorratix.audiolib.callback;

import java.io.File;

public interface CloudUploadFileCallback {
    void onUploadSuc(File file, String cloudFilePath);

    void onUploadFailed(File file, String error, String tip);
}

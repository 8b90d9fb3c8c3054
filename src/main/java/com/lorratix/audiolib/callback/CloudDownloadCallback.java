/*
 * Reports a download's result: the audio bean, or an error code and message.
 */
package com.lorratix.audiolib.callback;

import com.lorratix.audiolib.bean.CloudAudioBean;

public interface CloudDownloadCallback {
    void onDownloadSuc(CloudAudioBean audio);

    void onDownloadFailed(int errCode, String msg);
}

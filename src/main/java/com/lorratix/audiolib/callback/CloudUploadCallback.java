/*
 * Reports upload results for an audio bean: success, an upload failure with error and tip, or a
 * server failure with id.
 */
package com.lorratix.audiolib.callback;

import com.lorratix.audiolib.bean.CloudAudioBean;

/**
 * 服务器上传回调
 */

public interface CloudUploadCallback {
    void onUploadSuc(CloudAudioBean audio);

    void onUploadFailed(CloudAudioBean audio, int error, String tip);

    void onServerUploadFailed(CloudAudioBean audio, int id, String msg);
}

/*
 * Receives events of a load-then-play flow: loading start, download completion, playback start,
 * progress, end, and load failure with a code.
 */
package com.lorratix.audiolib.callback;

import com.lorratix.audiolib.bean.CloudAudioBean;

public interface ManagerPlayListener {
    void onDownloadCompelet(CloudAudioBean bean);
    void onPlayStart();
    void onPlayEnd();
    void onLoadFailed(int errCode ,String msg);
    void onPlaying(int current, int duration);
    void onStartload();
}

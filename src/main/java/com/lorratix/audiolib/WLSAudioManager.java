/*
 * A process-wide singleton that connects the cloud bucket, the server and the local_audio records.
 * init fetches the bucket sign and app id and must succeed before uploadFile, which checks
 * initSuc. Answer playback allows one clip at a time, tracked by playingUrl, answerPlayer and
 * playListener; a fresh token per download and a player identity check in every callback drop
 * results from clips that were since replaced or stopped. Preview playback keeps its own players
 * by local path and is stopped whenever an answer clip starts.
 */
package com.lorratix.audiolib;

import android.content.Context;
import android.text.TextUtils;

import com.lorratix.audiolib.audio.AudioRecordPlayer;
import com.lorratix.audiolib.bean.CloudAudioBean;
import com.lorratix.audiolib.bean.TXCloudParamsBean;
import com.lorratix.audiolib.callback.AudioPlayCallback;
import com.lorratix.audiolib.callback.CloudDownloadCallback;
import com.lorratix.audiolib.callback.CloudUploadCallback;
import com.lorratix.audiolib.callback.ManagerPlayListener;
import com.lorratix.audiolib.callback.TXUploadParamsCallback;
import com.lorratix.audiolib.constants.PlayerStatus;
import com.lorratix.audiolib.constants.UploadConstants;
import com.lorratix.audiolib.db.UploadAudioDbManager;
import com.lorratix.audiolib.upload.CloudDownloadManager;
import com.lorratix.audiolib.upload.CloudUploadMananger;
import com.lorratix.audiolib.upload.ServerUploadMananger;
import com.lorratix.audiolib.utils.FileUtils;
import com.lorratix.audiolib.utils.UploadCacheUtils;
import com.lorratix.baselib.domain.BaseResponseData;
import com.lorratix.baselib.protocal.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Entry point of the audio library: fetches the cloud sign, uploads recorded clips (cloud, then
 * the comment on the server), downloads and plays answer clips (one at a time) and plays local
 * clips for preview. Answer clips are kept in the local_audio table by their url.
 */
public class WLSAudioManager {
    /**
     * Created lazily by getManager; every caller shares it.
     */
    private static WLSAudioManager mManager;

    private Context context;
    private UploadAudioDbManager dbManager;
    private CloudUploadMananger uploadManager;
    private CloudDownloadManager downloadManager;
    private String sign;
    private boolean initSuc;
    private boolean canPlay;

    /** url of the answer clip being loaded or played, with its player and the view's listener */
    private String playingUrl;
    private AudioRecordPlayer answerPlayer;
    private ManagerPlayListener playListener;
    /** the download whose result may still be played */
    private Object loadToken;

    /** local clips played for preview, by path */
    private Map<String, AudioRecordPlayer> localPlayers = new HashMap<>();

    private WLSAudioManager(Context context) {
        // Holding the application context keeps the singleton from pinning a caller's Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        dbManager = UploadAudioDbManager.getDbMananger(this.context);
    }

    public static WLSAudioManager getManager(Context context) {
        if (mManager == null) {
            synchronized (WLSAudioManager.class) {
                if (mManager == null) {
                    // Only the first caller's context is used; later getManager calls ignore their
                    // argument.
                    mManager = new WLSAudioManager(context);
                }
            }
        }
        return mManager;
    }

    /**
     * Asks the server for the bucket sign and app id, keeps them and sets up the cloud upload and
     * download managers with them.
     */
    public void init(Map<String, String> params, final TXUploadParamsCallback callback) {
        ServerUploadMananger.getManager(context).requestTXParams(new TXUploadParamsCallback() {
            @Override
            public void onSuc(TXCloudParamsBean outParam) {
                TXCloudParamsBean.TXCloudParamsResult result = outParam == null ? null : outParam.getResult();
                // A reply without a result counts as a failure; when the reply itself is null,
                // code and message are passed on as "".
                if (result == null) {
                    initSuc = false;
                    if (callback != null) {
                        callback.onRequestFailed(outParam == null ? "" : outParam.getCode(), outParam == null ? "" : outParam.getMsg());
                    }
                    return;
                }
                sign = result.getBucket_sign();
                String appId = result.getAppId();
                // Sign and app id are cached so playAnswerAudio can build a download manager even
                // if init has not run.
                UploadCacheUtils.setTXBucketSign(context, sign);
                UploadCacheUtils.setTXAppid(context, appId);
                uploadManager = CloudUploadMananger.getManager(context, appId, sign);
                downloadManager = CloudDownloadManager.getManager(context, appId);
                initSuc = true;
                if (callback != null) {
                    callback.onSuc(outParam);
                }
            }

            @Override
            public void onRequestFailed(String errCode, String tip) {
                // A failed or offline request leaves initSuc and any managers from an earlier
                // success unchanged.
                if (callback != null) {
                    callback.onRequestFailed(errCode, tip);
                }
            }

            @Override
            public void onNetError() {
                if (callback != null) {
                    callback.onNetError();
                }
            }
        }, params);
    }

    public boolean initSuc() {
        return initSuc;
    }

    /**
     * While false, a clip whose download finishes is not played.
     */
    public void setCanPlay(boolean canPlay) {
        this.canPlay = canPlay;
    }

    public boolean isAudioPlaying(String url) {
        // False while the clip is still downloading, because answerPlayer is only set once local
        // playback begins.
        return !TextUtils.isEmpty(url) && url.equals(playingUrl) && answerPlayer != null
                && answerPlayer.getPlayerStatus() == PlayerStatus.PLAYER_STATUS_PLAYING;
    }

    /**
     * Hands the events of the clip playing now to another listener (a row bound again).
     */
    public void setPlayListener(String url, ManagerPlayListener listener) {
        // A listener for any other url is ignored, so a recycled row cannot take over the events
        // of a clip it no longer shows.
        if (!TextUtils.isEmpty(url) && url.equals(playingUrl)) {
            playListener = listener;
        }
    }

    /**
     * Plays the clip at url: from its local copy if one is recorded, else after downloading it.
     * Any other clip is stopped first.
     */
    public void playAnswerAudio(final String url, ManagerPlayListener listener, Map<String, String> params) {
        // Stopping first sends onPlayEnd to the previous clip's listener before the new listener
        // is stored.
        stopAllPlayer();
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onLoadFailed(UploadConstants.DOWNLOAD_AUDIO_FAILED, "音频地址为空");
            }
            return;
        }
        // Set before the local lookup so isAudioPlaying and setPlayListener see the new clip at
        // once.
        playingUrl = url;
        playListener = listener;

        CloudAudioBean local = dbManager.getLocalAudio(url);
        // A record counts only while its file still exists on disk.
        if (local != null && !TextUtils.isEmpty(local.getFilePath()) && new File(local.getFilePath()).exists()) {
            playLocalAnswer(url, local);
            return;
        }
        if (local != null) {
            // the record outlived its file
            dbManager.deleteLocalDbRecord(url);
        }

        if (downloadManager == null) {
            // Falls back to the app id cached by init.
            downloadManager = CloudDownloadManager.getManager(context, UploadCacheUtils.getTXAppId(context));
        }
        if (listener != null) {
            listener.onStartload();
        }
        // Each call gets its own token; a later playAnswerAudio replaces loadToken, and
        // stopAllPlayer clears playingUrl, so an older download's callbacks find a mismatch and do
        // nothing beyond cleaning the cache.
        final Object token = new Object();
        loadToken = token;
        downloadManager.downloadAudio(url, new CloudDownloadCallback() {
            @Override
            public void onDownloadSuc(CloudAudioBean audio) {
                // The cache is cleaned on every finished download, even one whose result is
                // discarded.
                dbManager.cleanCache();
                // Only a download that is still current reports onDownloadCompelet, and to
                // whichever listener setPlayListener installed last.
                ManagerPlayListener current = token == loadToken && url.equals(playingUrl) ? playListener : null;
                if (current != null) {
                    current.onDownloadCompelet(audio);
                }
                if (token != loadToken || !url.equals(playingUrl)) {
                    return;
                }
                // With playback switched off, or no file returned, the clip ends at once and the
                // listener gets onPlayEnd instead of sound.
                if (canPlay && audio != null) {
                    playLocalAnswer(url, audio);
                } else {
                    playingUrl = null;
                    playListener = null;
                    if (current != null) {
                        current.onPlayEnd();
                    }
                }
            }

            @Override
            public void onDownloadFailed(int errCode, String msg) {
                if (token != loadToken || !url.equals(playingUrl)) {
                    return;
                }
                // The fields are cleared before the listener is told, so it may start another clip
                // from inside the callback.
                ManagerPlayListener current = playListener;
                playingUrl = null;
                playListener = null;
                if (current != null) {
                    current.onLoadFailed(errCode, msg);
                }
            }
        }, params);
    }

    private void playLocalAnswer(final String url, CloudAudioBean audio) {
        // Every play gets a new player; the callback compares against answerPlayer so a superseded
        // player's events are dropped.
        final AudioRecordPlayer player = new AudioRecordPlayer(context, new File(audio.getFilePath()));
        answerPlayer = player;
        player.setAudioPlayCallback(new AudioPlayCallback() {
            @Override
            public void onPlayStart() {
                if (player == answerPlayer && playListener != null) {
                    playListener.onPlayStart();
                }
            }

            @Override
            public void onPlayProgress(int current, int duration) {
                if (player == answerPlayer && playListener != null) {
                    playListener.onPlaying(current, duration);
                }
            }

            // Pause, stop and completion all end the clip in the same way.
            @Override
            public void onPlayPause() {
                onEnd();
            }

            @Override
            public void onStop() {
                onEnd();
            }

            @Override
            public void onComplete() {
                onEnd();
            }

            private void onEnd() {
                if (player != answerPlayer) {
                    return;
                }
                // State is cleared before onPlayEnd for the same reason as on a failed download.
                ManagerPlayListener current = playListener;
                answerPlayer = null;
                playingUrl = null;
                playListener = null;
                if (current != null) {
                    current.onPlayEnd();
                }
            }
        });
        player.startPlay();
    }

    /**
     * Stops the answer clip (its listener gets onPlayEnd, also while it is still loading) and
     * every preview.
     */
    public void stopAllPlayer() {
        if (answerPlayer != null) {
            answerPlayer.stop();
        } else if (playingUrl != null) {
            ManagerPlayListener current = playListener;
            playingUrl = null;
            playListener = null;
            if (current != null) {
                current.onPlayEnd();
            }
        }
        // Reset in all cases, so any later callback from the stopped player fails the player ==
        // answerPlayer check.
        answerPlayer = null;
        playingUrl = null;
        playListener = null;

        // The map is copied and emptied before stopping; each player's onStop then finds no
        // mapping to remove, and the map is not changed while it is iterated.
        List<AudioRecordPlayer> players = new ArrayList<>(localPlayers.values());
        localPlayers.clear();
        for (AudioRecordPlayer player : players) {
            player.stop();
        }
    }

    /**
     * Plays a local file (a recording before it is sent).
     */
    public void play(final String localPath, final AudioPlayCallback callback) {
        // A preview stops the answer clip, but previews of other paths keep playing.
        if (answerPlayer != null || playingUrl != null) {
            stopAllPlayer();
        }
        AudioRecordPlayer old = localPlayers.remove(localPath);
        if (old != null) {
            // The old player's callback is detached first, so the caller is not told onStop for
            // the player being replaced.
            old.setAudioPlayCallback(null);
            old.stop();
        }
        final AudioRecordPlayer player = new AudioRecordPlayer(context, new File(localPath));
        localPlayers.put(localPath, player);
        player.setAudioPlayCallback(new AudioPlayCallback() {
            @Override
            public void onPlayStart() {
                if (callback != null) callback.onPlayStart();
            }

            @Override
            public void onPlayProgress(int current, int duration) {
                if (callback != null) callback.onPlayProgress(current, duration);
            }

            @Override
            public void onPlayPause() {
                if (callback != null) callback.onPlayPause();
            }

            @Override
            public void onStop() {
                // Removes the entry only if it still maps to this player, so a replaced player
                // cannot evict a newer one for the same path.
                if (localPlayers.get(localPath) == player) localPlayers.remove(localPath);
                if (callback != null) callback.onStop();
            }

            @Override
            public void onComplete() {
                if (localPlayers.get(localPath) == player) localPlayers.remove(localPath);
                if (callback != null) callback.onComplete();
            }
        });
        player.startPlay();
    }

    public void stopPlayer(String localPath) {
        // Removing before stop means the player's onStop finds no mapping left to remove.
        AudioRecordPlayer player = localPlayers.remove(localPath);
        if (player != null) {
            player.stop();
        }
    }

    /**
     * Uploads a recorded clip to the cloud bucket, then posts it as a comment (params plus the
     * clip's url as reviewContent). A clip the server took is kept as a local copy of that url.
     */
    public void uploadFile(File file, int seconds, Map<String, String> params, final CloudUploadCallback callback) {
        // The bean is built before any check so every failure callback gets it; callback is used
        // without a null check and must be non-null.
        final CloudAudioBean bean = new CloudAudioBean();
        if (file == null || !file.exists()) {
            callback.onUploadFailed(bean, UploadConstants.CLOUD_UPLOAD_FAILED, "文件不存在");
            return;
        }
        // A copy, so adding reviewContent below leaves the caller's map unchanged.
        final Map<String, String> uploadParams = params == null ? new HashMap<String, String>() : new HashMap<>(params);
        bean.setFilePath(file.getAbsolutePath());
        bean.setFileName(file.getName());
        bean.setFileSize(FileUtils.getFileSize(file.getAbsolutePath()));
        // The cloud path is UploadConstants.TX_FILE_PATH, a slash and the local file name.
        bean.setCloudFilePath(UploadConstants.TX_FILE_PATH + "/" + file.getName());
        // Read from the "userid" and "parentCommentId" keys; absent keys leave them null.
        bean.setUserId(uploadParams.get("userid"));
        bean.setCommentId(uploadParams.get("parentCommentId"));
        bean.setCreateTime(String.valueOf(System.currentTimeMillis()));
        bean.setAudioDuration(String.valueOf(seconds));

        // Checked after the bean is filled so the failure callback still describes the file.
        if (uploadManager == null || !initSuc) {
            callback.onUploadFailed(bean, UploadConstants.CLOUD_UPLOAD_FAILED, "语音上传未初始化");
            return;
        }

        uploadManager.cloudUploadAudio(bean, sign, new CloudUploadCallback() {
            @Override
            public void onUploadSuc(final CloudAudioBean audio) {
                // The cloud url becomes the comment body sent to the server.
                uploadParams.put("reviewContent", audio.getUrl());
                ServerUploadMananger.getManager(context).uploadAudioInfo(audio, new RequestCallBack<BaseResponseData>() {
                    @Override
                    public void onSuccess(BaseResponseData data) {
                        // Only a comment the server accepted is recorded locally, which lets a
                        // later playAnswerAudio of that url play from the file without
                        // downloading.
                        dbManager.inserLocalAudioData(audio);
                        callback.onUploadSuc(audio);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // A server failure is recorded with inserServerUploadFailedData whatever
                        // its code.
                        dbManager.inserServerUploadFailedData(audio);
                        if (code == 100) {
                            // the token is no longer valid: the caller sends the user to log in
                            callback.onUploadFailed(audio, code, msg);
                        } else {
                            callback.onServerUploadFailed(audio, code, msg);
                        }
                    }

                    @Override
                    public void onNetError() {
                        // Offline is reported as a server-side failure with
                        // UploadConstants.NET_ERROR.
                        dbManager.inserServerUploadFailedData(audio);
                        callback.onServerUploadFailed(audio, UploadConstants.NET_ERROR, "网络未连接");
                    }
                }, uploadParams);
            }

            @Override
            public void onUploadFailed(CloudAudioBean audio, int error, String tip) {
                callback.onUploadFailed(audio, error, tip);
            }

            @Override
            public void onServerUploadFailed(CloudAudioBean audio, int id, String msg) {
                callback.onServerUploadFailed(audio, id, msg);
            }
        });
    }

    /**
     * Stops playback and deletes every local clip with its record.
     */
    public void clearAllAudio() {
        // Playback stops first so no player is left reading a file that is about to be deleted.
        stopAllPlayer();
        List<CloudAudioBean> localAudioList = dbManager.getLocalAudioList();
        if (localAudioList != null) {
            for (CloudAudioBean bean : localAudioList) {
                // Each recorded file is deleted, then deleteAllAudioData clears the records.
                FileUtils.deleteFile(bean.getFilePath());
            }
        }
        dbManager.deleteAllAudioData();
    }
}

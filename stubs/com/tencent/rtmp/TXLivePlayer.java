// Stand-in for Tencent LiteAV's TXLivePlayer: simulates playback on a clock driven by the main Looper, no decoding.
package com.tencent.rtmp;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;

/**
 * After startPlay the player posts, on the main Looper: the begin event (2004, with the
 * duration), then one progress event (2005) per second of simulated play time, and the end event
 * (2006) once the position reaches the duration. A missing local file or a bad URL gives the
 * network-error event (-2301) instead. pause/resume/seek/setRate/stopPlay act on that clock.
 */
public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    public static final int PLAY_TYPE_VOD_FLV = 2;
    public static final int PLAY_TYPE_VOD_MP4 = 4;
    public static final int PLAY_TYPE_LOCAL_VIDEO = 6;

    private static final int EVT_BEGIN = 2004;
    private static final int EVT_PROGRESS = 2005;
    private static final int EVT_END = 2006;
    private static final int ERR_NET_DISCONNECT = -2301;

    /**
     * Every video gets this length in seconds (600 unless setSimulatedDuration changes it),
     * whatever the URL holds, whereas the real player reports the length of the media itself.
     */
    private static volatile int sSimulatedDuration = 600;

    /** Test hook: the simulated length, in seconds, of every video started after this call. */
    public static void setSimulatedDuration(int seconds) {
        sSimulatedDuration = Math.max(1, seconds);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener listener;
    private TXCloudVideoView playerView;
    private int renderMode;
    private int renderRotation;
    private boolean hardwareDecode;

    private float rate = 1f;
    private int duration;
    private int position;
    private boolean started;
    private boolean begun;
    private boolean playing;

    private final Runnable beginTask = new Runnable() {
        @Override
        public void run() {
            begun = true;
            send(EVT_BEGIN);
            scheduleTick();
        }
    };

    private final Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            position = Math.min(duration, position + 1);
            send(EVT_PROGRESS);
            if (position >= duration) {
                playing = false;
                started = false;
                send(EVT_END);
            } else {
                scheduleTick();
            }
        }
    };

    public TXLivePlayer(Context context) {
    }

    /**
     * The view is only kept; nothing is ever drawn into it, whereas the real player renders the
     * video there.
     */
    public void setPlayerView(TXCloudVideoView view) {
        this.playerView = view;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    public void enableHardwareDecode(boolean enable) {
        this.hardwareDecode = enable;
    }

    public void setRenderRotation(int rotation) {
        this.renderRotation = rotation;
    }

    public void setRenderMode(int mode) {
        this.renderMode = mode;
    }

    public int startPlay(String url, int playType) {
        handler.removeCallbacksAndMessages(null);
        position = 0;
        begun = false;
        duration = sSimulatedDuration;
        if (!isPlayable(url, playType)) {
            started = false;
            playing = false;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    send(ERR_NET_DISCONNECT);
                }
            });
            return -1;
        }
        started = true;
        playing = true;
        handler.post(beginTask);
        return 0;
    }

    public void pause() {
        if (playing) {
            playing = false;
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void resume() {
        if (started && !playing) {
            playing = true;
            if (begun) {
                scheduleTick();
            } else {
                handler.post(beginTask);
            }
        }
    }

    /**
     * clearLastFrame is ignored here, as no frame is ever shown, whereas the real player clears
     * the last frame when it is true.
     */
    public int stopPlay(boolean clearLastFrame) {
        handler.removeCallbacksAndMessages(null);
        started = false;
        begun = false;
        playing = false;
        position = 0;
        return 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    public int seek(int seconds) {
        if (!started) {
            return -1;
        }
        position = Math.max(0, Math.min(duration, seconds));
        if (playing && begun) {
            scheduleTick();
        }
        return 0;
    }

    public void setRate(float rate) {
        if (rate <= 0f) {
            return;
        }
        this.rate = rate;
        if (playing && begun) {
            scheduleTick();
        }
    }

    private void scheduleTick() {
        handler.removeCallbacks(tickTask);
        long interval = Math.max(1L, Math.round(1000f / rate));
        handler.postDelayed(tickTask, interval);
    }

    private void send(int event) {
        ITXLivePlayListener l = listener;
        if (l == null) {
            return;
        }
        Bundle bundle = new Bundle();
        if (event != ERR_NET_DISCONNECT) {
            bundle.putInt(TXLiveConstants.EVT_PLAY_PROGRESS, position);
            bundle.putInt(TXLiveConstants.EVT_PLAY_DURATION, duration);
        }
        l.onPlayEvent(event, bundle);
    }

    /** A local file must exist and be readable; a remote URL needs a known scheme and a host. */
    private static boolean isPlayable(String url, int playType) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String path = null;
        if (url.startsWith("file://")) {
            path = Uri.parse(url).getPath();
        } else if (url.startsWith("/") || playType == PLAY_TYPE_LOCAL_VIDEO) {
            path = url;
        }
        if (path != null) {
            File file = new File(path);
            return file.isFile() && file.canRead();
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (scheme == null || TextUtils.isEmpty(uri.getHost())) {
            return false;
        }
        scheme = scheme.toLowerCase();
        return scheme.equals("http") || scheme.equals("https") || scheme.equals("rtmp");
    }
}

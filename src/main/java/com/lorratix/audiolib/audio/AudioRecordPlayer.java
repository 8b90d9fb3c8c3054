/*
 * Plays one audio file through a MediaPlayer and reports playback to an AudioPlayCallback.
 * startPlay opens the file and stops any previous player. createPlayer then builds a new player
 * and a progress timer whose ticks push the current position to the callback. When playback ends,
 * or stop is called, stop reports final progress and completion, then releases the player and
 * clears the callback. A callback must therefore be set again before another startPlay to keep
 * getting events.
 */
package com.lorratix.audiolib.audio;

import android.content.Context;
import android.media.MediaPlayer;

import com.lorratix.audiolib.callback.AudioPlayCallback;
import com.lorratix.audiolib.constants.PlayerStatus;
import com.lorratix.audiolib.utils.MyResetTimer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class AudioRecordPlayer {
    private Context context;
    private MediaPlayer player;
    /**
     * Holds a PlayerStatus constant. It becomes PLAYING only after a successful start and returns
     * to STOP in stop.
     */
    private int playerStatus;
    private AudioPlayCallback callback;
    private MyResetTimer progressTimer;
    private File file;
    /**
     * Length read from the player right after start; stop reports it as both the current and the
     * total position.
     */
    private int duration;

    public AudioRecordPlayer(Context context, File file) {
        playerStatus = PlayerStatus.PLAYER_STATUS_STOP;
        this.context = context;
        this.file = file;
    }

    public void setAudioPlayCallback(AudioPlayCallback playCallback) {
        this.callback = playCallback;
    }

    public void startPlay() {
        FileInputStream fis;
        try {
            fis = new FileInputStream(file);
            if (null != player) {
                // Releases the old player first; on this path stop also fires onComplete and
                // clears the callback.
                stop();
            }
            createPlayer();

            play(fis);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void play(FileInputStream fis) {
        try {
            player.reset();
            player.setDataSource(fis.getFD());
            player.prepare();
            player.start();
            duration = player.getDuration();
            playerStatus = PlayerStatus.PLAYER_STATUS_PLAYING;
            if (null != callback)
                callback.onPlayStart();
            if (null != progressTimer)
                progressTimer.start();
        } catch (IOException e) {
        }
    }

    public int getPlayerStatus() {
        return playerStatus;
    }

    public void stop() {
        playerStatus = PlayerStatus.PLAYER_STATUS_STOP;
        if (null != progressTimer) {
            progressTimer.stop();
        }
        if (null != callback) {
            // Fires even when no player exists, using the last known duration, which is zero
            // before any playback.
            callback.onPlayProgress(duration, duration);
            callback.onComplete();
        }
        if (null != player) {
            player.stop();
            player.reset();
            player.release();
            player = null;
            callback = null;
        }

    }

    private void createPlayer() {
        player = new MediaPlayer();
        progressTimer = new MyResetTimer(0,
                50, Integer.MAX_VALUE);
        progressTimer.setOnTimingListener(new MyResetTimer.OnTimingListener() {

            @Override
            public void onTiming(int time) {
                if (null != player && player.isPlaying()) {
                    int duration = player.getDuration();
                    int cur = player.getCurrentPosition();
                    if (null != callback)
                        callback.onPlayProgress(cur,
                                duration);
                }
            }

            @Override
            public void onTimeout() {
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                stop();
            }
        });
    }
}

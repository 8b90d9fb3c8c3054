/*
 * Records microphone audio to an AAC file in MPEG-4 format at the given path and reports each
 * stage to an AudioRecordListener. starRecord signals a wait, then starts recording after 800 ms
 * on the main thread. A MyResetTimer starts with recording; once a listener is set, it calls
 * onRecording on each tick and stopRecording on timeout. stopRecording cancels any pending delayed
 * start and releases the recorder. Only when recording had started does it report the file and its
 * length in whole seconds. getDate reads the finished file back into memory.
 */
package com.lorratix.audiolib.audio;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lorratix.audiolib.callback.AudioRecordListener;
import com.lorratix.audiolib.utils.MyResetTimer;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class AudioRecorder {
    private static final String TAG = "RecorderUtil";
    private String mFileName = null;

    private MediaRecorder mRecorder = null;
    /**
     * Posts to the main looper, so the delayed start runs on the main thread whichever thread
     * calls starRecord.
     */
    private Handler H = new Handler(Looper.getMainLooper());
    private AudioRecordListener listener;
    private long startTime;
    private long timeInterval;
    private MyResetTimer timer;
    /**
     * True only between a successful start and the next stopRecording; it gates both stop() and
     * onRecordFinish.
     */
    private boolean isRecording;

    public AudioRecorder(String filePath) {
        mFileName = filePath;
        timer = new MyResetTimer(1000, 1000, 60);
    }

    public void setRecordListener(AudioRecordListener mListener) {
        this.listener = mListener;
        if (null != listener) {
            // The timer gets its tick and timeout handlers only here, so without a non-null
            // listener it never stops recording on its own.
            timer.setOnTimingListener(new MyResetTimer.OnTimingListener() {
                @Override
                public void onTimeout() {
                    stopRecording();
                }

                @Override
                public void onTiming(int time) {
                    if (null != listener)
                        listener.onRecording(time);
                }
            });
        }
    }

    public void starRecord() {
        if (null != listener) {
            listener.onRecordWait();
        }
        H.postDelayed(new Runnable() {
            @Override
            public void run() {
                startRecording();
            }
        }, 800);
    }

    private void startRecording() {
        if (mFileName != null) {
            if (isRecording) {
                mRecorder.release();
                mRecorder = null;
            }
            mRecorder = new MediaRecorder();
            // MediaRecorder requires the audio source and output format to be set before the
            // encoder and prepare, in the order used here.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setOutputFile(mFileName);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // Timing and onRecordStart follow a successful start; if prepare or start throws,
            // isRecording stays false, so stopRecording reports no onRecordFinish.
            try {
                mRecorder.prepare();
                mRecorder.start();
                isRecording = true;
                startTime = System.currentTimeMillis();
                timer.start();
                if (null != listener)
                    listener.onRecordStart();
            } catch (Exception e) {
                Log.e(TAG, "prepare() failed");
            }
        }
    }

    public void stopRecording() {
        if (mFileName != null) {
            // Drops the delayed start if stop arrives within 800 ms of starRecord.
            H.removeCallbacksAndMessages(null);
            if (mRecorder != null) {
                // stop() is called only on a started recorder. MediaRecorder.stop throws a
                // RuntimeException when no valid audio was captured; that case is logged and
                // skipped.
                if (isRecording) {
                    try {
                        mRecorder.stop();
                    } catch (RuntimeException e) {
                        Log.e(TAG, "stop() failed");
                    }
                }
                mRecorder.release();
                mRecorder = null;
            }
            timer.stop();
            timeInterval = System.currentTimeMillis() - startTime;
            if (isRecording) {
                if (null != listener) {
                    // Seconds are truncated: 5900 ms after start reports 5.
                    listener.onRecordFinish(new File(mFileName), (int)(timeInterval/1000));
                }
            }
            isRecording = false;
        }
    }

    public byte[] getDate() {
        byte[] data=null;
        if (mFileName != null) {
            try {
                data=readFile(new File(mFileName));
            } catch (IOException e) {
                Log.e(TAG, "read file error"+ e);
            }
        }
        return data;
    }

    public String getFilePath() {
        return mFileName;
    }

    public long getTimeInterval() {
        return timeInterval / 1000;
    }

    private static byte[] readFile(File file) throws IOException  {
        RandomAccessFile f = new RandomAccessFile(file, "r");
        try {
            long longlength = f.length();
            // A length of 3,000,000,000 casts to a negative int, so it differs from the long and
            // is rejected.
            int length = (int) longlength;
            if (length != longlength)
                throw new IOException("File size >= 2 GB");
            byte[] data = new byte[length];
            f.readFully(data);
            return data;
        } finally {
            f.close();
        }
    }
}

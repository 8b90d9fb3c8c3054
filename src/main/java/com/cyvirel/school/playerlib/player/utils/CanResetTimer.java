/*
 * Fires onTimeout once after repeatCount ticks of a java.util.Timer. The counting runs on the
 * thread whose Looper backed the Handler at construction. reset zeroes count while the task keeps
 * running, which pushes the timeout back. For example, with repeatCount 5, a reset after 3 ticks
 * means 5 more ticks are needed. destroy drops the Timer, and a later start creates a new one.
 */
package com.cyvirel.school.playerlib.player.utils;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class CanResetTimer {
    private TimerTask mTimerTask;
    private int count = 0;
    private static final int NORMAL = 0;
    private static final int STOP = 1;

    private static final int RESET = 2;
    private int repeatCount = 0;
    private long interval;
    private long delay;
    private Timer mTimer;

    public CanResetTimer(long delay, long interval, int repeatCount) {
        this.delay = delay;
        this.interval = interval;
        mTimer = new Timer();
        this.repeatCount = repeatCount <= 0 ? 0 : repeatCount;
    }

    private Handler mTimerHander = new Handler() {//handle msg
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case NORMAL:
                    count++;
                    if (count == repeatCount) {
                        stop();
                        if (mlistener != null) {
                            mlistener.onTimeout();
                        }
                    }
                    break;
            }
        }

        ;
    };
    private OnTimingListener mlistener;

    public void setOnTimingListener(OnTimingListener l) {
        this.mlistener = l;
    }

    /**
     * Replaces the task, since a TimerTask cannot be rescheduled, but reuses the Timer unless
     * destroy has cleared it. count is kept, so this alone does not restart the countdown.
     */
    public void start() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        mTimerTask = new TimerTask() {//TimerTask
            @Override
            public void run() {
                Message message = new Message();
                message.what = NORMAL;
                mTimerHander.sendMessage(message);
            }
        };
        if (mTimer == null) {
            mTimer = new Timer();
        }
        mTimer.schedule(mTimerTask, delay, interval);
    }


    public void stop() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        reset();
    }

    public void reset() {
        count = 0;
    }

    public void destroy() {
        stop();
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = null;
    }

    public interface OnTimingListener {
        void onTimeout();
    }
}

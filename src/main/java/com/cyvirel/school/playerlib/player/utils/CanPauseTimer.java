/*
 * Counts down a fixed number of ticks with java.util.Timer, and the countdown can be paused and
 * resumed. Each Timer tick only posts a message. The Handler, bound to the Looper of the thread
 * that built this object, does the counting and calls both listeners on that thread.
 * OnTimeDownListener gets the remaining ticks as a string after every tick. OnTimingListener gets
 * onTimeout when count reaches repeatCount.
 */
package com.cyvirel.school.playerlib.player.utils;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class CanPauseTimer {
    private TimerTask mTimerTask;
    private int count = 0;

    private static final int NORMAL = 0;

    private static final int STOP = 1;

    private static final int RESET = 2;
    private int repeatCount = 0;
    private long interval;
    private long delay;
    private int downCount = 0;
    private Timer mTimer;

    public void setOnTimeDownListener(OnTimeDownListener listener) {
        mTimeDownlistener = listener;
    }

    private OnTimeDownListener mTimeDownlistener;

    public interface OnTimeDownListener {
        void onTimeDown(String time);
    }

    public CanPauseTimer(long delay, long interval, int repeatCount) {
        this.delay = delay;
        this.interval = interval;
        this.downCount = repeatCount;
        mTimer = new Timer();
        this.repeatCount = repeatCount <= 0 ? 0 : repeatCount;
    }

    private Handler mTimerHander = new Handler() {//handle msg
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case NORMAL:
                    count++;
                    downCount--;
                    if (mTimeDownlistener != null) {
                        mTimeDownlistener.onTimeDown(String.valueOf(downCount));
                    }
                    // With repeatCount 3, the listener gets "2", "1" and "0". On the third tick
                    // count reaches 3, so stop resets downCount to 3 and count to 0 before
                    // onTimeout fires. With repeatCount 0, the first tick already times out.
                    if (count >= repeatCount) {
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
     * Cancels any earlier task and Timer and builds fresh ones, because a TimerTask can be
     * scheduled only once. count and downCount are kept, so call stop or reset first to begin from
     * full.
     */
    public void start() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();

        mTimerTask = new TimerTask() {//TimerTask
            @Override
            public void run() {
                Message message = new Message();
                message.what = NORMAL;
                mTimerHander.sendMessage(message);
            }
        };
        mTimer.schedule(mTimerTask, delay, interval);
    }

    public void pause() {
        if (mTimer != null) {
            // A cancelled Timer cannot schedule again, which is why start and resume build a new one; count
            // is kept so the countdown continues.
            mTimer.cancel();
        }
    }

    /**
     * Used after pause. The new task waits delay again before its first tick, then carries on from
     * the kept count.
     */
    public void resume() {
        if (mTimer != null && mTimerTask != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();//要重新的new，否则会报错
        mTimerTask = new TimerTask() {//TimerTask
            @Override
            public void run() {
                Message message = new Message();
                message.what = NORMAL;
                mTimerHander.sendMessage(message);
            }
        };
        mTimer.schedule(mTimerTask, delay, interval);
    }


    /**
     * Cancels the task but not mTimer, then restores the counters, so a later start runs a full
     * countdown.
     */
    public void stop() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        reset();
    }

    public void reset() {
        downCount = repeatCount;
        count = 0;
    }

    public void destroy() {
        stop();
        if (mTimer != null) {
            // After destroy, a later start or resume makes a new Timer.
            mTimer.cancel();
        }
    }


    public interface OnTimingListener {
        void onTimeout();
    }

}

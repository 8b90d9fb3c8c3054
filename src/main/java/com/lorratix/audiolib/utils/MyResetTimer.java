/*
 * Counts periodic ticks and delivers them on mTimerHander's thread. start schedules a TimerTask
 * that posts a NORMAL message after delay and then every interval. The handler increments count,
 * reports it to the listener, and stops with a timeout callback when count reaches repeatCount.
 * stop cancels the task, clears queued messages and zeroes count. destroy also cancels the Timer,
 * after which start throws IllegalStateException.
 */
package com.lorratix.audiolib.utils;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 可重置timer
 * <p>
 * 创建时：设置任务延误时间，固定间隔时间，重复执行次数
 * 可以设置定时回调任务及设置超时任务
 */
public class MyResetTimer {
    private Timer mTimer;
    private OnTimingListener mlistener;
    private TimerTask mTimerTask;
    private int count = 0;
    private long delay;
    private long interval;
    //为0时不超时
    private int repeatCount = 0;
    private static final int NORMAL = 0;
    private static final int STOP = 1;
    private static final int RESET = 2;

    public MyResetTimer(long delay, long interval, int repeatCount) {
        this.delay = delay;
        this.interval = interval;
        mTimer = new Timer();
        // Negative values become 0; count is at least 1 when it is compared, so 0 never matches
        // and ticks continue until stop.
        this.repeatCount = repeatCount <= 0 ? 0 : repeatCount;
    }

    public interface OnTimingListener {
        void onTiming(int count);

        void onTimeout();
    }

    public void setOnTimingListener(OnTimingListener listener) {
        mlistener = listener;
    }

    public void start() {
        // Cancelling the previous task keeps a repeated start from running two schedules at once,
        // but count is not reset here.
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = NORMAL;
                mTimerHander.sendMessage(message);
            }
        };
        mTimer.schedule(mTimerTask, delay, interval);
    }

    public void stop() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        if (mTimerHander != null) {
            mTimerHander.removeCallbacksAndMessages(null);
        }
        reset();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * create the timer on a Looper thread such as the main thread.
     */
    private Handler mTimerHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NORMAL:
                    count++;
                    if (mlistener != null) {
                        mlistener.onTiming(count);
                    }
                    // With repeatCount 3, onTiming receives 1, 2 and 3, then stop runs before
                    // onTimeout, so the listener may call start again from inside onTimeout.
                    if (count == repeatCount) {
                        stop();
                        if (mlistener != null) {
                            mlistener.onTimeout();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void reset() {
        count = 0;
    }

    public void destroy(){
        stop();
        mTimer.cancel();
    }

}

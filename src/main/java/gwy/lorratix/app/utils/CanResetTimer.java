/*
 * Counts fixed-rate ticks from a java.util.Timer and passes each tick through a Handler, so the
 * listeners run on the Handler's thread and not on the timer thread. Each tick raises count and
 * lowers downCount, and the time-down listener receives one of the two as text. Once count equals
 * repeatCount, the timer stops itself, resets both counters and fires the timeout listener. start
 * may be called again after stop, but destroy cancels the Timer for good.
 */
package gwy.lorratix.app.utils;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class CanResetTimer {

    private long delay;

    private long interval;

    private Timer mTimer;

    private TimerTask mTimerTask;

    private int downCount;

    private int count = 0;

    private static final int NORMAL = 0;

    private static final int STOP = 1;

    private static final int RESET = 2;

    private int repeatCount = 0;

    private boolean isCountDown = true;

    /**
     * With repeat 3, startCount 0 and isCountDown true, the ticks report "2", "1", "0", and the
     * third tick triggers onTimeout; counting up reports "1", "2", "3" instead. A repeat of zero
     * or less is stored as 0 in repeatCount, which is the value reset restores downCount to.
     */
    public CanResetTimer(long delay, long interval, int repeat, boolean isCountDown, int startCount) {
        this.delay = delay;
        this.interval = interval;
        this.isCountDown = isCountDown;
        this.count = startCount;
        this.downCount = repeat;
        mTimer = new Timer();
        repeatCount = repeat <= 0 ? 0 : repeat;
    }

    public void setOnTimeDownListener(OnTimeDownListener listener) {
        this.mTimeDownlistener = listener;
    }

    public void setOnTimingListener(OnTimingListener listener) {
        this.mlistener = listener;
    }

    public void start() {
        // Cancelling any earlier task first keeps a second start from running two schedules at
        // once on the same Timer.
        if (null != mTimerTask) {
            mTimerTask.cancel();
        }
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Ticks are forwarded to the handler so listeners run on its thread
                Message message = new Message();
                message.what = NORMAL;
                mTimerHander.sendMessage(message);
            }
        };
        mTimer.schedule(mTimerTask, delay, interval);
    }

    public void stop() {
        if (null != mTimerTask) {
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
        mTimer.cancel();
        mTimeDownlistener = null;
        mlistener = null;
    }

    /**
     * This Handler is created together with the object and is given no Looper argument, so it
     * binds to the constructing thread's Looper; the constructor must run on a thread that has
     * one.
     */
    private Handler mTimerHander = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case NORMAL:
                    count++;
                    downCount--;
                    if (mTimeDownlistener != null) {
                        if (isCountDown) {
                            mTimeDownlistener.onTimeDown(String.valueOf(downCount));
                        } else {
                            mTimeDownlistener.onTimeDown(String.valueOf(count));
                        }
                    }
                    if (count == repeatCount) {
                        stop();
                        if (null != mlistener) {
                            mlistener.onTimeout();
                        }
                    }
                    break;
            }
        }
    };

    private OnTimeDownListener mTimeDownlistener;

    private OnTimingListener mlistener;

    public interface OnTimingListener {
        void onTimeout();
    }

    public interface OnTimeDownListener {
        void onTimeDown(String times);
    }
}

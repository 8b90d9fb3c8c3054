/*
 * Counts a fixed number of ticks on a java.util.Timer and reports each tick, and the end, on the
 * handler's thread. The timer task only posts a message. The Handler then raises count, lowers
 * downCount and fires the listeners, stopping once count reaches repeatCount. pause and resume
 * replace the Timer without touching the counters, while stop and reset rewind them.
 */
package gwy.lorratix.app.utils;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class CanPauseTimer {
    private long delay;
    private long interval;
    /**
     * Remaining ticks passed to onTimeDown. It starts at the raw repeatCount, even a negative one.
     */
    private int downCount;
    private int count = 0;
    private int repeatCount = 0;
    private Timer mTimer;
    private TimerTask mTimerTask;

    private OnTimeDownListener mTimeDownlistener;
    private OnTimingListener mlistener;
    private static final int NORMAL = 0;
    private static final int STOP = 1;
    private static final int RESET = 2;

    /**
     * Built without a looper argument, so it binds to the looper of the thread that constructs the
     * timer; that thread must have one, and the listeners run there.
     */
    private Handler mTimerHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case NORMAL:
                    count++;
                    downCount--;
                    if(mTimeDownlistener != null)
                        mTimeDownlistener.onTimeDown(String.valueOf(downCount));
                    // With repeatCount 3, the listener sees "2", "1" and "0", and the third tick
                    // stops and calls onTimeout. A repeatCount of 0 or less is clamped to 0, so
                    // the very first tick ends it.
                    if(count >= repeatCount){
                        // stop runs before onTimeout, so the counters are already reset when the
                        // listener sees the timeout.
                        stop();
                        if(mlistener != null)
                            mlistener.onTimeout();
                    }
                    break;

            }
        };
    };

    public CanPauseTimer(long delay,long interval, int repeatCount) {
        this.delay = delay;
        this.interval = interval;
        this.downCount = repeatCount;
        mTimer = new Timer();
        // The clamp applies only to repeatCount; downCount keeps the value passed in.
        this.repeatCount = repeatCount <= 0 ? 0 : repeatCount;
    }

    public interface OnTimeDownListener{
        void onTimeDown(String downCount);
    }

    public interface OnTimingListener{
        void onTimeout();
    }

    public void setOnTimeDownListener(OnTimeDownListener listener){
        mTimeDownlistener = listener;
    }

    public void setOnTimingListener(OnTimingListener listener){
        mlistener  = listener;
    }

    /**
     * Does not reset the counters, so calling start again continues the countdown from where it
     * was.
     */
    public void start(){
        if(mTimerTask != null) mTimerTask.cancel();
        // A cancelled java.util.Timer cannot schedule again, so a fresh Timer is created each
        // time.
        mTimer.cancel();
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = NORMAL;
                mTimerHander.sendMessage(message);
            }
        };
        // The first tick comes after delay milliseconds, then one every interval milliseconds.
        mTimer.schedule(mTimerTask,delay,interval);
    }

    public void pause(){
        if(mTimer!= null){
            // Cancelling keeps count and downCount, so resume picks up the countdown where it
            // stopped.
            mTimer.cancel();
        }
    }

    public void resume(){
        if(mTimer!= null && mTimerTask != null){
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = NORMAL;
                mTimerHander.sendMessage(message);
            }
        };
        // Resume waits the full delay again before the next tick, not just the time left in the
        // interrupted interval.
        mTimer.schedule(mTimerTask,delay,interval);
    }

    public void stop(){
        // Only the task is cancelled, so the Timer itself lives on; destroy also cancels the
        // Timer.
        if(mTimerTask != null) mTimerTask.cancel();
        reset();
    }

    public void reset(){
        downCount = repeatCount;
        count = 0;
    }

    public void destroy(){
        stop();
        mTimer.cancel();
    }
}

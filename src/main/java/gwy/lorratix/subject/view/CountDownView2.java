/*
 * Shows a span of seconds as day, hour, minute and second fields and drives it from a
 * CanResetTimer, either counting down or counting up. Each tick arrives as a string of seconds.
 * The tick is shown, checked against fixed thresholds, and may stop the timer and post a "刷新页面"
 * CountDownTimeBean on CommentBus. The view also listens on that bus and stops itself when a
 * "倒计时销毁" event arrives. Callers pick the mode with setIsCountDown or setCountDownTime, which
 * rebuild the timer, and then call start.
 */
package gwy.lorratix.subject.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import gwy.lorratix.app.utils.TimeUtils;
import com.squareup.otto.Subscribe;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.bus.CommentBus;
import gwy.lorratix.app.bus.bean.CountDownTimeBean;
import gwy.lorratix.app.utils.CanResetTimer;

public class CountDownView2 extends FrameLayout {

    private LinearLayout ll_countDown_countDown;
    private TextView tv_countDown_countTip;
    private TextView tv_countDown_day;

    private TextView tv_countDown_hour;
    private TextView tv_countDown_min;
    private TextView tv_countDown_sec;
    private TextView tv_countDown_dayTip;
    private long totalTime;//正计时模式下停止计时的秒数
    /**
     * The last tick value received from the timer, kept so getShowTime can report it; it stays 0
     * until the first tick.
     */
    private long showTime;
    private CanResetTimer countDownTimer;
    /**
     * Seconds handed to each newly built timer; setCountDownTime and reset change it, and count
     * does the same for the count-up start value.
     */
    private int countDownTime;
    private boolean isCountDown = true;
    private int count = 0;
    /**
     * One-shot flags: fMinState lets the 300-second countdown event post once per view and
     * tMinState does the same for the 1800-second count-up event, since neither is set back to
     * true.
     */
    private boolean fMinState = true;
    private boolean tMinState = true;
    /**
     * Field initializers run before the constructor body, so this is always false at the check in
     * the constructor; the flag keeps attach, detach and onDestroy from registering or
     * unregistering twice.
     */
    private boolean isRegist = false;//是否已经完成注册在bus上

    /**
     * Leaves the bus when the view goes off screen, so events are not delivered to a view that is
     * no longer shown.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (isRegist) {
            CommentBus.getInstance().unregister(this);
            isRegist = false;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isRegist) {
            CommentBus.getInstance().register(this);
            isRegist = true;
        }
    }

    public CountDownView2(@NonNull Context context) {
        this(context, null);
    }

    public CountDownView2(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownView2(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view is on the bus from construction on; it leaves it when it is detached from its
        // window or a "倒计时销毁" event arrives, and joins again when it is attached.
        if (!isRegist) {
            CommentBus.getInstance().register(this);
            isRegist = true;
        }
        initViews();
    }

    private void initViews() {
        // The layout is inflated without a parent and added as the single child, after all field
        // lookups, so every later method can use the text views.
        View child = View.inflate(MyApplication.getContext(), R.layout.view_count_down2, null);
        ll_countDown_countDown = (LinearLayout) child.findViewById(R.id.ll_countDown_countDown);
        tv_countDown_countTip = (TextView) child.findViewById(R.id.tv_countDown_countTip);
        tv_countDown_day = (TextView) child.findViewById(R.id.tv_countDown_day);
        tv_countDown_hour = (TextView) child.findViewById(R.id.tv_countDown_hour);
        tv_countDown_min = (TextView) child.findViewById(R.id.tv_countDown_min);
        tv_countDown_sec = (TextView) child.findViewById(R.id.tv_countDown_sec);
        tv_countDown_dayTip = (TextView) child.findViewById(R.id.tv_countDown_dayTip);
        addView(child);
    }

    public void setText(String text) {
        if (tv_countDown_countTip != null) {
            tv_countDown_countTip.setText(text);
        }
    }

    /**
     * Only the day view is null-checked; both are looked up together in initViews, so the tip view
     * is set whenever the day view is.
     */
    public void hideDay() {
        if (tv_countDown_day != null) {
            tv_countDown_day.setVisibility(GONE);
            tv_countDown_dayTip.setVisibility(GONE);
        }
    }

    /***
     * 选择是否是倒计时模式
     * @param isCountDown 是否为倒计时
     * @param totalTime 正计时模式下停止显示的时间秒数
     * @param count 初始显示的秒数
     */
    public void setIsCountDown(boolean isCountDown, int totalTime, int count) {
        // The fields are stored before initTimer because the new timer is built from isCountDown,
        // count and countDownTime. The old timer is stopped first, and the new one is not started
        // until start() is called. The display shows the starting value at once.
        this.isCountDown = isCountDown;
        this.totalTime = totalTime;
        this.count = count;
        destroy();
        initTimer();
        setTime(count);
    }

    /**
     * Rebuilds the timer around the new value the same way setIsCountDown does; isCountDown and
     * count keep their current values.
     */
    public void setCountDownTime(int countDownTime) {
        this.countDownTime = countDownTime;
        destroy();
        initTimer();
        setTime(countDownTime);
    }

    public void reset() {
        // Zero seconds leaves the fields showing zero and a timer that is built but not yet
        // running.
        setCountDownTime(0);
    }

    private void initTimer() {
        countDownTimer = new CanResetTimer(1000, 1000, countDownTime, isCountDown, count);
        countDownTimer.setOnTimeDownListener(new CanResetTimer.OnTimeDownListener() {
            @Override
            public void onTimeDown(String timesStr) {
                // Empty tick strings are skipped, and anything else is parsed as a long, so a
                // non-numeric string would throw here.
                if (!TextUtils.isEmpty(timesStr)) {
                    long times = Long.parseLong(timesStr);
                    showTime = times;
                    if (isCountDown) {
                        // Countdown: a positive tick is shown. The first tick at or below 300
                        // stops the timer and posts one refresh event, so ticks of 301 and then
                        // 300 show 300 before stopping. A tick of 0 or less is not shown; it only
                        // stops the timer and posts.
                        if (times > 0) {
                            setTime(times);
                            if (times <= 300 && fMinState) {
                                destroy();
                                CountDownTimeBean countDownTimeBean = new CountDownTimeBean();
                                countDownTimeBean.setTips("刷新页面");
                                CommentBus.getInstance().post(countDownTimeBean);
                                fMinState = false;
                            }
                        } else {
                            destroy();
                            CountDownTimeBean countDownTimeBean = new CountDownTimeBean();
                            countDownTimeBean.setTips("刷新页面");
                            CommentBus.getInstance().post(countDownTimeBean);
                        }
                    } else {
                        // Count-up: every tick is shown first. With totalTime 600, the tick
                        // reaching 600 hides the digit row, stops the timer and posts. With
                        // totalTime 1800, the tick at 1800 passes both checks and posts twice.
                        setTime(times);
                        if (times >= 1800 && tMinState) {
                            destroy();
                            CountDownTimeBean countDownTimeBean = new CountDownTimeBean();
                            countDownTimeBean.setTips("刷新页面");
                            CommentBus.getInstance().post(countDownTimeBean);
                            tMinState = false;
                        }
                        if (times >= totalTime) {
                            ll_countDown_countDown.setVisibility(GONE);
                            destroy();
                            CountDownTimeBean countDownTimeBean = new CountDownTimeBean();
                            countDownTimeBean.setTips("刷新页面");
                            CommentBus.getInstance().post(countDownTimeBean);

                        }
                    }
                }


            }
        });

    }

    /**
     * Seconds from the most recent tick, not from setTime calls, so values set by setIsCountDown
     * or setCountDownTime are not reported until a tick comes.
     */
    public long getShowTime() {
        return showTime;
    }

    /**
     * Stops and tears down the current timer but leaves the field set, so start() will not build a
     * new one afterwards; only setIsCountDown and setCountDownTime replace it.
     */
    public void destroy() {
        if (countDownTimer != null) {
            countDownTimer.stop();
            countDownTimer.destroy();
        }

    }

    public void start() {
        // Builds a timer from the current fields when none exists yet, which lets start() be
        // called without first choosing a mode.
        if (countDownTimer == null) {
            initTimer();
        }
        countDownTimer.start();

    }

    public void setTime(long times) {
        // Negative values leave the display as it is; TimeUtils splits the total seconds into the
        // four strings.
        if (times >= 0) {
            String day = TimeUtils.getDayFromSeconds(times);
            String hour = TimeUtils.getHourFromSeconds(times);
            String min = TimeUtils.getMinFromSeconds(times);
            String sec = TimeUtils.getSecondFromSeconds(times);
            tv_countDown_day.setText(day);
            tv_countDown_hour.setText(hour);
            tv_countDown_min.setText(min);
            tv_countDown_sec.setText(sec);
        }
    }

    @Subscribe
    public void onDestroy(CountDownTimeBean countDownTimeBean) {
        // Only the "倒计时销毁" tip acts here, and every other tip is ignored, including the "刷新页面"
        // events this view posts itself. Leaving the bus comes before stopping the timer, so the
        // view stays off the bus until it is attached again.
        if (countDownTimeBean.getTips().equals("倒计时销毁")) {
            if (isRegist) {
                CommentBus.getInstance().unregister(this);
                isRegist = false;
            }
            destroy();
        }

    }


}

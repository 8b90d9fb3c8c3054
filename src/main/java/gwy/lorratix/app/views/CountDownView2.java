/*
 * Shows days, hours, minutes and seconds driven by a CanResetTimer, in countdown or count-up mode.
 * setIsCountDown or setCountDownTime stops any old timer, builds a new one and draws the starting
 * value; the timer runs only after start(). At fixed thresholds, or when the count ends, the timer
 * stops and a CountDownTimeBean asking for a page refresh is posted on CommentBus for the host to
 * handle. The view also listens on that bus and stops its timer when it gets the destroy tip. Bus
 * registration follows construction, attach and detach, and busRegistered guards against
 * registering twice.
 */
package gwy.lorratix.app.views;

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

import com.squareup.otto.Subscribe;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.bus.CommentBus;
import gwy.lorratix.app.bus.bean.CountDownTimeBean;
import gwy.lorratix.app.utils.CanResetTimer;
import gwy.lorratix.app.utils.CommonUtil;

/**
 * 类描述：固定的倒计时，只自己更新一次时间，时不时向activity申请倒计时
 * 1、传入状态（true为倒计时，false为正计时）
 * 2、倒计时需要倒计时总时间
 * 3、传入倒计时时间（直播开始倒计时，距直播结束倒计时，测试倒计时）
 *
 */
public class CountDownView2 extends FrameLayout {
    private LinearLayout ll_countDown_countDown;
    private TextView tv_countDown_countTip, tv_countDown_day, tv_countDown_hour, tv_countDown_min, tv_countDown_sec, tv_countDown_dayTip;//提示文字
    private boolean isCountDown = true;//是否为倒计时
    /**
     * Seconds handed to the timer; only setCountDownTime changes this, and setIsCountDown keeps
     * the earlier value.
     */
    private int countDownTime;//倒计时的时间
    private CanResetTimer countDownTimer;//定时器
    private long totalTime;//总时间

    /**
     * Starting seconds set by setIsCountDown and also passed to the timer; setCountDownTime leaves
     * it unchanged.
     */
    private int count = 0;//这一秒距离最后期限的秒数

    /**
     * One-shot flags for the five-minute request in countdown mode and the thirty-minute request
     * in count-up mode; nothing here sets them back to true, so each fires once per view.
     */
    private boolean fMinState = true;
    private boolean tMinState = true;

    public CountDownView2(@NonNull Context context) {
        this(context, null);
    }

    public CountDownView2(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownView2(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //注册事件总线
        CommentBus commentBus = CommentBus.getInstance();
        commentBus.register(this);
        // Marking the registration here lets onAttachedToWindow skip a second register call.
        busRegistered = true;
        initViews();
    }

    private void initViews() {
        View view = View.inflate(MyApplication.getContext(), R.layout.view_count_down2, null);

        ll_countDown_countDown = (LinearLayout) view.findViewById(R.id.ll_countDown_countDown);
        tv_countDown_countTip = (TextView) view.findViewById(R.id.tv_countDown_countTip);
        tv_countDown_day = (TextView) view.findViewById(R.id.tv_countDown_day);
        tv_countDown_hour = (TextView) view.findViewById(R.id.tv_countDown_hour);
        tv_countDown_min = (TextView) view.findViewById(R.id.tv_countDown_min);
        tv_countDown_sec = (TextView) view.findViewById(R.id.tv_countDown_sec);
        tv_countDown_dayTip = (TextView) view.findViewById(R.id.tv_countDown_dayTip);

        addView(view);
    }

    public void setText(String text) {
        if (tv_countDown_countTip != null) {
            tv_countDown_countTip.setText(text);
        }
    }

    public void hideDay() {
        if (tv_countDown_day != null) {
            tv_countDown_day.setVisibility(View.GONE);
            tv_countDown_dayTip.setVisibility(View.GONE);
        }
    }

    /**
     * @param isCountDown true为倒计时，false为正计时
     * @param totalTime 总时长
     * @param count 这一秒距离最后期限的秒数
     */
    public void setIsCountDown(boolean isCountDown, int totalTime, int count) {
        this.isCountDown = isCountDown;
        this.totalTime = totalTime;
        this.count = count;
        // The old timer is stopped before the new one is built; setTime then draws the start value
        // at once, before any tick arrives.
        destroy();
        initTimer();
        setTime(count);
    }

    /**
     * 倒计时的时间是以秒为单位的
     *
     * @param time
     */
    public void setCountDownTime(int time) {
        this.countDownTime = time;
        destroy();
        initTimer();
        setTime(time);
    }

    public void reset() {
        // Rebuilds the timer with 0 seconds and draws zeros, while isCountDown and count keep
        // their values.
        setCountDownTime(0);
    }


    private void initTimer() {
        countDownTimer = new CanResetTimer(1000, 1000, countDownTime, isCountDown, count);

        countDownTimer.setOnTimeDownListener(new CanResetTimer.OnTimeDownListener() {
            @Override
            public void onTimeDown(String timeSeconds) {
                // Ticks arrive as decimal seconds in a string and empty ones are ignored; showTime
                // stores each handled value for getShowTime.
                if (!TextUtils.isEmpty(timeSeconds)) {
                    long time = Long.parseLong(timeSeconds);
                    showTime = time;
                    if (isCountDown) {//为倒计时
                        if (time > 0) {//倒计时
                            setTime(time);
                            // At 300 seconds or less the value is drawn, then the timer stops and
                            // one refresh request is posted; a tick of 301 keeps running.
                            if (time <= 60 * 5 && fMinState) {
                                destroy();
                                //向activity申请更新相关信息
                                CountDownTimeBean countDownTimeBean = new CountDownTimeBean();
                                countDownTimeBean.setTips("刷新页面");
                                CommentBus.getInstance().post(countDownTimeBean);
                                fMinState=false;
                            }
                        } else {//倒计时结束
                            destroy();
                            //向activity申请更新相关信息
                            CountDownTimeBean countDownTimeBean = new CountDownTimeBean();
                            countDownTimeBean.setTips("刷新页面");
                            CommentBus.getInstance().post(countDownTimeBean);
                        }
                    } else {//为正计时
                        setTime(time);
                        // If totalTime is 1800 or less, this check and the end check below both
                        // fire on the same tick, and two refresh requests are posted.
                        if (time >= 30 * 60 && tMinState){
                            destroy();
                            //向activity申请更新相关信息
                            CountDownTimeBean countDownTimeBean = new CountDownTimeBean();
                            countDownTimeBean.setTips("刷新页面");
                            CommentBus.getInstance().post(countDownTimeBean);
                            tMinState = false;
                        }
                        if (time >= totalTime) {//正计时结束
                            ll_countDown_countDown.setVisibility(GONE);
                            destroy();
                            //向activity申请更新相关信息
                            CountDownTimeBean countDownTimeBean = new CountDownTimeBean();
                            countDownTimeBean.setTips("刷新页面");
                            CommentBus.getInstance().post(countDownTimeBean);
                        }
                    }
                }
            }
        });
    }

    private long showTime;

    public long getShowTime() {
        return showTime;
    }

    /**
     * The field still holds the stopped timer afterwards, so start() after destroy() reuses it
     * instead of calling initTimer.
     */
    public void destroy() {
        if (countDownTimer != null) {
            countDownTimer.stop();
            countDownTimer.destroy();
        }
    }

    public void start() {

        if (countDownTimer == null) {
            initTimer();
        }
        countDownTimer.start();
    }

    public void setTime(long time) {
        // Negative seconds leave every field unchanged.
        if (time >= 0) {
            String dayFromTime = CommonUtil.getDayFromSeconds(time);
            String hourFromSeconds = CommonUtil.getHourFromSeconds(time);
            String minFromSeconds = CommonUtil.getMinFromSeconds(time);
            String secondFromSeconds = CommonUtil.getSecondFromSeconds(time);
            tv_countDown_day.setText(dayFromTime);
            tv_countDown_hour.setText(hourFromSeconds);
            tv_countDown_min.setText(minFromSeconds);
            tv_countDown_sec.setText(secondFromSeconds);
        }
    }

    private boolean busRegistered;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!busRegistered) {
            CommentBus.getInstance().register(this);
            busRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering lets the bus drop its reference to the view; a later attach registers it
        // again.
        if (busRegistered) {
            CommentBus.getInstance().unregister(this);
            busRegistered = false;
        }
        super.onDetachedFromWindow();
    }

    @Subscribe
    public void onDestroy(CountDownTimeBean countDownTimeBean) {
        // Only the destroy tip stops the timer; the refresh tips this view posts come back here
        // too and are ignored.
        if (countDownTimeBean.getTips().equals("倒计时销毁")) {
            destroy();
        }
    }

}

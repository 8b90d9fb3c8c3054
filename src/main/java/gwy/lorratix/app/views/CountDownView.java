/*
 * Shows a day/hour/minute/second countdown inflated from view_count_down and driven by a
 * CanResetTimer whose listener pushes each remaining-seconds value into the four text views. The
 * timer is rebuilt whenever a new duration is set. When the value reaches zero or below, the whole
 * time block is hidden and the timer is torn down. The view registers itself on the CommentBus
 * when it is built and unregisters only when a CountDownTimeBean with the matching tips text
 * arrives.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import gwy.lorratix.app.utils.TimeUtils;
import com.squareup.otto.Subscribe;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.bus.CommentBus;
import gwy.lorratix.app.bus.bean.CountDownTimeBean;
import gwy.lorratix.app.utils.CanResetTimer;

public class CountDownView extends FrameLayout
{

    private RelativeLayout rl_time_rootView;//计时控件根视图
    private TextView tv_time_day;//计时-天数
    private TextView tv_time_hour;//计时-小时
    private TextView tv_time_min;//计时-分钟
    private TextView tv_time_second;//计时-秒
    /**
     * Read by initTimer when it builds a new timer, so it must be assigned before initTimer runs.
     */
    private int countDownTime;//倒计时时间（单位:秒）
    private CanResetTimer countDownTimer;
    /**
     * Guards bus registration so register and unregister each happen at most once per instance.
     */
    private boolean isRegist = false; //总线注册标识

    public CountDownView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        if (!isRegist)
        {
            CommentBus.getInstance().register(this);
            isRegist = true;
        }

        initViews();


    }


    public CountDownView(@NonNull Context context)
    {
        // With no attributes the chain still ends in the three-argument constructor, so every
        // instance registers on the bus and inflates its layout.
        this(context, null);
    }

    public CountDownView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }


    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
    }

    private void initViews()
    {
        //填充布局
        View view = View.inflate(MyApplication.getContext(), R.layout.view_count_down,null);

        rl_time_rootView =  view.findViewById(R.id.rl_time_rootView);

        tv_time_day =  view.findViewById(R.id.tv_time_day);
        tv_time_hour =  view.findViewById(R.id.tv_time_hour);
        tv_time_min =  view.findViewById(R.id.tv_time_min);
        tv_time_second =  view.findViewById(R.id.tv_time_second);

        addView(view);
    }


    /**
     * Stops any running timer and replaces it with one built for the new duration, then renders
     * the value at once without waiting for the first tick. The new timer is not started; start
     * must be called.
     */
    public void setCountDownTime(int time)
    {
        countDownTime = time;


        // Must run before initTimer, which overwrites countDownTimer; otherwise the old timer
        // would keep ticking with no reference left to stop it.
        destroy();
        initTimer();
        setTime(time);

    }

    public void reset()
    {
        // Resets to zero by building a fresh timer for 0 seconds and showing zero in every field.
        setCountDownTime(0);
    }


    public void start()
    {
        // Builds a timer lazily from the current countDownTime if setCountDownTime was never
        // called.
        if (countDownTimer == null)
        {
            initTimer();
        }

        countDownTimer.start();
    }

    public void setTime(long time1)
    {
        // Negative values leave the fields unchanged. Zero is still rendered, which is how reset
        // shows an all-zero display.
        if (time1 >= 0)
        {
            //更新UI显示

            String day = TimeUtils.getDayFromSeconds(time1);

            String hour = TimeUtils.getHourFromSeconds(time1);

            String min = TimeUtils.getMinFromSeconds(time1);

            String second = TimeUtils.getSecondFromSeconds(time1);

            tv_time_day.setText(day);

            tv_time_hour.setText(hour);

            tv_time_min.setText(min);

            tv_time_second.setText(second);

        }


    }


    /**
     * 初始化计时器
     */
    private void initTimer()
    {

        countDownTimer = new CanResetTimer(1000L, 1000L, countDownTime, true, 0);
        countDownTimer.setOnTimeDownListener(new CanResetTimer.OnTimeDownListener()
        {
            @Override
            public void onTimeDown(String time)
            {
                // The timer reports time as text, so an empty value is skipped and the rest must
                // parse as a long.
                if (!TextUtils.isEmpty(time))
                {
                    long timeLong = Long.parseLong(time);
                    if (timeLong > 0)
                    {
                        setTime(timeLong);
                    } else
                    {
                        // Any value of zero or below hides the whole time block and releases the
                        // timer rather than showing zeros.
                        rl_time_rootView.setVisibility(GONE);
                        destroy();
                    }
                }
            }
        });
    }


    public void destroy()
    {
        if (countDownTimer != null)
        {
            countDownTimer.stop();
            countDownTimer.destroy();
        }

    }

    @Subscribe
    public void onDestroy(CountDownTimeBean countDownTimeBean)
    {
        // Events with other tips values are ignored. getTips() must be non-null here because
        // equals is called on it.
        if (countDownTimeBean.getTips().equals("销毁"))
        {
            if (isRegist)
            {
                CommentBus.getInstance().unregister(this);
                isRegist = false;
            }

            destroy();

        }
    }

}

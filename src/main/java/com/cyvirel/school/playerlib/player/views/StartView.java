/*
 * Draws a horizontal row of five star images that either shows a fixed rating or lets the user
 * pick one by tapping. setStartCount rebuilds the row each time, sizing and spacing the stars by
 * mode and marking stars below the count in yellow. In MODE_PROGRESS the stars are clickable, and
 * onClick recolours them up to the tapped one and reports the new count.
 */
package com.cyvirel.school.playerlib.player.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvirel.school.playerlib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @className StartView
 */
public class StartView extends LinearLayout implements View.OnClickListener {

    /**
     * Clickable rating mode: 33 dp stars, 3 dp apart.
     */
    public static final int MODE_PROGRESS = 6;

    /**
     * Display-only mode and the default: 10 dp stars, 2 dp apart.
     */
    public static final int MODE_STATIC = 8;

    private static final int MAX_START_COUNT = 5;

    private int mode = MODE_STATIC;

    private int startCount;

    private List<ImageView> startViews = new ArrayList<>();

    private OnstarChangeListener listener;

    public StartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only 6 or 8 is accepted here; any other value leaves MODE_STATIC.
     */
    public StartView(Context context, int mode) {
        this(context);
        if (mode == 8 || mode == 6) {
            this.mode = mode;
        }
    }

    public StartView(Context context) {
        this(context, null);
    }

    public StartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * The value is not checked here, so any value other than MODE_STATIC takes the clickable
     * layout in setStartCount. Call this before setStartCount, which reads the mode when it builds
     * the row.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOnStartChangeListener(OnstarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Clears the list together with the children so that indexes in startViews match the new
     * stars.
     */
    private void resetStartView() {
        if (getChildCount() > 0) {
            this.removeAllViews();
            startViews.clear();
        }
    }

    /**
     * count is stored, not clamped: 0 fills no star and 7 fills all five, because indexes run 0 to
     * 4 and each star whose index is below count is yellow.
     */
    public void setStartCount(int count) {
        startCount = count;

        int starImageViewSize = 33;

        resetStartView();

        // avoid count Big 5 , Only show five star
        for (int i = 1; i <= 5; i++) {
            startViews.add(new ImageView(getContext()));
        }

        int len = startViews.size();
        for (int j = 0; j < len; j++) {
            ImageView iv = startViews.get(j);
            LinearLayout.LayoutParams lp = null;
            if (this.mode == MODE_STATIC) {
                starImageViewSize = 10;
                lp = new LinearLayout.LayoutParams(dp2px(starImageViewSize), dp2px(starImageViewSize));
            } else {
                lp = new LinearLayout.LayoutParams(dp2px(starImageViewSize), dp2px(starImageViewSize));
            }

            // Index 0 gets no left margin, so only the gaps between stars are spaced.
            int index = startViews.indexOf(iv);
            if (index != 0) {
                if (mode == MODE_STATIC) {
                    lp.setMargins(dp2px(2), 0, 0, 0);
                } else {
                    lp.setMargins(dp2px(3), 0, 0, 0);
                }

            }

            iv.setLayoutParams(lp);
            this.addView(iv);
            if (mode == MODE_STATIC) {
                if (index < startCount) {
                    iv.setImageResource(R.mipmap.icon_star_yellow);
                } else {
                    iv.setImageResource(R.mipmap.icon_star_gray);
                }
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                iv.setClickable(false);
            } else {
                if (index < startCount) {
                    iv.setImageResource(R.mipmap.icon_star_yellow);
                } else {
                    iv.setImageResource(R.mipmap.icon_star_gray);
                }
                iv.setImageResource(R.mipmap.icon_star_gray);
                iv.setClickable(true);
                iv.setOnClickListener(this);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves touches to the star ImageViews, which receive clicks in
        // MODE_PROGRESS.
        return false;
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5 + 0.5 = 28 px.
     */
    private int dp2px(int dpValue) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int)(dpValue * scale + 0.5f);
    }

    @Override
    public void onClick(View v) {
        // Tapping the third star (index 2) turns indexes 0 to 2 yellow and 3 to 4 gray, then
        // reports 3.
        if (v instanceof ImageView && mode == MODE_PROGRESS) {
            int index = startViews.indexOf(v);
            for (ImageView iv : startViews) {
                if (startViews.indexOf(iv) <= index) {
                    iv.setImageResource(R.mipmap.icon_star_yellow);
                } else {
                    iv.setImageResource(R.mipmap.icon_star_gray);
                }
            }
            if (listener != null) {
                listener.onStarChange(index + 1);
            }
        }
    }

    /**
     * @className OnstarChangeListener
     */
    public interface OnstarChangeListener {

        void onStarChange(int currentStarCount);

    }

}

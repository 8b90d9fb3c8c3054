/*
 * Builds a banner from a ViewPager filling the frame and a row of dots pinned to its bottom
 * centre. setImageResources copies the url list, makes one dot per url and installs a fresh
 * adapter whose pages ask the listener to load each image and pass on taps. startImageCycle posts
 * a repeating task on the main-thread handler that advances the pager. Touching the pager stops
 * that task and tells a second listener to hold off a parent pull-to-refresh; lifting the finger
 * releases it and restarts the task. The cycling flag lets the task resume after the view is
 * detached and attached again.
 */
package gwy.lorratix.app.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * Banner carousel: pages of images that turn by themselves every few seconds, with a dot for
 * each page. The listener loads each image and hears which page was tapped.
 */
public class ImageCycleView extends FrameLayout {
    /**
     * Milliseconds between automatic page turns, used both for the first post and for each repost.
     */
    private static final long CYCLE_DELAY = 3000;
    /**
     * ARGB colours: the selected dot is opaque white, the others white with alpha 0x80.
     */
    private static final int DOT_ON = 0xFFFFFFFF;
    private static final int DOT_OFF = 0x80FFFFFF;

    private final ViewPager viewPager;
    private final LinearLayout dotsLayout;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<String> imageUrls = new ArrayList<>();
    private ImageCycleViewListener imageCycleViewListener;
    private OnViewPagerTouchListener onViewPagerTouchListener;
    /**
     * True while automatic turning is meant to run; kept across detach so onAttachedToWindow can
     * restart it.
     */
    private boolean cycling;

    private final Runnable cycleTask = new Runnable() {
        @Override
        public void run() {
            // Stops by itself when there are fewer than two pages, since it then neither turns nor
            // reposts.
            if (imageUrls.size() > 1) {
                // The modulo wraps past the last page: with 3 urls, page 2 goes back to page 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageUrls.size(), true);
                handler.postDelayed(this, CYCLE_DELAY);
            }
        }
    };

    public ImageCycleView(Context context) {
        this(context, null);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dotsLayout = new LinearLayout(context);
        dotsLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams dotsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotsParams.bottomMargin = dp(8);
        addView(dotsLayout, dotsParams);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
        // Returning false leaves every event to the ViewPager, so swiping and page taps still
        // work.
        viewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        // hold the carousel and keep the pull-to-refresh parent out while touching
                        stopCycle();
                        if (onViewPagerTouchListener != null) {
                            onViewPagerTouchListener.swipeLayoutCant(false);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (onViewPagerTouchListener != null) {
                            onViewPagerTouchListener.swipeLayoutCant(true);
                        }
                        // Restarting on release resumes the turning that ACTION_DOWN stopped,
                        // after a full delay.
                        startImageCycle();
                        break;
                }
                return false;
            }
        });
    }

    public void setOnViewPagerTouchListener(OnViewPagerTouchListener listener) {
        this.onViewPagerTouchListener = listener;
    }

    /** Shows one page per image url; the listener loads each image and takes the taps. */
    public void setImageResources(ArrayList<String> urls, ImageCycleViewListener listener) {
        // Stopping first keeps a pending turn from running against the old page count.
        stopCycle();
        imageCycleViewListener = listener;
        imageUrls.clear();
        // A null list is treated as empty: no dots, an adapter with zero pages, and no cycling.
        if (urls != null) {
            imageUrls.addAll(urls);
        }
        dotsLayout.removeAllViews();
        for (int i = 0; i < imageUrls.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            dotsLayout.addView(dot, params);
        }
        // One page or none needs no indicator, so the dots are hidden.
        dotsLayout.setVisibility(imageUrls.size() > 1 ? VISIBLE : GONE);
        // A new adapter makes the pager drop its old pages and build new ones. This method does
        // not start turning; startImageCycle must be called afterwards.
        viewPager.setAdapter(new CyclePagerAdapter());
        viewPager.setCurrentItem(0, false);
        selectDot(0);
    }

    /** Starts (or restarts) turning the pages by themselves. */
    public void startImageCycle() {
        // Removing the pending task first keeps repeated calls from queueing several turns at
        // once.
        stopCycle();
        if (imageUrls.size() > 1) {
            cycling = true;
            handler.postDelayed(cycleTask, CYCLE_DELAY);
        }
    }

    private void stopCycle() {
        cycling = false;
        handler.removeCallbacks(cycleTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        // stopCycle clears the flag, so its value is saved and put back to be read again on
        // attach.
        boolean wasCycling = cycling;
        stopCycle();
        cycling = wasCycling;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (cycling) {
            startImageCycle();
        }
    }

    private void selectDot(int position) {
        for (int i = 0; i < dotsLayout.getChildCount(); i++) {
            // Each call gives every dot a new oval drawable, coloured by whether its index matches
            // position.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(i == position ? DOT_ON : DOT_OFF);
            dotsLayout.getChildAt(i).setBackgroundDrawable(drawable);
        }
    }

    private int dp(int value) {
        // Rounds dp to pixels: density 2.0 turns dp(6) into 12, density 1.5 turns dp(3) into 4.5 +
        // 0.5 = 5.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class CyclePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's view is itself the key object returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            SimpleDraweeView imageView = new SimpleDraweeView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imageCycleViewListener != null) {
                        // position is the page index this view was built for, captured when it was
                        // created.
                        imageCycleViewListener.onImageClick(position, v);
                    }
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (imageCycleViewListener != null) {
                // Without a listener the page stays blank but is still added and returned.
                imageCycleViewListener.displayImage(imageUrls.get(position), imageView);
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /** Told whether a parent pull-to-refresh may act (false while the banner is being touched). */
    public interface OnViewPagerTouchListener {
        void swipeLayoutCant(boolean b);
    }

    /**
     * Loads the images and takes the taps. Callers load either into an ImageView (Glide) or into the
     * page's SimpleDraweeView (Fresco): they override one of the two displayImage methods.
     */
    public static abstract class ImageCycleViewListener {
        /**
         * Does nothing by default; a caller that loads into a plain ImageView overrides this one.
         */
        public void displayImage(String imageURL, ImageView imageView) {
        }

        public void displayImage(String imageURL, SimpleDraweeView imageView) {
            // By default the drawee page is handed to the ImageView overload, so overriding either
            // method works.
            displayImage(imageURL, (ImageView) imageView);
        }

        public abstract void onImageClick(int position, View imageView);
    }
}

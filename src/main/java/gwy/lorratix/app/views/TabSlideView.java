/*
 * A tab strip for a ViewPager built on MagicIndicator. setData stores the titles and rebuilds a
 * CommonNavigator whose adapter makes one bold, clip-coloured title per entry. bindViewPager ties
 * the strip to a pager in both directions: page scroll events are forwarded to the indicator, and
 * tapping a title jumps the pager to that page. The two calls share mDatas and mPager and may be
 * made in either order, because the click handler reads mPager only when a title is tapped.
 */
package gwy.lorratix.app.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.example.utils.ScreenUtils;

import gwy.lorratix.app.R;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

public class TabSlideView extends MagicIndicator
{

    /**
     * Replaced by reference in setData, not copied; the adapter reads this list whenever it counts
     * or builds titles.
     */
    private List<String> mDatas = new ArrayList<>();

    /**
     * Stays null until bindViewPager is given a non-null pager, and title taps do nothing until
     * then.
     */
    private ViewPager mPager;

    public TabSlideView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TabSlideView(Context context)
    {
        this(context, null);
    }

    public void setData(List<String> datas)
    {
        // Each call builds and installs a whole new navigator rather than refreshing the old
        // adapter.
        mDatas = datas;
        initViews();
    }

    public void bindViewPager(ViewPager pager)
    {
        // A null pager is ignored, and any earlier binding stays in place.
        if(pager != null)
        {
            this.mPager = pager;
            ViewPagerHelper.bind(this,mPager);

            initPagerScroll();
        }
    }

    private void initPagerScroll()
    {

        // Forwards every scroll, selection and state change to the indicator's own handlers so the
        // highlighted title follows the pager.
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                TabSlideView.this.onPageScrolled(position,positionOffset,positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position)
            {
                TabSlideView.this.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
                TabSlideView.this.onPageScrollStateChanged(state);
            }
        });
    }

    private void initViews()
    {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // A pivot of 0.65 scrolls the strip so the selected title settles at about 65% of its
        // width. With adjust mode off, titles keep their own widths instead of being stretched to
        // fill the strip.
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(new CommonNavigatorAdapter()
        {
            @Override
            public int getCount()
            {

                // A null list counts as zero titles, so no title view is requested for it.
                return mDatas == null ? 0 : mDatas.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index)
            {
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);

                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setTextStyle(Typeface.DEFAULT_BOLD);
                // index comes from the adapter's range 0 to getCount()-1, so it is always within
                // mDatas.
                clipPagerTitleView.setText(mDatas.get(index));
                clipPagerTitleView.setBackgroundResource(R.drawable.common_ripple_bg_list);
                // dp2px converts 16 dp to pixels first, and that pixel value is passed to
                // setTextSize.
                clipPagerTitleView.setTextSize(ScreenUtils.dp2px(getContext(), 16));
                //未选中的颜色
                clipPagerTitleView.setTextColor(Color.parseColor("#cccccc"));
                //被选中的颜色
                clipPagerTitleView.setClipColor(Color.parseColor("#333333"));
                clipPagerTitleView.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (mPager != null)
                        {
                            // Passing false jumps straight to the tapped page without the sliding
                            // animation.
                            mPager.setCurrentItem(index, false);
                        }
                    }
                });

                // The clip title is wrapped in a badge container, which is what the navigator
                // receives.
                badgePagerTitleView.setInnerPagerTitleView(clipPagerTitleView);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context)
            {
                // Returning null means no separate indicator shape is drawn; only the title
                // colours show the selection.
                return null;
            }
        });

        setNavigator(commonNavigator);


    }
}

/*
 * Builds a tabbed screen: a back button, a MagicIndicator tab strip and a pager of fragments
 * supplied by subclasses through getTitles and getFragments. onCreate loads the layout, then
 * initView finds the views and runs the initTitleButton hook. initTab builds the tab strip from
 * the titles, and initPager attaches the fragments. Tabs and pages are matched by position, so the
 * title array and the fragment list go in the same order. Binding the indicator to the pager last
 * keeps the tab highlight and the scrolling in step.
 */
package gwy.lorratix.base.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import gwy.lorratix.app.R;
import gwy.lorratix.app.adapter.CommonFragmentPagerAdapter;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.app.views.NoScrollViewPager;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

public abstract class BaseTabActivity extends AppCompatActivity {

    private RelativeLayout rl_commonTab_back;
    private MagicIndicator mid_commonTab_tab;
    public RelativeLayout rl_commonTab_titleButton;
    public NoScrollViewPager vp_commonTab_frag;
    private CommonNavigator commonNavigator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_common_tab);

        initView();
        initTab();
        initPager();

        // Runs after both the navigator and the pager adapter are set, so the indicator follows
        // scroll events from the pager.
        ViewPagerHelper.bind(mid_commonTab_tab, vp_commonTab_frag);
    }

    private void initView() {
        ViewUtils.titleTrans(this);
        rl_commonTab_back = (RelativeLayout) findViewById(R.id.rl_commonTab_back);
        rl_commonTab_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mid_commonTab_tab = (MagicIndicator) findViewById(R.id.mid_commonTab_tab);
        rl_commonTab_titleButton = (RelativeLayout) findViewById(R.id.rl_commonTab_titleButton);
        vp_commonTab_frag = (NoScrollViewPager) findViewById(R.id.vp_commonTab_frag);
        // Subclasses override this hook to fill rl_commonTab_titleButton; it runs after the views
        // are found but before tabs and pages exist.
        initTitleButton();
    }

    public void initTab() {
        commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles across the strip's width instead of letting the strip
        // scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // getTitles is called here for the count and again for each title view, so it
                // should return the same array each time.
                return getTitles().length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each tab is a clip title wrapped in a badge container, which lets a badge be
                // shown on the title.
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(getTitles()[index]);
                clipPagerTitleView.setTextSize(UIUtil.dip2px(context, 14));
                clipPagerTitleView.setTextColor(Color.parseColor("#cccccc"));
                // Text is light gray and is redrawn dark gray where the indicator covers it.
                clipPagerTitleView.setClipColor(Color.parseColor("#333333"));
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (vp_commonTab_frag != null) {
                            vp_commonTab_frag.setCurrentItem(index);
                        }

                    }
                });
                badgePagerTitleView.setInnerPagerTitleView(clipPagerTitleView);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // A 28dp-tall white line with rounded corners acts as a pill behind the selected
                // title rather than a thin underline.
                indicator.setLineHeight(UIUtil.dip2px(context, 28));
                indicator.setXOffset(UIUtil.dip2px(context, 2));
                indicator.setYOffset(UIUtil.dip2px(context, 2));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setColors(Color.parseColor("#ffffff"));
                return indicator;
            }
        });
        mid_commonTab_tab.setNavigator(commonNavigator);
    }

    public abstract ArrayList<Fragment> getFragments();

    public abstract String[] getTitles();

    public void initPager() {
        // getFragments is called twice, once for this check and once for the adapter; a null
        // return leaves the pager without an adapter.
        if (getFragments() != null) {
            CommonFragmentPagerAdapter commonFragmentPagerAdapter = new CommonFragmentPagerAdapter<Fragment>(getSupportFragmentManager(), getFragments());
            vp_commonTab_frag.setAdapter(commonFragmentPagerAdapter);
            // Keeps up to three pages on each side of the current one alive, so switching among
            // nearby tabs does not recreate them.
            vp_commonTab_frag.setOffscreenPageLimit(3);
            vp_commonTab_frag.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // Forwards the selection to the indicator so the highlighted tab matches the
                    // page shown.
                    mid_commonTab_tab.onPageSelected(position);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // The value comes from the overridable getPagerScrollState, which returns false by
            // default.
            vp_commonTab_frag.setScrollState(getPagerScrollState());
        }
    }

    public boolean getPagerScrollState() {
        return false;
    }

    public void initTitleButton() {

    }
}

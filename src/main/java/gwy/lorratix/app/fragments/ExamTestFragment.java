/*
 * Hosts three exam-practice pages in a ViewPager under a MagicIndicator tab strip. initView builds
 * the child fragments and the tab titles in the same order, so tab i shows page i. Tapping a title
 * sets the pager's current item, and swiping moves the indicator. A page-change listener also
 * recolours a shadow view: orange on the first page and white on the others.
 */
package gwy.lorratix.app.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.adapter.CommonFragmentPagerAdapter;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class ExamTestFragment extends Fragment {
    private View view;
    /**
     * Titles in display order; each position must line up with the fragment at the same index in
     * the list built in initView.
     */
    private final String[] examTabs = new String[]{"专项", "历年真题", "模考"};
    private ViewPager vp_examTest;
    private MagicIndicator mi_exam_tabs;
    private ImageView iv_shadow;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_exam_test, container, false);
        initView();
        return view;
    }

    private void initView() {
        mi_exam_tabs = (MagicIndicator) view.findViewById(R.id.mi_exam_tabs);
        mi_exam_tabs.setBackgroundColor(Color.parseColor("#ffffff"));
        iv_shadow = (ImageView) view.findViewById(R.id.iv_shadow);

        vp_examTest = (ViewPager) view.findViewById(R.id.vp_examTest);
        // Order must match examTabs; the adapter gets the child fragment manager because these
        // pages live inside this fragment.
        ArrayList<Fragment> list = new ArrayList<>();
        list.add(new ExamTestFragment1());//专项
        list.add(new TureSubjectFragment());//真题
        list.add(new SimulateTestFragment());//模考
        CommonFragmentPagerAdapter commonFragmentPagerAdapter =
                new CommonFragmentPagerAdapter(getChildFragmentManager(), list);
        vp_examTest.setAdapter(commonFragmentPagerAdapter);

        // The navigator is built with the application context, while the title and indicator views
        // use the context the navigator passes to its adapter.
        final CommonNavigator commonNavigator7 = new CommonNavigator(MyApplication.getContext());
        commonNavigator7.setScrollPivotX(0.65f);
        // Adjust mode spreads the three titles across the strip's width; the pivot sets where the
        // selected title is kept when the strip scrolls.
        commonNavigator7.setAdjustMode(true);
        commonNavigator7.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return examTabs == null ? 0 : examTabs.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // ColorTransitionPagerTitleView blends between the normal and selected colours as
                // the pager scrolls, from light grey to dark grey here.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(examTabs[index]);
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setNormalColor(Color.parseColor("#cccccc"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#666666"));
                // index is final so this listener can capture it; tapping title i jumps the pager
                // to page i.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vp_examTest.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The indicator line is 3dp high and 20dp wide with 1.5dp rounded ends. The
                // accelerating start and decelerating end interpolators move its two edges at
                // different rates during a swipe.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1.5));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#ff9e4d"));
                return indicator;
            }
        });
        mi_exam_tabs.setNavigator(commonNavigator7);
        ViewPagerHelper.bind(mi_exam_tabs, vp_examTest);
        // Forwards every pager event to the tab strip, and on selection recolours the shadow:
        // position 0 sets orange and any other page sets white.
        vp_examTest.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mi_exam_tabs.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    iv_shadow.setBackgroundColor(getResources().getColor(R.color.orange_FFBC42));
                }
                else
                    iv_shadow.setBackgroundColor(getResources().getColor(R.color.white_ffffff));
                mi_exam_tabs.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                mi_exam_tabs.onPageScrollStateChanged(state);
            }
        });
        // With only three pages, a limit of 3 keeps every page alive, so switching tabs never
        // destroys a page's view.
        vp_examTest.setOffscreenPageLimit(3);

        // Starts on the first tab.
        vp_examTest.setCurrentItem(0);

    }
}

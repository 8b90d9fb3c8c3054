/*
 * Lists past exam papers in two tabs, using a MagicIndicator title bar bound to a
 * NoScrollViewPager. initView wires the back button and finds the views, then initTitle builds the
 * navigator and fills the pager. With the "isCollect" extra false or absent, the two pages are
 * TestPaperListFragment instances, the second flagged with setIsPaper(true). With it true, they
 * are two CommonListFragment instances on the same URL with list types 10005 and 10016. Indicator
 * and pager are kept in step in both directions.
 */
package gwy.lorratix.app.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import gwy.lorratix.app.R;
import gwy.lorratix.app.fragments.CommonListFragment;
import gwy.lorratix.app.fragments.TestPaperListFragment;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.app.views.NoScrollViewPager;
import gwy.lorratix.app.views.adapters.CommonFragmentPagerAdapter;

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

/**
 * 打开行测申论真题列表界面
 * 
 *
 */
public class TureTestListActivity extends AppCompatActivity {
	
	private RelativeLayout rl_tureSubject_back;
	
	/* Title栏 */
	private MagicIndicator mid_tureSubject_tab;
	private CommonNavigator commonNavigator;
	/**
	 * getCount returns this length, and the page list below also holds two entries, so both must
	 * stay the same size.
	 */
	private String[] titles = { "行测", "申论" };
	
	/* Body */
	private NoScrollViewPager vp_tureSubject_frag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ture_subject);

		initView();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		ViewUtils.titleTrans(this);

		rl_tureSubject_back = (RelativeLayout) findViewById(R.id.rl_tureSubject_back);
		rl_tureSubject_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mid_tureSubject_tab = (MagicIndicator) findViewById(R.id.mid_tureSubject_tab);
		vp_tureSubject_frag = (NoScrollViewPager) findViewById(R.id.vp_tureSubject_frag);

		initTitle();
	}

	/**
	 * 初始化标题部分
	 */
	private void initTitle() {
		commonNavigator = new CommonNavigator(this);
		// Adjust mode fits all titles across the bar's width instead of letting them scroll.
		commonNavigator.setAdjustMode(true);
		commonNavigator.setAdapter(new CommonNavigatorAdapter() {

			@Override
			public int getCount() {
				return titles.length;
			}

			@Override
			public IPagerTitleView getTitleView(Context context, final int index) {
				BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);

				ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
				clipPagerTitleView.setText(titles[index]);
				// The size is converted from 14dp to pixels before being passed as text size.
				clipPagerTitleView.setTextSize(UIUtil.dip2px(context, 14));
				clipPagerTitleView.setTextColor(Color.parseColor("#cccccc"));
				// The clip color is painted over the part of the text covered as selection moves
				// onto it; the rest keeps the lighter color.
				clipPagerTitleView.setClipColor(Color.parseColor("#333333"));
				clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// index is the tab's position, so a tap selects the matching page.
						if (vp_tureSubject_frag != null) {
							vp_tureSubject_frag.setCurrentItem(index);
						}
					}
				});
				badgePagerTitleView.setInnerPagerTitleView(clipPagerTitleView);

				return badgePagerTitleView;
			}

			@Override
			public IPagerIndicator getIndicator(Context context) {
				LinePagerIndicator indicator = new LinePagerIndicator(context);
				// A 28dp line height with rounded corners makes the white indicator a block behind
				// the title rather than a thin underline.
				indicator.setLineHeight(UIUtil.dip2px(context, 28));
				indicator.setXOffset(UIUtil.dip2px(context, 2));
				indicator.setYOffset(UIUtil.dip2px(context, 2));
				indicator.setRoundRadius(UIUtil.dip2px(context, 3));
				indicator.setColors(Color.parseColor("#ffffff"));
				return indicator;
			}
		});
		mid_tureSubject_tab.setNavigator(commonNavigator);

		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		// getBooleanExtra defaults to false, so a missing extra shows the paper lists.
		if (!getIntent().getBooleanExtra("isCollect", false)) {
			TestPaperListFragment testPaperListFragment = new TestPaperListFragment();
			fragments.add(testPaperListFragment);
			TestPaperListFragment testPaperListFragment2 = new TestPaperListFragment();
			testPaperListFragment2.setIsPaper(true);
			fragments.add(testPaperListFragment2);
		} else {
			CommonListFragment commonListFragment = new CommonListFragment();
			commonListFragment.setUrl("http://api.example/api/bskgk/user/my_item");
			commonListFragment.setListType(10005);
			fragments.add(commonListFragment);
			commonListFragment = new CommonListFragment();
			commonListFragment.setUrl("http://api.example/api/bskgk/user/my_item");
			commonListFragment.setListType(10016);
			fragments.add(commonListFragment);
		}
		CommonFragmentPagerAdapter commonFragmentPagerAdapter = new CommonFragmentPagerAdapter(
    			getSupportFragmentManager(), fragments);
		vp_tureSubject_frag.setAdapter(commonFragmentPagerAdapter);
		// A limit of 3 exceeds the two pages, so neither page is destroyed when the other is
		// shown.
		vp_tureSubject_frag.setOffscreenPageLimit(3);
		vp_tureSubject_frag.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Page changes are forwarded to the indicator so its highlight follows the pager.
				mid_tureSubject_tab.onPageSelected(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});

		// Binds the indicator to the pager's scroll events, so the clip and indicator move during
		// a swipe as well.
		ViewPagerHelper.bind(mid_tureSubject_tab, vp_tureSubject_frag);
	}
}

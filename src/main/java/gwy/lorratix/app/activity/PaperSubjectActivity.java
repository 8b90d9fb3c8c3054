/*
 * Shows one paper as three tabbed pages, all keyed by the "paperId" string extra of the launching
 * intent. onCreate inflates the layout, then initView looks up the views and initTitle builds the
 * tab navigator, the three fragments and the pager adapter. initTitle must run after initView
 * because it uses the indicator and pager fields that initView assigns. Tab clicks move the pager,
 * page changes are passed back to the indicator, and jumpFirstPager lets other code switch to page
 * 0.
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
import gwy.lorratix.app.fragments.MaterialFragment;
import gwy.lorratix.app.fragments.PaperFragment;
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

public class PaperSubjectActivity extends AppCompatActivity {

    /**
     * These view fields stay null until initView runs.
     */
    private RelativeLayout rl_paperSubject_back;
    private MagicIndicator mid_paperSubject_tab;
    private NoScrollViewPager vp_paperSubject_frag;
    private CommonNavigator commonNavigator;

    /**
     * Tab titles indexed by page position; their order must match the order in which initTitle
     * adds fragments.
     */
    private String[] titles = new String[]{"材料","问题","例文"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper_subject);
        // initView must come first, since initTitle dereferences mid_paperSubject_tab and
        // vp_paperSubject_frag.
        initView();
        initTitle();
    }

    public void initView() {
        ViewUtils.titleTrans(this);
        rl_paperSubject_back = (RelativeLayout) findViewById(R.id.rl_paperSubject_back);
        rl_paperSubject_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mid_paperSubject_tab = (MagicIndicator) findViewById(R.id.mid_paperSubject_tab);
        vp_paperSubject_frag = (NoScrollViewPager) findViewById(R.id.vp_paperSubject_frag);
    }

    private void initTitle() {
        commonNavigator = new CommonNavigator(this);
        // Adjust mode makes the navigator share its width among the titles instead of laying them
        // out in a scrolling row.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Hard-coded to match titles.length and the three fragments; a larger value would
                // make getTitleView throw on titles[index].
                return 3;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // The clip title sits inside a badge wrapper so a badge can be attached later
                // without changing the title view.
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(titles[index]);
                clipPagerTitleView.setTextSize(UIUtil.dip2px(context, 14));
                // Text outside the moving indicator is drawn in the light grey, and the part the
                // indicator covers is clipped to the dark colour.
                clipPagerTitleView.setTextColor(Color.parseColor("#cccccc"));
                clipPagerTitleView.setClipColor(Color.parseColor("#333333"));
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (vp_paperSubject_frag != null) {
                            // index is final, so each title's listener remembers its own page
                            // position.
                            vp_paperSubject_frag.setCurrentItem(index);
                        }
                    }
                });
                badgePagerTitleView.setInnerPagerTitleView(clipPagerTitleView);

                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // A 28dp line height with rounded corners draws a white block behind the selected
                // title.
                indicator.setLineHeight(UIUtil.dip2px(context, 28));
                indicator.setXOffset(UIUtil.dip2px(context, 2));
                indicator.setYOffset(UIUtil.dip2px(context, 2));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setColors(Color.parseColor("#ffffff"));
                return indicator;
            }
        });
        mid_paperSubject_tab.setNavigator(commonNavigator);

        ArrayList<Fragment> fragments = new ArrayList<>();
        MaterialFragment materialFragment = new MaterialFragment();
        // The same extra is read for each fragment; if the intent lacks it, each fragment receives
        // null.
        materialFragment.setPaperId(getIntent().getStringExtra("paperId"));
        fragments.add(materialFragment);

        CommonListFragment commonListFragment = new CommonListFragment();
        commonListFragment.setUrl("http://api.platform.example/api/bskgk/expound/questions_and_answers");
        // List type and GET mode are passed on for CommonListFragment to use when it loads from
        // the URL above.
        commonListFragment.setListType(10015);
        commonListFragment.setGetMode(true);
        commonListFragment.setPaperId(getIntent().getStringExtra("paperId"));
        fragments.add(commonListFragment);

        PaperFragment paperFragment = new PaperFragment();
        // Only the paper id is supplied here; the other two arguments are passed as null and 0.
        paperFragment.setData(getIntent().getStringExtra("paperId"), null, 0);
        fragments.add(paperFragment);

        CommonFragmentPagerAdapter commonFragmentPagerAdapter = new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        vp_paperSubject_frag.setAdapter(commonFragmentPagerAdapter);
        // A limit of 3 with three pages keeps every fragment alive, so switching tabs does not
        // rebuild their views.
        vp_paperSubject_frag.setOffscreenPageLimit(3);

        vp_paperSubject_frag.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the highlighted tab in step with the page chosen by a swipe or by
                // setCurrentItem.
                mid_paperSubject_tab.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Binding passes scroll offsets to the indicator, so the clip colour and block follow the
        // page while it is being dragged.
        ViewPagerHelper.bind(mid_paperSubject_tab, vp_paperSubject_frag);
        // 默认跳转至问题界面
        vp_paperSubject_frag.setCurrentItem(1);
    }

    /**
     * Public so other code can return the pager to the first page; it does nothing while the pager
     * has not yet been looked up.
     */
    public void jumpFirstPager() {
        if (vp_paperSubject_frag != null) {
            vp_paperSubject_frag.setCurrentItem(0);
        }
    }
}

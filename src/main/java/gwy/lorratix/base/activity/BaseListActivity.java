/*
 * Supplies a shared list screen: a title bar with a back button, optional top and bottom areas,
 * and a pager of fragments. onCreate sets the layout, looks up the views, then runs initWidget.
 * That fills the title from getTitleText, calls the initTopLayout hook, creates the pager adapter,
 * and then calls the initFragment and initBottomLayout hooks. Subclasses add pages by calling
 * loadPager from initFragment, once the adapter exists.
 */
package gwy.lorratix.base.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorratix.baselib.base.BaseFragment;

import gwy.lorratix.app.R;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.base.adapter.BaseFragmentPagerAdapter;

import java.util.ArrayList;

public abstract class BaseListActivity extends AppCompatActivity implements View.OnClickListener {

    private ViewPager basePager;
    private BaseFragmentPagerAdapter basePagerAdapter;
    /**
     * Holds pages in the order they were added; the adapter receives this same list on every
     * loadPager call.
     */
    private ArrayList<BaseFragment> commonListFragments = new ArrayList<BaseFragment>();

    //公共部分
    private RelativeLayout rootLayout;
    private RelativeLayout titleLayout;
    private RelativeLayout titleBack;
    public TextView titleTextNew;

    public RelativeLayout topLayout;

    public RelativeLayout bottomLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.titleTrans(this, R.color.white_f9f9f9);

        setContentView(R.layout.activity_base_list);

        // Views must be looked up before initWidget, which uses titleBack and titleTextNew
        // directly.
        initView();

        initWidget();
    }

    private void initView() {
        rootLayout = (RelativeLayout) findViewById(R.id.rv_baseList_rootLayout);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_baseList_title);
        titleBack = (RelativeLayout) findViewById(R.id.rl_baseList_back);
        titleTextNew = (TextView) findViewById(R.id.tv_baseList_newTitle);
        topLayout = (RelativeLayout) findViewById(R.id.rl_baseList_topLayout);
        basePager = (ViewPager) findViewById(R.id.vp_baseList_pager);
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_baseList_bottomLayout);
    }

    public abstract String getTitleText();

    /**
     * 默认界面
     */
    public void initWidget() {
        titleBack.setOnClickListener(this);
        titleTextNew.setText(getTitleText());
        initTopLayout();
        //基础的pager adapter
        basePagerAdapter = new BaseFragmentPagerAdapter<>(getSupportFragmentManager());
        initFragment();
        initBottomLayout();
    }

    public void initTopLayout() {

    }

    public void initBottomLayout() {

    }

    /**
     * Takes a color resource id, not a color value. It tints the title bar and root background and
     * passes the same id to ViewUtils.titleTrans. It does nothing until initView has found
     * titleLayout.
     */
    public void setLayoutColor(int color) {
        if (titleLayout != null) {
            titleLayout.setBackgroundColor(getResources().getColor(color));
            rootLayout.setBackgroundColor(getResources().getColor(color));
            ViewUtils.titleTrans(this,color);
        }

    }

    /**
     * Works like setLayoutColor but leaves the root background unchanged.
     */
    public void setTitleLayoutColor(int color) {
        if (titleLayout != null) {
            titleLayout.setBackgroundColor(getResources().getColor(color));
            ViewUtils.titleTrans(this,color);
        }
    }

    /**
     * Appends one page and sets the adapter on the pager again, so two calls give two pages in
     * call order.
     */
    public void loadPager(BaseFragment baseFragment) {
        commonListFragments.add(baseFragment);
        basePagerAdapter.setListData(commonListFragments);
        basePager.setAdapter(basePagerAdapter);
    }

    public void initFragment() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_baseList_back:
                finish();
                break;
            default:
                break;
        }
    }
}

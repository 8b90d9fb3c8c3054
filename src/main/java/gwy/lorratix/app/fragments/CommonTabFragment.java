/*
 * Hosts a two-page pager chosen by type. Type 1 gives two study pages with the my-lesson shortcut
 * shown, and type 2 gives the exam test and paper pages with the shortcut hidden; any other type
 * adds no pages. This class switches pages only from the two tab views, whose clicks change the
 * tab strip background and the pager item together. type is kept across recreation through the
 * saved instance state.
 */
package gwy.lorratix.app.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyCourseActivity;
import gwy.lorratix.app.views.NoScrollViewPager;
import gwy.lorratix.app.adapter.CommonFragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 通用tab页
 */
@SuppressLint("ValidFragment")
public class CommonTabFragment extends Fragment implements View.OnClickListener {
    /**
     * 1 selects the study pages and 2 the exam pages; set by the constructor and restored in
     * onCreate.
     */
    private int type;
    private View view;
    private LinearLayout ll_tabs;
    private RelativeLayout rl_home_myLesson;
    private View tab1;
    private View tab2;
    private NoScrollViewPager vp_pager;

    public CommonTabFragment(int type) {
        this.type = type;
    }

    public CommonTabFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Falls back to the current value when the saved state has no type key.
            type = savedInstanceState.getInt("type", type);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", type);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_common_tab, container, false);
        initView();
        initPager();
        return view;
    }

    private void initView() {
        ll_tabs = (LinearLayout) view.findViewById(R.id.ll_tabs);
        tab1 = view.findViewById(R.id.view_tab1);
        tab1.setOnClickListener(this);
        tab2 = view.findViewById(R.id.view_tab2);
        tab2.setOnClickListener(this);
        rl_home_myLesson = (RelativeLayout) view.findViewById(R.id.rl_home_myLesson);
        rl_home_myLesson.setOnClickListener(this);
        if (type == 2) {
            rl_home_myLesson.setVisibility(View.GONE);
        }
        vp_pager = (NoScrollViewPager) view.findViewById(R.id.vp_pager);
    }

    private void initPager() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        if (type == 1) {
            ll_tabs.setBackgroundResource(R.drawable.study_select_tab1);
            fragments.add(new StudyTab1Fragment());
            fragments.add(new StudyTab2Fragment());
        } else if (type == 2) {
            ll_tabs.setBackgroundResource(R.drawable.exam_select_tab1);
            fragments.add(new ExamTestFragment());
            fragments.add(new ExamPaperFragment());
        }
        // Using the child fragment manager makes the nested pages owned by this fragment.
        CommonFragmentPagerAdapter commonFragmentPagerAdapter = new CommonFragmentPagerAdapter(getChildFragmentManager(), fragments);
        vp_pager.setAdapter(commonFragmentPagerAdapter);
        vp_pager.setCurrentItem(0);
    }

    @Override
    public void onClick(View view) {
        // Each tab click sets the strip drawable for that tab and the matching pager item, so the
        // highlight and the page stay in step.
        switch (view.getId()) {
            case R.id.view_tab1:
                // Any type other than 1 takes the exam drawables and hides the shortcut.
                if (type == 1) {
                    rl_home_myLesson.setVisibility(View.VISIBLE);
                    ll_tabs.setBackgroundResource(R.drawable.study_select_tab1);
                } else {
                    rl_home_myLesson.setVisibility(View.GONE);
                    ll_tabs.setBackgroundResource(R.drawable.exam_select_tab1);
                }
                // Passing true animates the page change.
                vp_pager.setCurrentItem(0, true);
                break;
            case R.id.view_tab2:
                if (type == 1) {
                    rl_home_myLesson.setVisibility(View.VISIBLE);
                    ll_tabs.setBackgroundResource(R.drawable.study_select_tab2);
                } else {
                    rl_home_myLesson.setVisibility(View.GONE);
                    ll_tabs.setBackgroundResource(R.drawable.exam_select_tab2);
                }
                vp_pager.setCurrentItem(1, true);
                break;
            case R.id.rl_home_myLesson:
                startActivity(new Intent(getContext(), MyCourseActivity.class));
                break;
        }
    }
}

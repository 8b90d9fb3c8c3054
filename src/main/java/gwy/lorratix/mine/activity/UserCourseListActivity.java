package gwy.lorratix.mine.activity;

import android.support.v4.app.Fragment;

import gwy.lorratix.base.activity.BaseTabActivity;
import gwy.lorratix.course.fragment.UserCourseListFragment;

import java.util.ArrayList;

/**
 * 我的课程：付费课程（category 1）和免费课程（category 0）两页
 */
public class UserCourseListActivity extends BaseTabActivity {

    @Override
    public String[] getTitles() {
        return new String[]{"付费课程", "免费课程"};
    }

    @Override
    public ArrayList<Fragment> getFragments() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        UserCourseListFragment paidFragment = new UserCourseListFragment();
        paidFragment.setCategory(1);
        fragments.add(paidFragment);
        UserCourseListFragment freeFragment = new UserCourseListFragment();
        freeFragment.setCategory(0);
        fragments.add(freeFragment);
        return fragments;
    }
}

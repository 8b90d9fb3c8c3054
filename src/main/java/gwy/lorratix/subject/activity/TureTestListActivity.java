/*
 * Tab screen with two titled tabs, each backed by its own TestPaperListFragment; the second is
 * flagged with setIsPaper(true).
 */
package gwy.lorratix.subject.activity;

import android.support.v4.app.Fragment;

import gwy.lorratix.base.activity.BaseTabActivity;
import gwy.lorratix.subject.fragment.TestPaperListFragment;

import java.util.ArrayList;

public class TureTestListActivity extends BaseTabActivity{
    private TestPaperListFragment testPaperListFragment;

    @Override
    public String[] getTitles() {
        return new String[]{"行测","申论"};
    }

    @Override
    public ArrayList<Fragment> getFragments() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        testPaperListFragment = new TestPaperListFragment();
        fragments.add(testPaperListFragment);

        // The field is overwritten, so after this method it refers only to the second fragment.
        testPaperListFragment = new TestPaperListFragment();
        testPaperListFragment.setIsPaper(true);
        fragments.add(testPaperListFragment);
        return fragments;
    }

    @Override
    public boolean getPagerScrollState() {
        return true;
    }
}

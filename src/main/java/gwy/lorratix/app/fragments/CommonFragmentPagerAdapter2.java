package gwy.lorratix.app.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * Pager over a list of tab fragments, given at construction or later through setData. Pages are
 * taken from the current list, so a new list (a reloaded home page) shows new fragments.
 */
public class CommonFragmentPagerAdapter2 extends FragmentStatePagerAdapter {

    /**
     * Wildcard type so a list of any Fragment subtype can be passed in.
     */
    private ArrayList<? extends Fragment> fragments = new ArrayList<Fragment>();

    public CommonFragmentPagerAdapter2(FragmentManager fm) {
        super(fm);
    }

    public CommonFragmentPagerAdapter2(FragmentManager fm, ArrayList<? extends Fragment> fragments) {
        super(fm);
        setData(fragments);
    }

    public void setData(ArrayList<? extends Fragment> fragments) {
        // A null list becomes empty, so getCount is 0 rather than throwing.
        this.fragments = fragments == null ? new ArrayList<Fragment>() : fragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // A fragment still in the list keeps its page; only fragments no longer listed are replaced.
        int position = fragments.indexOf(object);
        // POSITION_NONE makes FragmentStatePagerAdapter drop that page on notifyDataSetChanged and
        // fetch it again from getItem. The default answer would keep the old fragment on screen.
        return position >= 0 ? position : POSITION_NONE;
    }
}

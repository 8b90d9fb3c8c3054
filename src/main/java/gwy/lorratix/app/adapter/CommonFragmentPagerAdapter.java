/*
 * Adapts a list of fragments to a ViewPager, one page per element in list order.
 */
package gwy.lorratix.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments: page i is fragments.get(i).
 */
public class CommonFragmentPagerAdapter<T extends Fragment> extends FragmentPagerAdapter {

    /**
     * Held by reference, and getCount reads its size on every call.
     */
    private List<T> fragments;

    public CommonFragmentPagerAdapter(FragmentManager fm, List<T> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return fragments == null ? 0 : fragments.size();
    }
}

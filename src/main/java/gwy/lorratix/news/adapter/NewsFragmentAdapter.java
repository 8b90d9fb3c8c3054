/*
 * Pager adapter that creates one ArticleListFragment per news category; setData only stores the
 * News response, so the page count and the categories come from whatever was set last.
 */
package gwy.lorratix.news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import gwy.lorratix.news.bean.News;
import gwy.lorratix.news.fragment.ArticleListFragment;

/**
 * 资讯页面Adapter
 */

public class NewsFragmentAdapter extends FragmentStatePagerAdapter {

    private News mData;

    public NewsFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setData(News data) {
        mData = data;
    }

    @Override
    public Fragment getItem(int position) {
        ArticleListFragment fragment = new ArticleListFragment();
        // Each page gets its category id and its own position, and later uses that position to
        // pick its new id out of refresh events.
        fragment.setCategory_id(mData.categories.get(position).id, position);
        return fragment;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.categories.size();
    }
}

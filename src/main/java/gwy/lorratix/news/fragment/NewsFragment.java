/*
 * News home screen: it fetches the category list, then shows one tab and one ArticleListFragment
 * page per category. loadData requests a server timestamp and, in its callback, sends a GET for
 * the category list with that timestamp as _t_. initSuccessWidget works on the inherited tData and
 * builds or refreshes the pager before building the tabs. On later loads it posts the new data on
 * the bus so the existing category pages switch ids and reload. The my-news label opens a separate
 * list screen.
 */
package gwy.lorratix.news.fragment;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorratix.baselib.base.BaseThreadFragment;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.bus.CommonBus;
import gwy.lorratix.app.bus.bean.NewsRefreshBean;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.utils.IntentUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.views.TabSlideView;
import gwy.lorratix.news.adapter.NewsFragmentAdapter;
import gwy.lorratix.news.bean.News;
import gwy.lorratix.news.bean.NewsCategorie;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 资讯页面
 */

public class NewsFragment extends BaseThreadFragment<News> implements View.OnClickListener {

    private ViewPager mPager;
    private TabSlideView mi_main_tab;
    private NewsFragmentAdapter mAdapter;
    private TextView tv_my_news;
    private ImageView iv_news_bannerTp;
    @Override
    protected void onLoginStatusFailed() {
    }

    @Override
    protected void loadData() {
        // pageSize and pageNum go only into the timestamp request's parameters; the article_list
        // request is built from a new map holding just the base parameters and the timestamp.
        Map<String, String> commonParamsMap = NetUtils.getCommonParamsMapNew();
        commonParamsMap.put("pageSize", "20");
        commonParamsMap.put("pageNum", "1");

        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                Map<String, String> commonParamsMapNew = NetUtils.getCommonParamsMapNew();
                commonParamsMapNew.put("_t_", time);
                getHttpHelper()
                        .dataMode(DataMode.DATA_UPDATE_CACHE)
                        .clazz(News.class)
                        .url("https://api.newsapp.example/api/information/v5/article_list")
                        .params(commonParamsMapNew)
                        .callback(callBack)
                        .method(HttpMethod.GET)
                        .build()
                        .execute();
            }
        }, "https://api.newsapp.example/initial", commonParamsMap);

    }

    @Override
    public void initSuccessWidget() {
        initViewPager();
        initTabs();
    }

    @Override
    public void initListener() {
        tv_my_news.setOnClickListener(this);
    }

    private void initViewPager() {
        // Keeps two pages on each side of the current one alive.
        mPager.setOffscreenPageLimit(2);
        if (mAdapter == null) {
            mAdapter = new NewsFragmentAdapter(getChildFragmentManager());
            mAdapter.setData(tData);
            mPager.setAdapter(mAdapter);
        } else {
            // setData only stores the new News and the pager is not notified, so existing pages
            // learn of the change through the NewsRefreshBean they subscribe to.
            mAdapter.setData(tData);
            NewsRefreshBean refreshBean = new NewsRefreshBean();
            refreshBean.news = tData;
            CommonBus.getInstance().post(refreshBean);
        }
    }

    private void initTabs() {
        // Nothing is built when there are no categories; titles keep the category order, so tab i
        // matches pager page i.
        if (tData != null && tData.categories != null && tData.categories.size() > 0) {
            List<String> titles = new ArrayList<>();
            for (NewsCategorie type : tData.categories) {
                if (TextUtils.isEmpty(type.name)) {
                    // Categories without a name get the fallback label 资讯.
                    titles.add("资讯");
                } else {
                    titles.add(type.name);
                }
            }
            mi_main_tab.setData(titles);
            mi_main_tab.bindViewPager(mPager);
        }
    }

    @Override
    public void initSuccessView() {
        mPager = (ViewPager) mSuccessView.findViewById(R.id.vp_news_content);
        mi_main_tab = (TabSlideView) mSuccessView.findViewById(R.id.mi_main_tab);
        mi_main_tab.setVisibility(View.VISIBLE);
        tv_my_news = (TextView) mSuccessView.findViewById(R.id.tv_my_news);
        iv_news_bannerTp = (ImageView) mSuccessView.findViewById(R.id.iv_news_bannerTp);
        // Raises the banner image above its sibling views so it draws on top.
        iv_news_bannerTp.bringToFront();
    }

    @Override
    public View getSuccessView() {
        // Inflated once and reused on later calls.
        if (mSuccessView == null) {
            mSuccessView = CommonUtil.inflateView(R.layout.fragment_news);
        }
        return mSuccessView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_my_news:
                // Opens a list screen through IntentUtils with the fixed title and code shown.
                IntentUtils.commonToListIntent("我的资讯", 10012);
                break;
        }
    }
}

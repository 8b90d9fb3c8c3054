/*
 * Shows an area-specific info screen: a banner carousel built from the response's infos and an
 * expandable list of its categories, both from one GET to the info list endpoint. The first load
 * goes through the inherited helper and callBack, and the success hooks here then draw from the
 * inherited tData. Pull-to-refresh and refreshList instead call getBanner, which requests the same
 * endpoint on its own task and keeps the answer in discoveryData, so the area picker prefers that
 * over tData. Every request first asks for a server timestamp and is only sent once it arrives,
 * carrying it as the _t_ parameter.
 */
package gwy.lorratix.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorratix.baselib.base.BaseThreadFragment;
import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.protocal.ThreadType;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.CommonListActivity;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.subject.activity.TureTestActivity;
import gwy.lorratix.app.activity.WebActivity;
import gwy.lorratix.app.bean.Discovery;
import gwy.lorratix.subject.bean.SubjectInfomation;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.utils.IntentUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.app.views.ImageCycleView;
import gwy.lorratix.subject.view.MyExpandableListView;
import gwy.lorratix.app.views.adapters.DiscoveryInfoListAdapter;
import gwy.lorratix.app.window.KeyWordPopwindow;

import java.util.ArrayList;
import java.util.Map;

/**
 * 功能：资讯列表
 */

public class DiscoveryFragment extends BaseThreadFragment<Discovery> implements View.OnClickListener {
    /**
     * Root of the inflated layout; setBanner looks up the banner views inside it, so
     * getSuccessView must have run before setBanner is called.
     */
    private View view;
    private SwipeRefreshLayout srl_discovery_refresh;
    private MyExpandableListView elv_discovery_list;
    private TextView tv_discovery_title;
    private LinearLayout ll_discovery_select;
    private RelativeLayout rl_discovery_myDiscovery;
    /**
     * Rebuilt on every setListData call rather than updated in place.
     */
    private DiscoveryInfoListAdapter discoveryInfoListAdapter;
    /**
     * Carousel image URLs in the same order as discovery.infos, so a clicked banner position
     * indexes straight back into infos; replaced by a fresh list whenever setBanner gets a
     * non-empty infos.
     */
    private ArrayList<String> bannerImgs = new ArrayList<>();
    /**
     * Null until the first successful refresh in getBanner; after that onClick reads areas from it
     * instead of tData.
     */
    private Discovery discoveryData;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onLoginStatusFailed() {
    }

    @Override
    protected void loadData() {
        // area_id is added only when a non-empty Area_Id is cached, so with no area chosen the
        // request goes out without it; need_area_info is always sent as 1.
        final Map<String, String> commonParamsMap = NetUtils.getCommonParamsMapNew();
        if (!TextUtils.isEmpty(CacheUtils.getString(getContext(),"Area_Id",""))) {
            commonParamsMap.put("area_id", CacheUtils.getString(getContext(),"Area_Id",""));
        }
        commonParamsMap.put("need_area_info","1");
        // The map is final so the timestamp callback can add _t_ to the same map before sending;
        // the same map is also passed to the timestamp request itself.
        InitApiManager.getTimeStamp(getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                commonParamsMap.put("_t_", time);
                // Uses the inherited helper and callBack, unlike getBanner, so the result follows
                // the base class's success path into tData.
                getHttpHelper()
                        .clazz(Discovery.class)
                        .url("http://api.platform.example/info/list")
                        .params(commonParamsMap)
                        .callback(callBack)
                        .method(HttpMethod.GET)
                        .build()
                        .execute();
            }
        }, "http://api.platform.example/initial", commonParamsMap);
    }

    @Override
    public void initSuccessWidget() {
        setListData(tData);
    }

    @Override
    public void initListener() {
        rl_discovery_myDiscovery.setOnClickListener(this);
        ll_discovery_select.setOnClickListener(this);
        // Refreshing calls getBanner, which reloads both the banner and the list; each of its
        // three callbacks clears the spinner.
        srl_discovery_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getBanner();
            }
        });
        // setListData installs its own group listener on the same list view, and whichever is set
        // last wins; this one reads categories from tData, that one from the data it drew.
        elv_discovery_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                Intent intent = new Intent(getContext(), CommonListActivity.class);
                intent.putExtra("title",tData.categories.get(groupPosition).name);
                intent.putExtra("url","http://api.platform.example/info/article/category_list");
                intent.putExtra("listType",10012);
                intent.putExtra("category_id",String.valueOf(tData.categories.get(groupPosition).id));
                getActivity().startActivity(intent);
                // Returning true marks the click handled, so the group neither collapses nor
                // expands and the groups stay open.
                return true;
            }
        });
    }

    @Override
    public void initSuccessView() {
        srl_discovery_refresh.setColorSchemeColors(getResources().getColor(R.color.orange_FFBC42));
        setBanner(tData);
        // The title comes from the cached Area_Name, falling back to 全国 when none is stored.
        tv_discovery_title.setText(getTitleName());
    }

    @Override
    public View getSuccessView() {
        // Every view field is assigned here; the listener and draw methods dereference them, so
        // they rely on this running first.
        view = CommonUtil.inflateView(getActivity(), R.layout.fragment_discovery);
        srl_discovery_refresh = (SwipeRefreshLayout) view.findViewById(R.id.srl_discovery_refresh);
        elv_discovery_list = (MyExpandableListView) view.findViewById(R.id.elv_discovery_list);
        tv_discovery_title = (TextView) view.findViewById(R.id.tv_discovery_title);
        ll_discovery_select = (LinearLayout) view.findViewById(R.id.ll_discovery_select);
        rl_discovery_myDiscovery = (RelativeLayout) view.findViewById(R.id.rl_discovery_myDiscovery);
        return view;
    }

    /**
     * Sends the same query as loadData, but on its own task that answers on the main thread and
     * reads only from the network; success updates discoveryData, the banner and the list
     * together.
     */
    private void getBanner() {
        final Map<String, String> commonParamsMap = NetUtils.getCommonParamsMapNew();
        if (!TextUtils.isEmpty(CacheUtils.getString(getContext(),"Area_Id",""))) {
            commonParamsMap.put("area_id", CacheUtils.getString(getContext(),"Area_Id",""));
        }
        commonParamsMap.put("need_area_info","1");
        InitApiManager.getTimeStamp(getActivity(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                commonParamsMap.put("_t_", time);
                HttpHelper.newTaskBuilder(getContext())
                        .url("http://api.platform.example/info/list")
                        .params(commonParamsMap)
                        .clazz(Discovery.class)
                        .method(HttpMethod.GET)
                        .threadType(ThreadType.MAIN_THREAD)
                        .dataMode(DataMode.DATA_FROM_NET)
                        .callback(new RequestCallBack<Discovery>() {
                            @Override
                            public void onSuccess(final Discovery discovery) {
                                discoveryData = discovery;
                                setBanner(discovery);
                                setListData(discovery);
                                // The spinner is cleared in success, failure and network error
                                // alike so a pull never leaves it spinning.
                                srl_discovery_refresh.setRefreshing(false);
                            }

                            @Override
                            public void onFail(int errorCode, String msg) {
                                // Shows the server's message text as a toast.
                                CustomToast.showToast(msg);
                                srl_discovery_refresh.setRefreshing(false);
                            }

                            @Override
                            public void onNetError() {
                                srl_discovery_refresh.setRefreshing(false);
                            }
                        })
                        .build()
                        .execute();
            }
        }, "http://api.platform.example/initial", commonParamsMap);
    }

    /**
     * Fetches a paper's brief by id with a POST and, only on success, opens the test screen; on
     * failure or network error nothing happens.
     */
    private void getTureSubjectInfo(final String paperId) {
        final Map<String, String> commonParamsMap = NetUtils.getCommonParamsMapWithoutUnderLine();//参数不带下划线
        commonParamsMap.put("paper_id",paperId);
        InitApiManager.getTimeStamp(getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                commonParamsMap.put("_t_", time);
                HttpHelper.newTaskBuilder(getContext())
                        .url("http://api.platform.example/api/bskgk/subject/exam/brief")
                        .params(commonParamsMap)
                        .clazz(SubjectInfomation.class)
                        .method(HttpMethod.POST)
                        .threadType(ThreadType.MAIN_THREAD)
                        .dataMode(DataMode.DATA_FROM_NET)
                        .callback(new RequestCallBack<SubjectInfomation>() {
                            @Override
                            public void onSuccess(SubjectInfomation tData) {
                                Intent intent = new Intent(getContext(), TureTestActivity.class);
                                intent.putExtra("title","真题");
                                intent.putExtra("paperName",tData.result.paperInfo.paperName);
                                intent.putExtra("paperId",paperId);
                                // The question count is sent as a string extra, not an int.
                                intent.putExtra("subjectNum",String.valueOf(tData.result.paperInfo.subjectNum));
                                startActivity(intent);
                            }

                            @Override
                            public void onFail(int errorCode, String msg) {

                            }

                            @Override
                            public void onNetError() {

                            }
                        })
                        .build()
                        .execute();
            }
        }, "http://api.platform.example/initial", commonParamsMap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_discovery_select:
                KeyWordPopwindow keyWordPopwindow;
                // Refreshed data wins; before any refresh the areas come from tData.
                if (discoveryData != null) {
                    keyWordPopwindow = new KeyWordPopwindow(getActivity(), true, getTitleName(), discoveryData.areas, this);
                } else {
                    keyWordPopwindow = new KeyWordPopwindow(getActivity(), true, getTitleName(), tData.areas, this);
                }
                // The popup is anchored at the top of the refresh layout, with this fragment
                // passed in as its listener.
                keyWordPopwindow.showAtLocation(srl_discovery_refresh, Gravity.TOP, 0, 0);
                break;
            case R.id.rl_discovery_myDiscovery:
                // Opens the collected-articles list using the same list type 10012 as the category
                // lists.
                IntentUtils.commonToListIntent(getActivity(), "我的资讯", "http://api.platform.example/info/article/collect/list", 10012);
                break;
        }
    }

    private void setBanner(final Discovery discovery) {
        // With null or empty infos nothing changes, so the previous banner and bannerImgs stay as
        // they were.
        if (discovery.infos != null && discovery.infos.size() > 0) {
            bannerImgs = new ArrayList<>();
            for (int i = 0; i < discovery.infos.size(); i++) {
                bannerImgs.add(discovery.infos.get(i).carousel_pic);
            }
            // The shadow image is raised above its siblings so it draws over the carousel.
            ImageView shadow = (ImageView) view.findViewById(R.id.banner)
                    .findViewById(R.id.iv_shadow);
            shadow.bringToFront();
            ImageCycleView banner = (ImageCycleView) view.findViewById(R.id.banner)
                    .findViewById(R.id.icv_banner);
            // The carousel reports a flag that goes straight to setEnabled on the refresh layout,
            // letting the pager turn pull-to-refresh off and back on while it is touched.
            if (srl_discovery_refresh != null) {
                banner.setOnViewPagerTouchListener(new ImageCycleView.OnViewPagerTouchListener() {
                    @Override
                    public void swipeLayoutCant(boolean b) {
                        srl_discovery_refresh.setEnabled(b);
                    }
                });
            }
            banner.setImageResources(bannerImgs, new ImageCycleView.ImageCycleViewListener() {
                @Override
                public void displayImage(String imageURL, ImageView imageView) {
                    // Images load through the application context rather than the fragment's.
                    Glide.with(MyApplication.getContext()).load(imageURL).into(imageView);
                }

                @Override
                public void onImageClick(int position, View imageView) {
                    // type 1 treats content as a URL and opens it in WebActivity; type 2 treats
                    // content as a paper id, so a banner at position 0 with type 2 and content 123
                    // fetches the brief for paper 123; any other type ignores the click.
                    if (discovery.infos.get(position).type == 1) {
                        Intent intent = new Intent(MyApplication.getContext(), WebActivity.class);
                        intent.putExtra("url", discovery.infos.get(position).content); //内容
                        intent.putExtra("title", "资讯");
                        intent.putExtra("webTitle", discovery.infos.get(position).title); //标题
                        intent.putExtra("shareState", true); //分享
                        // NEW_TASK is needed because the activity is started from the application
                        // context rather than from an activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        MyApplication.getContext().startActivity(intent);
                    } else if (discovery.infos.get(position).type == 2) {
                        getTureSubjectInfo(discovery.infos.get(position).content);
                    }
                }
            });
            // Cycling starts only after the image list and listener are set.
            banner.startImageCycle();
        }
    }

    private void setListData(final Discovery discovery) {
        // A fresh adapter replaces the old one each time, and every group is then expanded; with 3
        // categories groups 0, 1 and 2 are opened.
        discoveryInfoListAdapter = new DiscoveryInfoListAdapter(getActivity(), discovery.categories);
        elv_discovery_list.setAdapter(discoveryInfoListAdapter);
        for (int i = 0; i < discoveryInfoListAdapter.getGroupCount(); i++) {  //展开所有列表
            elv_discovery_list.expandGroup(i);
        }
        // The listener captures this call's discovery, so a group position always maps to the
        // categories currently shown, even after a refresh replaces tData's role.
        elv_discovery_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                Intent intent = new Intent(getContext(), CommonListActivity.class);
                intent.putExtra("title",discovery.categories.get(groupPosition).name);
                intent.putExtra("url","http://api.platform.example/info/article/category_list");
                intent.putExtra("listType",10012);
                intent.putExtra("category_id",String.valueOf(discovery.categories.get(groupPosition).id));
                getActivity().startActivity(intent);
                return true;
            }
        });
    }

    /**
     * Reads the cached Area_Name; an empty or missing value gives 全国.
     */
    private String getTitleName() {
        String cityName;
        if (!TextUtils.isEmpty(CacheUtils.getString(getContext(),"Area_Name",""))) {
            cityName = CacheUtils.getString(getContext(),"Area_Name","");
        } else {
            cityName = "全国";
        }
        return cityName;
    }

    /**
     * Updates the title from the cache right away, then reloads banner and list through getBanner.
     */
    public void refreshList() {
        tv_discovery_title.setText(getTitleName());
        getBanner();
    }
}

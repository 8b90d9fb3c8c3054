/*
 * Shows one operations page of modules in an ExpandableListView, loaded either by category id or
 * by page id, with every group expanded after each load. getListData first fetches a timestamp and
 * then issues the GET request. The result goes to the inherited callBack on first load, or to
 * reFreshCallBack on a swipe refresh or a successful-payment event; reFreshCallBack swaps in the
 * new tData and rebuilds the widgets and listeners. After each rebuild, getCourseIds asks the
 * server which listed courses the user has bought and writes buyState back into the modules before
 * refreshing the adapter. The fragment registers on CommentBus when its view is first built and
 * unregisters in onDestroy.
 */
package gwy.lorratix.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.lorratix.baselib.base.BaseThreadFragment;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.activity.PageListActivity;
import gwy.lorratix.app.adapter.ChoiseListListAdapter;
import gwy.lorratix.app.bean.CommonInfo;
import gwy.lorratix.app.bean.HomeDataSingle;
import gwy.lorratix.app.bean.HomeType;
import gwy.lorratix.app.bus.CommentBus;
import gwy.lorratix.app.bus.CommonBus;
import gwy.lorratix.app.bus.bean.CountDownTimeBean;
import gwy.lorratix.app.bus.bean.PayNotifyBean;
import gwy.lorratix.app.bus.bean.TitleTextBean;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.utils.IntentUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.base.activity.BaseListFragmentActivity;
import gwy.lorratix.app.bean.Course;
import gwy.lorratix.app.bean.LessonUserState;
import gwy.lorratix.mine.activity.UserCourseListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChoiseFragment extends BaseThreadFragment<HomeDataSingle> {
    private ExpandableListView elv_choise_list;
    private ChoiseListListAdapter choiseListListAdapter;
    /**
     * Inflated once in getSuccessView and reused. While it is still null, onDataChange starts no
     * refresh.
     */
    private View view;
    private SwipeRefreshLayout srl_choise;
    private RelativeLayout rl_study_title;
    private TextView tv_study_myLesson;
    /**
     * Sent in the request only when category_id is empty. The value "0" also shows the study title
     * bar and leaves group subtitles off.
     */
    private String page_id = "0";
    /**
     * 欲订阅消息
     */
    private CommentBus commentBus;
    /**
     * Guards against registering on CommentBus twice; onDestroy clears it after unregistering.
     */
    private boolean isRegistered = false;
    public String USER_ID = CacheUtils.getString(MyApplication.getContext(), "User_Id", "");


    /**
     * 首页分类id：设置后按分类加载该分类的页面
     */
    private String category_id;
    /**
     * Defaults to false, so a fragment that is never told otherwise asks the server with
     * DATA_UPDATE_CACHE from its first request.
     */
    private boolean loadDataFromCache = false;

    public ChoiseFragment() {
    }

    /**
     * 学习页的一个分类标签页
     *
     * @param category_id 分类id
     * @param position    标签的位置
     */
    public ChoiseFragment(String category_id, int position) {
        this.category_id = category_id;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A page that the system recreates comes through the no-argument constructor, so its
        // category and page come back from the saved state.
        if (savedInstanceState != null) {
            category_id = savedInstanceState.getString("category_id");
            // getString with a default keeps the current "0" when no page id was saved.
            page_id = savedInstanceState.getString("page_id", page_id);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones onCreate reads back.
        outState.putString("category_id", category_id);
        outState.putString("page_id", page_id);
    }

    /**
     * 首页数据来自缓存时，本页第一次也从缓存读取
     */
    public void setLoadDataFromCache(boolean loadDataFromCache) {
        this.loadDataFromCache = loadDataFromCache;
    }

    public void setPage_id(String page_id) {
        this.page_id = page_id;
    }

    @Override
    protected void loadData() {
        // callBack is inherited from the base fragment and receives the first result; later
        // reloads use reFreshCallBack instead.
        getListData(callBack);
    }

    @Override
    protected void onLoginStatusFailed() {
    }

    @Override
    public View getSuccessView() {
        // Inflating and looking up views only once keeps the same widgets across refreshes. The
        // bus is registered here rather than in onCreate, so events arrive only after a view
        // exists.
        if (view == null) {
            view = CommonUtil.inflateView(getActivity(), R.layout.fragment_choise);
            rl_study_title = (RelativeLayout) view.findViewById(R.id.rl_study_title);
            tv_study_myLesson = (TextView) view.findViewById(R.id.tv_study_myLesson);
            srl_choise = (SwipeRefreshLayout) view.findViewById(R.id.srl_choise);
            elv_choise_list = (ExpandableListView) view.findViewById(R.id.elv_choise_list);
            commentBus = CommentBus.getInstance();
            if (!isRegistered) {
                commentBus.register(this);
                isRegistered = true;
            }
        }
        return view;
    }

    @Override
    public void initSuccessView() {
        // cate_info may be absent, as initSuccessWidget allows.
        if(tData.cate_info != null && !TextUtils.isEmpty(tData.cate_info.title)){
            CommonBus.getInstance().post(new TitleTextBean(tData.cate_info.title));
        }
        // Only the default page "0" shows the title bar with the my-lessons entry; nothing here
        // hides it again.
        if(page_id.equals("0")){
            rl_study_title.setVisibility(View.VISIBLE);
        }
        srl_choise.setColorSchemeColors(getResources().getColor(R.color.orange_FFBC42));
    }

    @Override
    public void initSuccessWidget() {
        // With no modules nothing is rebuilt, so the list keeps whatever adapter and data it
        // already had.
        if (tData.cate_info != null && tData.cate_info.page != null && tData.cate_info.page.modules != null && tData.cate_info.page.modules.size() > 0) {
            // The adapter is created on the first load with modules and reused afterwards, so a
            // refresh only swaps its data.
            if(choiseListListAdapter == null){
                choiseListListAdapter = new ChoiseListListAdapter(getActivity(), tData.cate_info.page.modules);
                elv_choise_list.setAdapter(choiseListListAdapter);
            }else {
                choiseListListAdapter.setData(tData.cate_info.page.modules);
            }
            //默认展测
            for (int i = 0; i < choiseListListAdapter.getGroupCount(); i++) {
                elv_choise_list.expandGroup(i);
            }
            // Pages other than "0" turn on group subtitles, and nothing here turns them off again.
            if(!page_id.equals("0")){
                choiseListListAdapter.setGroupSubTitle(true);
            }
            // The purchase lookup runs after every rebuild, including refreshes, so buyState is
            // fetched again each time.
            getCourseIds();
        }
    }


    @Override
    public void initListener() {
        // Listeners are attached only when there are modules and are set again on each refresh.
        // The View, SwipeRefreshLayout and ExpandableListView setters replace any earlier
        // listener, so reattaching does not stack them.
        if (tData.cate_info != null && tData.cate_info.page != null && tData.cate_info.page.modules != null && tData.cate_info.page.modules.size() > 0) {
            tv_study_myLesson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getContext(), UserCourseListActivity.class));
                }
            });
            srl_choise.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // getListData has already cleared loadDataFromCache on the first load, so a
                    // pull to refresh asks the server, and reFreshCallBack stops the spinner.
                    getListData(reFreshCallBack);
                }
            });
            if (choiseListListAdapter != null) {
                choiseListListAdapter.setOnGropClick(new ChoiseListListAdapter.OnGropClick() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // skip_page_id takes priority over course_skip_category_id. A module with
                        // neither does nothing on a group click.
                        if (!TextUtils.isEmpty(tData.cate_info.page.modules.get(position).skip_page_id)) {
                            Intent intent = new Intent(getActivity(), PageListActivity.class);
                            intent.putExtra("page_id", tData.cate_info.page.modules.get(position).skip_page_id);
                            intent.putExtra("title", tData.cate_info.page.modules.get(position).title);
                            getActivity().startActivity(intent);
                        }else if (!TextUtils.isEmpty(tData.cate_info.page.modules.get(position).course_skip_category_id)){//处理跳转到课程分类 type=100019
                            Intent intent = new Intent(getActivity(), BaseListFragmentActivity.class);
                            intent.putExtra("title", tData.cate_info.page.modules.get(position).title);
                            intent.putExtra("listType", 100019);
                            intent.putExtra("category_id", String.valueOf(tData.cate_info.page.modules.get(position).course_skip_category_id));
                            getActivity().startActivity(intent);

                        }
                    }
                });
            }
            elv_choise_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView expandableListView, View view, int group, int child, long l) {
                    // The group position indexes tData's module list directly, and the child
                    // position indexes that module's data list. The adapter must therefore present
                    // modules and children in the same order as tData.
                    HomeType.HomePage.Module module = tData.cate_info.page.modules.get(group);
                    // Type 2, 5 and 7 items open a web page; type 3 and 4 items open a course with
                    // their fetched buyState; type 6 items open a course with buy state 0; any
                    // other type does nothing. Each handled click also reports the module's
                    // event_id with the item's label_id and paramters.
                    switch (module.content_module_type) {
                        case 2:
                            ArrayList<CommonInfo> commonInfoList = module.contentpagemessage_datas;
                            if (commonInfoList!=null&&commonInfoList.size()>0) {
                                // Type 2 takes the page title from the item's paramters, not from
                                // its own title field.
                                IntentUtils.h5ToWeb(commonInfoList.get(child).skip_web_content, commonInfoList.get(child).paramters.title, false);
                                NetUtils.onEvent(module.event_id, commonInfoList.get(child).label_id, commonInfoList.get(child).paramters);

                            }
                            break;
                        case 3:
                            ArrayList<Course> liveList = module.contentpagelivevideo_datas;
                            if (liveList!=null&&liveList.size()>0) {
                                IntentUtils.commonToCourse(liveList.get(child).course_id, liveList.get(child).buyState);
                                NetUtils.onEvent(module.event_id, liveList.get(child).label_id, liveList.get(child).paramters);
                            }
                            break;
                        case 4:
                            ArrayList<Course> courseList = module.contentpagecourse_datas;
                            if (courseList!=null&&courseList.size()>0) {
                                IntentUtils.commonToCourse(courseList.get(child).course_id, courseList.get(child).buyState);
                                NetUtils.onEvent(module.event_id, courseList.get(child).label_id, courseList.get(child).paramters);
                            }
                            break;
                        case 5:
                            ArrayList<CommonInfo> offLineList = module.contentpageofflinecourse_datas;
                            if (offLineList!=null&&offLineList.size()>0) {
                                IntentUtils.h5ToWeb(offLineList.get(child).web_url, offLineList.get(child).title, false);
                                NetUtils.onEvent(module.event_id, offLineList.get(child).label_id, offLineList.get(child).paramters);
                            }
                            break;
                        case 6:
                            ArrayList<CommonInfo> bannerList = module.contentpagebanner_datas;
                            if (bannerList!=null&&bannerList.size()>0) {
                                IntentUtils.commonToCourse(bannerList.get(child).course_id, 0);
                                NetUtils.onEvent(module.event_id, bannerList.get(child).label_id, bannerList.get(child).paramters);
                            }
                            break;
                        case 7:
                            ArrayList<CommonInfo> h5List = module.contentpagehfive_datas;
                            if (h5List!=null&&h5List.size()>0) {
                                IntentUtils.h5ToWeb(h5List.get(child).web_url, h5List.get(child).title, false);
                                NetUtils.onEvent(module.event_id, h5List.get(child).label_id, h5List.get(child).paramters);
                            }
                            break;
                    }
                    // Returning false tells the ExpandableListView the click was not consumed.
                    return false;
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // commentBus is set only once getSuccessView has run. A fragment whose view was never
        // built posts nothing and has nothing to unregister.
        if (commentBus != null) {
            //发送log结束计时
            CountDownTimeBean bean = new CountDownTimeBean();
            bean.setTips("销毁");
            commentBus.post(bean);
            if (isRegistered) {
                commentBus.unregister(this);
                isRegistered = false;
            }
        }
        super.onDestroy();
    }

    /**
     * 接收购买成功的通知
     *
     * @param payNotifyBean
     */
    @Subscribe
    public void onDataChange(PayNotifyBean payNotifyBean) {
        // A reload starts only for a payment result equal to the success text, and only once a
        // view exists. The reload passes through reFreshCallBack and getCourseIds, so buyState is
        // refreshed.
        if (view != null && payNotifyBean.getPayResult().equals("支付成功")) {
            getListData(reFreshCallBack);
        }
    }

    /**
     * 获取课程IDS
     */
    private void getCourseIds(){
        List<String> lessonIds = new ArrayList<>();
        // The adapter built first has dropped live-video and course modules that came without their
        // data lists, so each list here is non-null.
        for(int i=0;i<tData.cate_info.page.modules.size();i++) {
            // Only types 3 and 4 contribute ids, from contentpagelivevideo_datas and
            // contentpagecourse_datas.
            switch (tData.cate_info.page.modules.get(i).content_module_type) {
                case 3:
                    for (int j = 0; j<tData.cate_info.page.modules.get(i).contentpagelivevideo_datas.size(); j++) {
                        lessonIds.add(tData.cate_info.page.modules.get(i).contentpagelivevideo_datas.get(j).course_id);
                    }
                    break;
                case 4:
                    for (int j = 0; j<tData.cate_info.page.modules.get(i).contentpagecourse_datas.size(); j++) {
                        lessonIds.add(tData.cate_info.page.modules.get(i).contentpagecourse_datas.get(j).course_id);
                    }
                    break;
            }
        }

        // No lookup is made when there are no ids or when tData came from cache. Cached data
        // therefore keeps the buyState it was loaded with.
        if (lessonIds!=null&&lessonIds.size()>0&&!tData.isCache()) {
            NetUtils.getUserCoursesPayState(lessonIds, new NetUtils.OnCourseDataSucListener() {
                @Override
                public void onSuccess(HashMap<String, LessonUserState.LessonState> lessonIds) {
                    for(int i=0;i<tData.cate_info.page.modules.size();i++) {
                        switch (tData.cate_info.page.modules.get(i).content_module_type) {
                            case 3:
                                for (int j = 0; j<tData.cate_info.page.modules.get(i).contentpagelivevideo_datas.size(); j++) {
                                    // A course whose id is a key in the map counts as bought. For
                                    // example, with ids a and b and only a in the map, a gets
                                    // buyState 1 and b gets 0.
                                    if(lessonIds.get(tData.cate_info.page.modules.get(i).contentpagelivevideo_datas.get(j).course_id)!=null){
                                        tData.cate_info.page.modules.get(i).contentpagelivevideo_datas.get(j).buyState = 1;
                                    }else {
                                        tData.cate_info.page.modules.get(i).contentpagelivevideo_datas.get(j).buyState = 0;
                                    }
                                }
                                break;
                            case 4:
                                for (int j = 0; j<tData.cate_info.page.modules.get(i).contentpagecourse_datas.size(); j++) {
                                    if(lessonIds.get(tData.cate_info.page.modules.get(i).contentpagecourse_datas.get(j).course_id)!=null){
                                        tData.cate_info.page.modules.get(i).contentpagecourse_datas.get(j).buyState = 1;
                                    }else {
                                        tData.cate_info.page.modules.get(i).contentpagecourse_datas.get(j).buyState = 0;
                                    }
                                }
                                break;
                        }
                    }
                    // The modules were changed in place, so setData followed by
                    // notifyDataSetChanged redraws the rows with the new buyState.
                    choiseListListAdapter.setData(tData.cate_info.page.modules);
                    choiseListListAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Used for swipe refreshes and payment-triggered reloads. Each of its three outcomes stops the
     * refresh spinner. On success it replaces tData and rebuilds the widgets and listeners without
     * calling initSuccessView again.
     */
    RequestCallBack<HomeDataSingle> reFreshCallBack = new RequestCallBack<HomeDataSingle>() {
        @Override
        public void onSuccess(HomeDataSingle homeDataSingle) {
            if (srl_choise != null) {
                srl_choise.setRefreshing(false);
            }
            // A null result leaves the current tData and list untouched.
            if (homeDataSingle != null) {
                tData = homeDataSingle;
                initSuccessWidget();
                initListener();
            }
        }

        @Override
        public void onFail(int errorCode, String errorMsg) {
            srl_choise.setRefreshing(false);
        }

        @Override
        public void onNetError() {
            srl_choise.setRefreshing(false);
        }
    };


    /**
     * The request runs only after InitApiManager returns a timestamp, which is added as "_t_". The
     * data mode is fixed before that wait, so a second call made in the meantime already sees
     * loadDataFromCache cleared.
     */
    private void getListData(final RequestCallBack<HomeDataSingle> callback) {

        final Map<String, String> commonParamsMap = NetUtils.getCommonParamsMapNew();
        final String url;
        // A non-empty category_id takes precedence: page_id is then not sent at all, and the
        // by-category address is used.
        if (!TextUtils.isEmpty(category_id)) {
            commonParamsMap.put("category_id", category_id);
            url = "http://api.service.example/content/operation/list/by_category";
        } else {
            commonParamsMap.put("page_id", page_id);
            url = "http://api.service.example/content/operation/list/by_page";
        }
        // Only the first load reads the cache; a retry or refresh asks the server again.
        final DataMode dataMode = loadDataFromCache ? DataMode.DATA_FROM_CACHE : DataMode.DATA_UPDATE_CACHE;
        loadDataFromCache = false;
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String timeStamp) {
                commonParamsMap.put("_t_", timeStamp);
                getHttpHelper().dataMode(dataMode).clazz(HomeDataSingle.class).url(url).method(HttpMethod.GET).params(commonParamsMap).callback(callback).build().execute();
            }
        }, "http://api.service.example/initial", NetUtils.getCommonParamsMapNew());

    }
}

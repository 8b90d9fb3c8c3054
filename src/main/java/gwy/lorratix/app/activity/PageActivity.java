/*
 * Shows a content page whose id comes from the launching intent's "page_id" extra, as an
 * expandable list with one group per module, and opens a detail, web or list screen when a group
 * or child is tapped. Every request first gets a server timestamp from InitApiManager.getTimeStamp
 * and sends it as "_t_". The first load goes through loadData and the base class, which leaves its
 * result in tData. A pull-to-refresh or a PayNotifyBean from the bus runs getList, which replaces
 * tData and redraws. getList then calls getState, which asks which listed courses the user owns,
 * sets buyState on those course items and redraws again.
 */
package gwy.lorratix.app.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.lorratix.baselib.base.BaseThreadActivity;
import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.protocal.ThreadType;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.CommonInfo;
import gwy.lorratix.app.bean.Course;
import gwy.lorratix.app.bean.EventParamter;
import gwy.lorratix.app.bean.HomeModule;
import gwy.lorratix.app.bean.HomeType;
import gwy.lorratix.app.bean.LessonUserState;
import gwy.lorratix.app.bus.CommentBus;
import gwy.lorratix.app.bus.bean.HomeRefreshBean;
import gwy.lorratix.app.bus.bean.PayNotifyBean;
import gwy.lorratix.app.manager.EventManager;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.utils.IntentUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.app.views.adapters.ChoiseListListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PageActivity extends BaseThreadActivity<HomeModule> {

    /**
     * Bus singleton kept in a field so that onDestroy can unregister the same instance that
     * initSucView registered.
     */
    private CommentBus commentBus;
    private TextView tv_title_title;
    private boolean loadDataFromCache = false;
    /**
     * Guards the bus registration in initSucView so the activity is registered at most once, and
     * tells onDestroy whether an unregister is needed.
     */
    private boolean isRegistered = false;
    /**
     * Set to true by initSuccessWidget once the list has been filled.
     */
    private boolean isViewInited = false;
    /**
     * Read from the cache once, when the instance is built, so getState sends the user id stored
     * at that moment.
     */
    public String USER_ID = CacheUtils.getString(MyApplication.getContext(), "User_Id", "");
    /**
     * Inflated once and then reused; onDataChange also treats a non-null value as a sign that the
     * list views exist.
     */
    private View view;
    private SwipeRefreshLayout srl_choise;
    private ExpandableListView elv_choise_list;
    private ChoiseListListAdapter choiseListListAdapter;
    private String category_id;
    /**
     * An int field that defaults to 0; in onGroupClick, 0 passes the module's own title and any
     * other value passes the page title.
     */
    private int pos;

    /**
     * Handles a lost login only while the activity is still alive, so no dialog or screen is
     * started from a destroyed activity.
     */
    @Override
    protected void onLoginStatusFailed() {
        if (!isDestroy.get())
            NetUtils.loginError(this);
    }

    /**
     * Keeps a reference to the title TextView so that initSuccessView can set the page title after
     * the data arrives; the bar starts with an empty title.
     */
    @Override
    public View getTitleView() {

        View title = CommonUtil.inflateView(R.layout.layout_title);
        tv_title_title = (TextView) title.findViewById(R.id.tv_title_title);
        ViewUtils.titleInit(this, title, "");

        return title;
    }


    /**
     * Two-step load: the common-params map goes to the timestamp call, and the page request itself
     * is built in the callback, once the time is known.
     */
    @Override
    protected void loadData() {
        Map<String,String> commonParamsMap = NetUtils.getCommonParamsMapNew();
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                //初始化接口返回时间
                final Map<String,String> commonParamsMapNew = NetUtils.getCommonParamsMapNew();
                // A fresh map is built here rather than reusing commonParamsMap; the page id comes
                // from the intent, and a missing extra puts null under "page_id".
                commonParamsMapNew.put("page_id",getIntent().getStringExtra("page_id"));
                commonParamsMapNew.put("_t_",time);
                commonParamsMapNew.put("platform","android");
                commonParamsMapNew.put("from","2");
                // The base class's builder and its callback handle the response, and no thread
                // type is set here, unlike getList and getState.
                getHttpBuilder()
                        .dataMode(DataMode.DATA_FROM_NET)
                        .clazz(HomeModule.class)
                        .url("https://api.service.example/content/operation/list/by_page")
                        .method(HttpMethod.GET)
                        .params(commonParamsMapNew)
                        .callback(callBack)
                        .build()
                        .execute();

            }
        },"https://api.service.example/initial",commonParamsMap);

    }

    /**
     * Binds tData's modules to the list. The first call creates the adapter and attaches it; later
     * calls hand the new modules to the same adapter. It needs the views from initSucView and a
     * tData that has cate_info.page.modules.
     */
    public void initSuccessWidget() {

        isViewInited = true;


        if (choiseListListAdapter == null) {
            choiseListListAdapter = new ChoiseListListAdapter(this, tData.cate_info.page.modules);
            elv_choise_list.setAdapter(choiseListListAdapter);
            // Every group is expanded so that each module's children show without a tap;
            // onGroupClick returns true, so a tap never collapses them.
            for (int i = 0; i < choiseListListAdapter.getGroupCount(); i++) {
                elv_choise_list.expandGroup(i);
            }
        } else {
            // The adapter is reused, so its scroll position and its listener object stay in place;
            // only its data changes.
            choiseListListAdapter.setData(tData.cate_info.page.modules);
            for (int i = 0; i < choiseListListAdapter.getGroupCount(); i++) {
                elv_choise_list.expandGroup(i);
            }
        }

        // Listeners are attached again on each redraw; the setters replace the previous listeners,
        // so the handlers do not pile up.
        setListListener();
        // Stops the spinner when the redraw follows a pull-to-refresh or a getState that came
        // after one.
        if (srl_choise.isRefreshing()) srl_choise.setRefreshing(false);
    }


    /**
     * Order matters: the title and spinner colour are set first, then the list is filled from
     * tData, and only then can a swipe start getList.
     */
    @Override
    public void initListener() {


        initSuccessView();
        initSuccessWidget();

        srl_choise.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getList();
            }
        });
    }


    /**
     * Sets the title from tData, falling back to the fixed Chinese label when the title is null.
     * It also colours the refresh spinner and gathers the course ids of the live-video and course
     * modules into a local list.
     */
    public void initSuccessView() {
        if (tv_title_title != null)
            tv_title_title.setText(tData.cate_info.title != null ? tData.cate_info.title : "备考助手");
        srl_choise.setColorSchemeColors(getResources().getColor(R.color.orange_FFBC42));

        // The module walk only runs when tData is non-null, has a page and has at least one
        // module.
        if (tData != null && tData.cate_info.page != null && tData.cate_info.page.modules.size() > 0) {
            ArrayList<String> lessonIds = new ArrayList<>();
            for (int i = 0; i < tData.cate_info.page.modules.size(); i++) {
                // Type 3 modules keep their items in contentpagelivevideo_datas and type 4 modules
                // in contentpagecourse_datas; other types add no ids. A null list fails the loop
                // condition at once, so it adds nothing.
                switch (tData.cate_info.page.modules.get(i).content_module_type) {
                    case 3:
                        for (int j = 0; tData.cate_info.page.modules.get(i).contentpagelivevideo_datas != null && j < tData.cate_info.page.modules.get(i).contentpagelivevideo_datas.size(); j++) {
                            lessonIds.add(tData.cate_info.page.modules.get(i).contentpagelivevideo_datas.get(j).course_id);
                        }
                        break;
                    case 4:
                        for (int j = 0; tData.cate_info.page.modules.get(i).contentpagecourse_datas != null && j < tData.cate_info.page.modules.get(i).contentpagecourse_datas.size(); j++) {
                            lessonIds.add(tData.cate_info.page.modules.get(i).contentpagecourse_datas.get(j).course_id);
                        }
                        break;
                }
            }
        }
    }


    /**
     * Inflates the layout and finds its views only on the first call; every later call returns the
     * same view. Bus registration happens here, so PayNotifyBean events only arrive after the view
     * has been created.
     */
    @Override
    public View initSucView() {

        if (view == null) {
            view = CommonUtil.inflateView(this, R.layout.fragment_choise);
            srl_choise = (SwipeRefreshLayout) view.findViewById(R.id.srl_choise);
            elv_choise_list = (ExpandableListView) view.findViewById(R.id.elv_choise_list);
        }

        // The singleton is fetched on every call, but registration itself is guarded by
        // isRegistered.
        commentBus = CommentBus.getInstance();
        if (!isRegistered) {
            commentBus.register(this);
            isRegistered = true;
        }

        return view;
    }

    /**
     * Reloads the page by hand. It shows the spinner, builds the same params as loadData except
     * "_t_", waits for the timestamp and then sends a GET whose callbacks run on the main thread.
     */
    private void getList() {
        srl_choise.setRefreshing(true);
        final Map<String,String> commonParamsMap = NetUtils.getCommonParamsMapNew();
        // The map is final because the timestamp callback adds "_t_" to this same instance before
        // the request is built.
        commonParamsMap.put("page_id", PageActivity.this.getIntent().getStringExtra("page_id"));
        commonParamsMap.put("platform","android");
        commonParamsMap.put("from","2");

        //初始化接口返回时间
        InitApiManager.getTimeStamp(getApplicationContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                commonParamsMap.put("_t_",time);

                HttpHelper.newTaskBuilder(PageActivity.this.getApplicationContext())
                        .url("https://api.service.example/content/operation/list/by_page")
                        .params(commonParamsMap)
                        .clazz(HomeModule.class)
                        .method(HttpMethod.GET)
                        .threadType(ThreadType.MAIN_THREAD)
                        .dataMode(DataMode.DATA_FROM_NET)
                        .callback(new RequestCallBack<HomeModule>() {
                            @Override
                            public void onSuccess(HomeModule homeModule) {
                                if (srl_choise != null)
                                    srl_choise.setRefreshing(false);
                                // A response is accepted when it lacks cate_info, page or modules,
                                // or when modules is non-empty. For example, two modules pass; a
                                // full structure with zero modules fails, so the response is
                                // dropped and tData stays as it was.
                                if (homeModule != null &&
                                        ((homeModule.cate_info == null || homeModule.cate_info.page == null
                                                || homeModule.cate_info.page.modules == null) || (
                                                homeModule.cate_info != null && homeModule.cate_info.page != null &&
                                                        homeModule.cate_info.page.modules != null &&
                                                        homeModule.cate_info.page.modules.size() > 0))) {
                                    if (homeModule.cate_info != null && homeModule.cate_info.page != null
                                            && homeModule.cate_info.page.modules != null &&
                                            homeModule.cate_info.page.modules.size() == 0)
                                        return;
                                    // A response without the module structure is not drawn.
                                    // Instead a HomeRefreshBean with refreshHome set to true is
                                    // posted on the bus, and the old tData is kept.
                                    if (homeModule.cate_info == null || homeModule.cate_info.page == null
                                            || homeModule.cate_info.page.modules == null) {
                                        HomeRefreshBean refreshBean = new HomeRefreshBean();
                                        refreshBean.refreshHome = true;
                                        CommentBus.getInstance().post(refreshBean);
                                        return;
                                    }
                                    // tData is replaced only after the checks above, so the
                                    // adapter is never handed a response that has no module list.
                                    tData = homeModule;

                                    // Collects the course ids of type 3 and type 4 modules from
                                    // the new data, in the same way as initSuccessView; these are
                                    // the ids getState asks about.
                                    ArrayList<String> lessonIds = new ArrayList<>();
                                    for (int i = 0; i < homeModule.cate_info.page.modules.size(); i++) {
                                        switch (tData.cate_info.page.modules.get(i).content_module_type) {
                                            case 3:
                                                for (int j = 0; tData.cate_info.page.modules.get(i).contentpagelivevideo_datas != null && j < tData.cate_info.page.modules.get(i).contentpagelivevideo_datas.size(); j++) {
                                                    lessonIds.add(tData.cate_info.page.modules.get(i).contentpagelivevideo_datas.get(j).course_id);
                                                }
                                                break;
                                            case 4:
                                                for (int j = 0; tData.cate_info.page.modules.get(i).contentpagecourse_datas != null && j < tData.cate_info.page.modules.get(i).contentpagecourse_datas.size(); j++) {
                                                    lessonIds.add(tData.cate_info.page.modules.get(i).contentpagecourse_datas.get(j).course_id);
                                                }
                                                break;
                                        }
                                    }

                                    // The widget is built or updated with the new modules;
                                    // getState's success path redraws it again once buy states
                                    // are set.
                                    initSuccessWidget();

                                    // Buy state is only requested for fresh network data with at
                                    // least one course id; if isCache is true, the list keeps
                                    // whatever buyState the items arrived with.
                                    if (lessonIds != null && lessonIds.size() > 0 && !tData.isCache()) {
                                        getState(lessonIds, true);
                                    }


                                }
                            }

                            // Error code 100 is treated as an expired login, as the inline note
                            // says. Every failure shows the server message and stops the spinner.
                            @Override
                            public void onFail(int errorCode, String msg) {
                                // 登录状态失效
                                if (errorCode == 100) {
                                    NetUtils.loginError(PageActivity.this);
                                }
                                CustomToast.showToast(getApplicationContext(), msg);
                                srl_choise.setRefreshing(false);
                            }

                            // A network error only stops the spinner and shows no message.
                            @Override
                            public void onNetError() {
                                srl_choise.setRefreshing(false);
                            }
                        })
                        .build()
                        .execute();

            }
        },"https://api.service.example/initial",commonParamsMap);

    }


    /**
     * Looks up which of course_ids the current user owns and marks them on tData. The user's id is
     * sent as "user_id", and the ids are joined into a single comma-separated parameter.
     */
    private void getState(final ArrayList<String> course_ids, final boolean isFirst) {

        final Map<String,String> commonParamsMap = NetUtils.getCommonParamsMapNew();


        // The common map may carry the id under "userid"; that key is removed so only "user_id"
        // goes with this request.
        if (commonParamsMap.containsKey("userid"))
            commonParamsMap.remove("userid");
        commonParamsMap.put("user_id",USER_ID);
        // The list is flattened by stripping brackets and spaces from its toString. For example,
        // [12, 34] becomes "[12, 34]" and then "12,34".
        commonParamsMap.put("course_ids",course_ids.toString().replace("[", "").replace("]", "").replace(" ", ""));

        //初始化接口返回时间
        InitApiManager.getTimeStamp(getApplicationContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                commonParamsMap.put("_t_",time);

                commonParamsMap.toString();
                HttpHelper.newTaskBuilder(PageActivity.this.getApplicationContext())
                        .url("https://api.service.example/user/course/list/by_id")
                        .params(commonParamsMap)
                        .clazz(LessonUserState.class)
                        .method(HttpMethod.GET)
                        .threadType(ThreadType.MAIN_THREAD)
                        .dataMode(DataMode.DATA_FROM_NET)
                        .callback(new RequestCallBack<LessonUserState>() {
                            // A push object in the response, if there is one, is posted on the bus
                            // first. After that, only a non-empty user_course_list changes buy
                            // states and redraws.
                            @Override
                            public void onSuccess(LessonUserState lessonUserState) {
                                // The push object is forwarded whether or not the user owns any
                                // listed course.
                                if (lessonUserState != null) {
                                    if (lessonUserState.push != null) {
                                        CommentBus.getInstance().post(lessonUserState.push);
                                    }
                                }


                                if (lessonUserState != null && lessonUserState.user_course_list != null && lessonUserState.user_course_list.size() > 0) {
                                    // Maps course_id to its state; a duplicate course_id keeps the
                                    // last entry, but the lookup below only checks for presence.
                                    HashMap<String, LessonUserState.LessonState> lessonIds = new HashMap<String, LessonUserState.LessonState>();
                                    for (int i = 0; i < lessonUserState.user_course_list.size(); i++) {
                                        lessonIds.put(lessonUserState.user_course_list.get(i).course_id, lessonUserState.user_course_list.get(i));
                                    }


                                    // Walks the tData held when the response arrives and sets
                                    // buyState to 1 for items whose course_id is in the map and 0
                                    // for all others. For example, owning only course 34 gives 12
                                    // a 0 and 34 a 1.
                                    for (int i = 0; i < tData.cate_info.page.modules.size(); i++) {
                                        switch (tData.cate_info.page.modules.get(i).content_module_type) {
                                            case 3:
                                                for (int j = 0; j < tData.cate_info.page.modules.get(i).contentpagelivevideo_datas.size(); j++) {
                                                    if (lessonIds.get(tData.cate_info.page.modules.get(i).contentpagelivevideo_datas.get(j).course_id) != null) {
                                                        tData.cate_info.page.modules.get(i).contentpagelivevideo_datas.get(j).buyState = 1;
                                                    } else {
                                                        tData.cate_info.page.modules.get(i).contentpagelivevideo_datas.get(j).buyState = 0;
                                                    }
                                                }
                                                break;
                                            case 4:
                                                for (int j = 0; j < tData.cate_info.page.modules.get(i).contentpagecourse_datas.size(); j++) {
                                                    if (lessonIds.get(tData.cate_info.page.modules.get(i).contentpagecourse_datas.get(j).course_id) != null) {
                                                        tData.cate_info.page.modules.get(i).contentpagecourse_datas.get(j).buyState = 1;
                                                    } else {
                                                        tData.cate_info.page.modules.get(i).contentpagecourse_datas.get(j).buyState = 0;
                                                    }
                                                }
                                                break;
                                        }
                                    }

                                    // Redraws so that the adapter shows the new buy states;
                                    // initSuccessWidget also stops any spinner still running.
                                    initSuccessWidget();
                                }
                            }

                            // Same handling as the page request's onFail: code 100 starts the
                            // login-error flow, then the message is shown and the spinner stopped.
                            @Override
                            public void onFail(int errorCode, String msg) {
                                // 登录状态失效
                                if (errorCode == 100) {
                                    NetUtils.loginError(PageActivity.this);
                                }
                                CustomToast.showToast(getApplicationContext(), msg);
                                srl_choise.setRefreshing(false);
                            }

                            // A network error only stops the spinner; items keep their earlier
                            // buyState.
                            @Override
                            public void onNetError() {
                                srl_choise.setRefreshing(false);
                            }
                        })
                        .build()
                        .execute();

            }
        },"https://api.service.example/initial",commonParamsMap);

    }

    /**
     * Attaches click handling to the list and to the adapter's "more" control. Group index i and
     * the adapter's position both index tData.cate_info.page.modules, so the adapter must hold
     * that same list.
     */
    private void setListListener() {

        elv_choise_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // Type 10 modules open the shared topic list with fixed request code 10013; every
                // other type opens AllLessonActivity for the module's skip category id.
                if (tData.cate_info.page.modules.get(i).content_module_type == 10) {
                    IntentUtils.commonToListIntent(PageActivity.this, "全部话题", "https://api.service.example/info/topics", 10013);
                } else {
                    Intent intent = new Intent(PageActivity.this, AllLessonActivity.class);
                    // With pos at 0, the lesson list is titled with the module's own title; any
                    // other pos uses the page title.
                    if (pos == 0) {
                        intent.putExtra("title", tData.cate_info.page.modules.get(i).title);
                    } else {
                        intent.putExtra("title", tData.cate_info.title);
                    }
                    intent.putExtra("category_id", String.valueOf(tData.cate_info.page.modules.get(i).course_skip_category_id));
                    startActivity(intent);
                }
                // Returning true consumes the tap, so the list does not toggle the group and the
                // groups expanded in initSuccessWidget stay open.
                return true;
            }
        });

        // Here i is the module index and i1 the item index inside it. Each type reads its own
        // list, opens a web page or a course screen, and reports the tap through NetUtils.onEvent
        // with the module's event_id.
        elv_choise_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                HomeType.HomePage.Module module = tData.cate_info.page.modules.get(i);
                ArrayList<CommonInfo> commonInfos = null;
                ArrayList<Course> courses = null;
                switch (module.content_module_type) {
                    case 2:
                        commonInfos = module.contentpagemessage_datas;
                        if (commonInfos != null && commonInfos.size() > 0) {
                            // Type 2 messages open their skip_web_content, with the title taken
                            // from the item's paramters.
                            ViewUtils.commonToWeb(PageActivity.this, commonInfos.get(i1).skip_web_content, commonInfos.get(i1).paramters.title, null);
                            NetUtils.onEvent(module.event_id, commonInfos.get(i1).label_id, commonInfos.get(i1).paramters);
                        }
                        break;
                    case 4:
                        courses = module.contentpagecourse_datas;
                        if (courses != null && courses.size() > 0) {
                            // Course and live-video items pass their buyState, as set by getState,
                            // so the course screen knows whether the user owns the course.
                            ViewUtils.commonToCourse(PageActivity.this, courses.get(i1).course_id, courses.get(i1).buyState);
                            NetUtils.onEvent(module.event_id, courses.get(i1).label_id, courses.get(i1).paramters);
                        }
                        break;
                    case 3:
                        courses = module.contentpagelivevideo_datas;
                        if (courses != null && courses.size() > 0) {
                            ViewUtils.commonToCourse(PageActivity.this, courses.get(i1).course_id, courses.get(i1).buyState);
                            NetUtils.onEvent(module.event_id, courses.get(i1).label_id, courses.get(i1).paramters);
                        }
                        break;
                    case 5:
                        commonInfos = module.contentpageofflinecourse_datas;
                        if (commonInfos != null && commonInfos.size() > 0) {
                            ViewUtils.commonToWeb(PageActivity.this, commonInfos.get(i1).web_url, commonInfos.get(i1).title, null);
                            NetUtils.onEvent(module.event_id, commonInfos.get(i1).label_id, commonInfos.get(i1).paramters);
                        }
                        break;
                    case 6:
                        commonInfos = module.contentpagebanner_datas;
                        if (commonInfos != null && commonInfos.size() > 0) {
                            // Banner items always open their course with buy state 0, since
                            // getState does not mark banners.
                            ViewUtils.commonToCourse(PageActivity.this, commonInfos.get(i1).course_id, 0);
                            NetUtils.onEvent(module.event_id, commonInfos.get(i1).label_id, commonInfos.get(i1).paramters);
                        }
                        break;
                    case 7:
                        commonInfos = module.contentpagehfive_datas;
                        if (commonInfos != null && commonInfos.size() > 0) {
                            ViewUtils.commonToWeb(PageActivity.this, commonInfos.get(i1).web_url, commonInfos.get(i1).title, null);
                            NetUtils.onEvent(module.event_id, commonInfos.get(i1).label_id, commonInfos.get(i1).paramters);
                        }
                        break;
                }
                // Returning false leaves the child tap unconsumed by this listener.
                return false;
            }
        });

        // The "more" control always titles the lesson list with the page title, whatever pos
        // holds, unlike a group tap.
        choiseListListAdapter.setOnMoreClickLitener(new ChoiseListListAdapter.OnMoreClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(PageActivity.this, AllLessonActivity.class);
                intent.putExtra("title", tData.cate_info.title);
                intent.putExtra("category_id", String.valueOf(tData.cate_info.page.modules.get(position).course_skip_category_id));
                startActivity(intent);
            }
        });
    }

    /**
     * Forwards an analytics event only when both ids are non-empty and parameters exist;
     * TextUtils.isEmpty counts null and "" as empty.
     */
    private void onEvent(String event_id, String label_id, EventParamter paramters) {
        if (!TextUtils.isEmpty(event_id) && !TextUtils.isEmpty(label_id) && paramters != null) {
            EventManager.onEeven(event_id, label_id, paramters);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so the bus stops delivering events to this activity;
        // resetting the flag keeps a second call from unregistering twice.
        if (isRegistered && commentBus != null) {
            commentBus.unregister(this);
            isRegistered = false;
        }
        super.onDestroy();
    }

    /**
     * Otto calls this for each posted PayNotifyBean while the activity is registered. It reloads
     * the page only when the view exists and the pay result equals the fixed Chinese literal, so
     * buy states are fetched again after a payment.
     */
    @Subscribe
    public void onDataChange(PayNotifyBean payNotifyBean) {
        if (view != null && payNotifyBean.getPayResult().equals("支付成功")) {
            getList();
        }
    }
}

/*
 * Shows one of several server-backed lists in a RecyclerView, where the int list type picks the
 * request parameters, any layout changes, and which field of the CommonList response fills the
 * list. Setters configure the fragment before it loads. startLoadData waits until onViewCreated
 * has run, getSuccessView builds the layout, and initSuccessView attaches the adapter and feeds it
 * the first response held in tData. Later requests go through getParamsMap, which also moves
 * pageNum, then a timestamp lookup, then the HTTP call, and setDataList either replaces or appends
 * the rows. The canLoadmore flag acts as a single in-flight guard: getCallBack clears it, and
 * every success, empty or failure path sets it back.
 */
package gwy.lorratix.app.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.squareup.otto.Subscribe;
import com.lorratix.baselib.base.BaseThreadFragment;
import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HasMoreStatus;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.protocal.ThreadType;
import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.bean.CommonList;
import gwy.lorratix.app.bean.CommonListData;
import gwy.lorratix.app.bus.CommentBus;
import gwy.lorratix.app.bus.bean.ArticalTagBean;
import gwy.lorratix.app.bus.bean.QuestionTipBean;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.CommonUtil;
import com.example.utils.LogUtils;
import gwy.lorratix.app.utils.NetUtils;
import com.example.utils.ScreenUtils;
import gwy.lorratix.app.views.InputView;
import gwy.lorratix.app.views.adapters.CommonListAdapter;
import gwy.lorratix.app.views.adapters.SubjectTypeAdapter;

import java.util.List;
import java.util.Map;

/**
 * 通用的列表页面，根据传入的listType决定工作模式
 */
@SuppressLint("ValidFragment")
public class CommonListFragment extends BaseThreadFragment<CommonList> {

    //工作模式通过url和listType来决定
    private int listType;
    /**
     * Endpoint used by both getListData and getListDataWithGet; it must be set before any load
     * starts, because neither method has a fallback.
     */
    private String url;
    //是否使用GET请求
    private boolean isGetMode = false;
    //白色背景
    private boolean isWhiteBak = false;
    //页码
    private int pageNum = 1;
    //当前没有进行中的请求时才允许发起新的请求
    private boolean canLoadmore = true;

    //是否允许加载更多
    private boolean freshSwitch = true;

    //热门问答页面用到
    private String webArticleId;
    /**
     * Sent as category_id only for list types 10011 to 10013, and only when it is non-empty.
     */
    private String category_id;
    /**
     * Has no setter; only onArticleTagChange writes it. When it is null the tag_id parameter is
     * left out, which clears the tag filter on the next reload.
     */
    private String tag_id;
    //答案列表用到
    private String answerCommentSource;
    /**
     * Sent as customId together with answerCommentSource, and only when both are non-empty. For
     * type 10008 the same pair also switches the adapter into lite mode.
     */
    private String answerCustomId;
    /**
     * Read only by type 10015: it goes into the list request, into the adapter, and into the
     * collection-status request.
     */
    private String paperId;
    /**
     * Used only by type 10006 and rewritten by the subject tab click. The default pair matches tab
     * position 0, because "0" + 0 gives "00".
     */
    private String paperTypeId = "201607301639232601224301";
    /**
     * Becomes "0" plus the tab position, for example position 3 gives "03". It is set to null for
     * position 5, and then the sectionCode parameter is left out.
     */
    private String sectionCode = "00";

    /**
     * Only shown and wired up for types 10011 to 10013 when webArticleId is set.
     */
    private InputView iv_commonList_input;
    /**
     * Stays true until getSuccessView runs, and while it is true getCallBack hands back the base
     * class callback instead of dataRequestCallBack.
     */
    private boolean isFirstLoad = true;
    /**
     * Written by each request just before it goes out, and read by dataRequestCallBack to choose
     * between replacing and appending rows, and whether to roll back pageNum. Because one field is
     * shared, an overlapping request would overwrite it.
     */
    private boolean isRefreshLoad = false;

    /**
     * Like the other setters, this must run before the first load, since getParamsMap and
     * setDataList read these fields each time.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Selects the switch case in both getParamsMap and setDataList. A value with no case sends
     * only the base and user id parameters and leaves datas unchanged.
     */
    public void setListType(int listType) {
        this.listType = listType;
    }

    /**
     * Both values are stored together because every use checks that both are non-empty.
     */
    public void setAnswerCommentSource(String answerCommentSource, String answerCustomId) {
        this.answerCommentSource = answerCommentSource;
        this.answerCustomId = answerCustomId;
    }

    public void setCategoryId(String category_id) {
        this.category_id = category_id;
    }

    /**
     * A non-empty id is sent as "aid" for types 10011 to 10013 and also turns on the comment input
     * view.
     */
    public void setWebArticleId(String webArticleId) {
        this.webArticleId = webArticleId;
    }

    /**
     * Decides whether loadData and load-more use GET or POST. The subject tab always uses POST and
     * the input commit always uses GET, whatever this flag says.
     */
    public void setGetMode(boolean isGetMode) {
        this.isGetMode = isGetMode;
    }

    /**
     * Read once in initSuccessView, so changing it after the view is built has no effect.
     */
    public void setWhiteBak(boolean isWhiteBak) {
        this.isWhiteBak = isWhiteBak;
    }

    /**
     * Stored for type 10015 and passed on to the adapter and to getPaperListCollected.
     */
    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    //列表数据
    private List<CommonListData> datas;

    //关联页面中的布局
    private View view;
    private SwipeRefreshLayout srl_commenList_refresh;
    private RecyclerView rv_commenList_list;
    private CommonListAdapter commonListAdapter;
    private SubjectTypeAdapter subjectTypeAdapter;
    private RecyclerView rv_commonList_subjectTypeTab;
    /**
     * Obtained in onViewCreated and used both to receive ArticalTagBean and String events and to
     * post QuestionTipBean.
     */
    private CommentBus commentBus;
    /**
     * Stops a second register call if onViewCreated runs again for the same instance. onDestroy
     * resets it.
     */
    private boolean isRegistered = false;
    /**
     * Records a load that was asked for before the view existed, so onViewCreated can start it
     * later.
     */
    private boolean isSelected = false;
    /**
     * Set once in onViewCreated. startLoadData checks it to decide between loading now and
     * deferring.
     */
    private boolean isCreated = false;

    /**
     * Index of the highlighted subject tab. It is kept here so that the tab adapter, which is
     * rebuilt on every 10006 request, gets the same selection back.
     */
    private int typePos = 0;

    /**
     * The adapter calls this when the footer is reached. A next page is fetched only for paged
     * types (freshSwitch true) that already have rows. Types 10002, 10004, 10014 and 10015 set
     * freshSwitch to false in getParamsMap, so their footer goes straight to NO_MORE.
     */
    BaseRecyclerAdapter.OnLoadMoreCallBack onLoadMoreCallBack = new BaseRecyclerAdapter.OnLoadMoreCallBack() {
        @Override
        public void onLoadMore() {
            if (freshSwitch && datas != null && datas.size() > 0) {
                if (!isGetMode) {
                    getListData(false);
                } else {
                    getListDataWithGet(false);
                }
            } else {
                commonListAdapter.refreshLoadMoreStatus(HasMoreStatus.NO_MORE);
            }
        }
    };

    //首次加载之后的请求回调
    RequestCallBack<CommonList> dataRequestCallBack = new RequestCallBack<CommonList>() {
        // Passes isRefreshLoad along because this callback object is shared by refresh and
        // load-more requests.
        @Override
        public void onSuccess(CommonList commonList) {
            setDataList(isRefreshLoad, commonList);
        }

        @Override
        public void onFail(int errorCode, String msg) {
            // Clears the in-flight block so that pull-to-refresh and load-more work again after
            // the error.
            canLoadmore = true;
            // getParamsMap has already moved pageNum forward for a load-more, so the step is
            // undone. For example, a failed page 3 leaves pageNum at 2, and a retry asks for page
            // 3 again. A refresh already reset it to 1, so nothing is undone in that case.
            if (!isRefreshLoad && pageNum > 1) {
                pageNum--;
            }
            srl_commenList_refresh.setRefreshing(false);
            LogUtils.LogPrint("请求失败！" + String.valueOf(errorCode) + msg);
            commonListAdapter.refreshLoadMoreStatus(HasMoreStatus.LOAD_FAILED);
        }

        @Override
        public void onNetError() {
            canLoadmore = true;
            if (!isRefreshLoad && pageNum > 1) {
                pageNum--;
            }
            srl_commenList_refresh.setRefreshing(false);
            NetUtils.netError(getContext(), null);
        }
    };

    @Override
    protected void onLoginStatusFailed() {

    }

    @Override
    protected void loadData() {
        if (!canLoadmore) {
            if (srl_commenList_refresh != null) {
                srl_commenList_refresh.setRefreshing(false);
            }
            return;
        }
        // Resets paging before the fetch, although getParamsMap(true) also sets pageNum to 1 for
        // the paged types.
        pageNum = 1;
        if (!isGetMode) {
            getListData(true);
        } else {
            getListDataWithGet(true);
        }
    }

    @Override
    public void initSuccessWidget() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void onSelected() {
        // Runs when the fragment is selected and loads only if the base class is idle and holds no
        // data yet, so switching back to a filled tab does not reload it.
        selectLoadData();
    }

    private void selectLoadData() {
        if (!isLoading.get()) {
            if (tData == null) {
                startLoadData();
            }
        }
    }

    //视图未创建时先记下，创建完成后再加载
    @Override
    public void startLoadData() {
        // Before onViewCreated there is no layout to fill, so the request is only remembered here
        // and replayed by onViewCreated.
        if (isCreated) {
            super.startLoadData();
        } else {
            isSelected = true;
        }
    }

    //创建完成
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        commentBus = CommentBus.getInstance();
        // Registration happens here rather than in onCreate, and it is paired with the unregister
        // in onDestroy.
        if (!isRegistered) {
            commentBus.register(this);
            isRegistered = true;
        }
        isCreated = true;
        if (isSelected) {
            isSelected = false;
            // Calls the super version directly, because this class's startLoadData would only set
            // the flag again while isCreated is still being checked.
            super.startLoadData();
        }
    }

    @Override
    public void initSuccessView() {
        if (isWhiteBak) {
            rv_commenList_list.setBackgroundColor(getResources().getColor(R.color.white_ffffff));
        }
        //下拉刷新的改变
        srl_commenList_refresh.setColorSchemeColors(getResources().getColor(R.color.orange_FFBC42));
        srl_commenList_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh goes through loadData, so it is subject to the same canLoadmore
                // guard.
                loadData();
            }
        });
        // Keeps the two-column staggered manager that getParamsMap(true) may already have set from
        // getSuccessView for types 10004 and 10014, and falls back to a vertical list otherwise.
        if (rv_commenList_list.getLayoutManager() == null) {
            rv_commenList_list.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        // The adapter must exist before setDataList runs, because several of its branches call
        // methods on commonListAdapter.
        commonListAdapter = new CommonListAdapter(getActivity(), getContext(), BaseRecyclerAdapter.MODE.HAS_MORE, onLoadMoreCallBack, listType);
        // Turns the first response held by the base class into rows as a refresh, so datas is
        // replaced rather than appended to.
        setDataList(true, tData);
        commonListAdapter.setData(datas);
        rv_commenList_list.setAdapter(commonListAdapter);
    }

    //题型切换栏
    private void initSubjectTypeTab() {
        // Called from getParamsMap for type 10006 whenever the view exists, so every request for
        // that type rebuilds the tab adapter. typePos brings the highlight back.
        rv_commonList_subjectTypeTab = (RecyclerView) view.findViewById(R.id.rv_commonList_subjectTypeTab);
        rv_commonList_subjectTypeTab.setVisibility(View.VISIBLE);
        rv_commonList_subjectTypeTab.setHasFixedSize(true);
        //网格布局，每行6个
        rv_commonList_subjectTypeTab.setLayoutManager(new GridLayoutManager(getContext(), 6));
        subjectTypeAdapter = new SubjectTypeAdapter();
        subjectTypeAdapter.setClickPos(typePos);
        rv_commonList_subjectTypeTab.setAdapter(subjectTypeAdapter);
        subjectTypeAdapter.setOnItemClickLitener(new SubjectTypeAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps are ignored while a request is in flight, and tapping the current tab again
                // does nothing.
                if (canLoadmore) {
                    if (typePos != position) {
                        typePos = position;
                        // The last of the six grid cells switches to a different paper type id and
                        // drops the section code. Cells 0 to 4 keep the default paper type and
                        // send "00" to "04".
                        if (position == 5) {
                            paperTypeId = "201609271721417481770429";
                            sectionCode = null;
                        } else {
                            paperTypeId = "201607301639232601224301";
                            sectionCode = "0" + String.valueOf(position);
                        }
                        // Always a POST refresh, so pageNum restarts at 1 for the newly chosen
                        // type.
                        getListData(true);
                        // The highlight moves only if canLoadmore is still true here, that is, if
                        // getCallBack has not yet run for the request just started.
                        if (canLoadmore) {
                            subjectTypeAdapter.setClickPos(typePos);
                        }
                    }
                }
            }
        });
    }

    //布局文件中的内容建立
    @Override
    public View getSuccessView() {
        // Layout creation, called by the base class before initSuccessView.
        view = CommonUtil.inflateView(getActivity(), R.layout.fragment_common_list);
        //下拉刷新的loading_view
        srl_commenList_refresh = (SwipeRefreshLayout) view.findViewById(R.id.srl_commenList_refresh);
        //recycleView列表部分
        rv_commenList_list = (RecyclerView) view.findViewById(R.id.rv_commenList_list);
        // From here on, getCallBack routes responses to dataRequestCallBack. The
        // getParamsMap(true) call that follows is made only for its view changes (margins, layout
        // manager, tab bar, input view), and the map it returns is discarded.
        isFirstLoad = false;
        //根据列表类型初始化布局
        getParamsMap(true);
        return view;
    }

    //获取数据
    private void getListData(final boolean isRefresh) {
        // Builds the parameters first, which moves pageNum for paged types, and only then asks for
        // a timestamp that is added as "_t_". getCallBack runs inside onTimeBack, so canLoadmore
        // is cleared only once the request is actually built.
        if (canLoadmore) {
            final Map<String, String> params = getParamsMap(isRefresh);
            // Recorded for dataRequestCallBack, which reads it when the response arrives.
            isRefreshLoad = isRefresh;
            InitApiManager.getTimeStamp(getContext(), new InitApiManager.GetTimeCallback() {
                @Override
                public void onTimeBack(String timeStamp) {
                    params.put("_t_", timeStamp);
                    getHttpHelper().clazz(CommonList.class).url(url)
                            .params(params).callback(getCallBack()).method(HttpMethod.POST)
                            .build().execute();
                }
            }, "http://api.platform.studyapp.example/initial", params);
        }
    }

    //获取数据的GET方法
    private void getListDataWithGet(final boolean isRefresh) {
        // Same flow as getListData except for the GET method. It is used when isGetMode is set and
        // after a comment is sent from the input view.
        if (canLoadmore) {
            final Map<String, String> params = getParamsMap(isRefresh);
            isRefreshLoad = isRefresh;
            InitApiManager.getTimeStamp(getContext(), new InitApiManager.GetTimeCallback() {
                @Override
                public void onTimeBack(String timeStamp) {
                    params.put("_t_", timeStamp);
                    getHttpHelper().clazz(CommonList.class).url(url)
                            .params(params).callback(getCallBack()).method(HttpMethod.GET)
                            .build().execute();
                }
            }, "http://api.platform.studyapp.example/initial", params);
        }
    }

    //首次加载走基类回调，之后走列表自己的回调
    private RequestCallBack<CommonList> getCallBack() {
        // Before the view is built, the result goes to the base class callback, which fills tData
        // for initSuccessView. After that, the request is marked in flight and the list's own
        // callback handles the result.
        if (isFirstLoad) {
            return callBack;
        } else {
            canLoadmore = false;
            return dataRequestCallBack;
        }
    }

    private Map<String, String> getParamsMap(final boolean isRefresh) {
        // Each list type starts from the shared base parameters plus the cached user id, which is
        // sent under two key spellings, "userid" and "user_id". An empty string is used when no id
        // is cached.
        Map<String, String> params = NetUtils.getBaseParamsMap();
        params.put("userid", CacheUtils.getString(MyApplication.getContext(), "User_Id", ""));
        params.put("user_id", CacheUtils.getString(MyApplication.getContext(), "User_Id", ""));
        switch (listType) {
            // Order list pages by cursor rather than by page number: a load-more sends the orderId
            // of the last loaded row as startId, 10 rows at a time.
            case 10001:
                //订单列表
                params.put("limit", "10");
                if (!isRefresh) {
                    if (datas != null) {
                        params.put("startId", datas.get(datas.size() - 1).orderId);
                    }
                }
                break;
            //历史课程记录
            case 10002:
                // Course history is a single request for up to 50 rows with load-more turned off.
                freshSwitch = false;
                params.put("limit", "50");
                break;
            //讲义区-老师讲义解析
            case 10004:
                // Layout changes need the inflated view, so they are skipped when the map is built
                // before getSuccessView. The list gets a 15dp right margin and a two-column
                // staggered grid.
                if (view != null) {
                    RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) srl_commenList_refresh.getLayoutParams();
                    mLayoutParams.setMargins(0, 0, ScreenUtils.dp2px(MyApplication.getContext(), 15), 0);
                    srl_commenList_refresh.setLayoutParams(mLayoutParams);
                    StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                    rv_commenList_list.setLayoutManager(staggeredGridLayoutManager);
                }
                freshSwitch = false;
                break;
            //我的收藏题目
            case 10005:
            //我的反馈
            case 10007:
                // Page-number paging: a load-more with existing rows moves to the next page, for
                // example 2 to 3, while a refresh, or a load with no rows yet, starts again at 1.
                params.put("pageSize", "20");
                if (!isRefresh && datas != null) {
                    pageNum++;
                } else {
                    pageNum = 1;
                }
                params.put("pageNum", String.valueOf(pageNum));
                break;
            //我的错题列表
            case 10006:
                //显示题型切换栏
                if (view != null) {
                    // Also runs from the getSuccessView call, which is how the tab bar first
                    // appears.
                    initSubjectTypeTab();
                }
                if (!isRefresh && datas != null) {
                    pageNum++;
                } else {
                    pageNum = 1;
                }
                params.put("pageNum", String.valueOf(pageNum));
                // Left out when tab 5 has set sectionCode to null.
                if (!TextUtils.isEmpty(sectionCode)) {
                    params.put("sectionCode", sectionCode);
                }
                params.put("paperTypeId", paperTypeId);
                break;
            //最佳答案列表
            case 10008:
            //我的答案列表
            case 10010:
                //答案列表需要入参 source和customId
                if (!TextUtils.isEmpty(answerCommentSource) && !TextUtils.isEmpty(answerCustomId)) {
                    params.put("commentSource", answerCommentSource);
                    params.put("customId", answerCustomId);
                }
                params.put("pageSize", "20");
                if (!isRefresh && datas != null) {
                    pageNum++;
                } else {
                    pageNum = 1;
                }
                params.put("pageNum", String.valueOf(pageNum));
                break;
            //家长互动提问队列
            case 10009:
                // This endpoint uses "page" and "page_count" instead of "pageNum" and "pageSize".
                params.put("sortType", "1");
                if (!isRefresh && datas != null) {
                    pageNum++;
                } else {
                    pageNum = 1;
                }
                params.put("page", String.valueOf(pageNum));
                params.put("page_count", "10");
                params.put("totalNum", "50");
                break;
            //热门问答-评论
            case 10011:
            //热门问答-文章
            case 10012:
            //热门问答-话题
            case 10013:
                //热门问答的差异性需求
                if (!TextUtils.isEmpty(webArticleId)) {
                    //附上webarticleId
                    params.put("aid", webArticleId);
                }
                // Each call with the view present looks up the input view again and replaces its
                // commit listener. Sending a comment triggers a GET refresh so the new comment
                // shows up.
                if (!TextUtils.isEmpty(webArticleId) && view != null) {
                    iv_commonList_input = (InputView) view.findViewById(R.id.iv_commonList_input);
                    iv_commonList_input.setVisibility(View.VISIBLE);
                    iv_commonList_input.setWebArticleId(webArticleId);
                    //此回调是点击发送收到了消息，刷新之后使用
                    iv_commonList_input.setOnCommitClickLitener(new InputView.OnCommitClickLitener() {
                        @Override
                        public void onCommitClick(String content) {
                            getListDataWithGet(true);
                        }
                    });
                }
                //热门问答的差异性需求
                if (!TextUtils.isEmpty(category_id)) {
                    //附上category的id属性
                    params.put("category_id", category_id);
                }
                //热门问答的差异性需求
                if (!TextUtils.isEmpty(tag_id)) {
                    //附上tag的id属性
                    params.put("tag_id", tag_id);
                }
                // The hot Q&A endpoints page with "page" and "page_count" in steps of 20.
                params.put("page_count", "20");
                if (!isRefresh && datas != null) {
                    pageNum++;
                } else {
                    pageNum = 1;
                }
                params.put("page", String.valueOf(pageNum));
                break;
            //问题券列表
            case 10014:
                // Coupons use the same two-column staggered grid as 10004, but without the margin
                // change.
                if (view != null) {
                    StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                    rv_commenList_list.setLayoutManager(staggeredGridLayoutManager);
                }
                //单页不需要加载更多
                freshSwitch = false;
                break;
            //查看试卷详情
            case 10015:
                // Paper details come as one page, so load-more is turned off below.
                params.put("paperId", String.valueOf(paperId));
                params.put("isArticle", "0");
                //单页不需要加载更多
                freshSwitch = false;
                break;
            //试卷列表
            case 10016:
                // Same paging as 10005, plus a fixed collectType value.
                params.put("pageSize", "20");
                if (!isRefresh && datas != null) {
                    pageNum++;
                } else {
                    pageNum = 1;
                }
                params.put("pageNum", String.valueOf(pageNum));
                params.put("collectType", "5");
                break;
        }
        return params;
    }

    //刷新数据列表
    private void setDataList(boolean isRefresh, CommonList data) {
        // Each type reads its own response field. A refresh replaces datas, and a load-more
        // appends to it. For paged types, an empty page calls loadComplete and returns early,
        // which leaves the current rows and the adapter untouched. Types 10002, 10004, 10014 and
        // 10015 update only on refresh.
        switch (listType) {
            //订单列表
            case 10001:
                if (data.myOrderList.size() > 0) {
                    if (isRefresh) {
                        // datas now refers to the response's own list, so later addAll calls grow
                        // that list.
                        datas = data.myOrderList;
                    } else {
                        if (data.myOrderList != null) {
                            datas.addAll(data.myOrderList);
                        }
                    }
                } else {
                    loadComplete(isRefresh);
                    return;
                }
                break;
            //历史课程
            case 10002:
                if (isRefresh) {
                    datas = data.result.recentCourseRecordList;
                }
                break;
            //我的收藏题目
            case 10005:
                if (data.result.myCollectedSubjectList.size() > 0) {
                    if (isRefresh) {
                        datas = data.result.myCollectedSubjectList;
                    } else {
                        if (data.result.myCollectedSubjectList != null) {
                            datas.addAll(data.result.myCollectedSubjectList);
                        }
                    }
                    // Collected subjects show the left-side layout, and a delete removes the row
                    // only from the local list, with no server request here.
                    commonListAdapter.setLeftSide(true);
                    commonListAdapter.setOnItemDelete(new CommonListAdapter.OnItemDelete() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // The position comes from the adapter's delete callback and indexes
                            // the same datas list the adapter was given.
                            datas.remove(position);
                            commonListAdapter.setData(datas);
                            commonListAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    loadComplete(isRefresh);
                    return;
                }
                break;
            //我的错题列表
            case 10006:
                if (data.result.myWrongSubjectList.size() > 0) {
                    if (isRefresh) {
                        datas = data.result.myWrongSubjectList;
                    } else {
                        if (data.result.myWrongSubjectList != null) {
                            datas.addAll(data.result.myWrongSubjectList);
                        }
                    }
                } else {
                    loadComplete(isRefresh);
                    return;
                }
                break;
            //我的反馈列表
            case 10007:
                if (data.result.msgList.size() > 0) {
                    if (isRefresh) {
                        datas = data.result.msgList;
                    } else {
                        if (data.result.msgList != null) {
                            datas.addAll(data.result.msgList);
                        }
                    }
                } else {
                    loadComplete(isRefresh);
                    return;
                }
                break;
            //最佳答案列表
            case 10008:
                if (data.result.questionInfoList.size() > 0) {
                    if (isRefresh) {
                        datas = data.result.questionInfoList;
                    } else {
                        if (data.result.questionInfoList != null) {
                            datas.addAll(data.result.questionInfoList);
                        }
                    }
                    // The same non-empty check as in getParamsMap, so lite mode is used exactly
                    // when the source and custom id were sent.
                    if (!TextUtils.isEmpty(answerCommentSource) && !TextUtils.isEmpty(answerCustomId)) {
                        commonListAdapter.setAnswerListLiteMode(true);
                    }
                } else {
                    loadComplete(isRefresh);
                    return;
                }
                break;
            //家长互动提问队列
            case 10009:
                if (data.result.questionList.size() > 0) {
                    if (isRefresh) {
                        datas = data.result.questionList;
                    } else {
                        if (data.result.questionList != null) {
                            datas.addAll(data.result.questionList);
                        }
                    }
                } else {
                    loadComplete(isRefresh);
                    return;
                }
                break;
            //我的答案列表
            case 10010:
                if (data.result.myQuestionInfo.size() > 0) {
                    if (isRefresh) {
                        datas = data.result.myQuestionInfo;
                    } else {
                        if (data.result.myQuestionInfo != null) {
                            datas.addAll(data.result.myQuestionInfo);
                        }
                    }
                } else {
                    loadComplete(isRefresh);
                    return;
                }
                break;
            //热门问答评论列表
            case 10011:
                if (data.comments.size() > 0) {
                    if (isRefresh) {
                        datas = data.comments;
                    } else {
                        if (data.comments != null) {
                            datas.addAll(data.comments);
                        }
                    }
                } else {
                    loadComplete(isRefresh);
                    return;
                }
                break;
            //热门问答文章列表
            case 10012:
                if (data.articles.size() > 0) {
                    if (isRefresh) {
                        datas = data.articles;
                    } else {
                        if (data.articles != null) {
                            datas.addAll(data.articles);
                        }
                    }
                } else {
                    loadComplete(isRefresh);
                    return;
                }
                break;
            //热门问答话题列表
            case 10013:
                if (data.topics.size() > 0) {
                    if (isRefresh) {
                        datas = data.topics;
                    } else {
                        if (data.topics != null) {
                            datas.addAll(data.topics);
                        }
                    }
                } else {
                    loadComplete(isRefresh);
                    return;
                }
                break;
            //讲义区-老师讲义解析
            case 10004:
                if (isRefresh) {
                    datas = data.result.handoutsList;
                }
                break;
            //问题提示
            case 10014:
                if (isRefresh) {
                    // Besides filling the rows, the coupon description is posted on the bus as a
                    // QuestionTipBean for whatever tip bar subscribes to it.
                    datas = data.result.questionCouponList;
                    //发送要改变提示栏的bus
                    QuestionTipBean questionTipBean = new QuestionTipBean();
                    questionTipBean.setQuestionTip(data.result.questionCouponDesc);
                    commentBus.post(questionTipBean);
                }
                break;
            //试卷详情
            case 10015:
                if (isRefresh) {
                    datas = data.result.questionList;
                    // The adapter gets the paper id before the rows are shown.
                    commonListAdapter.setPaperId(paperId);
                    //查看是否有收藏
                    if (datas.size() > 0) {
                        // Collection flags come from a second request that runs only when the
                        // paper has questions.
                        getPaperListCollected();
                    }
                }
                break;
            //试卷列表
            case 10016:
                if (data.result.myCollectedSubjectList.size() > 0) {
                    if (isRefresh) {
                        datas = data.result.myCollectedSubjectList;
                        // The paper flag and left-side mode are set only on refresh; appended
                        // pages keep what the first page set.
                        commonListAdapter.setIsPaper(true);
                        //设置收藏列表逻辑需要
                        commonListAdapter.setLeftSide(true);
                    } else {
                        if (data.result.myCollectedSubjectList != null) {
                            datas.addAll(data.result.myCollectedSubjectList);
                        }
                    }
                }  else {
                    loadComplete(isRefresh);
                    return;
                }
                break;
        }
        // Shared tail for every non-empty branch: push the rows to the adapter, then unlock
        // further requests.
        commonListAdapter.setData(datas);
        commonListAdapter.notifyDataSetChanged();
        canLoadmore = true;
        // Only a refresh started the spinner, so only a refresh stops it.
        if (isRefresh && srl_commenList_refresh != null) {
            srl_commenList_refresh.setRefreshing(false);
        }
    }

    //没有更多数据
    private void loadComplete(boolean isRefresh) {
        // An empty page also ends the in-flight state, otherwise later refreshes would be blocked
        // by canLoadmore.
        canLoadmore = true;
        if (isRefresh && srl_commenList_refresh != null) {
            srl_commenList_refresh.setRefreshing(false);
        }
        // The footer shows no more data, both for an empty refresh and for an empty extra page.
        commonListAdapter.refreshLoadMoreStatus(HasMoreStatus.NO_MORE);
    }

    @Override
    public void onDestroy() {
        // Unregisters only if onViewCreated obtained the bus. The reset flag lets a later
        // onViewCreated register again.
        if (commentBus != null) {
            commentBus.unregister(this);
            isRegistered = false;
        }
        super.onDestroy();
    }

    @Subscribe
    public void onArticleTagChange(ArticalTagBean articalTagBean) {
        if (view != null) {
            if (!TextUtils.isEmpty(articalTagBean.getTagId())) {
                tag_id = articalTagBean.getTagId();
            } else {
                tag_id = null;
            }
            loadData();
        }
    }

    @Subscribe
    public void onDataChange(String message) {
        // String bus events reload the list only when the message equals "成功".
        if (view != null && message.equals("成功")) {
            loadData();
        }
    }


    //获取收藏列表
    private void getPaperListCollected() {
        // Requests the collected state for the questions of paperId on the main thread, straight
        // from the network, and then merges the result into the current rows.
        final Map<String, String> params = NetUtils.getBaseParamsMap();
        //试卷id
        params.put("paperId", paperId);
        //用户id
        params.put("userid", CacheUtils.getString(MyApplication.getContext(), "User_Id", ""));
        InitApiManager.getTimeStamp(getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String timeStamp) {
                params.put("_t_", timeStamp);
                HttpHelper.newTaskBuilder(getContext())
                        .url("http://api.platform.studyapp.example/api/bskgk/expound_paper/collect/status")
                        .params(params)
                        .clazz(CommonList.class)
                        .method(HttpMethod.GET)
                        .threadType(ThreadType.MAIN_THREAD)
                        .dataMode(DataMode.DATA_FROM_NET)
                        .callback(new RequestCallBack<CommonList>() {
                            @Override
                            public void onSuccess(CommonList commonList) {
                                // Flags are copied by index, which relies on collect_list being in
                                // the same order as datas and no longer than it. Failures and
                                // network errors are ignored, so the rows keep their existing
                                // flags.
                                if (commonList.result.collect_list != null && commonList.result.collect_list.size() > 0) {
                                    for (int i = 0; i < commonList.result.collect_list.size(); i++) {
                                        datas.get(i).isCollected = commonList.result.collect_list.get(i).isCollected;
                                    }
                                    commonListAdapter.setData(datas);
                                    commonListAdapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onFail(int errorCode, String reason) {

                            }

                            @Override
                            public void onNetError() {

                            }
                        })
                        .build()
                        .execute();
            }
        }, "http://api.platform.studyapp.example/initial", params);
    }
}

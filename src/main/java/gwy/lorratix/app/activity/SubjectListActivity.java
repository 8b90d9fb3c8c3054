/*
 * Shows a paged, pull-to-refresh list of questions in one of two modes picked by the "title"
 * intent extra: the wrong-answer notebook, with six category tabs, or the collected questions. Tab
 * taps, pull-down and the adapter's load-more callback all go into getNoteList or
 * getCollectionList. Each of these fetches a timestamp, then POSTs the page number and filters.
 * Responses reach setData, fail or netError, which update the shared subjectInfos list and reopen
 * the canLoadmore gate. The start button hands subjectInfos to the test screen, and in notebook
 * mode a bus event reloads page one.
 */
package gwy.lorratix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HasMoreStatus;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.protocal.ThreadType;
import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.CollectionSub;
import gwy.lorratix.app.bean.ErrorNote;
import gwy.lorratix.subject.bean.SubjectInfo;
import gwy.lorratix.app.bus.TestBus;
import gwy.lorratix.app.bus.TestResultManager;
import gwy.lorratix.subject.activity.AnalysisActivity;
import gwy.lorratix.subject.activity.InfinityTestActivity;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.app.views.adapters.SubjectListAdapter;

import java.util.ArrayList;
import java.util.Map;

public class SubjectListActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout rl_title_back;
    private TextView tv_subjectList_start, tv_title_title;
    private SwipeRefreshLayout srl_subjectList_refresh;
    private RecyclerView rv_subjectList;
    private SubjectListAdapter subjectListAdapter;
    private TestBus testBus;

    /**
     * Category filter sent as "sectionCode"; getNoteType sets it to "0" plus the tab index, or to
     * null for the last tab so the parameter is left out of the request.
     */
    private String sectionCode = "00";
    /**
     * Sent with every notebook request and passed to the test screen; getNoteType switches between
     * this value and one other used only by the last tab.
     */
    private String paperTypeId = "201607301639232601224301";

    /**
     * Parallel per-tab view lists filled in initView; index 0 to 5 matches buttons type1 to type6,
     * and getNoteType highlights one index while resetting the rest.
     */
    private ArrayList<ImageView> circles = new ArrayList<>();
    private ArrayList<ImageView> imageViews = new ArrayList<>();
    private ArrayList<TextView> textViews = new ArrayList<>();

    private ScaleAnimation scaleAnimation1;
    /**
     * The list the adapter shows: replaced on refresh, extended on load-more, shrunk by item
     * delete, and sent to the test screen by the start button.
     */
    private ArrayList<SubjectInfo> subjectInfos;

    /**
     * Page last requested; a refresh resets it to 1 and a load-more increments it before the
     * request is sent.
     */
    private int pageNum = 1;
    /**
     * Gate against overlapping load-more requests: cleared when a request starts and set again by
     * setData, fail or netError.
     */
    private boolean canLoadmore = true;
    /**
     * Counter for notebook requests; each request captures its own value so that only the most
     * recent response is applied.
     */
    private int noteRequestId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getStringExtra("title") is dereferenced directly below, so callers must supply the
        // extra; equality with the error_note string selects notebook mode.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_list);
        initView();

        // 请求数据
        if (getIntent().getStringExtra("title").equals(getResources().getString(R.string.error_note))) {
            // 错题本
            getNoteList(true);

            // Registration happens only in notebook mode, so testBus stays null otherwise and
            // onDestroy unregisters only when it was set.
            testBus = TestBus.getInstance();
            testBus.register(this);
        } else {
            // 题中收藏
            getCollectionList(true);
        }
    }

    private void initView() {
        // Only the back and start buttons are wired outside the title check below; without a
        // non-empty title the list and refresh views stay null, which is why later code
        // null-checks them.
        ViewUtils.titleTrans(this);

        // 返回
        rl_title_back = (RelativeLayout) findViewById(R.id.rl_title_back);
        rl_title_back.setOnClickListener(this);

        // 开始测试按钮
        tv_subjectList_start = (TextView) findViewById(R.id.tv_subjectList_start);
        tv_subjectList_start.setOnClickListener(this);

        // 标题
        tv_title_title = (TextView) findViewById(R.id.tv_title_title);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            if (getIntent().getStringExtra("title").equals(getResources().getString(R.string.error_note))) {
                tv_title_title.setText(getResources().getString(R.string.error_note));

                // Builds view ids from names; for example i = 3 finds ll_subjectList_type3, and
                // its views land at list index 2, matching getNoteType(2) from onClick.
                for (int i = 1; i <= 6; i++) {
                    // 获取所有按钮
                    findViewById(ViewUtils.getResource(this, "ll_subjectList_type" + String.valueOf(i))).setOnClickListener(this);

                    // 获取圆圈
                    circles.add((ImageView) findViewById(ViewUtils.getResource(this, "iv_subjectList_circle" + String.valueOf(i))));

                    // 获取勾
                    imageViews.add((ImageView) findViewById(ViewUtils.getResource(this, "iv_subjectList_type" + String.valueOf(i))));

                    // 获取文字
                    textViews.add((TextView) findViewById(ViewUtils.getResource(this, "tv_subjectList_type" + String.valueOf(i))));
                }

                // 动画
                scaleAnimation1 = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                // Grows the check mark from zero to full size around its centre over 50 ms; this
                // one instance is reused on every tab switch.
                scaleAnimation1.setDuration(50);

                // 设置默认的选择为第一个
                circles.get(0).setImageResource(R.drawable.circle_subject_type_on);
                imageViews.get(0).startAnimation(scaleAnimation1);
                imageViews.get(0).setVisibility(View.VISIBLE);
                textViews.get(0).setTextColor(getResources().getColor(R.color.gray_666666));
            } else {
                tv_title_title.setText(getResources().getString(R.string.subject_collection));
                // Collection mode has no categories, so the whole tab bar is hidden.
                findViewById(R.id.ll_subjectList_typeLayout).setVisibility(View.GONE);
            }

            // 题目列表
            rv_subjectList = (RecyclerView) findViewById(R.id.swipe_target);
            rv_subjectList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

            // 下拉刷新
            srl_subjectList_refresh = (SwipeRefreshLayout) findViewById(R.id.srl_subjectList_refresh);
            srl_subjectList_refresh.setColorSchemeColors(getResources().getColor(R.color.orange_FFBC42));
            // A pull-down always reloads page 1 of the current mode with the currently selected
            // tab's filter.
            srl_subjectList_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // 请求数据
                    if (getIntent().getStringExtra("title").equals(getResources().getString(R.string.error_note))) {
                        getNoteList(true);
                    } else {
                        getCollectionList(true);
                    }
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        // The six tab buttons map to positions 0 to 5, the indexes of the circles, imageViews and
        // textViews lists.
        switch (v.getId()) {
            case R.id.rl_title_back:
                finish();
                break;
            case R.id.ll_subjectList_type1:
                getNoteType(0);
                break;
            case R.id.ll_subjectList_type2:
                getNoteType(1);
                break;
            case R.id.ll_subjectList_type3:
                getNoteType(2);
                break;
            case R.id.ll_subjectList_type4:
                getNoteType(3);
                break;
            case R.id.ll_subjectList_type5:
                getNoteType(4);
                break;
            case R.id.ll_subjectList_type6:
                getNoteType(5);
                break;
            case R.id.tv_subjectList_start:
                // Starts only when something is loaded; the list goes both into the intent bundle
                // and to TestResultManager, together with the current paperTypeId.
                if (subjectInfos != null && subjectInfos.size() > 0) {
                    Intent intent = new Intent(getApplicationContext(), InfinityTestActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("subjectInfos", subjectInfos);
                    intent.putExtra("paperTypeId", paperTypeId);
                    intent.putExtras(bundle);
                    TestResultManager.getInstance().setErrorSubjectInfos(subjectInfos);
                    startActivity(intent);
                }

                break;
        }
    }

    /**
     * 获取错题本分类
     *
     * @param position
     */
    private void getNoteType(int position) {
        // Resetting here keeps the page counter at 1 for the new category; getNoteList(true) sets
        // it to 1 again as well.
        pageNum = 1;

        // 组卷类型
        if (position == 5) {
            paperTypeId = "201609271721417481770429";
            sectionCode = null;
        } else {
            paperTypeId = "201607301639232601224301";
            sectionCode = "0" + String.valueOf(position);
        }

        // Exactly one tab ends up selected: the chosen index gets the filled circle, the animated
        // check and dark text, and every other index is reset to the grey, unchecked look.
        for (int i = 0; i < imageViews.size(); i++) {
            if (i == position) {
                circles.get(i).setImageResource(R.drawable.circle_subject_type_on);
                imageViews.get(i).startAnimation(scaleAnimation1);
                imageViews.get(i).setVisibility(View.VISIBLE);
                textViews.get(i).setTextColor(getResources().getColor(R.color.gray_666666));
            } else {
                circles.get(i).setImageResource(R.drawable.circle_subject_type);
                imageViews.get(i).setVisibility(View.GONE);
                textViews.get(i).setTextColor(getResources().getColor(R.color.gray_CCCCCC));
            }
        }

        // 请求数据
        getNoteList(true);
    }

    /**
     * 获取错题本列表
     *
     * @param refresh
     */
    private void getNoteList(boolean refresh) {
        // A refresh always goes through, even while a load-more is pending; a load-more proceeds
        // only when the gate is open, so repeated scroll callbacks send one request.
        if (canLoadmore || refresh) {
            canLoadmore = false;
            // Pre-increment gives this request a new id; if request 3 is in flight when a tab tap
            // sends request 4, the late response to 3 sees 3 != 4 and is dropped.
            final int requestId = ++noteRequestId;

            if (refresh && srl_subjectList_refresh != null) {
                srl_subjectList_refresh.setRefreshing(true);
            }

            final Map<String, String> commonParamsMap = NetUtils.getCommonParamsMap();
            commonParamsMap.put("paperTypeId", paperTypeId);
            // The page number is advanced before any response arrives; for example after the first
            // page a load-more sends pageNum 2.
            if (refresh) {
                pageNum = 1;
            } else {
                pageNum++;
            }

            commonParamsMap.put("userid", CacheUtils.getString(getApplicationContext(), "User_Id", ""));
            commonParamsMap.put("pageNum", String.valueOf(pageNum));
            // For the last tab sectionCode is null, so the request carries no section filter at
            // all.
            if (sectionCode != null) {
                commonParamsMap.put("sectionCode", sectionCode);
            }

            // The POST is built only after getTimeStamp returns a time, which is added as "_t_" to
            // the same map; callbacks are asked for on the main thread because they update views.
            InitApiManager.getTimeStamp(getApplicationContext(), new InitApiManager.GetTimeCallback() {
                @Override
                public void onTimeBack(String time) {
                    commonParamsMap.put("_t_", time);
                    HttpHelper.newTaskBuilder(getApplicationContext())
                            .url("http://api.quizapp.example/api/bskgk/user/my_wrong_book")
                            .params(commonParamsMap)
                            .clazz(ErrorNote.class)
                            .method(HttpMethod.POST)
                            .threadType(ThreadType.MAIN_THREAD)
                            .dataMode(DataMode.DATA_FROM_NET)
                            .callback(new RequestCallBack<ErrorNote>() {
                                @Override
                                public void onSuccess(ErrorNote errorNoteData) {
                                    // Drops responses to superseded requests; the newer request
                                    // reopens canLoadmore when its own response arrives.
                                    if (requestId != noteRequestId) {
                                        return;
                                    }
                                    setData(refresh, errorNoteData, null, 1);

                                    // Shows the start button when the returned page has entries.
                                    if (errorNoteData.result.myWrongSubjectList.size() > 0) {
                                        tv_subjectList_start.setVisibility(View.VISIBLE);
                                    }
                                }

                                @Override
                                public void onFail(int errorCode, String msg) {
                                    if (requestId != noteRequestId) {
                                        return;
                                    }
                                    fail(errorCode, msg, refresh);
                                }

                                @Override
                                public void onNetError() {
                                    if (requestId != noteRequestId) {
                                        return;
                                    }
                                    netError(refresh);
                                }
                            })
                            .build()
                            .execute();
                }
            }, "http://api.quizapp.example/initial", commonParamsMap);

        }
    }

    /**
     * 获取收藏列表
     *
     * @param refresh
     */
    private void getCollectionList(boolean refresh) {
        // Always sends: there is no gate check or request id on this path, so every response
        // reaches setData, fail or netError.
        canLoadmore = false;

        if (refresh && srl_subjectList_refresh != null) {
            srl_subjectList_refresh.setRefreshing(true);
        }

        final Map<String, String> commonParamsMap = NetUtils.getCommonParamsMapWithoutUnderLine();
        if (refresh) {
            pageNum = 1;
        } else {
            pageNum++;
        }
        commonParamsMap.put("pageNum", String.valueOf(pageNum));
        // Collections are requested 20 per page; the notebook request sends no page size.
        commonParamsMap.put("pageSize", "20");

        InitApiManager.getTimeStamp(getApplicationContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                commonParamsMap.put("_t_", time);
                HttpHelper.newTaskBuilder(getApplicationContext())
                        .url("http://api.quizapp.example/api/bskgk/user/my_item")
                        .params(commonParamsMap)
                        .clazz(CollectionSub.class)
                        .method(HttpMethod.POST)
                        .threadType(ThreadType.MAIN_THREAD)
                        .dataMode(DataMode.DATA_FROM_NET)
                        .callback(new RequestCallBack<CollectionSub>() {
                            @Override
                            public void onSuccess(CollectionSub collectionSubData) {
                                setData(refresh, null, collectionSubData, 0);
                            }

                            @Override
                            public void onFail(int errorCode, String msg) {
                                // Shows the numeric code first; fail then shows the message as a
                                // second toast.
                                CustomToast.showToast(getApplicationContext(), String.valueOf(errorCode));
                                fail(errorCode, msg, refresh);
                            }

                            @Override
                            public void onNetError() {
                                netError(refresh);
                            }
                        })
                        .build()
                        .execute();
            }
        }, "http://api.quizapp.example/initial", commonParamsMap);

    }

    /**
     * 更新列表数据（错题本或收藏）
     *
     * @param errorNote
     * @param collectionSub
     */
    private void setData(boolean refresh, final ErrorNote errorNote, final CollectionSub collectionSub, int type) {
        // A refresh replaces subjectInfos with the new page and builds a fresh adapter; a
        // load-more appends to the same list. The type argument, 1 for notebook and 0 for
        // collections, is passed through to the adapter. Every path ends by reopening canLoadmore.
        if (refresh) {
            // 停止刷新
            if (srl_subjectList_refresh != null) {
                srl_subjectList_refresh.setRefreshing(false);
            }

            // 更新列表数据
            if (errorNote != null) {
                subjectInfos = errorNote.result.myWrongSubjectList;
            } else {
                subjectInfos = collectionSub.result.myCollectedSubjectList;
            }

            // The load-more callback checks the first page captured by this refresh: if that page
            // was empty it marks NO_MORE at once without a request, otherwise it asks for the next
            // page in the same mode.
            subjectListAdapter = new SubjectListAdapter(this, getApplicationContext(), BaseRecyclerAdapter.MODE.HAS_MORE, new BaseRecyclerAdapter.OnLoadMoreCallBack() {
                @Override
                public void onLoadMore() {
                    // 加载更多事件
                    if (errorNote != null && errorNote.result.myWrongSubjectList.size() != 0) {
                        getNoteList(false);
                    } else if (collectionSub != null && collectionSub.result.myCollectedSubjectList.size() != 0) {
                        getCollectionList(false);
                    } else {
                        subjectListAdapter.refreshLoadMoreStatus(HasMoreStatus.NO_MORE);
                    }
                }
            }, type);

            subjectListAdapter.setData(subjectInfos);

            // The adapter was just created, so only rv_subjectList can be null here, which happens
            // when no title was given.
            if (subjectListAdapter != null && rv_subjectList != null) {
                rv_subjectList.setAdapter(subjectListAdapter);
                subjectListAdapter.setOnItemClickLitener(new SubjectListAdapter.OnItemClickLitener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Position indexes the shared subjectInfos list, so clicks stay correct
                        // after appends and deletes; the analysis screen gets a one-element id
                        // list.
                        toAnalysis(subjectInfos.get(position).subjectId);
                    }
                });

                subjectListAdapter.setOnItemDelete(new SubjectListAdapter.OnItemDelete() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Removes the item from the shared list, so a later start test leaves it
                        // out; only the local list and the adapter change in this handler.
                        subjectInfos.remove(position);
                        subjectListAdapter.setData(subjectInfos);
                        subjectListAdapter.notifyDataSetChanged();
                    }
                });

            }
        } else {
            // 加载更多逻辑
            if (subjectInfos != null) {
                // Appends only when the page has entries and re-binds the whole list; an empty
                // page ends paging with NO_MORE. Nothing happens if no refresh has set
                // subjectInfos yet.
                if (errorNote != null && errorNote.result.myWrongSubjectList.size() > 0) {
                    subjectInfos.addAll(errorNote.result.myWrongSubjectList);
                    subjectListAdapter.setData(subjectInfos);
                    subjectListAdapter.notifyDataSetChanged();
                } else if (collectionSub != null && collectionSub.result.myCollectedSubjectList.size() > 0) {
                    subjectInfos.addAll(collectionSub.result.myCollectedSubjectList);
                    subjectListAdapter.setData(subjectInfos);
                    subjectListAdapter.notifyDataSetChanged();
                } else {
                    subjectListAdapter.refreshLoadMoreStatus(HasMoreStatus.NO_MORE);
                }
            }
        }

        // Reopens the gate so the next load-more can proceed.
        canLoadmore = true;
    }

    /**
     * 请求失败
     *
     * @param errorCode
     * @param msg
     * @param refresh
     */
    private void fail(int errorCode, String msg, boolean refresh) {
        // Error code 100 starts the login flow through NetUtils before the message is shown.
        if (errorCode == 100) {
            // 跳转登录
            NetUtils.loginError(this);
        }

        CustomToast.showToast(getApplicationContext(), msg);

        // A failed refresh only stops the spinner and keeps the old list; a failed load-more marks
        // the adapter LOAD_FAILED.
        if (refresh) {
            srl_subjectList_refresh.setRefreshing(false);
        } else {
            subjectListAdapter.refreshLoadMoreStatus(HasMoreStatus.LOAD_FAILED);
        }

        canLoadmore = true;
    }

    /**
     * 网络错误
     *
     * @param refresh
     */
    private void netError(boolean refresh) {
        // Same recovery as fail but with no toast or login check, and both the refresh view and
        // the adapter are null-checked first.
        if (refresh) {
            if (srl_subjectList_refresh != null) {
                srl_subjectList_refresh.setRefreshing(false);
            }
        } else {
            if (subjectListAdapter != null) {
                subjectListAdapter.refreshLoadMoreStatus(HasMoreStatus.LOAD_FAILED);
            }
        }

        canLoadmore = true;
    }

    /**
     * 跳转答案解析
     *
     * @param id
     */
    private void toAnalysis(String id) {
        // Analysis takes a list of ids, so the single id is wrapped in a one-element list.
        Intent intent = new Intent(getApplicationContext(), AnalysisActivity.class);
        ArrayList<String> subjectIds = new ArrayList<>();
        subjectIds.add(id);
        intent.putStringArrayListExtra("subjectIds", subjectIds);
        startActivity(intent);
    }

    /**
     * Bus event delivered only in notebook mode, since only that mode registers; it reloads page 1
     * with the current tab's filter.
     */
    @Subscribe
    public void onTestComplete(String time) {
        // 刷新数据
        getNoteList(true);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so the bus does not deliver events to a destroyed
        // activity.
        if (testBus != null) {
            testBus.unregister(this);
        }
        super.onDestroy();
    }
}

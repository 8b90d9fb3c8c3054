/*
 * Shows a paged, pull-to-refresh list of courses for one category, optionally narrowed by a tag,
 * and marks which of them the user has bought. Each load first fetches a timestamp and then
 * requests one page of course info. A non-empty page goes on to getState, which asks for the
 * user's own courses by id, sets each course's buyState, and then either rebuilds the adapter on
 * refresh or appends to course_info_list on load-more. The canLoadmore flag keeps these chained
 * requests one at a time. The keys and titleKeys lists, gathered from refresh responses, feed the
 * search and title pop-up windows, and a payment bus event triggers a reload.
 */
package gwy.lorratix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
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
import gwy.lorratix.app.bean.CommonType;
import gwy.lorratix.app.bean.CourseInfo;
import gwy.lorratix.app.bean.LessonType;
import gwy.lorratix.app.bean.LessonUserState;
import gwy.lorratix.app.bus.CommentBus;
import gwy.lorratix.app.bus.bean.PayNotifyBean;
import com.example.utils.LogUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.app.views.adapters.CourseListAdapter;
import gwy.lorratix.app.window.SearchPopwindow;
import gwy.lorratix.app.window.TitleChoisePopwindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AllLessonActivity extends AppCompatActivity implements View.OnClickListener {

    private SwipeRefreshLayout srl_allLesson_refresh;
    private RecyclerView rv_allLesson_list;
    private RelativeLayout rl_allLesson_back;
    private LinearLayout ll_allLesson_title;
    private TextView tv_allLesson_title;
    private RelativeLayout rl_allLesson_search;
    private boolean canLoadmore = true;
    private CourseListAdapter courseListAdapter;
    private CommentBus commentBus;
    /**
     * Tag choices handed to SearchPopwindow; cleared and refilled only by refresh responses, so it
     * stays empty until the first refresh answer arrives.
     */
    private ArrayList<CommonType> keys = new ArrayList<>();
    /**
     * The value "1000" means no tag filter: getList then omits the tag_id parameter entirely.
     */
    private String tag_id="1000";
    /**
     * Default category, replaced by a non-empty "category_id" intent extra in initView or by
     * setCategoryId.
     */
    private String category_id="1";
    /**
     * Categories from the latest refresh response; null until then, so a title tap does nothing
     * before the first load finishes.
     */
    private ArrayList<CommonType> titleKeys;
    /**
     * Guards the bus so this instance is registered at most once and unregistered only if it was
     * registered.
     */
    private boolean isRegistered=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_lesson_list);
        commentBus = CommentBus.getInstance();
        if (!isRegistered) {
            commentBus.register(this);
            isRegistered = true;
        }
        // initView must run before getList, because getList reads category_id from the intent and
        // drives srl_allLesson_refresh, both of which initView sets up.
        initView();
        getList(true);
    }

    @Override
    protected void onDestroy() {
        if (isRegistered) {
            commentBus.unregister(this);
            isRegistered = false;
        }
        super.onDestroy();
    }

    private void initView() {
        // The intent extra only overrides the default when it is present and non-empty; a missing
        // or empty extra keeps category "1".
        if (!TextUtils.isEmpty(getIntent().getStringExtra("category_id"))){
            category_id=getIntent().getStringExtra("category_id");
        }
        ViewUtils.titleTrans(this);
        rl_allLesson_back = (RelativeLayout) findViewById(R.id.rl_allLesson_back);
        rl_allLesson_back.setOnClickListener(this);
        ll_allLesson_title = (LinearLayout) findViewById(R.id.ll_allLesson_title);
        ll_allLesson_title.setOnClickListener(this);
        tv_allLesson_title = (TextView) findViewById(R.id.tv_allLesson_title);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))){
            tv_allLesson_title.setText(getIntent().getStringExtra("title"));
        }
        rl_allLesson_search = (RelativeLayout) findViewById(R.id.rl_allLesson_search);
        rl_allLesson_search.setOnClickListener(this);
        srl_allLesson_refresh = (SwipeRefreshLayout) findViewById(R.id.srl_allLesson_refresh);
        srl_allLesson_refresh.setColorSchemeColors(getResources().getColor(R.color.orange_FFBC42));
        srl_allLesson_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull always reloads from page 1; if a request is already pending, getList
                // drops this one.
                getList(true);
            }
        });
        rv_allLesson_list = (RecyclerView) findViewById(R.id.rv_allLesson_list);
        rv_allLesson_list.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_allLesson_back:
                finish();
                break;
            case R.id.ll_allLesson_title:
                // The window receives the current title text and category_id so it can show the
                // current choice.
                if (titleKeys!=null&&titleKeys.size()>0) {
                    TitleChoisePopwindow searchPopwindow = new TitleChoisePopwindow(this,tv_allLesson_title.getText().toString(),titleKeys,category_id);
                    searchPopwindow.showAtLocation(srl_allLesson_refresh, Gravity.TOP, 0, 0);
                }
                break;
            case R.id.rl_allLesson_search:
                if (keys!=null&&keys.size()>0) {
                    SearchPopwindow searchPopwindow = new SearchPopwindow(this,tv_allLesson_title.getText().toString(),keys,tag_id);
                    searchPopwindow.showAtLocation(srl_allLesson_refresh, Gravity.TOP, 0, 0);
                }
                break;
            default:
                break;
        }
    }
    /**
     * Holds every course shown so far; its size drives the next page number, and item clicks index
     * into it by adapter position.
     */
    private ArrayList<CourseInfo> course_info_list;

    public void getList(final boolean refreshState){
       // canLoadmore is the in-flight guard: it is cleared here and set back in the request
       // callbacks once the page is handled, so a second pull or scroll while a request is pending is dropped
       // rather than queued.
       if (canLoadmore){
            canLoadmore=false;
           if (refreshState){
               srl_allLesson_refresh.setRefreshing(true);
           }
           final Map<String, String> commonParamsMap = NetUtils.getCommonParamsMapNew();
           commonParamsMap.put("category_id",category_id);
           commonParamsMap.put("need_category_and_tags","1");
           // Only a real tag selection adds the filter; the "1000" entry leaves the request
           // unfiltered.
           if (!tag_id.equals("1000")){
               commonParamsMap.put("tag_id",tag_id);
           }
           if (refreshState){
               commonParamsMap.put("page","1");
           }else{
               // Treats 20 as the page size: with 40 courses loaded, 40 / 20 + 1 requests page 3.
               commonParamsMap.put("page",String.valueOf(course_info_list.size() / 20 + 1));
           }
           // The request is built inside the timestamp callback so the "_t_" value is in the
           // params before it is sent.
           InitApiManager.getTimeStamp(getApplicationContext(), new InitApiManager.GetTimeCallback() {
               @Override
               public void onTimeBack(String time) {
                   commonParamsMap.put("_t_",time);
                   HttpHelper
                           .newTaskBuilder(getApplicationContext())
                           .url("http://api.example/course/info/list")
                           .params(commonParamsMap)
                           .clazz(LessonType.class)
                           .method(HttpMethod.GET)
                           .threadType(ThreadType.MAIN_THREAD)
                           .dataMode(DataMode.DATA_FROM_NET)
                           .callback(new RequestCallBack<LessonType>() {
                               @Override
                               public void onSuccess(LessonType lessonType) {
                                   // keys is rebuilt on every refresh response, always starting with the
                                   // "全部" entry whose id 1000 matches the default tag_id meaning
                                   // no tag filter.
                                   if (refreshState) {
                                       keys.clear();
                                       CommonType commonType=new CommonType();
                                       commonType.id="1000";
                                       commonType.name="全部";
                                       keys.add(commonType);
                                   }
                                   // A non-empty page is not shown yet; it goes through getState
                                   // so buy state is set before the adapter sees it.
                                   if (lessonType.course_info_list.size()>0) {
                                       ArrayList<String> ids=new ArrayList<String>();
                                       for (int i=0;i<lessonType.course_info_list.size();i++){
                                            ids.add( lessonType.course_info_list.get(i).course_id);
                                       }
                                       getState(ids, lessonType,refreshState);
                                   }else if (!refreshState){
                                       courseListAdapter.refreshLoadMoreStatus(HasMoreStatus.NO_MORE);
                                   }else{
                                       // An empty refresh skips the buy-state lookup and installs
                                       // a fresh adapter over the empty list, still taking filter
                                       // and category data from the response.
                                       course_info_list = new ArrayList<>();
                                       course_info_list = lessonType.course_info_list;
                                       keys.addAll(lessonType.filter.value);
                                       titleKeys=lessonType.categories;
                                       courseListAdapter = new CourseListAdapter(AllLessonActivity.this,getApplicationContext(), BaseRecyclerAdapter.MODE.HAS_MORE, new BaseRecyclerAdapter.OnLoadMoreCallBack() {
                                           @Override
                                           public void onLoadMore() {
                                               // Asks for another page only when the list holds
                                               // whole pages: 40 courses loads page 3, while 0 or
                                               // 35 courses shows no-more.
                                               if (course_info_list.size() > 0 && course_info_list.size() % 20 == 0) {
                                                   getList(false);
                                               } else {
                                                   courseListAdapter.refreshLoadMoreStatus(HasMoreStatus.NO_MORE);
                                               }
                                           }
                                       });
                                       courseListAdapter.setData(lessonType.course_info_list);
                                       rv_allLesson_list.setAdapter(courseListAdapter);
                                       srl_allLesson_refresh.setRefreshing(false);
                                   }
                                   // For a non-empty page the guard is released by getState's
                                   // callbacks, once buy state has been marked.
                                   if (lessonType.course_info_list.size()==0) {
                                       canLoadmore=true;
                                   }
                               }

                               @Override
                               public void onFail(int errorCode, String msg) {
                                   // Stops the spinner and frees the guard so a later pull or
                                   // scroll can retry.
                                   srl_allLesson_refresh.setRefreshing(false);
                                   canLoadmore=true;
                                   NetUtils.netFail(errorCode, AllLessonActivity.this,msg);
                               }

                               @Override
                               public void onNetError() {
                                   // Only the guard is released here; the spinner state is left as
                                   // it was.
                                   canLoadmore=true;
                               }
                           })
                           .build().execute();
               }
           },"http://api.example/initial",commonParamsMap);
       }
    }

    // Looks up which of the given courses the user has bought and marks them before showing the list.
    private void getState(ArrayList<String> course_ids,final LessonType lessonType, final boolean refreshState){
        final Map<String, String> commonParamsMap = NetUtils.getCommonParamsMapNew();
        // ArrayList.toString gives "[11, 12]", and stripping the brackets and spaces sends
        // "11,12".
        commonParamsMap.put("course_ids",course_ids.toString().replace("[","").replace("]","").replace(" ",""));
        LogUtils.LogPrint("commonParamsMap",commonParamsMap.toString());
        InitApiManager.getTimeStamp(this, new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                commonParamsMap.put("_t_",time);
                HttpHelper
                        .newTaskBuilder(getApplicationContext())
                        .url("http://api.example/user/course/list/by_id")
                        .params(commonParamsMap)
                        .clazz(LessonUserState.class)
                        .method(HttpMethod.GET)
                        .threadType(ThreadType.MAIN_THREAD)
                        .dataMode(DataMode.DATA_FROM_NET)
                        .callback(new RequestCallBack<LessonUserState>() {
                            @Override
                            public void onSuccess(LessonUserState lessonUserState) {
                                // Bought courses are collected by course_id so each listed course
                                // is checked with one map lookup: 1 if the user owns it, 0 if not.
                                // With no owned courses returned, buyState is left as the list
                                // response set it.
                                if (lessonUserState.user_course_list!=null&&lessonUserState.user_course_list.size()>0){
                                    HashMap<String,LessonUserState.LessonState> lessonIds=new HashMap<>();
                                    for (int i=0;i<lessonUserState.user_course_list.size();i++){
                                        lessonIds.put(lessonUserState.user_course_list.get(i).course_id,lessonUserState.user_course_list.get(i));
                                    }
                                    for (int i=0;i<lessonType.course_info_list.size();i++){
                                        if (lessonIds.get(lessonType.course_info_list.get(i).course_id)!=null){
                                            lessonType.course_info_list.get(i).buyState=1;
                                        }else{
                                            lessonType.course_info_list.get(i).buyState=0;
                                        }
                                    }
                                }
                                // On refresh the list and adapter are replaced outright, and the
                                // filter values are appended after the single "all" entry that
                                // getList put into keys.
                                if (refreshState){
                                    course_info_list = lessonType.course_info_list;
                                    keys.addAll(lessonType.filter.value);
                                    titleKeys=lessonType.categories;
                                    courseListAdapter = new CourseListAdapter(AllLessonActivity.this,getApplicationContext(), BaseRecyclerAdapter.MODE.HAS_MORE, new BaseRecyclerAdapter.OnLoadMoreCallBack() {
                                        @Override
                                        public void onLoadMore() {
                                            // course_info_list is non-empty here because getState
                                            // only runs for non-empty pages, so this check only
                                            // tests for whole pages of 20.
                                            if (course_info_list.size() % 20 == 0) {
                                                getList(false);
                                            } else {
                                                courseListAdapter.refreshLoadMoreStatus(HasMoreStatus.NO_MORE);
                                            }
                                        }
                                    });
                                    courseListAdapter.setData(lessonType.course_info_list);
                                    rv_allLesson_list.setAdapter(courseListAdapter);
                                    courseListAdapter.setOnItemClickLitener(new CourseListAdapter.OnItemClickLitener() {
                                        @Override
                                        public void onItemClick(View view, int position) {
                                            // Position indexes course_info_list, and the course's
                                            // buyState is passed as "fragType". The start goes
                                            // through the application context, which is why
                                            // FLAG_ACTIVITY_NEW_TASK is set: Android requires it
                                            // when starting an activity from outside an Activity.
                                            Intent intent = new Intent(MyApplication.getContext(), LessonVideoActivity.class);
                                            intent.putExtra("lessonId",  course_info_list.get(position).course_id);
                                            intent.putExtra("fragType",course_info_list.get(position).buyState);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
                                            MyApplication.getContext().startActivity(intent);
                                        }
                                    });
                                 }else{
                                        // Load-more appends the marked page to the existing list
                                        // and hands the whole list back to the adapter.
                                        if (course_info_list != null) {
                                            if (lessonType.course_info_list.size() > 0) {
                                                course_info_list.addAll(lessonType.course_info_list);
                                                courseListAdapter.setData(course_info_list);
                                                courseListAdapter.notifyDataSetChanged();
                                            } else {
                                                courseListAdapter.refreshLoadMoreStatus(HasMoreStatus.NO_MORE);
                                            }
                                        }
                                    }
                                // Every successful lookup ends by hiding the spinner and freeing
                                // the guard, whatever branch ran.
                                srl_allLesson_refresh.setRefreshing(false);
                                canLoadmore=true;
                            }
                            @Override
                            public void onFail(int errorCode, String msg) {
                                // A failed refresh only stops the spinner, while a failed
                                // load-more switches the footer to load-failed so the user can see
                                // the page was not added.
                                if (refreshState){
                                    srl_allLesson_refresh.setRefreshing(false);
                                }else{
                                    courseListAdapter.refreshLoadMoreStatus(HasMoreStatus.LOAD_FAILED);
                                }
                                srl_allLesson_refresh.setRefreshing(false);
                                canLoadmore=true;
                                NetUtils.netFail(errorCode, AllLessonActivity.this,msg);
                            }
                            @Override
                            public void onNetError() {
                                // The guard is freed so the next pull or scroll can send a fresh
                                // list request.
                                canLoadmore=true;
                                NetUtils.netError(getApplicationContext(), null);
                            }
                        })
                        .build().execute();
            }
        },"http://api.example/initial",commonParamsMap);
    }
    /**
     * Stores the tag only; nothing reloads until the next getList call, which then adds or omits
     * tag_id.
     */
    public void setTagId(String tag_id) {
        this.tag_id=tag_id;
    }

    /**
     * Needs initView to have run, since it writes to tv_allLesson_title. The title and category
     * change at once, but if a request is still pending the getList call returns without loading.
     */
    public void setCategoryId(String category_id,String title) {
        tv_allLesson_title.setText(title);
        this.category_id=category_id;
        getList(true);
    }
    @Subscribe
    public void onDataChange(PayNotifyBean payNotifyBean) {
        // Otto delivers this while the activity is registered between onCreate and onDestroy; a
        // reload happens only for the exact success string and only if the activity is not
        // finishing, so newly bought courses are marked.
        if (!this.isFinishing()&&payNotifyBean.getPayResult().equals("支付成功")) {
            LogUtils.LogPrint("dsadsad",payNotifyBean.getPayResult()+"activity");
            getList(true);
        }
    }
}

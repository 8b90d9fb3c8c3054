/*
 * Shows one topic with its comment list and lets the user post comments and replies. loadData gets
 * a time value from InitApiManager and only then requests page 1; initListener builds the
 * collapsing header from the result in tData and hands it to setListData. setListData attaches a
 * scroll listener that calls getCommentList(false) to append 20-comment pages near the bottom,
 * while postThemeComment calls getCommentList(true) after a successful post to reload page 1.
 * canLoadmore lets only one comment request run at a time, and isLoadComplete stops paging once a
 * short or empty page arrives.
 */
package gwy.lorratix.app.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import gwy.lorratix.app.utils.ImgUtils;
import com.lorratix.baselib.base.BaseThreadActivity;
import com.lorratix.baselib.domain.BaseResponseData;
import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.protocal.ThreadType;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.R;
import gwy.lorratix.app.views.adapters.ThemeInfoListAdapter;
import gwy.lorratix.app.bean.Theme;
import gwy.lorratix.app.bean.ThemeCommentInfo;
import gwy.lorratix.app.dialog.CommentReplyDialog;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.app.views.CustomToast;

import java.util.List;
import java.util.Map;

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout;

public class ThemeInfoActivity extends BaseThreadActivity<Theme> implements View.OnClickListener {

    private RecyclerView rv_themeInfo_list;
    private List<ThemeCommentInfo> themeCommentInfos;
    private ThemeInfoListAdapter themeInfoListAdapter;
    private EditText et_themeInfo_comment;
    private RelativeLayout rl_themeInfo_commit;
    private ImageView iv_themeInfo_img;
    private RelativeLayout rl_theme_back;
    private Toolbar tb_toolbar;
    private CollapsingToolbarLayout toolbarLayout;
    private AppBarLayout appBarLayout;
    private CoordinatorLayout coorRoot;
    //是否能加载更多的标志位
    private boolean canLoadmore=true;
    //距离列表底部多少条时开始预加载
    private int visibleThreshold=2;
    //预加载
    private int lastVisibleItemPosition;
    /**
     * Both values are overwritten by the scroll listener on every scroll event and are only read
     * inside that same callback.
     */
    private int totalItemCount;
    /**
     * Set to true when a page comes back with fewer than 20 comments or with none, and cleared by
     * a fresh reload; while true, the scroll listener asks for no more pages.
     */
    private boolean isLoadComplete=false;

    /**
     * Public so other code can assign it; after a successful reply, postThemeComment clears its
     * input field and dismisses it.
     */
    public CommentReplyDialog commentReplyDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置沉浸式状态栏
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // OR-ing adds the translucent-status flag without clearing the flags the window already
        // has, so the layout can draw under the status bar.
        winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        win.setAttributes(winParams);
    }

    @Override
    protected void loadData() {
        final Map<String, String> params = NetUtils.getCommonParamsMapNew();
        // The topic request is built inside onTimeBack, so it goes out only after the time value
        // for "_t_" is known; the params map is shared with the timestamp call.
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                params.put("tid", getIntent().getStringExtra("tid"));
                params.put("page", "1");
                // A page size of 20 matches the size/20 page arithmetic and the %20 end checks
                // used by paging.
                params.put("page_count", "20");
                params.put("count", "5");
                params.put("_t_", time);
                getHttpBuilder2()
                        .clazz(Theme.class)
                        .params(params)
                        .url("http://api.platform.example/info/topic_and_comments")
                        .callback(callBack)
                        .method(HttpMethod.GET)
                        .build()
                        .execute();
            }
        }, "http://api.platform.example/initial", params);

    }

    @Override
    public void initListener() {
        rl_themeInfo_commit.setOnClickListener(this);
        rl_theme_back.setOnClickListener(this);
        setSupportActionBar(tb_toolbar);
        toolbarLayout.setCollapsedTitleGravity(Gravity.LEFT);
        toolbarLayout.setExpandedTitleGravity(Gravity.CENTER);
        // Reads tData.topic with no null check, so the loaded data must already include a topic
        // before this runs.
        toolbarLayout.setTitle(tData.topic.title);
        toolbarLayout.setExpandedTitleTextAppearance(R.style.theme_title_center);
        toolbarLayout.setCollapsedTitleTextAppearance(R.style.theme_title);
        toolbarLayout.setCollapsedTitleTextColor(Color.BLACK);
        //加载话题图片
        ImgUtils.commonGlideLoad(this,tData.topic.topic_image,iv_themeInfo_img,0,0);
        // The layout manager must be set before setListData, because that method casts it back to
        // LinearLayoutManager.
        rv_themeInfo_list.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        ViewUtils.setCollapsingToolbar(this, coorRoot, appBarLayout, iv_themeInfo_img, tb_toolbar);
        
        setListData(tData);
    }

    @Override
    protected void onLoginStatusFailed() {

    }

    @Override
    public View initSucView() {
        View view= CommonUtil.inflateView(ThemeInfoActivity.this, R.layout.activity_theme_info);
        rv_themeInfo_list = view.findViewById(R.id.rv_themeInfo_list);
        et_themeInfo_comment = view.findViewById(R.id.et_themeInfo_comment);
        rl_themeInfo_commit = view.findViewById(R.id.rl_themeInfo_commit);
        iv_themeInfo_img = view.findViewById(R.id.iv_themeInfo_img1);
        tb_toolbar = view.findViewById(R.id.tb_toolbar);
        toolbarLayout = view.findViewById(R.id.cl_toolbar);
        rl_theme_back = view.findViewById(R.id.rl_theme_back);
        coorRoot = view.findViewById(R.id.coor_root);
        appBarLayout = view.findViewById(R.id.app_bar_layout);
        return view;
    }

    /**
     * With isFresh true it reloads page 1 and rebuilds the adapter; with false it appends the next
     * page to themeCommentInfos. Every result path resets canLoadmore, so if the time callback
     * never fires, no further comment request can start.
     */
    public void getCommentList(final boolean isFresh) {
        if(!canLoadmore) {
            return;
        } else {
            canLoadmore=false;
        }
        final Map<String,String> commonParamsMap=NetUtils.getCommonParamsMapNew();
        commonParamsMap.put("tid",getIntent().getStringExtra("tid"));
        commonParamsMap.put("page_count","20");
        commonParamsMap.put("count","5");
        if(isFresh) {
            isLoadComplete=false;
            commonParamsMap.put("page","1");
        } else {
            // The next page number comes from how many comments are already held. For example, 40
            // comments gives 40 / 20 + 1 = 3. This relies on every earlier page having been full.
            commonParamsMap.put("page",String.valueOf(themeCommentInfos.size() / 20 + 1));
            if(themeInfoListAdapter!=null) {
                // Footer state 1 is set before each appending request; state 2 is set on the end
                // of the list and state 3 on failure.
                themeInfoListAdapter.reFreshState(1);
            }
        }
        InitApiManager.getTimeStamp(getApplicationContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                commonParamsMap.put("_t_", time);
                HttpHelper.newTaskBuilder(getApplicationContext())
                        .url("http://api.platform.example/info/topic_and_comments")
                        .params(commonParamsMap)
                        .clazz(Theme.class)
                        .method(HttpMethod.GET)
                        .threadType(ThreadType.MAIN_THREAD)
                        .dataMode(DataMode.DATA_FROM_NET)
                        .callback(new RequestCallBack<Theme>() {
                            @Override
                            public void onSuccess(Theme theme) {
                                if (isFresh) {
                                    // A fresh result replaces the list and the adapter completely
                                    // through setListData instead of merging.
                                    setListData(theme);
                                } else if (theme.comments != null && theme.comments.size() > 0) {
                                    themeCommentInfos.addAll(theme.comments);
                                    themeInfoListAdapter.reFreshData(themeCommentInfos);
                                    // A page that is not a multiple of 20, such as 13 comments, is
                                    // treated as the last one. A full page of 20 leaves paging
                                    // open, and the next request may come back empty and reach the
                                    // else branch.
                                    if(theme.comments.size() % 20 != 0) {
                                        isLoadComplete = true;
                                        themeInfoListAdapter.reFreshState(2);
                                    }
                                } else {
                                    if (themeInfoListAdapter != null) {
                                        isLoadComplete = true;
                                        themeInfoListAdapter.reFreshState(2);
                                    }
                                }
                                canLoadmore = true;
                            }

                            @Override
                            public void onFail(int errorCode, String msg) {
                                // Only an appending request changes the footer to the failure
                                // state; a failed fresh reload leaves the current list as it is.
                                canLoadmore = true;
                                if (!isFresh) {
                                    if (themeInfoListAdapter != null) {
                                        themeInfoListAdapter.reFreshState(3);
                                    }
                                }
                            }

                            @Override
                            public void onNetError() {
                                canLoadmore = true;
                                if (!isFresh) {
                                    if (themeInfoListAdapter != null) {
                                        themeInfoListAdapter.reFreshState(3);
                                    }
                                }
                            }
                        }).build()
                        .execute();
            }
        }, "http://api.platform.example/initial", commonParamsMap);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_theme_back:
                finish();
                break;
            case R.id.rl_themeInfo_commit:
                // The trimmed text must be non-empty; whitespace alone shows a toast and sends
                // nothing.
                if(et_themeInfo_comment.getText().toString().trim().length()>0) {
                    // A null reply id makes this a top-level comment on the topic.
                    postThemeComment(null, et_themeInfo_comment.getText().toString().trim());
                } else {
                    CustomToast.showToast(getApplicationContext(), "连一个字都懒得打吗");
                }
                break;

        }
    }

    /**
     * Points themeCommentInfos at the comments of the given Theme, creates a new adapter for it
     * and adds a scroll listener that triggers preloading.
     */
    private void setListData(Theme theme) {
        themeCommentInfos = theme.comments;
        themeInfoListAdapter = new ThemeInfoListAdapter(this, theme);
        rv_themeInfo_list.setAdapter(themeInfoListAdapter);
        themeInfoListAdapter.reFreshState(2);
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rv_themeInfo_list.getLayoutManager();
        rv_themeInfo_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //预加载
                totalItemCount=linearLayoutManager.getItemCount();
                lastVisibleItemPosition=linearLayoutManager.findLastVisibleItemPosition();
                // Loads the next page only when the last page was full, the end has not been
                // reached, no request is running and the last visible row is within
                // visibleThreshold of the end. For example, with 25 items and row 23 visible, 25
                // <= 23 + 2 triggers a load.
                if(themeCommentInfos!=null && (themeCommentInfos.size()%20)==0 && !isLoadComplete && canLoadmore && totalItemCount<=(lastVisibleItemPosition+visibleThreshold)) {
                    getCommentList(false);
                }
            }
        });
    }

    /**
     * reply_comment_id is optional; when it is set, the post is a reply and a successful result
     * also closes the reply dialog.
     */
    public void postThemeComment(final String reply_comment_id,String content) {
        // The commit button stays unclickable until one of the three callbacks re-enables it,
        // which blocks double submission.
        rl_themeInfo_commit.setClickable(false);
        final Map<String, String> commonParamsMap = NetUtils.getCommonParamsMapNew();
        commonParamsMap.put("tid", getIntent().getStringExtra("tid"));
        commonParamsMap.put("content", content);
        // Sends reply_comment_id only when it is non-empty, so null and "" both post a top-level
        // comment.
        if (!TextUtils.isEmpty(reply_comment_id)) {
            commonParamsMap.put("reply_comment_id", reply_comment_id);
        }
        InitApiManager.getTimeStamp(getApplicationContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                commonParamsMap.put("_t_", time);
                HttpHelper.newTaskBuilder(getApplicationContext())
                        .url("http://api.platform.example/info/topic/comment/post")
                        .params(commonParamsMap)
                        .clazz(BaseResponseData.class)
                        .method(HttpMethod.POST)
                        .threadType(ThreadType.MAIN_THREAD)
                        .dataMode(DataMode.DATA_FROM_NET)
                        .callback(new RequestCallBack<BaseResponseData>() {
                            @Override
                            public void onSuccess(BaseResponseData baseResponseData) {
                                rl_themeInfo_commit.setClickable(true);
                                et_themeInfo_comment.setText("");
                                if (!TextUtils.isEmpty(reply_comment_id)) {
                                    if (commentReplyDialog != null) {
                                        commentReplyDialog.et_commentReply_comment.setText("");
                                        commentReplyDialog.dismiss();
                                    }
                                }
                                // Reloads page 1 so the new comment shows up. If a paging request
                                // is still running, canLoadmore is false and this call returns
                                // without doing anything.
                                getCommentList(true);
                            }

                            @Override
                            public void onFail(int errorCode, String msg) {
                                rl_themeInfo_commit.setClickable(true);
                            }

                            @Override
                            public void onNetError() {
                                rl_themeInfo_commit.setClickable(true);
                            }
                        }).build()
                        .execute();
            }
        }, "http://api.platform.example/initial", commonParamsMap);

    }
}

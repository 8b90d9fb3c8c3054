/*
 * Shows one category of the user's courses, free or paid, as a list that loads more pages when the
 * user reaches the end. The host passes in the first page with setData and the category with
 * setType, both before the view is created, because onCreateView reads the list at once. When the
 * list is empty only the empty-state banner is shown and no adapter is built, so no more pages are
 * ever asked for. Each extra page first fetches a timestamp, then requests page number (size / 20)
 * + 1 and appends the result to the same list. Every item is then marked as bought.
 */
package gwy.lorratix.app.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorratix.baselib.base.ILazyTabFragment;
import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.HasMoreStatus;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.adapter.UserCourseAdapter;
import gwy.lorratix.app.bean.CourseInfo;
import gwy.lorratix.app.bean.UserCourseBean;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.utils.NetUtils;

import java.util.List;
import java.util.Map;

public class UserCourseFragment extends ILazyTabFragment<List<CourseInfo>> {
    private RecyclerView rlv_user_course;
    private UserCourseAdapter adapter;
    /**
     * Picks free_course_list when 0 and paid_course_list otherwise in showData, and is sent as the
     * "category" request parameter.
     */
    public int type;//免费课程0 或者 付费课程1

    /**
     * Turns false for good once a short page is seen; nothing sets it back to true.
     */
    private boolean hasMore = true;//是否还有更多的数据
    /**
     * Set before the timestamp request and cleared in every request callback, so at most one page
     * request runs at a time.
     */
    private boolean isLoading;
    private RelativeLayout nodata;
    private TextView tv_no_data;

    @Override
    protected void recoverParams() {

    }

    @Override
    protected void saveInstance() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View sucView = CommonUtil.inflateView(R.layout.fragment_user_course);

        rlv_user_course = (RecyclerView) sucView.findViewById(R.id.rlv_user_course);

        nodata = (RelativeLayout) sucView.findViewById(R.id.nodata);
        tv_no_data = (TextView) nodata.findViewById(R.id.tv_nodata);//无数据的提示横幅
        tv_no_data.setText("您没有此类型课程！");

        // eData must already be set through setData here; if it is still null the fragment shows
        // only the empty banner.
        initWidget();

        return sucView;
    }

    private void initWidget() {
        if (null == eData || eData.size() == 0) {
            showEmptyView();
        } else {
            showCourseContent();
        }

    }

    private void showCourseContent() {
        // HAS_MORE mode lets the adapter report that more items may come; its load-more callback
        // is routed to loadMore.
        adapter = new UserCourseAdapter(MyApplication.getContext(), BaseRecyclerAdapter.MODE.HAS_MORE, new BaseRecyclerAdapter.OnLoadMoreCallBack() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        // Runs before setData so that the first page is already marked as bought when it is first
        // shown.
        fixBuyStauts();
        adapter.setData(eData);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MyApplication.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rlv_user_course.setLayoutManager(linearLayoutManager);
        rlv_user_course.setAdapter(adapter);
    }

    /**
     * Sets buyState to 1 on every item; showData calls it again after each merge so that appended
     * pages are marked too.
     */
    private void fixBuyStauts() {
        if (null != eData && eData.size()>0) {
            for (CourseInfo item : eData) {
                item.buyState = 1;
            }
        }
    }

    private void refreshNoMoreData() {
        hasMore = false;
        adapter.refreshLoadMoreStatus(HasMoreStatus.NO_MORE);
    }

    /**
     * 加载更多数据
     * <p>
     * 1.如果现有数据不足一页，直接显示没有更多数据了
     * 2.否则在没有正在加载且还有更多数据时，请求下一页
     */
    private void loadMore() {

        // A first page with fewer than 20 items means there is nothing further, so no request is
        // made; for example, 12 items go straight to NO_MORE.
        if (null != eData && eData.size() < 20) {
            refreshNoMoreData();
        } else if (!isLoading && hasMore) {

            isLoading = true;
            // The page request is built only inside the timestamp callback, because that time is
            // sent as the "_t_" parameter.
            InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
                @Override
                public void onTimeBack(String formateTime) {

                    Map<String, String> paramsWithoutUnderLine = NetUtils.getCommonParamsWithoutUnderLine();
                    // Assumes eData holds only whole 20-item pages; for example, 40 items ask for
                    // page 3.
                    int pageNumber = (eData.size() / 20) + 1;
                    paramsWithoutUnderLine.put("pageNum", String.valueOf(pageNumber));
                    paramsWithoutUnderLine.put("pageSize", "20");
                    paramsWithoutUnderLine.put("category", String.valueOf(type));
                    paramsWithoutUnderLine.put("_t_", formateTime);
                    HttpHelper.newTaskBuilder(MyApplication.getContext())
                            .callback(new RequestCallBack<UserCourseBean>() {
                                @Override
                                public void onSuccess(UserCourseBean data) {
                                    isLoading = false;
                                    showData(data);
                                }

                                @Override
                                public void onFail(int errorCode, String msg) {
                                    isLoading = false;
                                    // hasMore stays unchanged on failure, so the next load-more
                                    // call retries the same page.
                                    adapter.refreshLoadMoreStatus(HasMoreStatus.LOAD_FAILED);
                                }

                                @Override
                                public void onNetError() {
                                    isLoading = false;
                                    adapter.refreshLoadMoreStatus(HasMoreStatus.LOAD_FAILED);
                                }
                            })
                            .method(HttpMethod.GET)
                            .url("http://api.platform.example/api/bskgk/user/my_course/by_category")
                            .clazz(UserCourseBean.class)
                            .params(paramsWithoutUnderLine)
                            .build().execute();
                }
            }, "http://api.platform.example/initial", NetUtils.getCommonParamsMapNew());
        }
    }

    private void showData(UserCourseBean data) {
        // A null result, or an empty or missing list for this category, changes nothing, and
        // hasMore is left unchanged.
        if (null != data.result) {

            List<CourseInfo> courses = null;

            //免费课程
            if (0 == type) {
                courses = data.result.free_course_list;
            } else {
                //付费课程
                courses = data.result.paid_course_list;
            }

            if (null != courses && courses.size() > 0) {

                //当前页的数据小于一页，说明没有更多数据
                if (courses.size() < 20) {
                    refreshNoMoreData();
                }

                if (null == eData) {
                    eData = courses;
                    // The adapter is pointed at the new list object, since it no longer holds the
                    // one it was given.
                    adapter.setData(eData);
                } else {
                    // Appends in place to the list that the host passed to setData, so the host's
                    // list grows as well.
                    eData.addAll(courses);
                }
                fixBuyStauts();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onSelected() {

    }

    /**
     * First page of the list, loaded by the host screen.
     */
    public void setData(List<CourseInfo> data) {
        this.eData = data;
    }

    /**
    * 设置type
    * @param type 0,免费课程 1,付费课程
    * */
    public void setType(int type) {
        this.type = type;
    }


    /**
     * Only makes the banner visible; no code here hides it again.
     */
    public void showEmptyView() {
        nodata.setVisibility(View.VISIBLE);
    }
}

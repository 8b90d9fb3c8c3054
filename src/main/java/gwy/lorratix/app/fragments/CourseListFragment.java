/*
 * Shows a paged list of courses for one category, which is set through setCategory_id before
 * loading. requestDataFromNet fetches a timestamp and then requests one page of course info. The
 * first page replaces dataList, and later pages append to it. After each non-empty page,
 * getCourseIds asks which loaded courses the user has bought, stores buyState on each item and
 * refreshes the adapter; a page shorter than the page size ends paging.
 */
package gwy.lorratix.app.fragments;

import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.adapter.CourseListAdapter;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.base.fragment.BaseListFragment;
import gwy.lorratix.app.bean.CourseInfo;
import gwy.lorratix.course.bean.CourseList;
import gwy.lorratix.app.bean.LessonUserState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程列表 Fragment
 */
public class CourseListFragment extends BaseListFragment<CourseList, CourseInfo> {

    /**
     * 课程分类
     */
    private String category_id;

    CourseListAdapter courseListAdapter;
    @Override
    public BaseRecyclerAdapter getAdapter() {
        // A new adapter is made on every call and kept in courseListAdapter so the pay-state
        // callback can refresh it. HAS_MORE mode pages through the inherited onLoadMoreCallBack.
        courseListAdapter = new CourseListAdapter(getContext(), BaseRecyclerAdapter.MODE.HAS_MORE, onLoadMoreCallBack);
        return courseListAdapter;
    }

    @Override
    public int getBakColor() {
        return R.color.white_f2f2f2;
    }

    /**
     * 设置课程分类
     *
     * @param category_id
     */
    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    @Override
    public Map<String, String> getMap(boolean isFirtsLoad, boolean isFresh) {
        // Builds a fresh parameter map on each call and stores it in the inherited
        // commonParamsMap. The page number comes from getPageNum, which depends on whether this is
        // a first load or a refresh.
        commonParamsMap = NetUtils.getBaseParamsMap();
        commonParamsMap.put("category_id", category_id);
        commonParamsMap.put("page", getPageNum(isFirtsLoad, isFresh));
        commonParamsMap.put("page_count", String.valueOf(getPageSize()));
        return commonParamsMap;
    }

    @Override
    public void getFirstData(CourseList tData) {
        // An empty first page shows the no-data tip instead and skips both the pay-state lookup
        // and the short-page check.
        if (tData.course_info_list.size() > 0) {
            dataList = tData.course_info_list;
            loadListData();
            getCourseIds(tData);
        } else {
            showNoneDataTipView(true);
        }
    }

    @Override
    public void getMoreData(CourseList tData) {
        if (tData.course_info_list.size() > 0) {
            dataList.addAll(tData.course_info_list);
            loadListData();
            // Pay state is refreshed on every load-more, and getCourseIds ends the list on a short
            // page.
            getCourseIds(tData);
        } else {
            showLoadComplete();
        }

    }


    @Override
    public void requestDataFromNet(final boolean isFirtsLoad, final boolean isFresh) {
        super.requestDataFromNet(isFirtsLoad, isFresh);
        // getMap is called twice. Its first result goes with the timestamp request, and a second
        // map built inside the callback gets the "_t_" stamp before the course-list request.
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String timeStamp) {
                Map<String, String> paramsMap = getMap(isFirtsLoad, isFresh);
                paramsMap.put("_t_", timeStamp);
                getHttpHelper().dataMode(DataMode.DATA_FROM_NET).clazz(CourseList.class).url("http://api.service.example/course/info/list").method(HttpMethod.GET).params(paramsMap).callback(getRequestCallBack(isFirtsLoad, isFresh)).build().execute();
            }
        }, "http://api.service.example/initial", getMap(isFirtsLoad, isFresh));
    }

    /**
     * 获取课程IDS
     */
    private void getCourseIds(CourseList tData){
        List<String> lessonIds = new ArrayList<>();
        // Pay state is requested for every course loaded so far, not only the new page, and every
        // item's buyState is rewritten from the answer.
        if(dataList!=null&&dataList.size()>0) {
            for (int i=0;i<dataList.size();i++) {
                lessonIds.add(dataList.get(i).course_id);
            }
            NetUtils.getUserCoursesPayState(lessonIds, new NetUtils.OnCourseDataSucListener() {
                @Override
                public void onSuccess(HashMap<String, LessonUserState.LessonState> lessonIds) {
                    for (int j=0;j<dataList.size();j++) {
                        if(lessonIds.get(dataList.get(j).course_id)!=null){
                            dataList.get(j).buyState = 1;
                        }else {
                            dataList.get(j).buyState = 0;
                        }

                    }
                    if (courseListAdapter != null) {
                        courseListAdapter.setData(dataList);
                        courseListAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
        //数据少于分页长度时设置加载完成状态
        if (tData.course_info_list.size() < getPageSize()) {
            showLoadComplete();
        }
    }



}

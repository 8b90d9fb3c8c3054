/*
 * Pages through the current user's paid or free courses, chosen by category, inside the shared
 * list fragment. requestDataFromNet first fetches a server timestamp, then sends a paged GET
 * carrying the user id, page number, page size, category and that timestamp as "_t_". getFirstData
 * replaces dataList with the list for the category, and getMoreData appends to it. Both mark
 * loading complete once a page returns fewer items than the page size.
 */
package gwy.lorratix.course.fragment;

import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.base.fragment.BaseListFragment;
import gwy.lorratix.app.adapter.UserCourseAdapter;
import gwy.lorratix.app.bean.CourseInfo;
import gwy.lorratix.app.bean.UserCourseBean;

import java.util.Map;

public class UserCourseListFragment extends BaseListFragment<UserCourseBean,CourseInfo>{
   /**
    * Only 1 (paid) and 0 (free) are handled; any other value matches neither branch in
    * getFirstData or getMoreData, so responses are ignored. Set it before the first request, since
    * getMap reads it on each call.
    */
   private int category=1;// 1是付费课程，0是免费课

    public void setCategory(int category) {
        this.category = category;
    }

    @Override
    public BaseRecyclerAdapter getAdapter() {
        // HAS_MORE mode, with the inherited onLoadMoreCallBack as the load-more hook for this
        // list.
        UserCourseAdapter adapter=new UserCourseAdapter(getContext(), BaseRecyclerAdapter.MODE.HAS_MORE, onLoadMoreCallBack);
        return adapter;
    }

    @Override
    public Map<String, String> getMap(boolean isFirtsLoad, boolean isFresh) {
        Map<String, String> commonParamsMap = NetUtils.getBaseParamsMap();
        commonParamsMap.put("userid", CacheUtils.getString(MyApplication.getContext(),"User_Id",""));
        // The page number comes from the base class according to whether this is a first load, a
        // refresh, or a further page.
        commonParamsMap.put("pageNum",getPageNum(isFirtsLoad, isFresh));
        commonParamsMap.put("pageSize", String.valueOf(getPageSize()));
        commonParamsMap.put("category",String.valueOf(category));
        return commonParamsMap;
    }

    @Override
    public void getFirstData(UserCourseBean data) {
        // The response carries both lists, and only the one matching category is read; with a page
        // size of 20 and 7 paid courses, dataList is set, the list is shown, and loading is marked
        // complete since 7 < 20, while an empty list shows the no-data tip instead.
        if(category==1){
            if(data.result.paid_course_list.size()>0){
                dataList=data.result.paid_course_list;
                loadListData();
                if(data.result.paid_course_list.size()<getPageSize()){
                    showLoadComplete();
                }
            }else{
                showNoneDataTipView(true);
            }
        }else if(category==0){
            if(data.result.free_course_list.size()>0){
                dataList=data.result.free_course_list;
                loadListData();
                if(data.result.free_course_list.size()<getPageSize()){
                    showLoadComplete();
                }
            }else{
                showNoneDataTipView(true);
            }

        }


    }

    @Override
    public void getMoreData(UserCourseBean data) {
        if(category==1){
            if(data.result.paid_course_list.size()>0){
                // Further pages append; an empty page only ends loading rather than showing the
                // no-data tip, so the rows already loaded stay.
                dataList.addAll(data.result.paid_course_list);
                loadListData();
                if(data.result.paid_course_list.size()<getPageSize()){
                    showLoadComplete();
                }
            }else{
                showLoadComplete();
            }
        }else if(category==0){
            if(data.result.free_course_list.size()>0){
                dataList.addAll(data.result.free_course_list);
                loadListData();
                if(data.result.free_course_list.size()<getPageSize()){
                    showLoadComplete();
                }
            }else{
                showLoadComplete();
            }

        }

    }
    @Override
    public void requestDataFromNet(final boolean isFirtsLoad, final boolean isFresh) {
        super.requestDataFromNet(isFirtsLoad, isFresh);
        // The timestamp is fetched first, and the map is built inside the callback so that "_t_"
        // carries the fetched time; the same parameters are also passed to the timestamp request
        // itself.
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
                    @Override
                    public void onTimeBack(String time) {
                        Map<String, String> map = getMap(isFirtsLoad, isFresh);
                        map.put("_t_", time);
                        getHttpHelper().dataMode(DataMode.DATA_FROM_NET)
                                .clazz(UserCourseBean.class)
                                .url("http://api.lessonplatform.example/api/bskgk/user/my_course/by_category")
                                .method(HttpMethod.GET)
                                .params(map)
                                .callback(getRequestCallBack(isFirtsLoad, isFresh))
                                .build()
                                .execute();
                    }
                }, "http://api.lessonplatform.example/initial", getMap(isFirtsLoad, isFresh));
    }

    @Override
    public int getBakColor() {
        // Background colour resource for the list screen.
        return R.color.white_f9f9f9;
    }
}

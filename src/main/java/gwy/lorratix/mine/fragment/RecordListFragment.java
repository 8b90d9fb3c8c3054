/*
 * Shows one page of the user's recently watched courses. requestDataFromNet first gets a server
 * timestamp. It then posts the parameters from getMap, plus that timestamp, to the course-record
 * endpoint. The base class's request callback passes the parsed UserRecordBean to getFirstData.
 * The adapter has no load-more callback and no page number is sent, so the list holds only what
 * the single request returns, up to the limit parameter.
 */
package gwy.lorratix.mine.fragment;

import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.base.fragment.BaseListFragment;
import gwy.lorratix.course.bean.CourseInfoOld;
import gwy.lorratix.mine.adapter.RecordListAdapter;
import gwy.lorratix.mine.bean.UserRecordBean;

import java.util.Map;

/**
 * 观看课程历史
 */
public class RecordListFragment extends BaseListFragment<UserRecordBean, CourseInfoOld> {

    @Override
    public BaseRecyclerAdapter getAdapter() {
        // NOR mode with a null callback gives the adapter no load-more trigger, which fits a class
        // that does not override getMoreData.
        RecordListAdapter adapter = new RecordListAdapter(getContext(), BaseRecyclerAdapter.MODE.NOR, null);
        return adapter;
    }

    @Override
    public Map<String, String> getMap(boolean isFirtsLoad, boolean isFresh) {
        // A new local map is built on each call, so the map sent with the timestamp request and
        // the one that gets "_t_" in the callback are separate objects. The user id falls back to
        // an empty string when none is cached.
        Map<String, String> commonParamsMap = NetUtils.getBaseParamsMap();
        commonParamsMap.put("userid", CacheUtils.getString(MyApplication.getContext(), "User_Id", ""));
        commonParamsMap.put("limit", "50");
        return commonParamsMap;
    }

    @Override
    public void getFirstData(UserRecordBean data) {
        // An empty result only shows the no-data tip and leaves dataList as it was.
        if (data.getResult().getRecentCourseRecordList().size() > 0) {
            dataList = data.getResult().getRecentCourseRecordList();
            loadListData();
        } else {
            showNoneDataTipView(true);
        }
    }

    @Override
    public void requestDataFromNet(final boolean isFirtsLoad, final boolean isFresh) {
        super.requestDataFromNet(isFirtsLoad, isFresh);
        InitApiManager.getTimeStamp(MyApplication.getContext(),
                new InitApiManager.GetTimeCallback() {
                    @Override
                    public void onTimeBack(String time) {
                        Map<String, String> map = getMap(isFirtsLoad, isFresh);
                        // The record request starts only when onTimeBack fires, and the returned
                        // time goes in under "_t_".
                        map.put("_t_", time);
                        getHttpHelper()
                                .dataMode(DataMode.DATA_FROM_NET)
                                .clazz(UserRecordBean.class)
                                .url("http://api.platform.example/api/bskgk/course/record")
                                .method(HttpMethod.POST)
                                .params(map)
                                .callback(getRequestCallBack(isFirtsLoad, isFresh))
                                .build()
                                .execute();
                    }
                }, "http://api.platform.example/initial", getMap(isFirtsLoad, isFresh));
    }
}

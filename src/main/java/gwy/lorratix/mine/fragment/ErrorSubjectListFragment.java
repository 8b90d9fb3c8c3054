/*
 * Pages through the user's wrong-answer questions from the server, 20 per page, filtered by paper
 * type and an optional section code. BaseListFragment drives loading through requestDataFromNet.
 * Each request first fetches a timestamp through InitApiManager, adds it as "_t_" and posts to the
 * wrong-book endpoint; replies go to getFirstData or getMoreData. Otto events switch the paper
 * type (SubjectTypeBus) and start a practice session with the loaded questions (ErrorPracticeBus).
 */
package gwy.lorratix.mine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.example.utils.SystemUtils;
import com.squareup.otto.Subscribe;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HasMoreStatus;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.bus.TestResultManager;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.base.fragment.BaseListFragment;
import gwy.lorratix.mine.adapter.SubjectListAdapter;
import gwy.lorratix.mine.bean.UserErrorSubjectBean;
import gwy.lorratix.mine.bus.ErrorPracticeBus;
import gwy.lorratix.mine.bus.SubjectTypeBus;
import gwy.lorratix.subject.activity.InfinityTestActivity;
import gwy.lorratix.subject.bean.SubjectInfo;

import java.util.ArrayList;
import java.util.Map;

/**
 * 错误题目列表
 **/
public class ErrorSubjectListFragment extends BaseListFragment<UserErrorSubjectBean, SubjectInfo> {

    private SubjectListAdapter subjectListAdapter;
    /**
     * These defaults are used until a SubjectTypeBus with a non-empty paper type replaces them.
     */
    private String paperTypeId = "201607301639232601224301";
    private String sectionCode = "00";
    /**
     * 1-based page sent as "pageNum"; requestDataFromNet sets it before each request is built.
     */
    private int pageNum = 1;


    @Override
    public BaseRecyclerAdapter getAdapter() {
        // Kept in a field so onTypeChange can reset the load-more status after a type switch.
        subjectListAdapter = new SubjectListAdapter(getContext(), BaseRecyclerAdapter.MODE
                .HAS_MORE, onLoadMoreCallBack);

        // 错题本模式下不能滑动
        subjectListAdapter.setSwipeSwith(false);
        //错误试卷
        subjectListAdapter.setCollectType(1);

        return subjectListAdapter;
    }

    @Override
    public Map<String, String> getMap(boolean isFirtsLoad, boolean isFresh) {
        // Reads pageNum at call time, so pageNum must already be adjusted when this runs.
        Map<String, String> commonParamsMap = NetUtils.getBaseParamsMap();
        commonParamsMap.put("userid", CacheUtils.getString(MyApplication.getContext(), "User_Id", ""));
        commonParamsMap.put("pageNum", String.valueOf(pageNum));
        commonParamsMap.put("pageSize", "20");
        commonParamsMap.put("paperTypeId", paperTypeId);
        // A null or empty section code leaves the parameter out, so a SubjectTypeBus without one
        // removes the section filter.
        if (!TextUtils.isEmpty(sectionCode)) {
            commonParamsMap.put("sectionCode", sectionCode);
        }
        return commonParamsMap;
    }

    @Override
    public void getFirstData(UserErrorSubjectBean data) {
        // A non-empty first page replaces dataList with the reply's list; an empty one clears old
        // items and shows the no-data tip.
        if (data.getResult().getMyWrongSubjectList().size() > 0) {
            dataList = data.getResult()
                    .getMyWrongSubjectList();
            loadListData();
        } else {
            if (dataList != null) {
                dataList.clear();
            }
            showNoneDataTipView(true);
        }
    }

    @Override
    public void getMoreData(UserErrorSubjectBean data) {
        // A non-empty page is appended; an empty page ends paging through showLoadComplete.
        if (data.getResult()
                .getMyWrongSubjectList()
                .size() > 0) {
            dataList.addAll(data.getResult()
                    .getMyWrongSubjectList());
            loadListData();
        } else {
            showLoadComplete();
        }

    }



    @Override
    public void requestDataFromNet(final boolean isFirtsLoad, final boolean isFresh) {
        super.requestDataFromNet(isFirtsLoad, isFresh);

        // Example: the first load sends page 1, two load-mores send 2 and then 3, and a refresh
        // goes back to 1.
        if (isFirtsLoad || isFresh) {
            pageNum = 1;
        } else {
            pageNum++;
        }
        // The map is built twice: once for the timestamp call, and again inside the callback with
        // "_t_" added. Both builds carry the same pageNum because it is set above.
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager
                .GetTimeCallback() {

            @Override
            public void onTimeBack(String time) {
                final Map<String, String> map = getMap(isFirtsLoad, isFresh);
                map.put("_t_", time);

                getHttpHelper()
                        .dataMode(DataMode.DATA_FROM_NET)
                        .clazz(UserErrorSubjectBean.class)
                        .url("http://api.lessons.example/api/bskgk/user/my_wrong_book")
                        .method(HttpMethod.POST)
                        .params(map)
                        .callback(getRequestCallBack(isFirtsLoad, isFresh))
                        .build()
                        .execute();
            }
        }, "http://api.lessons.example/initial", getMap(isFirtsLoad, isFresh));
    }

    @Subscribe
    public void onTypeChange(SubjectTypeBus subjectTypeBus) {

        // Events with an empty paper type are ignored entirely, including their section code.
        if (!TextUtils.isEmpty(subjectTypeBus.getPaperTypeId())) {
            paperTypeId = subjectTypeBus.getPaperTypeId();
            sectionCode = subjectTypeBus.getSectionCode();
            if (subjectListAdapter != null) {
                subjectListAdapter.refreshLoadMoreStatus(HasMoreStatus.HAS_MORE);
            }
            // When connected, the load goes through the base class's startLoadData; otherwise the
            // refresh path resets pageNum to 1 and requests directly.
            if (SystemUtils.checkConnected(getContext())) {
                startLoadData();
            } else {
                requestDataFromNet(false, true);
            }
        }
    }


    /**
     * Practice starts only when questions are loaded and the flag is true; every other case,
     * including a false flag, shows the no-questions toast.
     */
    @Subscribe
    public void onButtonClick(ErrorPracticeBus errorPracticeBus) {
        // 开始练习
        if (dataList != null && dataList.size() > 0 && errorPracticeBus.isStartPractice()) {
            Intent intent = new Intent(getContext(), InfinityTestActivity.class);
            Bundle bundle = new Bundle();
            // A copy: a later reply to this list must not change the practice screen's questions.
            ArrayList<SubjectInfo> subjectInfos = new ArrayList<>(dataList);
            // The question list travels through the TestResultManager singleton; only paperTypeId
            // goes into the intent.
            TestResultManager.getInstance().setErrorSubjectInfos(subjectInfos);
            intent.putExtra("paperTypeId", paperTypeId);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            CustomToast.showToast("该类别下没有错题！");
        }
    }

    @Override
    public void loadMoreCustomFunc() {
        // Steps pageNum back by one, so the next load-more asks for the same page again.
        pageNum--;
    }


}

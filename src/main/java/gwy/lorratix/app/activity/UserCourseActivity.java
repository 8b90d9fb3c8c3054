/*
 * Shows the user's paid and free course lists as two tabs. initPager first asks for a server
 * timestamp, then sends one GET for page 1 (20 items) that carries it. Only when the reply arrives
 * does it build the two UserCourseFragment pages, fill the shared fragments list and let the base
 * class set up the pager.
 */
package gwy.lorratix.app.activity;

import android.support.v4.app.Fragment;

import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.bean.UserCourseBean;
import gwy.lorratix.app.fragments.UserCourseFragment;
import gwy.lorratix.app.utils.API;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.base.activity.BaseTabActivity;

import java.util.ArrayList;
import java.util.Map;

/**
 * 我的课程：付费课程和免费课程两页。第一页数据在这里请求，交给两个 UserCourseFragment，
 * 之后的分页由它们自己加载。
 */
public class UserCourseActivity extends BaseTabActivity {

    /**
     * Filled in the success callback and returned by getFragments, so it stays empty until the
     * first reply arrives.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    public String[] getTitles() {
        // Index 0 is the paid tab and index 1 the free tab, matching the order in which onSuccess
        // adds the fragments.
        return new String[]{"付费课程", "免费课程"};
    }

    @Override
    public ArrayList<Fragment> getFragments() {
        return fragments;
    }

    /**
     * The pages are set up once the first page of both lists has arrived.
     */
    @Override
    public void initPager() {
        // The request needs the timestamp from this call, so it is built inside the callback and
        // not right away.
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                Map<String, String> params = NetUtils.getCommonParamsWithoutUnderLine();
                // Only the first page is fetched here, and that one response carries both lists.
                params.put("pageNum", "1");
                params.put("pageSize", "20");
                params.put("_t_", time);
                HttpHelper.newTaskBuilder(MyApplication.getContext())
                        .callback(new RequestCallBack<UserCourseBean>() {
                            @Override
                            public void onSuccess(UserCourseBean data) {
                                // The reply can arrive after the user has left, so no fragments
                                // are built for a finishing activity.
                                if (isFinishing()) {
                                    return;
                                }
                                UserCourseFragment paidFragment = new UserCourseFragment();
                                // Type 1 marks the paid list and 0 the free list.
                                paidFragment.setType(1);
                                UserCourseFragment freeFragment = new UserCourseFragment();
                                freeFragment.setType(0);
                                // With a null result both pages are still added, just without
                                // initial data.
                                if (data.result != null) {
                                    paidFragment.setData(data.result.paid_course_list);
                                    freeFragment.setData(data.result.free_course_list);
                                }
                                fragments.add(paidFragment);
                                fragments.add(freeFragment);
                                // Called only here, after both fragments are in the list. On
                                // failure or network error this is never reached, so the pager is
                                // not set up.
                                UserCourseActivity.super.initPager();
                            }

                            @Override
                            public void onFail(int errorCode, String msg) {
                                NetUtils.netFail(errorCode, UserCourseActivity.this, msg);
                            }

                            @Override
                            public void onNetError() {
                                NetUtils.netError(UserCourseActivity.this, null);
                            }
                        })
                        .method(HttpMethod.GET)
                        .url(API.USER_COURSE_API)
                        .clazz(UserCourseBean.class)
                        .params(params)
                        .build().execute();
            }
        }, API.APP_INIT, NetUtils.getCommonParamsMapNew());
    }
}

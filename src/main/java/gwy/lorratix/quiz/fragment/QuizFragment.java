/*
 * Quiz home screen: it shows the question pages as tabs over a ViewPager of QuestionListFragment
 * pages, with links to the user's own questions and, for non-teachers, to asking a question.
 * loadData fetches a timestamp, then GETs the page list through the base callBack.
 * initSuccessWidget reads the response as tData, adds a 全部 tab in front, sets the tab titles and
 * builds or updates the pager. When the adapter already exists, it gets the new data and a
 * QuizRefreshBean is posted so the pages refresh.
 */
package gwy.lorratix.quiz.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lorratix.baselib.base.BaseThreadFragment;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.bean.CommonType;
import gwy.lorratix.app.bus.CommonBus;
import gwy.lorratix.app.bus.bean.QuizRefreshBean;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.utils.IntentUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.views.TabSlideView;
import gwy.lorratix.quiz.activity.ReleaseActivity;
import gwy.lorratix.quiz.adapter.QuizFragmentAdapter;
import gwy.lorratix.quiz.bean.AnswerTab;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 问答
 */
public class QuizFragment extends BaseThreadFragment<AnswerTab> implements View.OnClickListener {

    private TextView tv_quiz_myQuiz;
    private TabSlideView mi_quiz_tab;
    private ViewPager vp_quiz_pager;
    /**
     * Pager adapter, created on the first initViewPager call and reused afterwards.
     */
    private QuizFragmentAdapter quizTabFragment;

    @Override
    protected void onLoginStatusFailed() {

    }

    @Override
    protected void loadData() {
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                Map<String, String> baseParamsMap = NetUtils.getBaseParamsMap();
                // _t_ carries the server time; the timestamp call itself is sent
                // getCommonParamsMapNew.
                baseParamsMap.put("_t_", time);

                getHttpHelper().dataMode(DataMode.DATA_UPDATE_CACHE)
                        .clazz(AnswerTab.class)
                        .url("http://api.platform.example/api/bskgk/question/pages")
                        .method(HttpMethod.GET)
                        .params(baseParamsMap)
                        .callback(callBack)
                        .build().execute();
            }
        }, "http://api.platform.example/initial",
                NetUtils.getCommonParamsMapNew());


    }

    @Override
    public void initSuccessWidget() {

        // Tabs come first: initTabs inserts the 全部 entry into tData's list, which the pager
        // adapter reads next, so tab i and page i match.
        initTabs();
        initViewPager();

    }

    @Override
    public void initListener() {
        tv_quiz_myQuiz.setOnClickListener(this);
        //如果是老师
        if (CacheUtils.getBoolean(getContext(), "Teacher_State", false)) {
            mSuccessView.findViewById(R.id.btn_answer_commit).setVisibility(View.GONE);
        } else {
            mSuccessView.findViewById(R.id.btn_answer_commit).setVisibility(View.VISIBLE);
            mSuccessView.findViewById(R.id.btn_answer_commit).bringToFront();
            mSuccessView.findViewById(R.id.btn_answer_commit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), ReleaseActivity.class);
                    intent.putExtra("type", "1");
                    startActivity(intent);
                }
            });
        }
    }

    private void initViewPager() {
        if (quizTabFragment == null) {
            quizTabFragment = new QuizFragmentAdapter(getChildFragmentManager());
            quizTabFragment.setData(tData);
            vp_quiz_pager.setAdapter(quizTabFragment);
            mi_quiz_tab.bindViewPager(vp_quiz_pager);
        } else {
            // Null checks guard only this update path; the first path passes tData as is.
            if (tData != null && tData.result != null && tData.result.questionPageList != null) {
                quizTabFragment.setData(tData);
                QuizRefreshBean refresh = new QuizRefreshBean();
                refresh.questionPageList = tData.result.questionPageList;
                // Existing QuestionListFragment pages refresh on this event when their position is
                // still within the new list.
                CommonBus.getInstance().post(refresh);
            }
        }
    }

    private void initTabs() {
        CommonType commonType = new CommonType();
        commonType.title = "全部";
        commonType.page_id = "0";
        // Adds page id 0 titled 全部 at index 0 on each call, so pages [A, B] become [全部, A, B].
        tData.result.questionPageList.add(0, commonType);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tData.result.questionPageList.size(); i++) {
            titles.add(tData.result.questionPageList.get(i).title);
        }

        // Titles follow questionPageList order, so tab i names page i.
        mi_quiz_tab.setData(titles);

    }

    @Override
    public void initSuccessView() {
        tv_quiz_myQuiz = (TextView) mSuccessView.findViewById(R.id.tv_quiz_myQuiz);
        mi_quiz_tab = (TabSlideView) mSuccessView.findViewById(R.id.mi_quiz_tab);
        vp_quiz_pager = (ViewPager) mSuccessView.findViewById(R.id.vp_quiz_pager);

    }

    @Override
    public View getSuccessView() {
        if (mSuccessView == null) {
            // Inflated once, then reused.
            mSuccessView = CommonUtil.inflateView(R.layout.fragment_quiz);
        }
        return mSuccessView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_quiz_myQuiz://我的问答
                // Calls IntentUtils.commonToListIntent with the title 我的问答 and 10010.
                IntentUtils.commonToListIntent("我的问答", 10010);

                break;
        }
    }
}

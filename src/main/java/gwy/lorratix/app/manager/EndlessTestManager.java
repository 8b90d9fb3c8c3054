/*
 * Fetches endless-practice questions and submits answers in serialized batches. New answers go
 * first into cacheCommitData. realCommitAnswer marks a submission as in flight, moves the cache
 * into commitData while building the JSON, and posts it after fetching a server timestamp. Answers
 * that arrive while a submission is in flight only accumulate, and a successful response starts
 * another round if any are waiting. finishCommit stores a callback that reports the outcome of the
 * final submission, and every submission uses the paper fields set by setPaperInfo.
 */
package gwy.lorratix.app.manager;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorratix.baselib.domain.BaseResponseData;
import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.subject.bean.AnswerCard;
import gwy.lorratix.subject.bean.EndlessQuestionsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Show：无尽出题管理类
 */
public class EndlessTestManager {
    /**
     * 不存在则使用默认值
     */
    private String paperName = "无尽出题";
    /**
     * Sent both as the "paperId" request parameter and as the card's paperId; it stays null until
     * setPaperInfo is called.
     */
    private String pagerId;
    private String paperTypeId;
    private static EndlessTestManager manager;
    private Context context;
    /**
     * Answers waiting for the next submission.
     */
    private ArrayList<AnswerCard.AnswerCardData> cacheCommitData = new ArrayList<>();

    /**
     * Answers in the current submission. It is cleared only on success, so after a failure these
     * answers are sent again in the next submission, along with any newer cached answers.
     */
    private ArrayList<AnswerCard.AnswerCardData> commitData = new ArrayList<>();
    /**
     * True from the start of realCommitAnswer until its response arrives; it stops two submissions
     * from overlapping.
     */
    private boolean isCommiting = false;
    /**
     * Read once when the manager is constructed, so this instance does not see later changes to
     * the stored user.
     */
    private String userId = CacheUtils.getString(MyApplication.getContext(), "User_Id", "");
    private String userName = CacheUtils.getString(MyApplication.getContext(), "User_Name", "");
    /**
     * Set by finishCommit and cleared after it has been notified once.
     */
    private RequestCallBack<BaseResponseData> finishCallBack = null;



    public EndlessTestManager(Context context){
        this.context=context;
    }
    public void setPaperInfo(String pagerId, String paperName, String paperTypeId) {
        this.pagerId = pagerId;
        // A null or empty name keeps the default paper name.
        if (!TextUtils.isEmpty(paperName)) {
            this.paperName = paperName;
        }
        this.paperTypeId = paperTypeId;
    }

    /**
     * 调用获取无穷出题接口
     */
    public void getEndlessTestList(final Map<String, String> params, final RequestCallBack<EndlessQuestionsBean> callback){
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String times) {
                // The caller's map is changed in place, because "_t_" is added to it.
                params.put("_t_",times);
                HttpHelper.newTaskBuilder(context)
                        .url("http://api.exam-service.example/api/bskgk/subject/endless")
                        .params(params)
                        .method(HttpMethod.GET)
                        .clazz(EndlessQuestionsBean.class)
                        .callback(callback)
                        .build()
                        .execute();
            }
        }, "http://api.exam-service.example/initial",NetUtils.getBaseParamsMap());

    }

    /**
     * 提交答案；正在提交时先放入缓存，上次提交完成后再提交
     * @param answerCards 当前需要提交的答案
     */
    public void postAnswerData(List<AnswerCard.AnswerCardData> answerCards) {
        // Null or empty lists are ignored and start nothing.
        if (answerCards != null && answerCards.size() > 0) {
            for (AnswerCard.AnswerCardData data : answerCards) {
                cacheCommitData.add(data);
            }
            // If a submission is in flight, the answers wait in the cache, and the success handler
            // picks them up.
            if (!isCommiting) {
                realCommitAnswer();
            }
        }
    }

    private void realCommitAnswer() {

        isCommiting = true;
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(final String times) {
                Map<String, String> params = getParamsMap();
                params.put("_t_", times);
                params.put("paperId", pagerId);
                params.put("paperResult", getCommitResult());
                HttpHelper.newTaskBuilder(context)
                        .url("http://api.exam-service.example/api/bskgk/subject/endless/paper/result")
                        .params(params)
                        .method(HttpMethod.POST)
                        .clazz(EndlessQuestionsBean.class)
                        .callback(new RequestCallBack() {
                            @Override
                            public void onSuccess(BaseResponseData baseResponseData) {
                                // Reset before the follow-up call so that realCommitAnswer can set
                                // it again. Example: A and B are submitted and C arrives during
                                // the request. On success commitData is cleared and the cache
                                // still holds C, so a second request sends only C. finishCallBack
                                // fires only once a request succeeds with the cache empty.
                                isCommiting = false;
                                commitData.clear();
                                if (cacheCommitData.size() > 0) {
                                    realCommitAnswer();
                                } else if (null != finishCallBack) {
                                    finishCallBack.onSuccess(baseResponseData);
                                    finishCallBack = null;
                                }
                            }

                            @Override
                            public void onFail(int errorCode, String msg) {
                                // A failure stops the chain. Answers still cached stay queued
                                // until the next postAnswerData or finishCommit call, and the
                                // finish callback, if set, receives the failure.
                                isCommiting = false;
                                if (null != finishCallBack) {
                                    finishCallBack.onFail(errorCode,msg);
                                    finishCallBack = null;
                                }
                                CustomToast.showToast(errorCode + ":" + msg);
                            }

                            @Override
                            public void onNetError() {
                                isCommiting = false;
                                if (null != finishCallBack) {
                                    finishCallBack.onNetError();
                                    finishCallBack = null;
                                }
                                CustomToast.showToast("您的网络异常！！！");
                            }
                        })
                        .build()
                        .execute();

            }
        }, "http://api.exam-service.example/initial", NetUtils.getBaseParamsMap());
    }



    public void finishCommit(List<AnswerCard.AnswerCardData> answerCards, RequestCallBack<BaseResponseData> callBack) {
        if (answerCards != null && answerCards.size() > 0) {
            for (AnswerCard.AnswerCardData data : answerCards) {
                cacheCommitData.add(data);
            }
        }
        // Set even when no new answers are given, so it can wait on a submission already in
        // flight. With nothing in flight, a request is made at once with whatever is queued, which
        // may be nothing.
        finishCallBack = callBack;
        if (!isCommiting) {
            realCommitAnswer();
        }
    }

    /**
     * Runs inside getCommitResult, so each submission empties the cache by moving its entries into
     * commitData.
     */
    private void addCache2CommitList() {
        if (cacheCommitData.size() > 0) {
            for (AnswerCard.AnswerCardData data : cacheCommitData) {
                commitData.add(data);
            }
            cacheCommitData.clear();
        }
    }

    public Map<String, String> getParamsMap() {
        Map<String, String> params = new HashMap<>();
        String devid = CacheUtils.getString(MyApplication.getContext(), "dev_token", "");
        // The device token is sent under both "guid" and "pid", and only when one is stored.
        if (!TextUtils.isEmpty(devid)) {
            params.put("guid", devid);
            params.put("pid", devid);
        }
        params.put("userid", userId);
        params.put("username", userName);
        return params;
    }

    public String getCommitResult() {
        addCache2CommitList();
        AnswerCard card = new AnswerCard();
        card.paperId = pagerId;
        card.paperName = paperName;
        card.paperTypeId = paperTypeId;
        card.answerInfo = commitData;
        // Only fields marked with @Expose are written into the answer-card JSON.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        return gson.toJson(card);
    }



}

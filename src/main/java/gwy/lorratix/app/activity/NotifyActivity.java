/*
 * Shows the user's notifications in a pull-to-refresh RecyclerView and acts on taps. getNotifyList
 * loads the list: type 0 builds a new adapter with its click handler, and type 1 only hands the
 * new list to the existing adapter. A tap first calls updateStatus to mark that message read, and
 * its success reloads with type 1. For msgType 2 the tap also either opens AnswerInfoActivity or
 * fetches the course through getLessonInfo and passes it to CheckUtils.checkLessonState. All three
 * requests send the NetUtils common params, and on error code 100 they call NetUtils.loginError
 * before showing the server message.
 */
package gwy.lorratix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorratix.baselib.domain.BaseResponseData;
import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.protocal.ThreadType;

import gwy.lorratix.app.R;
import gwy.lorratix.quiz.activity.AnswerInfoActivity;
import gwy.lorratix.app.bean.Course;
import gwy.lorratix.app.bean.CourseInfo;
import gwy.lorratix.app.bean.LessonInfo;
import gwy.lorratix.app.bean.Message;
import gwy.lorratix.app.utils.CheckUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.app.views.adapters.NotifyListAdapter;

import java.util.Map;

public class NotifyActivity extends AppCompatActivity {

    private Message message;
    private SwipeRefreshLayout srl_myNotify;    //刷新组件
    private RecyclerView rv_notify_list;
    /**
     * Created by getNotifyList(0); getNotifyList(1) calls refresh on it, so type 1 relies on an
     * earlier type 0 load having returned a non-empty list. That holds because type 1 is only
     * requested after a tap on this adapter's items.
     */
    private NotifyListAdapter notifyListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify);

        initView();

        //采用handler运行
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                getNotifyList(0);
            }
        });

    }

    /**
     * 初始化界面控件
     */
    private void initView() {
        ViewUtils.titleInit(this, "我的消息");
        srl_myNotify = (SwipeRefreshLayout) findViewById(R.id.srl_myNotify);
        srl_myNotify.setColorSchemeColors(getResources().getColor(R.color.yellow_FFBC42));
        srl_myNotify.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads with type 0, which replaces the adapter and its click
                // listener instead of refreshing the list in place.
                getNotifyList(0);
            }
        });

        rv_notify_list = (RecyclerView) findViewById(R.id.rv_notify_list);

        ViewUtils.recyclerViewInit(this, rv_notify_list, 1);
    }

    /**
     * 获取我的消息
     */
    private void getNotifyList(final int type) {
        // The spinner is shown before the request, and every callback turns it off: success after
        // handling the list, fail and net error straight away.
        srl_myNotify.setRefreshing(true);
        Map<String, String> params = NetUtils.getCommonParamsMap();
        HttpHelper.newTaskBuilder(getApplicationContext())
                .url("http://i2.service.example/api/bskgk/message")
                .params(params)
                .clazz(Message.class)
                .method(HttpMethod.POST)
                .threadType(ThreadType.MAIN_THREAD)
                .dataMode(DataMode.DATA_FROM_NET)
                .callback(new RequestCallBack<Message>() {

                    @Override
                    public void onSuccess(final Message message) {
                        // An empty msgList skips both branches and shows the no-data view instead.
                        if (message.result.msgList.size() > 0) {
                            if (type == 0) {
                                notifyListAdapter = new NotifyListAdapter(NotifyActivity.this, message.result.msgList);
                                rv_notify_list.setAdapter(notifyListAdapter);

                                //设置点击事件
                                notifyListAdapter.setOnItemClickLitener(new NotifyListAdapter.OnItemClickLitener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        // The read-status update is sent on every tap, whatever
                                        // the message type, and its success reloads the list with
                                        // type 1.
                                        updateStatus(message.result.msgList.get(position).msgId);
                                        // Only messages with msgType 2 navigate; any other tap
                                        // just marks the message read.
                                        if (message.result.msgList.get(position).msgType == 2) {
                                            if (message.result.msgList.get(position).objectType == 1) { //答疑消息
                                                Intent questionIntent = new Intent(getApplicationContext(), AnswerInfoActivity.class);
                                                // The message's objectId is passed as the commentId
                                                // extra.
                                                questionIntent.putExtra("commentId", message.result.msgList.get(position).objectId);
                                                startActivity(questionIntent);
                                            } else { //其它消息
                                                // Any other objectType treats objectId as a course
                                                // id and loads that course first.
                                                getLessonInfo(message.result.msgList.get(position).objectId);
                                            }
                                        }
                                    }
                                });
                            } else {
                                notifyListAdapter.refresh(message.result.msgList);
                            }
                        } else {
                            ViewUtils.nodataInit(NotifyActivity.this, "还没有消息哦！", srl_myNotify);
                        }

                        srl_myNotify.setRefreshing(false);
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        srl_myNotify.setRefreshing(false);
                        if (errorCode == 100) {
                            //重新登录
                            NetUtils.loginError(NotifyActivity.this);
                        }
                        // The server message is shown whether or not loginError was called.
                        CustomToast.showToast(getApplicationContext(), msg);
                    }

                    @Override
                    public void onNetError() {
                        // A network error only stops the spinner; no message is shown.
                        srl_myNotify.setRefreshing(false);
                    }

                }).build().execute();
    }

    /**
     * 设置某条消息为已读状态
     *
     * @param msgId
     */
    private void updateStatus(String msgId) {
        Map<String, String> params = NetUtils.getCommonParamsMap();
        // The common params plus the msgId of the tapped message.
        params.put("msgId", msgId);
        HttpHelper.newTaskBuilder(getApplicationContext())
                .url("http://i2.service.example/api/bskgk/message/status/update")
                .params(params)
                .clazz(BaseResponseData.class)
                .method(HttpMethod.POST)
                .threadType(ThreadType.MAIN_THREAD)
                .dataMode(DataMode.DATA_FROM_NET)
                .callback(new RequestCallBack<BaseResponseData>() {

                    @Override
                    public void onSuccess(BaseResponseData baseResponseData) {
                        // Reloads with type 1, so the existing adapter gets the updated list in
                        // place and keeps its listener.
                        getNotifyList(1);
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        if (errorCode == 100) {
                            //重新登录
                            NetUtils.loginError(NotifyActivity.this);
                        }
                        CustomToast.showToast(getApplicationContext(), msg);
                    }

                    @Override
                    public void onNetError() {
                    }

                }).build().execute();
    }

    /**
     * 获取课程的详情
     */
    private void getLessonInfo(String courseId) {
        Map<String, String> params = NetUtils.getCommonParamsMap();
        // courseId here is the objectId taken from the tapped message.
        params.put("courseId", courseId);
        HttpHelper.newTaskBuilder(getApplicationContext())
                .url("http://i2.service.example/api/bskgk/course/detail")
                .params(params)
                .clazz(Course.class)
                .method(HttpMethod.POST)
                .threadType(ThreadType.MAIN_THREAD)
                .dataMode(DataMode.DATA_FROM_NET)
                .callback(new RequestCallBack<Course>() {

                    @Override
                    public void onSuccess(Course course) {
                        // Only the first entry of courseInfo is used, and it is handed to
                        // CheckUtils.checkLessonState with this activity and 1 as the other
                        // arguments.
                        CourseInfo lessonInfo = course.result.courseInfo.get(0);
                        CheckUtils.checkLessonState(NotifyActivity.this, lessonInfo, 1);
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        if (errorCode == 100) {
                            //重新登录
                            NetUtils.loginError(NotifyActivity.this);
                        }
                        CustomToast.showToast(getApplicationContext(), msg);
                    }

                    @Override
                    public void onNetError() {
                    }

                }).build().execute();
    }

}

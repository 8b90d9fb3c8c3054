/*
 * Shows a course's chat messages in a list that refreshes every two seconds, and lets users of a
 * paid course post messages through a dialog. onAttach builds the ChatDialog and queues a getList2
 * message 10 ms later; that message runs a full load (valueType 0) and hands over to getList,
 * which repeats every 2000 ms and asks only for messages after the last loaded one. The handler
 * reads lessonInfo, set by setData, each time a message runs, and a message that finds no
 * course_id schedules nothing, so polling starts only if setData has given a course_id before the
 * getList2 message runs. Sending sets sendState until a sendCold message arrives 3 seconds after
 * the request returns, and onDestroy drops every pending message.
 */
package gwy.lorratix.course.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lorratix.baselib.base.BaseFragment;
import com.lorratix.baselib.domain.BaseResponseData;
import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.protocal.ThreadType;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.dialog.ChatDialog;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.course.activity.LessonVideoActivity;
import gwy.lorratix.course.adapter.LessonLiveChatListAdapter;
import gwy.lorratix.course.bean.Chat;
import gwy.lorratix.course.bean.CourseInfo;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The lint check is silenced because the class has a constructor that takes the activity; a
 * fragment the system recreates goes through the empty constructor and gets its activity in
 * onAttach.
 */
@SuppressLint("ValidFragment")
public class VideoChatFragment extends BaseFragment {

    private LessonLiveChatListAdapter lessonLiveChatListAdapter;
    private RecyclerView rv_videoChat_list;

    private View view, view_chat_line;

    private boolean isViewInited;
    private boolean isDataSeted;

    private CourseInfo lessonInfo;
    /**
     * True from a finger going down on the list until it lifts or the touch is cancelled; while
     * true, new messages do not scroll the list to its end.
     */
    private boolean isListTouch;
    /**
     * Sorted with Collections.sort after every change, and the last element's createTime is sent
     * as latestTime for the next poll.
     */
    private List<Chat.ChatData.ChatInfo> chatList;
    private RelativeLayout rl_videoChat_commit;

    public VideoChatFragment() {
    }
    public ChatDialog chatDialog;

    /**
     * Message codes for the handler: getList is the repeating poll for new messages, getList2 the
     * first full load, and sendCold ends the pause after a send.
     */
    private final int getList = 1000;
    private final int getList2 = 2000;
    private final int sendCold = 3000;

    /**
     * Set when a send starts and cleared by sendCold; while set, further sends only show a toast.
     */
    private boolean sendState = false;
    /**
     * True while a list request is pending; the repeating poll skips its fetch while it is set,
     * but the first full load does not check it.
     */
    private boolean isChatLoading = false;

    private LessonVideoActivity activity;

    public VideoChatFragment(LessonVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A fragment that the system recreates comes through the no-argument constructor, so it
        // takes its activity here. The chat dialog and the poll start once the fragment is attached.
        if (activity == null && context instanceof LessonVideoActivity) {
            activity = (LessonVideoActivity) context;
        }
        if (activity != null && chatDialog == null) {
            chatDialog = new ChatDialog(activity);
            chatDialog.setSendMsgCallback(new ChatDialog.SendMsgCallback() {
                @Override
                public void sendMsg(String msg, String rich) {
                    // Only one send can run at a time, and a new one is allowed 3 seconds after
                    // the previous request gets any answer.
                    if(!sendState) {
                        sendState = true;
                        addComment(msg);
                    }else{
                        CustomToast.showToast(MyApplication.getContext(), "亲发送太快了，先按摩下手指哈！");
                    }
                }
                @Override
                public void onDismiss() {
                }
            });
            // The handler is null after onDestroy, so a fragment attached again after that never
            // starts polling.
            if(handlerTest != null) {
                handlerTest.sendEmptyMessageDelayed(getList2, 10);
            }
        }
    }

    /**
     * If the views already exist, a paid course shows the send row here; otherwise initView makes
     * the same check when the view is built.
     */
    public void setData(CourseInfo lessonInfo) {
        this.lessonInfo = lessonInfo;
        if (lessonInfo != null && !TextUtils.isEmpty(lessonInfo.course_id)) {
            if (lessonInfo != null && lessonInfo.has_pay && rl_videoChat_commit != null) {
                rl_videoChat_commit.setVisibility(View.VISIBLE);
                rl_videoChat_commit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (chatDialog != null) {
                            chatDialog.show();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handlerTest != null) {
            // Passing null removes every pending message, and setting the field to null makes
            // later network callbacks schedule nothing.
            handlerTest.removeCallbacksAndMessages(null);
            handlerTest = null;
        }
        if (chatDialog != null) {
            chatDialog.setSendMsgCallback(null);
            chatDialog = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_video_chat, container, false);
        initView();
        return view;
    }

    private void initView() {
        rv_videoChat_list = (RecyclerView) view.findViewById(R.id.rv_videoChat_list);
        view_chat_line = view.findViewById(R.id.view_chat_line);
        rv_videoChat_list.setLayoutManager(new LinearLayoutManager(activity));
        rl_videoChat_commit = (RelativeLayout) view.findViewById(R.id.rl_videoChat_commit);
        // The send row appears only for a paid course; otherwise the divider's bottom margin is
        // set to zero.
        if (lessonInfo != null && lessonInfo.has_pay) {
            rl_videoChat_commit.setVisibility(View.VISIBLE);
            rl_videoChat_commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chatDialog != null) {
                        chatDialog.show();
                    }
                }
            });
        } else {
            RelativeLayout.LayoutParams paramTest = (RelativeLayout.LayoutParams) view_chat_line.getLayoutParams();
            paramTest.bottomMargin = 0;
            view_chat_line.setLayoutParams(paramTest);
        }
    }

    /**
     * valueType 1 with a non-empty list sends latestTime so only newer messages come back;
     * valueType 0, or an empty list, fetches without it. lessonInfo.course_id is used directly, so
     * callers check it first.
     */
    private void getLessonChatList(int valueType) {
        if(getActivity() != null && !getActivity().isFinishing()) {
            Map<String, String> commonParamsMap = NetUtils.getCommonParamsMap();
            commonParamsMap.put("courseId", lessonInfo.course_id);
            // Example: if the last sorted message has createTime 1700, the request carries
            // latestTime=1700.
            if (valueType == 1 && chatList != null && chatList.size() > 0) {
                commonParamsMap.put("latestTime", String.valueOf(chatList.get(chatList.size() - 1).createTime));
            }
            isChatLoading = true;
            HttpHelper.newTaskBuilder(activity).url(" http://api.msg.platform.example/api/bskgk/chat").params(commonParamsMap).clazz(Chat.class).method(HttpMethod.POST).threadType(ThreadType.MAIN_THREAD).dataMode(DataMode.DATA_FROM_NET).callback(new RequestCallBack<Chat>() {
                @Override
                public void onNetError() {
                    isChatLoading = false;
                }

                @Override
                public void onSuccess(Chat chatDataTest) {
                    isChatLoading = false;
                    if (chatDataTest != null && chatDataTest.result != null && chatDataTest.result.chatList != null) {
                        // The first response that carries a list becomes chatList itself, creates
                        // the adapter and scrolls to the last item.
                        if (chatList == null) {
                            chatList = chatDataTest.result.chatList;
                            Collections.sort(chatList);
                            lessonLiveChatListAdapter = new LessonLiveChatListAdapter(getActivity(), chatList);
                            rv_videoChat_list.setAdapter(lessonLiveChatListAdapter);
                            rv_videoChat_list.scrollToPosition(chatList.size() - 1);
                            rv_videoChat_list.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    switch (event.getAction()) {
                                        case MotionEvent.ACTION_DOWN:
                                            isListTouch = true;
                                            break;
                                        case MotionEvent.ACTION_CANCEL:
                                        case MotionEvent.ACTION_UP:
                                            isListTouch = false;
                                            break;
                                    }
                                    // Returning false leaves the event to the RecyclerView, so it
                                    // still scrolls normally.
                                    return false;
                                }
                            });
                        } else if (chatDataTest.result.chatList.size() > 0 && lessonLiveChatListAdapter != null) {
                            // Trimming keeps the list from growing once it holds 50 or more.
                            // Example: with 60 messages and 10 new ones, the first 10 are removed
                            // (50 left) and the new 10 added, giving 60 again; a response of 50 or
                            // more clears the list, which then holds only the response.
                            if(chatList.size() >= 50) {
                                if(chatDataTest.result.chatList.size() < 50) {
                                    chatList.subList(0, chatDataTest.result.chatList.size()).clear();
                                }else {
                                    chatList.clear();
                                }
                            }
                            chatList.addAll(chatDataTest.result.chatList);
                            Collections.sort(chatList);
                            lessonLiveChatListAdapter.reFresh(chatList);
                            if (!isListTouch)
                                rv_videoChat_list.smoothScrollToPosition(chatList.size() - 1);
                        }
                    }
                }

                @Override
                public void onFail(int errorCode, String msg) {
                    isChatLoading = false;
                    // Error code 100 is passed to NetUtils.loginError.
                    if (errorCode == 100) {
                        NetUtils.loginError(getActivity());
                    }
                }
            }).build().execute();
        }else{
            // The activity is gone or finishing, so all pending messages are dropped and polling
            // ends.
            if(handlerTest != null) {
                handlerTest.removeCallbacksAndMessages(null);
            }
        }
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    private void addComment(final String chatContent) {
        Map<String, String> commonParamsMap = NetUtils.getCommonParamsMap();
        commonParamsMap.put("courseId", lessonInfo.course_id);
        commonParamsMap.put("content", chatContent);
        // chatType is 2 when the cached Teacher_State flag is true and 1 otherwise, including when
        // the flag is missing.
        if(CacheUtils.getBoolean(activity, "Teacher_State", false)) {
            commonParamsMap.put("chatType", "2");
        }else {
            commonParamsMap.put("chatType", "1");
        }
        HttpHelper.newTaskBuilder(activity).url(" http://api.msg.platform.example/api/bskgk/chat/release").params(commonParamsMap).clazz(BaseResponseData.class).method(HttpMethod.POST).threadType(ThreadType.MAIN_THREAD).dataMode(DataMode.DATA_FROM_NET).callback(new RequestCallBack<BaseResponseData>() {
            @Override
            public void onNetError() {
                // Every outcome schedules sendCold after 3000 ms, so sendState is cleared whether
                // the send works or not; only success closes the dialog.
                if(handlerTest != null) {
                    handlerTest.sendEmptyMessageDelayed(sendCold, 3000);
                }
            }

            @Override
            public void onSuccess(BaseResponseData responseData) {
                if (chatDialog != null) {
                    chatDialog.dismiss();
                }
                if(handlerTest != null) {
                    handlerTest.sendEmptyMessageDelayed(sendCold, 3000);
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                if (errorCode == 100) {
                    NetUtils.loginError(getActivity());
                }
                if(handlerTest != null) {
                    handlerTest.sendEmptyMessageDelayed(sendCold, 3000);
                }
            }
        }).build().execute();
    }

    /**
     * Created as the fragment is built, so it runs on that thread's looper; each message is
     * ignored once the activity is gone or finishing, which also stops any rescheduling.
     */
    private Handler handlerTest = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(getActivity() != null && !getActivity().isFinishing()) {
                switch (msg.what) {
                    // The next poll is scheduled even when the fetch was skipped because a request
                    // was still pending, so polling keeps going at 2000 ms.
                    case getList:
                        if (lessonInfo != null && !TextUtils.isEmpty(lessonInfo.course_id)) {
                            if (!isChatLoading) {
                                getLessonChatList(1);
                            }
                            if(handlerTest != null) {
                                handlerTest.sendEmptyMessageDelayed(getList, 2000);
                            }
                        }
                        break;
                    // Runs once to load the full list, then starts the repeating getList poll.
                    case getList2:
                        if (lessonInfo != null && !TextUtils.isEmpty(lessonInfo.course_id)) {
                            getLessonChatList(0);
                            if(handlerTest != null) {
                                handlerTest.sendEmptyMessageDelayed(getList, 2000);
                            }
                        }
                        break;
                    case sendCold:
                        sendState = false;
                        break;
                }
            }
            return false;
        }
    });
}

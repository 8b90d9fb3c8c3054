/*
 * Shows a course's chat and keeps it current by polling through one Handler that is scheduled with
 * three message codes. setData must be called after onCreateView, because it binds the views; it
 * then starts a full reload, which replaces the list and starts a loop of incremental polls every
 * 2 seconds. Each incremental poll asks for messages newer than the last item's createTime and
 * appends them, trimming the oldest ones near 50. A user who has paid can send a message through
 * ChatDialog; the sendState flag blocks a second send until a cooldown message arrives. onResume
 * and onPause start and stop the poll loop, and onDestroy drops the handler so that late callbacks
 * do not reschedule it.
 */
package gwy.lorratix.app.fragments;

import android.annotation.SuppressLint;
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
import gwy.lorratix.app.bean.Chat;
import gwy.lorratix.app.bean.CourseInfo;
import gwy.lorratix.app.dialog.ChatDialog;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.app.views.adapters.LessonLiveChatListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class VideoChatFragment extends BaseFragment {

    private View view;
    private RecyclerView rv_videoChat_list;
    /**
     * Holds the chat in display order; its last item is read as the newest time for incremental
     * polls.
     */
    private List<Chat.ChatData.ChatInfo> chatList;
    private CourseInfo lessonInfo;
    /**
     * Created in setData; its send callback is cleared and the field is nulled in onDestroy.
     */
    public ChatDialog chatDialog;
    private RelativeLayout rl_videoChat_commit;
    private LessonLiveChatListAdapter lessonLiveChatListAdapter;
    private View view_chat_line;

    /**
     * The full reload is posted 10 ms later instead of run inline, so it goes through the same
     * handler path as later reloads.
     */
    public void setData(CourseInfo lessonInfo) {
        this.lessonInfo = lessonInfo;
        if (lessonInfo != null && !TextUtils.isEmpty(lessonInfo.course_id)) {
            chatDialog = new ChatDialog(getContext());
            initView();
            if (handlerTest != null) {
                handlerTest.sendEmptyMessageDelayed(getList2, 10);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handlerTest != null) {
            // Each scheduling call elsewhere checks handlerTest for null, so nulling it here stops
            // every loop that a late network callback would restart.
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
        return view;
    }


    /**
     * getList is an incremental poll, getList2 is a full reload that also restarts polling, and
     * sendCold ends the send cooldown.
     */
    private final int getList = 1000;//拉取新消息
    private final int getList2 = 2000;//重新拉取整个列表
    private final int sendCold = 3000;//发送冷却结束
    /**
     * True from the moment a message is sent until sendCold arrives 3 seconds after the send
     * request returns.
     */
    private boolean sendState = false;
    /**
     * Blocks overlapping incremental polls; full reloads and post-send fetches do not check it.
     */
    private boolean isChatLoading = false;

    /**
     * Built without an explicit Looper, so it runs on the looper of the thread that creates the
     * fragment.
     */
    private Handler handlerTest = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The end of the send cooldown is handled offline too; only the polls need a connection.
            if (msg.what != sendCold && !NetUtils.checkConnected(getContext())) {
                // Returning here also skips the reschedule below, so while offline the poll loop
                // ends until onResume, a send result or a new reload posts getList again.
                return false;
            }
            switch (msg.what) {
                case getList:
                    if (lessonInfo != null && !TextUtils.isEmpty(lessonInfo.course_id)) {
                        // A poll that is still in flight skips this fetch, but the next tick is
                        // still posted, so the 2-second rhythm holds.
                        if (!isChatLoading) {
                            getLessonChatList(1);
                        }
                        if (handlerTest != null) {
                            handlerTest.sendEmptyMessageDelayed(getList, 2000L);
                        }
                    }
                    break;
                case getList2:
                    if (lessonInfo != null && !TextUtils.isEmpty(lessonInfo.course_id)) {
                        getLessonChatList(0);
                        if (handlerTest != null) {
                            // Removing the pending poll first keeps a single getList loop running
                            // after the reload.
                            handlerTest.removeMessages(getList);
                            handlerTest.sendEmptyMessageDelayed(getList, 2000L);
                        }
                    }
                    break;
                case sendCold:
                    sendState = false;
                    break;
            }
            return false;
        }
    });


    private void initView() {
        rv_videoChat_list = (RecyclerView) view.findViewById(R.id.rv_videoChat_list);
        view_chat_line = view.findViewById(R.id.view_chat_line);
        rv_videoChat_list.setLayoutManager(new LinearLayoutManager(getContext()));
        chatDialog.setSendMsgCallback(new ChatDialog.SendMsgCallback() {
            @Override
            public void sendMsg(String msg, String rich) {
                // Sending needs a course id and no active cooldown; otherwise the user only gets a
                // toast and nothing is sent.
                if (lessonInfo != null && !TextUtils.isEmpty(lessonInfo.course_id) && !sendState){
                    sendState = true;
                    addComment(msg);
                }else {
                    CustomToast.showToast(getContext(),"亲发送太快了，先按摩下手指哈！");
                }
            }

            @Override
            public void onDismiss() {

            }
        });
        rl_videoChat_commit = (RelativeLayout) view.findViewById(R.id.rl_videoChat_commit);
        // Only paying users get the input bar; for others the divider line's bottom margin is set
        // to 0 instead.
        if (lessonInfo.has_pay) {
            rl_videoChat_commit.setVisibility(View.VISIBLE);
            rl_videoChat_commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (chatDialog != null)
                        chatDialog.show();
                }
            });
        } else {
            RelativeLayout.LayoutParams paramTest = (RelativeLayout.LayoutParams) view_chat_line.getLayoutParams();
            paramTest.bottomMargin = 0;
            view_chat_line.setLayoutParams(paramTest);
        }
    }

    private void getLessonChatList(int type) {
        // Once the activity is gone or finishing, every pending message is dropped, which stops
        // all polling.
        if (getActivity() != null && !getActivity().isFinishing()) {
            Map<String, String> commonParamsMap = NetUtils.getCommonParamsMap();
            commonParamsMap.put("courseId", lessonInfo.course_id);
            // Only incremental polls send latestTime; with an empty list it is left out, just as
            // for a full reload.
            if (type == 1 && chatList != null && chatList.size() > 0) {
                commonParamsMap.put("latestTime", String.valueOf(chatList.get(chatList.size() - 1).createTime));
            }
            isChatLoading = true;
            HttpHelper.newTaskBuilder(getContext())
                    .url(" http://api.msg.platform.example/api/bskgk/chat")
                    .params(commonParamsMap)
                    .clazz(Chat.class)
                    .method(HttpMethod.POST)
                    .threadType(ThreadType.MAIN_THREAD)
                    .dataMode(DataMode.DATA_FROM_NET)
                    .callback(new RequestCallBack<Chat>() {
                        @Override
                        public void onSuccess(Chat chatData) {
                            isChatLoading = false;
                            if (chatData != null && chatData.result != null && chatData.result.chatList != null) {
                                // A full reload replaces the list and the adapter, reverses the
                                // order in place and jumps to the last item.
                                if (type == 0) {
                                    chatList = chatData.result.chatList;
                                    Collections.reverse(chatList);
                                    lessonLiveChatListAdapter = new LessonLiveChatListAdapter(getActivity(),chatList);
                                    rv_videoChat_list.setAdapter(lessonLiveChatListAdapter);
                                    rv_videoChat_list.scrollToPosition(chatList.size() - 1);
                                    // Polling pauses while a finger is down and resumes 2 seconds
                                    // after it is lifted or the gesture is canceled; returning
                                    // false lets the list scroll as usual.
                                    rv_videoChat_list.setOnTouchListener(new View.OnTouchListener() {
                                        @Override
                                        public boolean onTouch(View v, MotionEvent event) {
                                            switch (event.getAction()) {
                                                case MotionEvent.ACTION_DOWN:
                                                    if (handlerTest != null) {
                                                        handlerTest.removeMessages(getList);
                                                    }
                                                    break;
                                                case MotionEvent.ACTION_CANCEL:
                                                case MotionEvent.ACTION_UP:
                                                    if (handlerTest != null) {
                                                        handlerTest.sendEmptyMessageDelayed(getList, 2000L);
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                            return false;
                                        }
                                    });
                                } else {
                                    if (chatData.result.chatList.size() > 0) {
                                        // Before the first full reload has built the adapter,
                                        // incremental results are dropped.
                                        if (lessonLiveChatListAdapter != null) {
                                            // 列表满 50 条时丢弃最旧的消息
                                            if (chatList.size() >= 50) {
                                                if (chatData.result.chatList.size() < 50) {
                                                    // A copy of the newest part, so the old list
                                                    // can be released.
                                                    chatList = new ArrayList<>(chatList.subList(chatData.result.chatList.size(),chatList.size()));
                                                }else {
                                                    chatList.clear();
                                                }
                                            }
                                            chatList.addAll(chatData.result.chatList);
                                            lessonLiveChatListAdapter.reFresh(chatList);
                                            rv_videoChat_list.smoothScrollToPosition(chatList.size() - 1);
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFail(int errorCode, String msg) {
                            isChatLoading = false;
                            // Error code 100 is passed to the login-error handling; in every
                            // failure a full reload follows 1.5 seconds later.
                            if (errorCode == 100) {
                                NetUtils.loginError(getActivity());
                            }
                            if (handlerTest != null) {
                                handlerTest.sendEmptyMessageDelayed(getList2, 1500L);
                            }
                        }

                        @Override
                        public void onNetError() {
                            isChatLoading = false;
                            // A network error also falls back to a full reload, which restarts the
                            // poll loop as well.
                            if (handlerTest != null) {
                                handlerTest.sendEmptyMessageDelayed(getList2, 1500L);
                            }
                        }
                    }).build().execute();
        } else {
            if (handlerTest != null) {
                handlerTest.removeCallbacksAndMessages(null);
            }
        }
    }

    private void addComment(String msg) {
        if (handlerTest != null) {
            // Polling stops while the send is in flight; each outcome below restarts it after 2
            // seconds and ends the cooldown after 3.
            handlerTest.removeMessages(getList);
        }
        Map<String, String> commonParamsMap = NetUtils.getCommonParamsMap();
        commonParamsMap.put("courseId", lessonInfo.course_id);
        commonParamsMap.put("content", msg);
        // The cached Teacher_State flag sends chatType 2; otherwise 1 is sent.
        if (CacheUtils.getBoolean(getContext(), "Teacher_State", false)) {
            commonParamsMap.put("chatType", "2");
        } else {
            commonParamsMap.put("chatType", "1");
        }
        HttpHelper.newTaskBuilder(getContext())
                .url(" http://api.msg.platform.example/api/bskgk/chat/release")
                .params(commonParamsMap)
                .clazz(BaseResponseData.class)
                .method(HttpMethod.POST)
                .threadType(ThreadType.MAIN_THREAD)
                .dataMode(DataMode.DATA_FROM_NET)
                .callback(new RequestCallBack<BaseResponseData>() {
                    @Override
                    public void onSuccess(BaseResponseData baseResponseData) {
                        // Fetches new messages at once so that the user's own message shows up
                        // without waiting for the next tick.
                        getLessonChatList(1);
                        if (chatDialog != null) {
                            // The dialog is closed only on success, so after a failure it stays
                            // open.
                            chatDialog.dismiss();
                        }
                        if (handlerTest != null) {
                            handlerTest.sendEmptyMessageDelayed(getList,2000L);
                            handlerTest.sendEmptyMessageDelayed(sendCold,3000L);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        if (errorCode == 100) {
                            NetUtils.loginError(getActivity());
                        }
                        if (handlerTest != null) {
                            handlerTest.sendEmptyMessageDelayed(getList,2000L);
                            handlerTest.sendEmptyMessageDelayed(sendCold,3000L);
                        }
                    }

                    @Override
                    public void onNetError() {
                        if (handlerTest != null) {
                            handlerTest.sendEmptyMessageDelayed(getList,2000L);
                            handlerTest.sendEmptyMessageDelayed(sendCold,3000L);
                        }
                    }
                })
                .build()
                .execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (handlerTest != null) {
            // The pending poll is removed first, so resuming never runs two loops; before setData
            // the poll finds no course and does not reschedule.
            handlerTest.removeMessages(getList);
            handlerTest.sendEmptyMessageDelayed(getList, 2000L);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (handlerTest != null) {
            // Only incremental polls are removed; a pending full reload or cooldown message still
            // runs while paused.
            handlerTest.removeMessages(getList);
        }
    }
}

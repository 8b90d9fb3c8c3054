package gwy.lorratix.mine.manager;

import android.content.Context;

import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.protocal.ThreadType;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.bean.UnReadMsgJsonBean;
import gwy.lorratix.app.bus.CommentBus;
import gwy.lorratix.app.bus.UnReadMsgBusBean;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.NetUtils;

import java.util.Map;

/**
 * 未读消息数：第一次取用时从服务器加载，每次变化后在 CommentBus 上发 UnReadMsgBusBean
 */
public class UnReadMsgManager {

    private static UnReadMsgManager mManager;
    private Context context;
    private String userId;
    private int unReadCount;

    private UnReadMsgManager(Context context, String userId) {
        this.context = context.getApplicationContext();
        this.userId = userId;
        loadUnReadCount();
    }

    /** One manager per logged-in user: after another user logs in, the count is loaded again. */
    public static UnReadMsgManager getManager(Context context) {
        String userId = CacheUtils.getString(context, "User_Id", "");
        if (mManager == null || !mManager.userId.equals(userId)) {
            synchronized (UnReadMsgManager.class) {
                if (mManager == null || !mManager.userId.equals(userId)) {
                    mManager = new UnReadMsgManager(context, userId);
                }
            }
        }
        return mManager;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    /**
     * 一条消息已读后减一
     */
    public void decreamentCount() {
        if (unReadCount > 0) {
            unReadCount--;
        }
        notifyCount();
    }

    private void loadUnReadCount() {
        final Map<String, String> paramsMap = NetUtils.getCommonParamsMap();
        InitApiManager.getTimeStamp(context, new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                paramsMap.put("_t_", time);
                HttpHelper.newTaskBuilder(context)
                        .url("http://api.platform.lessonhub.example/api/bskgk/message/unread_num")
                        .params(paramsMap)
                        .clazz(UnReadMsgJsonBean.class)
                        .method(HttpMethod.POST)
                        .threadType(ThreadType.MAIN_THREAD)
                        .dataMode(DataMode.DATA_FROM_NET)
                        .callback(new RequestCallBack<UnReadMsgJsonBean>() {
                            @Override
                            public void onSuccess(UnReadMsgJsonBean bean) {
                                if (bean.getResult() != null) {
                                    unReadCount = bean.getResult().getUnReadNum();
                                    notifyCount();
                                }
                            }

                            @Override
                            public void onFail(int errorCode, String msg) {
                            }

                            @Override
                            public void onNetError() {
                            }
                        }).build().execute();
            }
        }, "http://api.platform.lessonhub.example/initial", paramsMap);
    }

    private void notifyCount() {
        UnReadMsgBusBean busBean = new UnReadMsgBusBean();
        busBean.setUnReadNum(unReadCount);
        CommentBus.getInstance().post(busBean);
    }
}

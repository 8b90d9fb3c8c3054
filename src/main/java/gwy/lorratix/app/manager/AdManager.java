/*
 * Fetches the home-screen popup and shows it as a dialog. A server timestamp is obtained first
 * through InitApiManager and added as the "_t_" parameter to a GET request for the popup. A
 * successful response goes to showPop, which shows a HomeAdDialog unless the popup id matches the
 * one stored under "HOME_POP_ID". Failures and network errors are dropped without any feedback.
 */
package gwy.lorratix.app.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.bean.HomePopBean;
import gwy.lorratix.app.bean.HomePopInfo;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.window.HomeAdDialog;

import java.util.Map;

/**
 * Show：首页弹窗管理器
 */
public class AdManager {
    /**
     * 首页弹窗
     */
    public static void showHomeAd(Activity activity) {
        // A null or finishing activity skips the whole request chain.
        if (activity != null && !activity.isFinishing()) {
            checkShowPop(activity);
        }
    }
    private static void checkShowPop(final Activity activity) {
        InitApiManager.getTimeStamp(activity, new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(final String times) {
                Map<String, String> commonParamsMapNew = NetUtils.getCommonParamsMapNew();
                // The timestamp from the init call is put into the common parameter map as "_t_"
                // before the popup request is built.
                commonParamsMapNew.put("_t_",times);
                HttpHelper.newTaskBuilder(activity)
                        .url("http://api.exam-service.example/home/popup")
                        .params(commonParamsMapNew)
                        .method(HttpMethod.GET)
                        .clazz(HomePopBean.class)
                        .callback(new RequestCallBack<HomePopBean>() {
                            @Override
                            public void onSuccess(HomePopBean homePopBean) {
                                showPop(activity, homePopBean);
                            }

                            @Override
                            public void onFail(int errorCode, String msg) {

                            }

                            @Override
                            public void onNetError() {

                            }
                        })
                        .build()
                        .execute();
            }
        }, "http://api.exam-service.example/initial", NetUtils.getCommonParamsMapNew());

    }

    private static void showPop(Activity activity, HomePopBean homePopBean) {
        // Checked again because the response arrives asynchronously, and the activity may have
        // finished while the request was in flight.
        if (activity != null && !activity.isFinishing()) {
            if (null != homePopBean) {
                HomePopInfo popup = homePopBean.getPopup();
                // Popups without an id are never shown, since the id is the value compared with
                // the stored one.
                if (null != popup && !TextUtils.isEmpty(popup.getId())) {
                    String home_pop_id = CacheUtils.getString(activity, "HOME_POP_ID", "");
                    // Example: if the stored id is "5" and the popup id is "7", the dialog shows;
                    // if the stored id is "7", it is skipped.
                    if (!popup.getId().equals(home_pop_id)) {
                        HomeAdDialog dialog = new HomeAdDialog(activity);
                        dialog.setData(popup);
                        dialog.show();
                    }
                }
            }
        }
    }

}

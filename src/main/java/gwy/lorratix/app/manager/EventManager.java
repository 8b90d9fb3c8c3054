/*
 * Wraps the TCAgent analytics SDK. init turns on logging and uncaught-exception reporting. The
 * event and page calls forward to the SDK only when their arguments are non-empty and
 * InitApiManager.isCountOpen() returns true.
 */
package gwy.lorratix.app.manager;

import android.text.TextUtils;

import com.tendcloud.tenddata.TCAgent;
import com.tendcloud.tenddata.TDAccount;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.bean.EventParamter;

import java.util.HashMap;
import java.util.Map;

/**
 * Show：统计数据管理器
 */
public class EventManager {
    public static void init(){
        TCAgent.LOG_ON=true;
        TCAgent.init(MyApplication.getContext());
        TCAgent.setReportUncaughtExceptions(true);
    }

    //账号，账号类型，账号姓名
    public static void onRegister(String accountID,TDAccount.AccountType type,String name){
        // Unlike the other calls, registration is not gated by isCountOpen(); it only needs all
        // three arguments to be present.
        if ((!TextUtils.isEmpty(accountID))&&type!=null&&!TextUtils.isEmpty(name)){
            TCAgent.onRegister(accountID,type,name);
        }
    }
    //事件id，事件标签，子事件信息（键值对）
    public static void onEeven(String eventId,String lableId,EventParamter paramter){
        if (InitApiManager.isCountOpen()&&(!TextUtils.isEmpty(eventId))&&(!TextUtils.isEmpty(lableId))&&null!=paramter){
            Map<String, String> map = new HashMap<>();
            // The sub-event map has a single entry, keyed by the parameter's position, with its
            // title as the value.
            map.put(paramter.position, paramter.title);
            TCAgent.onEvent(MyApplication.getContext(), eventId, lableId, map);
        }

    }
    //页面统计开始
    public static void onPageStart(String pageName){
        if (InitApiManager.isCountOpen()&&!TextUtils.isEmpty( pageName)){
            TCAgent.onPageStart(MyApplication.getContext(), pageName);
        }
    }
    //页面统计结束
    public static void onPageEnd(String pageName){
        // Uses the same gate as onPageStart, so a page start and its end are either both reported
        // or both skipped for a given setting.
        if (InitApiManager.isCountOpen()&&!TextUtils.isEmpty( pageName)){
            TCAgent.onPageEnd(MyApplication.getContext(), pageName);
        }
    }
}

/*
 * Fetches a QQ group key from the server with a POST and caches it in a static field for the rest
 * of the process. getQQGroupKey returns the cached key through the callback at once, or starts a
 * request whose outcome goes to the most recently supplied callback. The loading flag stops a
 * second request while one is in flight. A failure caches nothing, so the next call tries again.
 */
package gwy.lorratix.app.manager;

import android.text.TextUtils;

import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.protocal.ThreadType;

import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.bean.QQGroup;
import gwy.lorratix.app.utils.NetUtils;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 
* QQ群的key
 */
public class QQGroupKeyMananger {
	
	/**
	 * Only the latest callback is kept; a caller that was waiting on the same request is replaced
	 * and hears nothing.
	 */
	private static LoadKeyCallback sCallback ;
	
	/**
	 * Set true before the request and cleared in each of the three response paths.
	 */
	private static AtomicBoolean loading = new AtomicBoolean(false);
	
	private static String key;
	
	/**
	 * Synchronized so replacing the callback and checking the flag happen one caller at a time.
	 */
	public static synchronized void getQQGroupKey(LoadKeyCallback callback){
		if (callback == null){
			return;
		}
		sCallback = callback;
		if (!TextUtils.isEmpty(key)){
			sCallback.onKeyBack(key);
			return;
		}else{
			loadKey(); 
		}
	}
	
	private static void loadKey(){
		if (!loading.get()){
			getQQGroupInfo();
		}
	}
	
	private static void getQQGroupInfo(){
		 loading.set(true);
		 Map<String, String> commonParamsMap = NetUtils.getCommonParamsMap();
		 HttpHelper.newTaskBuilder(MyApplication.getContext())
		            .url("http://api.service.example/api/bskgk/qq_group/key")
		            .params(commonParamsMap)
		            .clazz(QQGroup.class)
		            .method(HttpMethod.POST)
		            .dataMode(DataMode.DATA_FROM_NET)
		            .threadType(ThreadType.MAIN_THREAD)
		            .callback(new RequestCallBack<QQGroup>() {
		                 @Override
		                 public void onSuccess(QQGroup qqGroup) {
		                	    loading.set(false);
		                        // If result, groupKey or androidGroupKey is missing or empty,
		                        // loading is cleared but the callback gets neither method, and key
		                        // stays empty.
		                        if (qqGroup.result != null && qqGroup.result.groupKey != null
		                        		&& !TextUtils.isEmpty(qqGroup.result.groupKey.androidGroupKey)) {
		                        	   key = qqGroup.result.groupKey.androidGroupKey;
		                        	   if(sCallback != null){
		                        		   sCallback.onKeyBack(key);
		                        	   }
		                        }
		                   }
		                   @Override
		                   public void onFail(int errorCode, String msg) {
		                	    loading.set(false);
		                   		if(sCallback != null){
		                   		     sCallback.onKeyNull(msg);
		                   		}
		                   }
		                   @Override
		                   public void onNetError() {
		                	    loading.set(false);
		                   		if(sCallback != null){
		                   		     sCallback.onKeyNull("网络异常");
		                   		}
		                   }
		         }).build().execute();
	}
		
		/**
		 * 
		* 获取QQ群key的回调
		 */
	    public interface LoadKeyCallback{
			/**
			 * Receives a non-empty key, either cached or just fetched.
			 */
			void onKeyBack(String key);
			/**
			 * Receives the server's failure message or a fixed network-error text.
			 */
			void onKeyNull(String msg);
		}

}

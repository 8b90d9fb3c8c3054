/*
 * Fetches the server's init data (clock and feature switches) by HTTP GET and keeps it in static
 * fields that every caller shares. getTimeStamp answers from the stored values once a successful
 * response exists; otherwise it sends the request, and onSuccess stores the switches, the server
 * time and the local start time. getRealTime then estimates the current server time by adding the
 * seconds elapsed since that start to the stored server time. The switch getters read the stored
 * response and fall back to defaults or last-known values when none exists.
 */
package com.lorratix.baselib.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lorratix.baselib.domain.ServerInitJsonBean;
import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;

import java.util.Map;

/**
 * Description: 系统初始化请求类 包括从服务器获取时间戳及功能开关
 */
public class InitApiManager {

	/**
	 * Server clock in seconds as recorded at startTime; 0 means no server time is known yet.
	 */
	private static long serverTime;
	/**
	 * Device clock in seconds when serverTime was recorded, used to advance serverTime in
	 * getRealTime.
	 */
	private static long startTime;
	private static ServerInitJsonBean initInfo;

	/**
	 * Defaults returned by the switch getters until a response with switches is stored.
	 */
	private static boolean countOpen = true;
	private static boolean localRate = true;
	private static boolean mandatory_update = false;
	private static boolean pay_answer = false;
	private static boolean p2p = false;

	/**
	 * 获取时间戳
	 * @param context
	 * @param callback
	 * @param initurl
	 */
	public static void getTimeStamp(Context context, final GetTimeCallback callback, String initurl, Map<String, String> params) {

		// Invalid input returns without ever calling the callback.
		if (context == null || callback == null || TextUtils.isEmpty(initurl) || params == null
				|| params.size() <= 0) {
			return;
		}

		// Both a server time and a stored response are needed for the cached path; after
		// setServerTime alone initInfo is still null, so a request is still sent.
		if (serverTime != 0 && initInfo != null) {
			callback.onTimeBack(getRealTime());
			return;
		}

		if(params != null){
			// Writes into the caller's map, so the caller sees these two entries after the call.
			params.put("platform", "android");
			params.put("from","2");
		}

		HttpHelper.newTaskBuilder(context).url(initurl)
				.params(params)
				.needSecretKey(false)
				.clazz(ServerInitJsonBean.class)
				.callback(new RequestCallBack<ServerInitJsonBean>() {

					@Override
					public void onSuccess(ServerInitJsonBean data) {
						initInfo = data;
						initSwitchs();
						try {
							// If server_time is missing or not numeric, the device time in seconds
							// is stored instead, and the response still counts as cached.
							serverTime = Long.parseLong(initInfo.getServer_time());
						} catch (Exception e) {
							serverTime = System.currentTimeMillis() / 1000;
						}
						// Recorded right after serverTime so that getRealTime starts from zero
						// elapsed seconds.
						startTime = System.currentTimeMillis() / 1000;

						if (callback != null) {
							callback.onTimeBack(getRealTime());
						}
					}

					@Override
					public void onFail(int error_code, String msg) {
						// Failure answers with device seconds but stores nothing, so the next
						// getTimeStamp call sends the request again.
						if (callback != null) {
							callback.onTimeBack(String.valueOf(System.currentTimeMillis() / 1000));
						}
					}

					@Override
					public void onNetError() {
						if (callback != null) {
							callback.onTimeBack(String.valueOf(System.currentTimeMillis() / 1000));
						}
					}
				})
				.method(HttpMethod.GET)
				.build()
				.execute();
	}

	private static void initSwitchs() {

		if (initInfo == null || initInfo.getSwitches() == null) {
			return;
		}

		// Only the value 1 enables a switch; any other value disables it.
		pay_answer = initInfo.getSwitches().getPay_answer() == 1 ? true : false;
		p2p = initInfo.getSwitches().getP2p() == 1 ? true : false;
	}

	/**
	 * 模考开关
	 */
	public static boolean isMockExamEnable(){
		/**
		 * 如果initInfo == null ，默认是打开的。如果initInfo服务器返回关闭，才会关闭
		 */
		return (initInfo == null) || (initInfo.getSwitches() == null)
				|| (initInfo.getSwitches().getMock_exam() == 1);
	}

	/**
	 * 获取是否显示做题个数
	 * @return
	 */
	public static boolean isCountOpen(){

		// With no stored response the last value, or the default true, is returned unchanged.
		if (initInfo != null && initInfo.getSwitches() != null) {
			if (initInfo.getSwitches().getCount() == 1) {
				countOpen = true;
			} else {
				countOpen = false;
			}
		}

		return countOpen;
	}

	/**
	 * 获取是否显示本地评分
	 * @return
	 */
	public static boolean isLocalRateOpen() {
		if (initInfo != null && initInfo.getSwitches() != null) {
			if (initInfo.getSwitches().getLocalRate() == 1) {
				localRate = true;
			} else {
				localRate = false;
			}
		}


		return localRate;
	}

	public static boolean mandatoryUpdate(){
		if(initInfo != null && initInfo.getSwitches() != null){
			if(initInfo.getSwitches().getMandatory_update()==1){
				mandatory_update = true;
			} else {
				mandatory_update = false;
			}
		}

		return mandatory_update;
	}


	/**
	 * 获取到当前真实服务器时间
	 * @return
	 */
	public static String getRealTime() {
		// Example: serverTime 1000, startTime 5000 and a device time of 5030 give 30 elapsed
		// seconds, so the result is "1030".
		long tmp = System.currentTimeMillis() / 1000 - startTime;
		return String.valueOf(serverTime + tmp);
	}

	/**
	 * Both fields are set together so that getRealTime counts from this moment.
	 */
	public static void setServerTime(long time) {
		startTime = System.currentTimeMillis() / 1000;
		serverTime = time;
	}

	public void get(final GetTimeCallback callback)
	{
		ThreadMananger.getThreadProxyPool().execute(new Runnable() {
			@Override
			public void run() {

			}
		});


	}

	public interface GetTimeCallback {
		void onTimeBack(String time);
	}

	/**
	 * 是否已开通支付、解析功能
	 */
	public static boolean needPayAnswer() {
		return pay_answer;
	}

	public static boolean openP2p() {
		return p2p;
	}

	public static void reset(){
		// Clears only the cached time and response; startTime and the switch fields keep their
		// values until the next successful response.
		serverTime = 0;
		initInfo = null;
	}

}

/*
 * Runs one HTTP request on a pool thread and reports the outcome through a RequestCallBack. run
 * picks getData, postData or updateFiles by the HTTP method. GET and POST sign the parameters when
 * needSecretKey is set, then by DataMode read the network, read the local cache, or read the
 * network and refresh the cache with a cache fallback. handleResult maps the response to success,
 * failure or network error and delivers it on the main thread or the worker thread according to
 * threadType. execute and submit hand the task to the shared pool, and cancel drops the callback.
 */
package com.lorratix.baselib.http;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lorratix.baselib.db.RequestDataCacheManager;
import com.lorratix.baselib.domain.BaseResponseData;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.Executable;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.protocal.ThreadType;
import com.lorratix.baselib.utils.SecretKeyManager;
import com.lorratix.baselib.utils.StringUtils;
import com.lorratix.baselib.utils.ThreadMananger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

public class RequestTask<T extends BaseResponseData> implements Runnable, Executable {
    private String url;
    private Map<String, String> params;
    private RequestCallBack callBack;
    private HttpMethod method = HttpMethod.POST;   //默认使用post请求
    /**
     * True while idle and false only while run is inside a request, so cancel asks the pool to
     * cancel only an in-flight task; before run starts, only the callback is dropped.
     */
    private AtomicBoolean isFinish = new AtomicBoolean(true);
    private ThreadType threadType = ThreadType.MAIN_THREAD;
    private DataMode dataMode = DataMode.DATA_FROM_NET;
    private Class<T> clazz;
    private Context context;
    /**
     * Handler on the main looper, used to post callbacks when threadType is MAIN_THREAD.
     */
    private Handler H = new Handler(Looper.getMainLooper());
    private List<String> updatePaths;
    private boolean needSecretKey = true;

    public RequestTask(Context context, String url, Map<String, String> params, RequestCallBack callBack, HttpMethod method, ThreadType th, DataMode dataMode, Class<T> clazz, List<String> updatePaths, boolean needSecretKey) {
        this.url = url;
        this.params = params;
        this.callBack = callBack;
        if (method != null) {
            this.method = method;
        }
        if (th != null) {
            this.threadType = th;
        }
        if (dataMode != null) {
            this.dataMode = dataMode;
        }
        this.clazz = clazz;
        this.context = context;
        // A null or empty list leaves updatePaths null, which makes updateFiles return null and so
        // reports a network error.
        if (updatePaths != null && updatePaths.size() > 0)
            this.updatePaths = updatePaths;
        this.needSecretKey = needSecretKey;
    }

    @Override
    public void run() {
        // An empty URL reports a network error through handleResult without touching isFinish.
        if (TextUtils.isEmpty(url)) {
            handleResult(null);
        } else {
            T tData = null;
            isFinish.getAndSet(false);
            // Any other method value leaves tData null, which handleResult treats as a network
            // error.
            if (HttpMethod.GET == method) {
                tData = getData();
            } else if (HttpMethod.POST == method) {
                tData = postData();
            } else if (HttpMethod.UPDATE == method) {
                tData = updateFiles();
            }
            isFinish.getAndSet(true);
            // With no callback, for example after cancel, the result is simply dropped.
            if (callBack != null)
                handleResult(tData);
        }
    }

    private void handleResult(final T tData) {
        // There are three outcomes: code "200" means success, any other returned object means
        // failure with its code and message, and a null object means a network error.
        if (tData != null && isRequestOk(tData.getCode())) {
            //执行成功的回调
            if (ThreadType.MAIN_THREAD == threadType) {
                H.post(new Runnable() {
                    @Override
                    public void run() {
                        // callBack is checked again inside the posted runnable because cancel may
                        // clear it between posting and running.
                        if (callBack != null)
                            callBack.onSuccess(tData);
                    }
                });
            } else {
                if (callBack != null)
                    callBack.onSuccess(tData);
            }
        } else if (tData != null) {
            if (ThreadType.MAIN_THREAD == threadType) {
                H.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null)
                            callBack.onFail(parseCode(tData.getCode()), tData.getMsg());
                    }
                });
            } else {
                if (callBack != null)
                    callBack.onFail(parseCode(tData.getCode()), tData.getMsg());
            }
        } else {
            if (ThreadType.MAIN_THREAD == threadType) {
                H.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null)
                            callBack.onNetError();
                    }
                });
            } else {
                if (callBack != null)
                    callBack.onNetError();
            }
        }
    }

    /**
     * Non-numeric or null codes become -1, so onFail always receives an int.
     */
    private int parseCode(String code) {
        try {
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private T updateFiles() {
        if(updatePaths ==null ||updatePaths.size()==0) {
            return null;
        }else {
            return HttpUtils.update(context, url, updatePaths, clazz, params);
        }
    }

    private T postData() {
        T tData = null;
        // An empty map is created so the signature can be stored even when the caller passed no
        // parameters.
        if (params == null) {
            params = new HashMap<>();
        }
        if(needSecretKey) {
            // The signature covers the parameters before _s_ is added and uses only the URL path;
            // _s_ then travels in params to the request and to the cache key.
            params.put("_s_",HttpSignUtils.getSign("POST",Uri.parse(url).getPath(),params,SecretKeyManager.getKey()));
        }
        if (DataMode.DATA_FROM_NET == dataMode) {
            tData = HttpUtils.post(context, url, params, clazz);
        } else if (DataMode.DATA_FROM_CACHE == dataMode) {
            tData = getDataFromCache();
        } else if (DataMode.DATA_UPDATE_CACHE == dataMode) {
            // Network first: a success is serialized with Gson and stored under the key built from
            // URL and params; otherwise the cached copy, if any, is returned and flagged with
            // setCache(true).
            tData = HttpUtils.post(context, url, params, clazz);
            if (tData != null && isRequestOk(tData.getCode())) {
                String key = StringUtils.getCacheKeyFromUrl(url, params);
                String data = null;
                data = new Gson().toJson(tData);
                cacheData(key, data);
            } else {
                tData = getDataFromCache();
                if (tData != null)
                    tData.setCache(true);
            }
        }
        return tData;
    }

    /**
     * 判断请求是否成功
     * @param code 返回码
     * @return 返回码为 200 时为 true
     */
    private boolean isRequestOk(String code) {
        // Codes are compared as strings, so only the exact text 200 counts; null or empty counts
        // as failure.
        if(!TextUtils.isEmpty(code)) {
            return code.equals(String.valueOf("200"));
        }
        return false;
    }

    private void cacheData(String key, String data) {
        // A key already in the cache is updated rather than inserted again.
        if (RequestDataCacheManager.getManager(context).checkExistInCache(key)) {
            RequestDataCacheManager.getManager(context).updateCache(key, data);
        } else {
            RequestDataCacheManager.getManager(context).insertCache(key, data);
        }
    }


    @Override
    public void cancel() {
        // Clearing the callback first makes any later or already posted result delivery do
        // nothing.
        callBack = null;
        if (!isFinish.get()) {
            ThreadMananger.getThreadProxyPool().cancel(this);
        }
    }

    @Override
    public Executable execute() {
        ThreadMananger.getThreadProxyPool().execute(this);
        return this;
    }

    @Override
    public Future submit() {
        // Unlike execute, this returns the pool's Future for the task.
        return ThreadMananger.getThreadProxyPool().submit(this);
    }

    /**
     * 从缓存中读取数据
     *
     * @return 缓存的数据，没有时为 null
     */
    public T getDataFromCache() {
        // Returns null when no JSON is stored for the key or it is empty; otherwise Gson rebuilds
        // an object of clazz.
        String json = RequestDataCacheManager.getManager(context).getDataByKey(StringUtils.getCacheKeyFromUrl(url, params));
        T t = null;
        if (!TextUtils.isEmpty(json))
            t = new Gson().fromJson(json, clazz);
        return t;
    }

    /**
     * 发送get请求 获取数据
     *
     * @return 请求结果
     */
    public T getData() {
        T tData = null;
        // GET signs only when parameters are already present, so with none no _s_ is added;
        // needSecretKey is also passed on to HttpUtils.get.
        if (params != null && params.size() > 0) {
            if(needSecretKey) {
                params.put("_s_", HttpSignUtils.getSign("GET", Uri.parse(url).getPath(), params, SecretKeyManager.getKey()));
            }
        }
        if (DataMode.DATA_FROM_NET == dataMode) {
            tData = HttpUtils.get(context, url, clazz, params,needSecretKey);
        } else if (DataMode.DATA_FROM_CACHE == dataMode) {
            tData = getDataFromCache();
        } else if (DataMode.DATA_UPDATE_CACHE == dataMode) {
            tData = HttpUtils.get(context, url, clazz, params,needSecretKey);
            if (tData != null && isRequestOk(tData.getCode())) {
                String key = StringUtils.getCacheKeyFromUrl(url, params);
                String data = null;
                data = new Gson().toJson(tData);
                if (tData != null && isRequestOk(tData.getCode())) {
                    cacheData(key, data);
                }
            } else {
                tData = getDataFromCache();
                if (tData != null)
                    tData.setCache(true);
            }
        }
        return tData;
    }
}

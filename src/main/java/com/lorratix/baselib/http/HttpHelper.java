/*
 * Collects the settings of one HTTP request through chained setters and hands them to a
 * RequestTask, returned as an Executable. newTaskBuilder gives a fresh builder on each call. Each
 * setter stores its value and returns the same builder, so the calls can come in any order before
 * build(). build() reads the fields at that moment, so a reused builder produces tasks that
 * reflect any later changes.
 */
package com.lorratix.baselib.http;

import android.content.Context;

import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.Executable;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.IRequestTaskBuilder;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.protocal.ThreadType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Entry point of the request path: a builder whose build() gives the RequestTask that runs it. */
public class HttpHelper {

    /**
     * The builder is returned as a raw type, so the compiler does not tie the response type to the
     * class passed to clazz().
     */
    public static IRequestTaskBuilder newTaskBuilder(Context context) {
        return new RequestTaskBuilder(context);
    }

    static class RequestTaskBuilder<T extends com.lorratix.baselib.domain.BaseResponseData> implements IRequestTaskBuilder<T> {
        private final Context context;
        private String url;
        private Map<String, String> params;
        private Class<T> clazz;
        private RequestCallBack callBack;
        private HttpMethod method;
        private DataMode dataMode;
        private ThreadType threadType;
        private List<String> paths;
        /**
         * Defaults to true; every other field stays null until its setter is called.
         */
        private boolean needSecretKey = true;

        RequestTaskBuilder(Context context) {
            this.context = context;
        }

        @Override
        public IRequestTaskBuilder<T> url(String url) {
            this.url = url;
            return this;
        }

        @Override
        public IRequestTaskBuilder<T> params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        @Override
        public IRequestTaskBuilder<T> clazz(Class<T> clazz) {
            this.clazz = clazz;
            return this;
        }

        @Override
        public IRequestTaskBuilder<T> callback(RequestCallBack callBack) {
            this.callBack = callBack;
            return this;
        }

        @Override
        public IRequestTaskBuilder<T> method(HttpMethod method) {
            this.method = method;
            return this;
        }

        @Override
        public IRequestTaskBuilder<T> dataMode(DataMode dataMode) {
            this.dataMode = dataMode;
            return this;
        }

        @Override
        public IRequestTaskBuilder<T> threadType(ThreadType threadType) {
            this.threadType = threadType;
            return this;
        }

        @Override
        public IRequestTaskBuilder<T> needSecretKey(boolean needSecretKey) {
            this.needSecretKey = needSecretKey;
            return this;
        }

        @Override
        public IRequestTaskBuilder<T> paths(List<String> paths) {
            this.paths = paths;
            return this;
        }

        @Override
        public Executable build() {
            // A null params map becomes an empty HashMap, while a supplied map goes to the task as
            // the same instance; the other fields, including null ones, are passed unchanged.
            return new RequestTask<T>(context, url, params == null ? new HashMap<String, String>() : params, callBack,
                    method, threadType, dataMode, clazz, paths, needSecretKey);
        }
    }
}

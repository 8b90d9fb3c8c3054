/*
 * Fluent contract for configuring a request: each setter returns the builder, typed by the
 * response type T, and build() ends the chain with an Executable. HttpHelper.RequestTaskBuilder
 * implements it.
 */
package com.lorratix.baselib.protocal;

import java.util.List;
import java.util.Map;

public interface IRequestTaskBuilder<T> {
    IRequestTaskBuilder<T> url(String url);

    IRequestTaskBuilder<T> params(Map<String, String> params);

    IRequestTaskBuilder<T> clazz(Class<T> clazz);

    IRequestTaskBuilder<T> callback(RequestCallBack callBack);

    IRequestTaskBuilder<T> method(HttpMethod method);

    IRequestTaskBuilder<T> dataMode(DataMode dataMode);

    IRequestTaskBuilder<T> threadType(ThreadType threadType);

    IRequestTaskBuilder<T> needSecretKey(boolean needSecretKey);

    IRequestTaskBuilder<T> paths(List<String> paths);

    Executable build();
}

/*
 * Gives a shared starting request: a network POST to the comment endpoint, with the callback on
 * the main thread and the response parsed into the given class.
 */
package com.lorratix.audiolib.http;

import android.content.Context;

import com.lorratix.baselib.domain.BaseResponseData;
import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.IRequestTaskBuilder;
import com.lorratix.baselib.protocal.ThreadType;

public class UploadHttpBulder {

    /**
     * Callers chain params, callback and optionally another url before build().execute(); clazz
     * fixes the response type T.
     */
    public static <T extends BaseResponseData> IRequestTaskBuilder<T> getCommonBulder(Context context, Class<T> clazz) {
        return HttpHelper.newTaskBuilder(context).url("https://api.platform.example/api/bskgk/v2/question/comment").threadType(ThreadType.MAIN_THREAD).clazz(clazz).method(HttpMethod.POST).dataMode(DataMode.DATA_FROM_NET);
    }

}

/*
 * Loads the home lesson data through the HttpHelper task builder, keeps the last successful result
 * in a static field, and broadcasts every outcome as a Lesson on CommentBus. A load ends in one of
 * three callbacks: success posts the server's Lesson and caches it, failure posts a new Lesson
 * carrying the error code and message, and a network error posts an empty Lesson. Each callback
 * clears the loading flag, so the next loadLesson call can request again. getLesson returns the
 * cached value, which is null before the first success or after clean.
 */
package gwy.lorratix.app.utils;

import android.content.Context;

import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.IRequestTaskBuilder;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.protocal.ThreadType;

import gwy.lorratix.app.bean.Lesson;
import gwy.lorratix.app.bus.CommentBus;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class HomeLoadUtils {
    private static Lesson homeLesson;

    private static AtomicBoolean isLoading = new AtomicBoolean(false);

    public static void loadLesson(Context context) {
        // While a request is in flight, further calls return without doing anything, so callers
        // learn the outcome only through CommentBus.
        if (!isLoading.get()) {
            isLoading.set(true);
            Map<String, String> params = new HashMap<>();
            params.put("limit", "50");
            // getCommonParams fills this same map in place with from, platform, timestamp, sign,
            // mac and the cached user id, name and token, so its return value need not be kept.
            OkHttpUtils.getCommonParams(params);
            IRequestTaskBuilder<Lesson> builder = HttpHelper.newTaskBuilder(context);
            RequestCallBack<Lesson> callBack = new RequestCallBack<Lesson>() {
                @Override
                public void onSuccess(Lesson baseResponseData) {
                    homeLesson = baseResponseData;
                    CommentBus.getInstance().post(baseResponseData);
                    isLoading.set(false);
                }

                @Override
                public void onFail(int errorCode, String msg) {
                    // The failure is posted as a fresh Lesson whose code is the error code as
                    // text, so subscribers tell it apart from a success by its code; homeLesson
                    // keeps whatever it held before.
                    Lesson lesson = new Lesson();
                    lesson.setCode(String.valueOf(errorCode));
                    lesson.setMsg(msg);
                    CommentBus.getInstance().post(lesson);
                    isLoading.set(false);
                }

                @Override
                public void onNetError() {
                    CommentBus.getInstance().post(new Lesson());
                    isLoading.set(false);
                }
            };
            // The response is parsed into Lesson, and the callbacks run on the main thread.
            builder.clazz(Lesson.class)
                    .threadType(ThreadType.MAIN_THREAD)
                    .method(HttpMethod.POST)
                    .params(params)
                    .url("https://i2.studyhub.example/api/bskgk/v2/index")
                    .callback(callBack)
                    .build().execute();
        }
    }

    public synchronized static Lesson getLesson() {
        return homeLesson;
    }

    public static void clean() {
        homeLesson = null;
    }
}

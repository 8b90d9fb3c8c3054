/*
 * Loads the system-study lesson list (limit 50 plus the common request fields) through the
 * HttpHelper task builder and publishes every outcome as a Lesson on CommentBus. A success is
 * cached in a static field for getLesson and posted as received. A failure posts a new Lesson
 * carrying the error code and message, and a network error posts an empty one. Each callback
 * clears the loading flag, which blocks new requests while one is running. HomeLoadUtils posts the
 * same Lesson type on the same bus, so a subscriber receives results from both loaders.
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

public class SystemLessonLoadUtils {
    private static Lesson homeLesson;

    private static AtomicBoolean isLoading = new AtomicBoolean(false);

    public static void loadLesson(Context context) {
        // A call made while a request is running is dropped silently; its caller still receives
        // the pending request's result through the bus.
        if (!isLoading.get()) {
            isLoading.set(true);
            Map<String, String> params = new HashMap<>();
            params.put("limit", "50");
            // The common fields, including the cached user id, name and token, are written into
            // params in place.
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
                    // A failure never overwrites the cached Lesson; subscribers recognise it by
                    // its code, which is the error code as text.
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
            builder.clazz(Lesson.class)
                    .threadType(ThreadType.MAIN_THREAD)
                    .method(HttpMethod.POST)
                    .params(params)
                    .url("https://i2.studyhub.example/api/bskgk/v2/study/system")
                    .callback(callBack)
                    .build().execute();
        }
    }

    public synchronized static Lesson getLesson() {
        return homeLesson;
    }

    /**
     * Clears only the cache. A request already in flight will refill it on success.
     */
    public static void clean() {
        homeLesson = null;
    }
}

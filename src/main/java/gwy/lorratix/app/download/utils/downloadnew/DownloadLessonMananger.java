/*
 * A process-wide manager for the table of downloaded courses, built on DataKeeper. init receives
 * the download tasks and runs on a pool thread. It finds the course ids that have no stored course
 * row yet, fetches each course's details over the network, and inserts one row per course. The
 * other methods read, insert, delete or check rows directly. Each uses the user id cached under
 * "User_Id" or one passed in by the caller.
 */
package gwy.lorratix.app.download.utils.downloadnew;

import android.content.Context;
import android.text.TextUtils;

import com.example.utils.SystemUtils;
import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.protocal.ThreadType;
import com.lorratix.baselib.utils.InitApiManager;
import com.lorratix.baselib.utils.ThreadMananger;

import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.bean.TeacherInfo;
import gwy.lorratix.app.download.utils.dbcontrol.DataKeeper;
import gwy.lorratix.app.download.utils.dbcontrol.bean.DownloadLessonInfo;
import gwy.lorratix.app.download.utils.dbcontrol.bean.SQLDownLoadInfo;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.bean.CourseData;
import gwy.lorratix.app.bean.CourseInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 下载的课程的数据库管理类
 */
public class DownloadLessonMananger {

    private static DownloadLessonMananger mManager;
    private DataKeeper mKeeper;
    private Context context;

    private DownloadLessonMananger(Context context) {
        this.context = context;
        mKeeper = DataKeeper.getKeeper(context);
    }

    /**
     * Double-checked lazy creation. Only the Context from the first call is kept; later callers'
     * contexts are ignored.
     */
    public static DownloadLessonMananger getManager(Context context) {
        if (mManager == null) {
            synchronized (DownloadLessonMananger.class) {
                if (mManager == null) {
                    mManager = new DownloadLessonMananger(context);
                }
            }
        }
        return mManager;
    }

    /**
     * Returns at once for a null or empty map; the real work runs later on the shared thread pool.
     * The map should be a snapshot, because it is iterated on that other thread.
     */
    public synchronized void init(final Map<String, SQLDownLoadInfo> downloadinfos) {
        if (downloadinfos == null || downloadinfos.size() <= 0) {
            return;
        }
        ThreadMananger.getThreadProxyPool().execute(new Runnable() {
            @Override
            public void run() {
                // 记录已下载课程
                List<DownloadLessonInfo> downLos;
                String userId = CacheUtils.getString(MyApplication.getContext(), "User_Id", "");
                // With no logged-in user, nothing is stored, because every saved row needs a user
                // id.
                if (TextUtils.isEmpty(userId)) {
                    return;
                }
                downLos = mKeeper.getAllDownloadLessonListByUserId(userId);
                // 需要请求课程信息的课程id
                List<String> lessonIds = new ArrayList<>();
                if (downloadinfos == null || downloadinfos.size() <= 0) {
                    return;
                }
                // A task needs a request only if no stored course matches both the task's own user
                // id and its lesson id. Example: tasks for lessons A, A and B, with only A stored,
                // give lessonIds = [B].
                if (downLos.size() > 0) {
                    for (String key : downloadinfos.keySet()) {
                        SQLDownLoadInfo info = downloadinfos.get(key);
                        boolean needRequest = true;
                        for (DownloadLessonInfo los : downLos) {
                            if (los.getUserId().equals(info.getUserID())
                                    && los.getCourseId().equals(info.getLessonID())) {
                                needRequest = false;
                            }
                        }
                        // The contains check stops several videos of one course from triggering
                        // duplicate requests for it.
                        if (needRequest && !lessonIds.contains(info.getLessonID())) {
                            lessonIds.add(info.getLessonID());
                        }
                    }
                } else {
                    // 如果之前没有下载过课程
                    for (String key : downloadinfos.keySet()) {
                        if (!lessonIds.contains(downloadinfos.get(key).getLessonID())) {
                            lessonIds.add(downloadinfos.get(key).getLessonID());
                        }
                    }
                }
                if (lessonIds.size() > 0) {
                    for (String lessonId : lessonIds) {
                        // Each request gets the same downLos list, and successful saves are
                        // appended to it.
                        requestLessonInfo(lessonId, downLos);
                    }
                }
            }
        });
    }

    /**
     * 请求课程信息
     *
     * @param lessonId
     * @param list     本地已下载的课程
     */
    private void requestLessonInfo(String lessonId, List<DownloadLessonInfo> list) {
        // Offline or with an empty id, it returns silently, so the course stays missing until a
        // later init runs.
        if (!SystemUtils.checkConnected(context) || TextUtils.isEmpty(lessonId)) {
            return;
        }
        final Map<String, String> commonParamsMap = NetUtils.getCommonParamsMapNew();
        commonParamsMap.put("course_id", lessonId);
        // A server timestamp is fetched first and added as "_t_" before the detail GET is built.
        // The same parameter map is also handed to the timestamp call.
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                commonParamsMap.put("_t_", time);

                HttpHelper.newTaskBuilder(context)
                        .clazz(CourseData.class)
                        .dataMode(DataMode.DATA_FROM_NET)
                        .params(commonParamsMap)
                        .method(HttpMethod.GET)
                        .threadType(ThreadType.SYNC_THREAD)
                        .url("http://api.lessons.example/course/info/detail")
                        .callback(new RequestCallBack<CourseData>() {
                            @Override
                            public void onSuccess(CourseData result) {
                                saveLocalLesson(result, list);
                            }

                            // Failures and network errors store nothing. The lesson id therefore
                            // still has no matching row and is requested again on the next init.
                            @Override
                            public void onFail(int respCode, String msg) {

                            }

                            @Override
                            public void onNetError() {

                            }
                        })
                        .build().execute();
            }
        }, "http://api.lessons.example/initial", commonParamsMap);
    }

    /**
     * 保存本地课程信息
     *
     * @param result
     * @param list
     */
    private void saveLocalLesson(CourseData result, List<DownloadLessonInfo> list) {
        // Takes its user id from the cache rather than from the download task. With no user, or a
        // null response or course_info, no row is written. average_score is truncated by the int
        // cast, for example 4.8 becomes 4, and only the first teacher is kept.
        DownloadLessonInfo los = new DownloadLessonInfo();
        String userId = CacheUtils.getString(MyApplication.getContext(), "User_Id", "");
        if (result != null && result.course_info != null
                && !TextUtils.isEmpty(userId)) {
            los.setAverageScore((int) result.course_info.average_score);
            los.setUserId(userId);
            los.setCourseId(result.course_info.course_id);
            los.setCreateTime(System.currentTimeMillis());
            los.setEvaluateNum(String.valueOf(result.course_info.evaluate_num));
            los.setCourseCover(result.course_info.course_cover);
            los.setLessonName(result.course_info.course_name);
            if (result.course_info.teachers != null
                    && result.course_info.teachers.size() > 0) {
                TeacherInfo teacher = result.course_info.teachers.get(0);
                los.setTeacherId(teacher.teacherId);
                los.setTeacherPic(teacher.teacherPic);
                los.setTeacherName(teacher.teacherName);
            }
            // The row goes to the caller's in-memory list as well as the database.
            list.add(los);
            mKeeper.inserDownloadLesson(los);
        }
    }

    /**
     * 获得所有已下载课程
     *
     * @param userId
     * @return
     */
    public synchronized List<DownloadLessonInfo> getDownloadLessonByUserId(String userId) {
        return mKeeper.getAllDownloadLessonListByUserId(userId);
    }

    /**
     * 删除所有已下载课程
     */
    public synchronized void deleteAllDownloadLesson() {
        mKeeper.deleteAllDownloadLesson();
    }

    /**
     * 删除已下载课程
     *
     * @param userId
     * @param lessonId
     */
    public synchronized void deleteDownloadLesson(String userId, String lessonId) {
        mKeeper.deleteDownloadLesson(userId, lessonId);

    }

    /**
     * 插入已完成下载课程到本地数据库
     *
     * @param lessionInfo
     */
    public synchronized void inserDownloadLesson(CourseInfo lessionInfo) {
        // Builds the same row as saveLocalLesson from a CourseInfo the caller already has. It does
        // not check the cached user id, so an empty id can be stored.
        if (lessionInfo != null) {
            DownloadLessonInfo los = new DownloadLessonInfo();
            String userId = CacheUtils.getString(MyApplication.getContext(), "User_Id", "");
            los.setAverageScore((int) lessionInfo.average_score);
            los.setUserId(userId);
            los.setCourseId(lessionInfo.course_id);
            los.setCreateTime(System.currentTimeMillis());
            los.setEvaluateNum(String.valueOf(lessionInfo.evaluate_num));
            los.setCourseCover(lessionInfo.course_cover);
            los.setLessonName(lessionInfo.course_name);
            if (lessionInfo.teachers != null
                    && lessionInfo.teachers.size() > 0) {
                TeacherInfo teacher = lessionInfo.teachers.get(0);
                los.setTeacherId(teacher.teacherId);
                los.setTeacherPic(teacher.teacherPic);
                los.setTeacherName(teacher.teacherName);
            }
            mKeeper.inserDownloadLesson(los);
        }
    }

    /**
     * Empty ids answer false without a query. The probe row carries only the user and course ids,
     * the fields the existence check is given.
     */
    public boolean checkLessonExsit(String userId, String lessonId) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(lessonId)) {
            return false;
        }
        DownloadLessonInfo los = new DownloadLessonInfo();
        los.setUserId(userId);
        los.setCourseId(lessonId);
        return mKeeper.checkExistInDb(los);
    }
}

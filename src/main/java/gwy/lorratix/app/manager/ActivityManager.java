/*
 * Keeps a registry of live activities and schedules delayed navigation to several screens.
 * Activities are stored in a static map keyed by their class name, so at most one instance per
 * class is tracked. put and delete keep the map in step with activity lifecycles, and
 * goLessonActivity reads it to close a running lesson player before opening a new one. Each go
 * method checks its key argument, then posts a Runnable to the main looper that builds an Intent
 * on the application context and starts it 3000 ms later.
 */
package gwy.lorratix.app.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.bus.CommentBus;
import gwy.lorratix.app.bus.bean.TrueTestBusBean;
import gwy.lorratix.app.activity.LessonVideoActivity;
import gwy.lorratix.app.activity.WebActivity;
import gwy.lorratix.quiz.activity.AnswerInfoActivity;
import gwy.lorratix.subject.activity.SimulateTestActivity;
import gwy.lorratix.subject.activity.TureTestActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Show：activity统一管理队列
 */
public class ActivityManager {
    private static ActivityManager mManager;
    private ActivityManager(){}
    /**
     * Keyed by Activity class name, so putting a second instance of the same class replaces the
     * first and lookups return only the most recently stored one. It is static, so every caller
     * shares it whether or not it goes through the singleton.
     */
    private static Map<String,Activity> activityQueue =new HashMap<>();
    public static ActivityManager getManager(){
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each creating one.
        if (null == mManager) {
            synchronized (ActivityManager.class) {
                if (null == mManager) {
                    mManager = new ActivityManager();
                }
            }
        }
        return mManager;
    }

    /**
     * activity入队列
     * @param activity
     */
    public void put(Activity activity){
        // Activities that are already finishing are not stored, so the map gains no entries for
        // screens about to be destroyed.
        if (activity != null && !activity.isFinishing()) {
            activityQueue.put(activity.getClass().getName(), activity);
        }
    }

    /**
     *  返回队列元素个数
     * @return
     */
    public int getAcitivityQueueSize(){
        return activityQueue.size();
    }

    public boolean checkExistInQueue(Activity activity) {
        return activity != null && activityQueue.get(activity.getClass().getName()) != null;
    }

    public boolean checkExistInQueue(String activityName) {
        return !TextUtils.isEmpty(activityName) && activityQueue.get(activityName) != null;
    }

    /**
     * activity出队列
     * @param activity
     */
    public void delete(Activity activity){
        if (activity != null) {
            // Removal is by class name, so it drops whichever instance is currently stored for
            // that class.
            activityQueue.remove(activity.getClass().getName());
        }
    }

    /**
     * 延时跳转真题测验
     * @param paperId
     */
    public static void goTrueTestActivity(final String paperId){
        // A null or empty paperId schedules nothing.
        if (!TextUtils.isEmpty(paperId)) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {

                    // The bus event carrying the paper id is posted when the delay expires, just
                    // before the screen is started.
                    TrueTestBusBean busBean = new TrueTestBusBean();
                    busBean.setPaperId(paperId);
                    CommentBus.getInstance().post(busBean);
                    Intent intent = new Intent(MyApplication.getContext(),TureTestActivity.class);
                    intent.putExtra("title","真题");
                    intent.putExtra("paperName","真题测验");
                    intent.putExtra("paperId",paperId);
                    intent.putExtra("subjectNum","100");
                    // Needed because the Intent is started from the application context rather
                    // than from an Activity, and that context has no task of its own.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyApplication.getContext().startActivity(intent);
                }
            }, 3000);

        }
    }

    /**
     * 延时跳转网页
     * @param url
     */
    public void goWebActivity(final String url,final String id){
        if (!TextUtils.isEmpty(url)) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(MyApplication.getContext(),WebActivity.class);
                    intent.putExtra("title","必胜公考");
                    intent.putExtra("url",url);
                    // The id extra is added only when present, so the receiving screen sees no
                    // "id" key rather than an empty one.
                    if (!TextUtils.isEmpty(id)) {
                        intent.putExtra("id", id);
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyApplication.getContext().startActivity(intent);
                }
            }, 3000);

        }
    }

    /**
     * 答疑
     * @param commentId
     */
    public void goAnswerInfoActivity(final String commentId){
        if (!TextUtils.isEmpty(commentId)) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(MyApplication.getContext(),AnswerInfoActivity.class);
                    intent.putExtra("commentId",commentId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyApplication.getContext().startActivity(intent);
                }
            }, 3000);

        }
    }

    /**
     * 跳转课程观看页
     * @param courseId
     */
    public void goLessonActivity(final String courseId,final String playId){
        if (!TextUtils.isEmpty(courseId)) {
            // Looks up the registered lesson player. If one is alive, its goback() runs at once,
            // before the 3000 ms delay, so the old player is dismissed before the new one
            // launches.
            Activity activity = activityQueue.get(LessonVideoActivity.class.getName());
            if (null != activity && !activity.isFinishing()) {
                ((LessonVideoActivity)activity).goback();
            }
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(MyApplication.getContext(),LessonVideoActivity.class);
                    if (!TextUtils.isEmpty(playId)) {
                        intent.putExtra("playId", playId);
                    }
                    intent.putExtra("lessonId", courseId);
                    intent.putExtra("lessonName", "");
                    // Launches from here always pass fragType 1 and an empty lessonName.
                    intent.putExtra("fragType", 1);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyApplication.getContext().startActivity(intent);
                }
            }, 3000);

        }

    }
    /**
     * 模考
     */
    public void goSimulateListActivity(){
        // Unlike the other go methods, this one takes no argument and always schedules the launch.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MyApplication.getContext(), SimulateTestActivity.class);
                intent.putExtra("title", "全民模考");
                intent.putExtra("url", "http://api.exam-service.example/api/bskgk/v2/exam/practice");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.getContext().startActivity(intent);
            }
        }, 3000);

    }
}

/*
 * Starts the app's screens with the extras each one reads, and comes in two families. One family
 * starts from the application context and adds FLAG_ACTIVITY_NEW_TASK, which a non-Activity
 * context needs to start an activity; the other takes the calling Activity. Most forms first check
 * their id or URL with TextUtils.isEmpty. On an empty value some show a toast and others return
 * without starting anything. The extra keys are strings shared with the target screens, so
 * renaming one here means changing it where it is read.
 */
package gwy.lorratix.app.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.activity.CommonListActivity;
import gwy.lorratix.app.activity.ImgActivity;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.activity.ThemeInfoActivity;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.base.activity.BaseListFragmentActivity;
import gwy.lorratix.app.activity.LessonVideoActivity;
import gwy.lorratix.app.activity.WebActivity;
import gwy.lorratix.quiz.activity.AnswerInfoActivity;
import gwy.lorratix.quiz.activity.ReleaseActivity;
import gwy.lorratix.subject.activity.AnalysisActivity;
import gwy.lorratix.subject.activity.SimulateTestActivity;
import gwy.lorratix.subject.activity.TureTestActivity;
import gwy.lorratix.subject.bean.SubjectInfomation;

import java.util.ArrayList;

public class IntentUtils {
     /**
      * There is no emptiness check here; the title and list type are passed as given. Unlike the
      * Activity form, this opens BaseListFragmentActivity and passes no url.
      */
     public static void commonToListIntent(String title,int type){
         Intent intent = new Intent(MyApplication.getContext(), BaseListFragmentActivity.class);
         intent.putExtra("title",title);
         intent.putExtra("listType",type);
         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         MyApplication.getContext().startActivity(intent);
     }

    /**
     * An empty course id returns silently, with no toast; fragType is passed through unchanged.
     */
    public static void commonToCourse(String course_id,int fragType){
        if(!TextUtils.isEmpty(course_id)){
            Intent intent = new Intent(MyApplication.getContext(), LessonVideoActivity.class);
            intent.putExtra("lessonId",course_id);
            intent.putExtra("fragType",fragType);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getContext().startActivity(intent);
        }
    }

    /**
     * On an empty id the user sees a toast saying the question has expired, instead of an empty
     * detail screen opening.
     */
    public static void commonToAnswerInfo(String commentId){
        if(!TextUtils.isEmpty(commentId)){
            Intent intent = new Intent(MyApplication.getContext(), AnswerInfoActivity.class);
            intent.putExtra("commentId",commentId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getContext().startActivity(intent);
        }else {
            CustomToast.showToast(MyApplication.getContext(),"该问题已过期！");
        }

    }

    /**
     * The analysis screen takes a list of subject ids, so the single id is wrapped in a one-item
     * list.
     */
    public static void commonToAnalysis(String subjectId){
        if(!TextUtils.isEmpty(subjectId)){
            Intent intent = new Intent(MyApplication.getContext(),AnalysisActivity.class);
            ArrayList<String> subjectIds = new ArrayList<>();
            subjectIds.add(subjectId);
            intent.putStringArrayListExtra("subjectIds", subjectIds);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getContext().startActivity(intent);
        }else {
            CustomToast.showToast(MyApplication.getContext(),"该题目已过期！");
        }

    }

    public static void commonToImg(String url){
        if(!TextUtils.isEmpty(url)){
            Intent intent = new Intent(MyApplication.getContext(), ImgActivity.class);
            intent.putExtra("imgUrl",url);
            // setFlags replaces all flags, which on a fresh intent has the same effect as the
            // addFlags calls above.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getContext().startActivity(intent);
        }

    }

    /**
     * Opens the release screen as a follow-up to commentId (isZhui is always true here) and
     * carries page_id along. An empty commentId returns silently.
     */
    public static void commonToRelease(String commentId,String latestCommentId,boolean isPic,String page_id){
        if(!TextUtils.isEmpty(commentId)){
            Intent intent = new Intent(MyApplication.getContext(),ReleaseActivity.class);
            intent.putExtra("commentId",commentId);
            intent.putExtra("isPic",isPic);
            intent.putExtra("page_id",page_id);
            intent.putExtra("isZhui",true);
            // parentCommentId is put only when it is non-empty, so the release screen sees it as
            // absent rather than empty.
            if(!TextUtils.isEmpty(latestCommentId))
                intent.putExtra("parentCommentId",latestCommentId);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getContext().startActivity(intent);
        }

    }

    /**
     * The topic id travels under the short key tid; an empty id returns silently.
     */
    public static void commonToTheme(String topic_id){
         if(!TextUtils.isEmpty(topic_id)){
             Intent intent = new Intent(MyApplication.getContext(),ThemeInfoActivity.class);
             intent.putExtra("tid",topic_id);
             intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
             MyApplication.getContext().startActivity(intent);
         }
    }

    /**
     * Nothing is checked here, so a null paperInfo throws. subjectNum is sent as a String, and the
     * title is a fixed Chinese label for past papers.
     */
    public static void commonToTureSubject(String paperId, SubjectInfomation.SubjectInfomationData.TureSubjectInfo paperInfo) {
        Intent intent = new Intent(MyApplication.getContext(),TureTestActivity.class);
        intent.putExtra("title","真题");
        intent.putExtra("paperName",paperInfo.paperName);
        intent.putExtra("paperId",paperId);
        intent.putExtra("subjectNum",String.valueOf(paperInfo.subjectNum));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.getContext().startActivity(intent);
    }

    /**
     * Opens the web screen with only an article id and no url; an empty id shows an error toast.
     */
    public static void newsToWeb(String id){
        if(!TextUtils.isEmpty(id)){
            Intent intent = new Intent(MyApplication.getContext(),WebActivity.class);
            intent.putExtra("id",id);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getContext().startActivity(intent);
        }else {
            CustomToast.showToast(MyApplication.getContext(),"资讯信息有误，请检查！");
        }

    }

    /**
     * A missing title falls back to a fixed app title, so the web screen always receives one.
     */
    public static void h5ToWeb(String url,String title,boolean shareState){
        if(!TextUtils.isEmpty(url)){
            Intent intent = new Intent(MyApplication.getContext(),WebActivity.class);
            intent.putExtra("url",url);
            intent.putExtra("shareState",shareState);
            if(!TextUtils.isEmpty(title)){
                intent.putExtra("title",title);
            }else {
                intent.putExtra("title","考试课堂");
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getContext().startActivity(intent);
        }else {
            CustomToast.showToast(MyApplication.getContext(),"地址信息有误，请检查！");
        }
    }

    /**
     * Starts the screen only when InitApiManager reports that a mock exam is enabled. The practice
     * URL is fixed here rather than passed in.
     */
    public static void commonToSimulateTest() {
        if(InitApiManager.isMockExamEnable()){
            android.content.Intent intent = new android.content.Intent(MyApplication.getContext(),SimulateTestActivity.class);
            intent.putExtra("title","全民模考");
            intent.putExtra("url","http://api.exam-platform.example/api/bskgk/v2/exam/practice");
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getContext().startActivity(intent);
        }else {
            CustomToast.showToast("当前没有模考！");
        }
    }

    /*
     * The forms below start the screen from the calling activity (so no new task is needed); the
     * extras are those of the forms above.
     */

    /** Opens the common list screen for url with the list type (Constant.MODEL_* style values). */
    public static void commonToListIntent(Activity activity, String title, String url, int listType) {
        // There is no emptiness check here, and the target differs from the application-context
        // form: CommonListActivity also receives the url.
        Intent intent = new Intent(activity, CommonListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("listType", listType);
        activity.startActivity(intent);
    }

    /**
     * Like its application-context twin, this returns silently on an empty course id.
     */
    public static void commonToCourse(Activity activity, String course_id, int fragType) {
        if (!TextUtils.isEmpty(course_id)) {
            Intent intent = new Intent(activity, LessonVideoActivity.class);
            intent.putExtra("lessonId", course_id);
            intent.putExtra("fragType", fragType);
            activity.startActivity(intent);
        }
    }

    /**
     * The toast still uses the application context, not the Activity passed in.
     */
    public static void commonToAnswerInfo(Activity activity, String commentId) {
        if (!TextUtils.isEmpty(commentId)) {
            Intent intent = new Intent(activity, AnswerInfoActivity.class);
            intent.putExtra("commentId", commentId);
            activity.startActivity(intent);
        } else {
            CustomToast.showToast(MyApplication.getContext(), "该问题已过期！");
        }
    }

    /**
     * The id is wrapped in a one-item list, because the analysis screen expects a list of ids.
     */
    public static void commonToAnalysis(Activity activity, String subjectId) {
        if (!TextUtils.isEmpty(subjectId)) {
            Intent intent = new Intent(activity, AnalysisActivity.class);
            ArrayList<String> subjectIds = new ArrayList<>();
            subjectIds.add(subjectId);
            intent.putStringArrayListExtra("subjectIds", subjectIds);
            activity.startActivity(intent);
        } else {
            CustomToast.showToast(MyApplication.getContext(), "该题目已过期！");
        }
    }

    /**
     * An empty URL returns with no toast.
     */
    public static void commonToImg(Activity activity, String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(activity, ImgActivity.class);
            intent.putExtra("imgUrl", url);
            activity.startActivity(intent);
        }
    }

    /** A follow-up question (isZhui) to the comment, without a page id. */
    public static void commonToRelease(Activity activity, String commentId, String latestCommentId, boolean isPic) {
        if (!TextUtils.isEmpty(commentId)) {
            Intent intent = new Intent(activity, ReleaseActivity.class);
            intent.putExtra("commentId", commentId);
            intent.putExtra("isPic", isPic);
            intent.putExtra("isZhui", true);
            if (!TextUtils.isEmpty(latestCommentId))
                intent.putExtra("parentCommentId", latestCommentId);
            activity.startActivity(intent);
        }
    }

    /**
     * Uses the same tid key as the application-context form and returns silently on an empty id.
     */
    public static void commonToTheme(Activity activity, String topic_id) {
        if (!TextUtils.isEmpty(topic_id)) {
            Intent intent = new Intent(activity, ThemeInfoActivity.class);
            intent.putExtra("tid", topic_id);
            activity.startActivity(intent);
        }
    }

    /**
     * Opens url in the web screen; title and id (an article's id, for its comments and
     * collection) are passed when given, shareState shows the share button.
     */
    public static void commonToWeb(Activity activity, String url, String title, String id, boolean shareState) {
        // The title is optional here, whereas h5ToWeb fills in a default. An empty URL shows the
        // same error toast as h5ToWeb.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(activity, WebActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("shareState", shareState);
            if (!TextUtils.isEmpty(title)) {
                intent.putExtra("title", title);
            }
            if (!TextUtils.isEmpty(id)) {
                intent.putExtra("id", id);
            }
            activity.startActivity(intent);
        } else {
            CustomToast.showToast(MyApplication.getContext(), "地址信息有误，请检查！");
        }
    }
}

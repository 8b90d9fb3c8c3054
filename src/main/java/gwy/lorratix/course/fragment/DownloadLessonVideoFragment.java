/*
 * Shows a course's videos in a list for picking downloads, and lets the user queue all of them or
 * delete all of them in one tap. setData and setIsFree must be called before the view is created,
 * because initWidget reads the video list once and leaves the screen at once if it is empty. Bulk
 * work runs on a pool thread: downloadAll builds one SQLDownLoadInfo per valid video and hands the
 * batch to DownloadManagerNew, while cancelAll deletes the course record and each video's stored
 * task. Both then refresh the adapter, and toasts raised on the worker thread are posted to the
 * main looper.
 */
package gwy.lorratix.course.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.utils.SDCardUtils;
import com.example.utils.SystemUtils;
import com.lorratix.baselib.base.BaseFragment;
import com.lorratix.baselib.utils.ThreadMananger;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.bean.TeacherInfo;
import gwy.lorratix.app.download.utils.dbcontrol.FileHelper;
import gwy.lorratix.app.download.utils.dbcontrol.bean.DownloadLessonInfo;
import gwy.lorratix.app.download.utils.dbcontrol.bean.SQLDownLoadInfo;
import gwy.lorratix.app.download.utils.downloadnew.DownloadManagerNew;
import gwy.lorratix.app.download.utils.downloadnew.DownloadStatus;
import gwy.lorratix.app.download.utils.downloadnew.downloadInterface.AddTaskListCallBack;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.app.adapter.SelectDownloadAdapter;
import gwy.lorratix.app.bean.CourseInfo;
import gwy.lorratix.app.bean.LessonChapter;
import gwy.lorratix.app.holder.SelectDownloadHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:缓存视频的详情页
 */
public class DownloadLessonVideoFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView mDownloadContent;
    private TextView mBtnDownloadAll;
    /**
     * Videos shown and acted on; null or empty means nothing to download, and the fragment pops
     * itself in initWidget.
     */
    private List<LessonChapter.ChapterData.VideoInfo.Video> mVideoData;
    private SelectDownloadAdapter mAdapter;
    private RelativeLayout mBtnFinish;
    private FrameLayout mClickIntercept;
    /**
     * Course the videos belong to; its course_id keys the per-user course record created in
     * downloadAll and deleted in cancelAll, and when it is null only per-video work happens.
     */
    private CourseInfo lessonInfo;
    /**
     * Obtained in initViews, so it is null until the view has been created.
     */
    private DownloadManagerNew managerNew;
    /**
     * When true, the isSubscribed != 1 purchase checks in downloadAll are skipped, and the adapter
     * receives the same flag.
     */
    private boolean isFree=false;

    /**
     * Must be called before onViewCreated: the adapter copies the flag only once, in initSuccView,
     * while downloadAll reads this field on each tap.
     */
    public void setIsFree(boolean isFree) {
        this.isFree = isFree;
    }

    @Override
    public View getRootView() {
        // Keeps the inflated layout in the inherited view field, which initViews reads for every
        // findViewById.
        view= ViewUtils.inflate(R.layout.fragment_lesson_video_download);
        return  view;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Order matters: initViews fills the view fields and the manager that initWidget and
        // initListener use.
        initViews();
        initWidget();
        initListener();
    }

    /**
     * 由于Fragment的生命周期特性，所以需要先设置数据，然后在进行入视图中。
     */
    public void setData(List<LessonChapter.ChapterData.VideoInfo.Video> videos,CourseInfo lessonInfo){
        // Only stores the references; the adapter is built from them in initSuccView, so calling
        // this after the view exists does not change the list.
        this.lessonInfo=lessonInfo;
        this.mVideoData=videos;
    }

    @Override
    public void initViews() {
        super.initViews();
        managerNew = DownloadManagerNew.getDownloadMananger(MyApplication.getContext());
        mDownloadContent=(RecyclerView) view.findViewById(R.id.rcv_download_content);
        mBtnDownloadAll=(TextView) view.findViewById(R.id.tv_download_all);
        ll_cancel_all=(LinearLayout) view.findViewById(R.id.ll_cancel_all);
        ll_download_all=(LinearLayout) view.findViewById(R.id.ll_download_all);
        mBtnFinish=(RelativeLayout) view.findViewById(R.id.tv_finish);
        mClickIntercept=(FrameLayout) view.findViewById(R.id.fl_click_intercept);
    }

    @Override
    public void initListener() {
        super.initListener();
        mBtnFinish.setOnClickListener(this);
        mBtnDownloadAll.setOnClickListener(this);
        mClickIntercept.setOnClickListener(this);
        ll_download_all.setOnClickListener(this);
        ll_cancel_all.setOnClickListener(this);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Missing or empty data shows a toast and pops the back stack, so an empty list is never
        // rendered.
        if(mVideoData!=null&&mVideoData.size()>0){
            initSuccView();
        }else{
            CustomToast.showToast("没有可下载的视频！");
            getFragmentManager().popBackStack();
        }
    }
    private LinearLayout ll_download_all;
    private LinearLayout ll_cancel_all;
    private void initSuccView() {
        // Repeats the initWidget check, so the adapter is never built on null or empty data.
        if(mVideoData!=null&&mVideoData.size()>0){
            mAdapter=new SelectDownloadAdapter(getActivity());
            mAdapter.setData(mVideoData);
            mAdapter.setIsFree(isFree);
            mAdapter.setLessonInfo(lessonInfo);
            mDownloadContent.setLayoutManager(new LinearLayoutManager(getActivity()));
            mDownloadContent.setAdapter(mAdapter);
            mDownloadContent.setItemAnimator(new DefaultItemAnimator());
        }

    }
    @Override
    public void onDestroy() {
        // The removal below is keyed by SelectDownloadHolder's simple name rather than by this
        // fragment, so it drops every listener filed under that key.
        super.onDestroy();
        //清除当前页面注册的监听
        DownloadManagerNew.getDownloadMananger(MyApplication.getContext()).removeDownloadsListener4All(SelectDownloadHolder.class.getSimpleName());
    }

    @Override
    public void onClick(View v) {
        // Both download-all views run the same action; a click on the intercept frame matches no
        // case and does nothing, only consuming the touch.
        switch (v.getId()){
            case R.id.ll_download_all:
                downloadAll();
                break;
            case R.id.tv_download_all:
                downloadAll();
                break;
            case R.id.ll_cancel_all:
                cancelAll();
                break;
            case R.id.tv_finish:
                getFragmentManager().popBackStack();
                break;
        }
    }

    private void cancelAll() {
        if(mVideoData!=null&&mVideoData.size()>0){
         ThreadMananger.getThreadProxyPool().execute(new Runnable() {
             @Override
             public void run() {
                 // The course-level record is deleted only when lessonInfo is set; per-video tasks
                 // are deleted regardless, looked up by videoId, and videos with no stored task
                 // are skipped.
                 if(lessonInfo!=null)
                 managerNew.deleteDownloadLesson(CacheUtils.getString(MyApplication.getContext(),"User_Id",""), lessonInfo.course_id);
                 for(LessonChapter.ChapterData.VideoInfo.Video tData :mVideoData){
                     SQLDownLoadInfo info = managerNew.getDownloadInfo(tData.videoId);
                     if(info!=null){
                         managerNew.deleteDownloadInfo(info);
                     }
                 }
                 // The adapter may only be touched on the main thread, so the refresh is posted
                 // through a main-looper Handler.
                 Handler handler=new Handler(Looper.getMainLooper());
                 handler.post(new Runnable() {
                     @Override
                     public void run() {
                         mAdapter.notifyDataSetChanged();
                     }
                 });

             }
         });
        }
    }

    /**
     * 批量下载
     */
    private void downloadAll() {
        //判断SDcard是否可用
        if(!SDCardUtils.isSdcardValid()||!SDCardUtils.sdCardCanDownload()){
            // Checked first, before the network and purchase checks, so a full or missing card
            // stops the action at once.
            CustomToast.showToast("您的sd卡剩余空间不足，无法下载！");
            return;
        }
        // Downloads start only when the Wi-Fi check passes; any other state shows the
        // mobile-network toast.
        if(SystemUtils.checkWifiState(MyApplication.getContext())){
            if(mVideoData!=null&&mVideoData.size()>0){
                //先判断是否购买
                if(mVideoData.get(0).isSubscribed != 1 && !isFree){
                    CustomToast.showToast("您还没有购买这个课程，请购买后下载");
                    return;
                }
                // Declared final so the worker Runnable can fill it; it is handed to the manager
                // only after the loop.
                final List<SQLDownLoadInfo> downLoadInfoList=new ArrayList<>();
                ThreadMananger.getThreadProxyPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        String userId = CacheUtils.getString(MyApplication.getContext(),"User_Id","");
                        // The course record is written only for a logged-in user (non-empty
                        // User_Id) and a known course, and only when checkExistInLessonDb finds
                        // none, so repeat taps add no second record.
                        if(!TextUtils.isEmpty(userId)&&lessonInfo!=null){
                            //数据库没有存这个课的数据信息：
                            if(!managerNew.checkExistInLessonDb(userId,lessonInfo.course_id)){
                                DownloadLessonInfo info=new DownloadLessonInfo();
                                info.setAverageScore((int) lessonInfo.average_score);
                                info.setCourseCover(lessonInfo.course_cover);
                                info.setCourseId(lessonInfo.course_id);
                                info.setCreateTime(System.currentTimeMillis());
                                info.setEvaluateNum(String.valueOf(lessonInfo.evaluate_num));
                                info.setLessonName(lessonInfo.course_name);
                                if(lessonInfo.teachers!=null&&lessonInfo.teachers.size()>0){
                                    TeacherInfo teacherInfo = lessonInfo.teachers.get(0);
                                    info.setTeacherId(teacherInfo.teacherId);
                                    info.setTeacherPic(teacherInfo.teacherPic);
                                    info.setTeacherName(teacherInfo.teacherName);
                                }
                                info.setUserId(userId);
                                managerNew.insertLesson(lessonInfo);
                            }
                        }

                        for(LessonChapter.ChapterData.VideoInfo.Video video:mVideoData){
                            // An unpurchased video ends the whole run: the return also skips
                            // addDownloadTaskList, so nothing from this tap is queued, even videos
                            // already added to the list.
                            if(video.isSubscribed !=1 && !isFree){
                                showToast("您还没有购买这个课程，请购买后下载");
                                return;
                            }
                            // Videos missing a lessonId, MP4 URL or videoId are skipped with a
                            // toast each, and the remaining ones still queue.
                            if(cantDownload(video)){
                                showToast("该视频不支持下载！");
                            }else{
                                SQLDownLoadInfo downLoadInfo=new SQLDownLoadInfo();
                                downLoadInfo.setDownloadStatus(DownloadStatus.STATUS_WAIT);
                                // The name is the 1-based list position plus the video name; for
                                // example, the third video named Intro becomes 3_Intro.mp4.
                                downLoadInfo.setFileName((mVideoData.indexOf(video)+1)+"_"+video.videoName+".mp4");
                                downLoadInfo.setFilePath(FileHelper.genFilePathByVideoId(video.videoId,downLoadInfo.getFileName()));
                                downLoadInfo.setUrl(video.videoAdressMp4Bq);
                                downLoadInfo.setLessonID(video.lessonId);
                                downLoadInfo.setLessonName(video.lessonName);
                                // The task ID is the videoId, which cancelAll uses to find the
                                // stored task again.
                                downLoadInfo.setTaskID(video.videoId);
                                downLoadInfo.setUserID(CacheUtils.getString(MyApplication.getContext(),"User_Id",""));
                                downLoadInfo.setCreateTime(System.currentTimeMillis());
                                downLoadInfoList.add(downLoadInfo);
                                try {
                                    // The pause keeps the createTime stamps of successive tasks at
                                    // least 10 ms apart.
                                    Thread.sleep(10);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // All valid videos go to the manager in one batch; the callback refreshes
                        // the adapter so the rows show their new status.
                        managerNew.addDownloadTaskList(downLoadInfoList, new AddTaskListCallBack() {
                            @Override
                            public void onAddFinish() {
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
            }
        }else{
            CustomToast.showToast("您当前处于移动网络或未联网的状态下，无法下载!!");
        }
    }

    /**
     * 由于下载在线成进行的，所以这里用主线程显示提着语句。
     */
    private void showToast(final String s){
        // Empty messages are dropped; the rest are posted to the main looper because downloadAll
        // calls this from its worker thread.
        if(!TextUtils.isEmpty(s)){
            Handler handler=new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    CustomToast.showToast(s);
                }
            });
        }
    }

    /**
     * 判断一个视频是否可下载
     */
    private boolean cantDownload(LessonChapter.ChapterData.VideoInfo.Video tData){
        // A null video yields false, so here it counts as downloadable; a non-null one needs
        // lessonId, videoAdressMp4Bq and videoId all non-empty.
        if(tData!=null&&(TextUtils.isEmpty(tData.lessonId)||TextUtils.isEmpty(tData.videoAdressMp4Bq)||TextUtils.isEmpty(tData.videoId))){
            return true;

        }else{
            return false;
        }
    }
}

/*
 * Renders one video row in a download-selection list and lets the user start, pause, resume, retry
 * or delete that video's download. refreshView looks up the video's record in the shared download
 * manager by videoId. With no record it shows a tap-to-download prompt; otherwise
 * refreshDownloadStatus picks the colors, texts, progress and click action for the record's
 * status. A listener added under this holder's listenerKey redraws the row on task events, and
 * setData removes it before the holder is rebound. setLessonInfo must be called before a download
 * starts whenever a user id is cached, because downloadVideo then reads the course id from it.
 */
package gwy.lorratix.course.holder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.utils.AnimUtils;
import com.example.utils.ConvertUtils;
import com.example.utils.SDCardUtils;
import com.example.utils.SystemUtils;
import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.download.utils.dbcontrol.FileHelper;
import gwy.lorratix.app.download.utils.dbcontrol.bean.SQLDownLoadInfo;
import gwy.lorratix.app.download.utils.downloadnew.DownloadManagerNew;
import gwy.lorratix.app.download.utils.downloadnew.DownloadStatus;
import gwy.lorratix.app.download.utils.downloadnew.downloadInterface.DownloadTaskListenerAdapter;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.app.views.MySwipeLayout;
import gwy.lorratix.course.bean.CourseInfo;
import gwy.lorratix.course.bean.LessonChapter;

/**
 * The generic parameter is the video bean; tData and position, used throughout, are inherited from
 * BaseViewHolder.
 */
public class SelectDownloadHolder extends BaseViewHolder<LessonChapter.ChapterData.VideoInfo.Video> {
    private MySwipeLayout sl_select_download;
    private TextView mTvDelete;
    private RelativeLayout layout;
    private TextView tvIndex;
    private ImageView image;
    private TextView title;
    private TextView state;
    private ProgressBar mPro;
    private TextView tvDownloadSize;
    private RelativeLayout rl_download_root;
    /**
     * When true, downloadVideo skips the subscription check, so an unsubscribed user can still
     * download; it is set through setIsFress.
     */
    private boolean isFree = false;
    /**
     * Course record written to the lesson table on the first download for the cached user; it must
     * be set before downloadVideo runs when a user id is cached.
     */
    private CourseInfo lessonInfo;
    /**
     * Rotation animation that only the downloading branch starts on the state icon; every other
     * branch clears it, and each holder has its own instance.
     */
    private Animation animation = AnimUtils.createAnim(MyApplication.getContext(), R.anim.anim_center_rotate);
    /**
     * Key built from this holder's identity hash, such as SelectDownloadHolder@ followed by a
     * number; adding and removing with the same key lets a row detach only its own listener from a
     * shared download record.
     */
    private final String listenerKey = getClass().getSimpleName() + "@" + System.identityHashCode(this);

    public SelectDownloadHolder(View itemView) {
        super(itemView);

    }

    public void setIsFress(boolean isFree){
        this.isFree = isFree;
    }

    @Override
    public void setData(LessonChapter.ChapterData.VideoInfo.Video video, int position) {
        // A recycled holder still points at its previous video. Its listener is removed first,
        // under this holder's own key used when it was added, so progress from the old
        // task stops redrawing this row. The swipe layout is also closed without animation so the
        // new item never appears half-open.
        if(tData!=null){
            SQLDownLoadInfo oldInfo = managerNew.getDownloadInfo(tData.videoId);
            if(oldInfo != null){
                oldInfo.removeDownloadListener(listenerKey);
                sl_select_download.close(false);
            }
        }
        super.setData(video, position);
    }

    public void setLessonInfo(CourseInfo info) {
        this.lessonInfo = info;
    }

    @Override
    public void refreshView() {
        // The shown index is one-based, so position 0 displays 1.
        tvIndex.setText(String.valueOf(position + 1));
        title.setText(tData.videoName);
        // The row never caches the status; every redraw reads the record again by videoId.
        final SQLDownLoadInfo downloadInfo = managerNew.getDownloadInfo(tData.videoId);
        if (downloadInfo == null) {
            sl_select_download.setCanSlide(false);
            title.setTextColor(CommonUtil.getResources().getColor(R.color.gray_333333));
            state.setTextColor(CommonUtil.getResources().getColor(R.color.orange_FFBC42));
            state.setText("点击下载");
            image.setVisibility(View.GONE);
            image.clearAnimation();
            mPro.setVisibility(View.GONE);
            tvDownloadSize.setVisibility(View.GONE);
            // The redraw right after downloadVideo reads the manager again, so a row whose checks
            // failed with a toast keeps this prompt.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadVideo(tData);
                    refreshView();
                }
            });
        } else {
            refreshDownloadStatus(downloadInfo);
        }
    }

    /**
     * Wires the delete action and enables sliding for every status first. The completed case is
     * then handled on its own, and every other status gets a live listener plus a status-specific
     * layout.
     */
    private void refreshDownloadStatus(final SQLDownLoadInfo downloadInfo) {
        int status = downloadInfo.getDownloadStatus();
        sl_select_download.setOnBackViewClickListener(new MySwipeLayout.OnBackViewClickListener() {
            @Override
            public void onBackViewClick() {
                // Deleting removes the record, the open swipe closes with animation, and the
                // redraw reads the manager again for this video.
                managerNew.deleteDownloadInfo(downloadInfo);
                sl_select_download.close(true);
                refreshView();
            }
        });
        sl_select_download.setCanSlide(true);
        if (status == DownloadStatus.STATUS_SUC) {
            title.setTextColor(CommonUtil.getResources().getColor(R.color.gray_CCCCCC));
            state.setTextColor(CommonUtil.getResources().getColor(R.color.gray_CCCCCC));
            state.setText("已下载");
            image.setVisibility(View.GONE);
            image.clearAnimation();
            mPro.setVisibility(View.GONE);
            tvDownloadSize.setVisibility(View.GONE);
            image.setImageResource(R.mipmap.icon_tips_black);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomToast.showToast("课程已经下载完毕，请到个人中心我的缓存里查看!");
                }
            });
        } else{
            // Sizes are cast to int because ProgressBar takes int max and progress values.
            int fileSize = (int) downloadInfo.getFileSize();
            int downloadSize = (int) downloadInfo.getDownloadSize();
            title.setTextColor(CommonUtil.getResources().getColor(R.color.gray_333333));
            state.setTextColor(CommonUtil.getResources().getColor(R.color.gray_CCCCCC));
            // This is added on each redraw of an unfinished task under the same key, so start,
            // wait, progress, stop, cancel, fail and success events all call refreshView, which
            // reads the record again.
            downloadInfo.addDownloadListener(listenerKey, new DownloadTaskListenerAdapter() {

                @Override
                public void onCancel() {
                    refreshView();
                }

                @Override
                public void onSuccess() {
                    refreshView();
                }

                @Override
                public void onStart() {
                    refreshView();
                }

                @Override
                public void onFailed() {
                    refreshView();
                }

                @Override
                public void onProgress(long fileSize, long size) {
                    refreshView();
                }

                @Override
                public void onStop() {
                    refreshView();
                }


                @Override
                public void onWait() {
                    refreshView();
                }
            });

            if (status == DownloadStatus.STATUS_DOWNLOADING) {//下载中
                state.setText("下载中");
                image.setVisibility(View.VISIBLE);
                image.setImageResource(R.mipmap.icon_state_close);
                // Only this branch spins the icon; the others call clearAnimation so a recycled
                // row stops spinning.
                image.startAnimation(animation);
                mPro.setVisibility(View.VISIBLE);
                mPro.setMax(fileSize);
                mPro.setProgress(downloadSize);
                tvDownloadSize.setVisibility(View.VISIBLE);
                // The text reads downloaded over total: byteToMb(downloadSize), then "M/", then
                // byteToMb(fileSize), then "M".
                tvDownloadSize.setText(ConvertUtils.byteToMb(downloadSize)+"M/"+ ConvertUtils.byteToMb(fileSize)+"M");
                // Tapping while downloading calls stopDownloadTask on this record.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        managerNew.stopDownloadTask(downloadInfo);
                        refreshView();
                    }
                });
            } else if (status == DownloadStatus.STATUS_CANCEL){
                // A cancelled record is drawn like a video with no record, and tapping builds a
                // new task through downloadVideo.
                title.setTextColor(CommonUtil.getResources().getColor(R.color.gray_333333));
                state.setTextColor(CommonUtil.getResources().getColor(R.color.orange_FFBC42));
                state.setText("点击下载");
                image.setVisibility(View.GONE);
                image.clearAnimation();
                mPro.setVisibility(View.GONE);
                tvDownloadSize.setVisibility(View.GONE);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadVideo(tData);
                        refreshView();
                    }
                });
            }else if (status == DownloadStatus.STATUS_STOP) {//暂停
                // A total of zero or less means the size is not known yet, so the bar and size
                // text are hidden rather than shown with a zero max.
                if(fileSize>0){
                    mPro.setVisibility(View.VISIBLE);
                    mPro.setMax(fileSize);
                    mPro.setProgress(downloadSize);
                    tvDownloadSize.setVisibility(View.VISIBLE);
                    tvDownloadSize.setText(ConvertUtils.byteToMb(downloadSize)+"M/"+ ConvertUtils.byteToMb(fileSize)+"M");
                }else{
                    mPro.setVisibility(View.GONE);
                    tvDownloadSize.setVisibility(View.GONE);
                }
                image.setVisibility(View.GONE);
                image.clearAnimation();
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a paused task restarts the same record rather than creating a
                        // new one.
                        managerNew.startDownload(downloadInfo);
                        refreshView();
                    }
                });
                state.setText("已暂停");
            } else if (status == DownloadStatus.STATUS_WAIT) {
                if(fileSize>0){
                    mPro.setVisibility(View.VISIBLE);
                    mPro.setMax(fileSize);
                    mPro.setProgress(downloadSize);
                    tvDownloadSize.setVisibility(View.VISIBLE);
                    tvDownloadSize.setText(ConvertUtils.byteToMb(downloadSize)+"M/"+ ConvertUtils.byteToMb(fileSize)+"M");
                }else{
                    mPro.setVisibility(View.GONE);
                    tvDownloadSize.setVisibility(View.GONE);
                }
                image.setVisibility(View.GONE);
                image.clearAnimation();
                state.setText("待下载");
                // Tapping a queued task calls stopDownloadTask, the same call used on a running
                // one.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        managerNew.stopDownloadTask(downloadInfo);
                        refreshView();
                    }
                });
            } else if (status == DownloadStatus.STATUS_FAILED) {
                mPro.setVisibility(View.GONE);
                image.setVisibility(View.GONE);
                image.clearAnimation();
                tvDownloadSize.setVisibility(View.GONE);
                // Failure is the only state with red state text; tapping retries with the existing
                // record.
                state.setTextColor(Color.parseColor("#ff0000"));
                state.setText("下载失败,点击重试下载");
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        managerNew.startDownload(downloadInfo);
                        refreshView();
                    }
                });
            }
        }
    }


    /**
     * Runs four checks in order: storage, subscription, Wi-Fi state, then required fields. Each
     * failing check shows a toast and returns. Only after all pass does it record the course and
     * queue a new task in the waiting state. The parameter shadows the inherited tData, and
     * callers pass that same field.
     */
    private void downloadVideo(LessonChapter.ChapterData.VideoInfo.Video tData) {
        //先判断SD卡是否能够下载
        if (!SDCardUtils.isSdcardValid() || !SDCardUtils.sdCardCanDownload()) {
            CustomToast.showToast("您的sd卡剩余空间不足，无法下载！");
            return;
        }
        //当前课程是否已订阅
        if (tData.isSubscribed != 1 && !isFree) {
            CustomToast.showToast("您还没有购买这个课程，请购买后下载");
            return;
        }
        // The result of checkWifiState gates the download, and the toast text covers both mobile
        // data and no connection.
        boolean isNetworkConnected = SystemUtils.checkWifiState(MyApplication.getContext());
        if (!isNetworkConnected) {
            CustomToast.showToast("您当前处于移动网络或未联网的状态下，无法下载!!");
            return;
        }

        if (cantDownload(tData)) {
            CustomToast.showToast("该视频不支持下载！");
            return;
        }

        // The course is written only when a user id is cached and the lesson table has no entry
        // for that user and course id. With an empty id this step is skipped, but the task is
        // still queued with an empty user id.
        String userId = CacheUtils.getString(MyApplication.getContext(), "User_Id", "");
        if (!TextUtils.isEmpty(userId)){
            boolean insertFlag = managerNew.checkExistInLessonDb(userId,lessonInfo.course_id);
            if (!insertFlag){
                managerNew.insertLesson(lessonInfo);
            }
        }
        final SQLDownLoadInfo downLoadInfo = new SQLDownLoadInfo();
        downLoadInfo.setDownloadStatus(DownloadStatus.STATUS_WAIT);
        // The file name joins the one-based row number and the video name, so position 2 with
        // video "Intro" gives "3_Intro.mp4". The path is derived from videoId and that name, so
        // the name must be set first.
        downLoadInfo.setFileName(String.valueOf(position+1) +"_"+ tData.videoName +".mp4" );
        downLoadInfo.setFilePath(FileHelper.genFilePathByVideoId(tData.videoId, downLoadInfo.getFileName()));
        downLoadInfo.setUrl(tData.videoAdressMp4Bq);
        downLoadInfo.setLessonID(tData.lessonId);
        downLoadInfo.setLessonName(tData.lessonName);
        // videoId is used as the task id, the same value refreshView passes to getDownloadInfo.
        downLoadInfo.setTaskID(tData.videoId);
        downLoadInfo.setCreateTime(System.currentTimeMillis());
        // Only cancel and success are handled here; the fuller listener is added when
        // refreshDownloadStatus later runs for this record.
        downLoadInfo.addDownloadListener(listenerKey, new DownloadTaskListenerAdapter() {

            @Override
            public void onCancel() {
                refreshView();
            }

            @Override
            public void onSuccess() {
                refreshView();
            }
        });
        downLoadInfo.setUserID(CacheUtils.getString(MyApplication.getContext(), "User_Id", ""));
        managerNew.addDownloadTask(downLoadInfo);

    }

    /**
     * Returns true when the lesson id, MP4 URL or video id is empty; a null video returns false,
     * so this method does not block it.
     */
    private boolean cantDownload(LessonChapter.ChapterData.VideoInfo.Video tData) {
        boolean cantDownload = false;
        if (tData != null) {
            if (TextUtils.isEmpty(tData.lessonId) || TextUtils.isEmpty(tData.videoAdressMp4Bq) || TextUtils.isEmpty(tData.videoId)) {
                cantDownload = true;
            }
        }
        return cantDownload;
    }

    /**
     * Binds the row's child views by id; every view that refreshView touches must be found here
     * before the first redraw.
     */
    @Override
    public void initView(View rootView) {
        sl_select_download = (MySwipeLayout) rootView.findViewById(R.id.sl_select_download);
        mTvDelete = (TextView) rootView.findViewById(R.id.btn_download_delete);
        layout = (RelativeLayout) rootView.findViewById(R.id.rl_chapterListItem_layout);
        tvIndex = (TextView) rootView.findViewById(R.id.btn_chapterListItem_tv);
        image = (ImageView) rootView.findViewById(R.id.iv_chapterListItem_state);
        title = (TextView) rootView.findViewById(R.id.tv_chapterListItem_title);
        state = (TextView) rootView.findViewById(R.id.tv_chapterListItem_state);
        mPro = (ProgressBar) rootView.findViewById(R.id.pb_download_progressbar);
        tvDownloadSize = (TextView) rootView.findViewById(R.id.tv_download_size);
    }

    /**
     * Shared download manager obtained with the application context and used for lookup, start,
     * stop, delete and adding tasks.
     */
    private DownloadManagerNew managerNew = DownloadManagerNew.getDownloadMananger(MyApplication.getContext());
}

/*
 * Drives one video row on a download-selection list. It reads the video's download record from
 * DownloadManagerNew, draws the row for that record's status, and wires clicks to start, stop,
 * restart or delete the task. refreshView is the single redraw path: clicks, the swipe delete and
 * download callbacks all call it again, so the row follows the task. A per-holder listener key
 * ties callbacks to this row, and setData removes that listener before the row is rebound.
 * setIsFress and setLessonInfo must be called before a download starts, because downloadVideo
 * reads both.
 */
package gwy.lorratix.app.holder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.bean.CourseInfo;
import gwy.lorratix.app.bean.LessonChapter;
import gwy.lorratix.app.download.utils.dbcontrol.FileHelper;
import gwy.lorratix.app.download.utils.dbcontrol.bean.SQLDownLoadInfo;
import gwy.lorratix.app.download.utils.downloadnew.DownloadManagerNew;
import gwy.lorratix.app.download.utils.downloadnew.DownloadStatus;
import gwy.lorratix.app.download.utils.downloadnew.downloadInterface.DownloadTaskListenerAdapter;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.utils.NetUtils;
import com.example.utils.SDCardUtils;
import gwy.lorratix.app.utils.Utils;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.app.views.MySwipeLayout;

public class SelectDownloadHolder extends BaseViewHolder<LessonChapter.ChapterData.VideoInfo.Video> {

    private TextView title;
    private ImageView image;
    private RelativeLayout layout;
    private TextView state;
    private RelativeLayout rl_download_root;
    private MySwipeLayout sl_select_download;
    private TextView mTvDelete;
    /**
     * The course inserted into the lesson table before a download; downloadVideo reads its
     * course_id once a user id is stored, so it must be set by then.
     */
    private CourseInfo lessonInfo;
    /**
     * When true, downloadVideo skips the purchase check; with the default false, only videos with
     * isSubscribed == 1 pass.
     */
    private boolean isFree = false;
    private DownloadManagerNew managerNew = DownloadManagerNew.getDownloadMananger(MyApplication.getContext());
    /**
     * Each holder has its own rotating animation, started on the status icon while downloading and
     * cleared by the other drawn states.
     */
    private Animation animation = CommonUtil.createAnim(MyApplication.getContext(), R.anim.anim_center_rotate);
    private TextView tvIndex;
    private ProgressBar mPro;
    private TextView tvDownloadSize;
    /**
     * identityHashCode makes the key differ between holder instances, so two rows watching the
     * same record register under different keys.
     */
    private final String listenerKey = getClass().getSimpleName() + "@" + System.identityHashCode(this);

    public SelectDownloadHolder(View itemView) {
        super(itemView);
    }

    public void setIsFress(boolean isFree) {
        this.isFree = isFree;
    }

    @Override
    public void setData(LessonChapter.ChapterData.VideoInfo.Video video, int position) {
        if (tData != null){
            SQLDownLoadInfo downloadInfo = managerNew.getDownloadInfo(tData.videoId);
            if (downloadInfo != null){
                downloadInfo.removeDownloadListener(listenerKey);
                sl_select_download.close(false);
            }
        }
        super.setData(video, position);
    }

    public void setLessonInfo(CourseInfo lessonInfo) {
        this.lessonInfo = lessonInfo;
    }

    @Override
    public void refreshView() {
        // Row numbers are 1-based, so position 0 shows "1".
        tvIndex.setText(String.valueOf(position+1));
        title.setText(tData.videoName);
        // With no record, the row cannot slide, since the swipe back view only deletes an existing
        // record.
        SQLDownLoadInfo downloadInfo = managerNew.getDownloadInfo(tData.videoId);
        if (downloadInfo == null){
            sl_select_download.setCanSlide(false);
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
                    // Redraws straight away from the manager's record, so a task that
                    // downloadVideo added shows its status; if downloadVideo refused, the row is
                    // drawn as before.
                    refreshView();
                }
            });
        }else{
            refreshDownloadStatus(downloadInfo);
        }
    }

    /**
     * Draws every state that has a record. The back view deletes the record, closes the swipe with
     * animation and redraws from whatever the manager then returns for this video.
     */
    private void refreshDownloadStatus(final SQLDownLoadInfo downloadInfo) {
        int status = downloadInfo.getDownloadStatus();
        sl_select_download.setOnBackViewClickListener(new MySwipeLayout.OnBackViewClickListener() {
            @Override
            public void onBackViewClick() {
                managerNew.deleteDownloadInfo(downloadInfo);
                sl_select_download.close(true);
                refreshView();
            }
        });
        sl_select_download.setCanSlide(true);
        // 1001: 已下载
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
        } else {
            // Sizes are narrowed to int because ProgressBar takes int max and progress. For
            // example, fileSize 10485760 with downloadSize 5242880 fills the bar halfway.
            final int fileSize = (int) downloadInfo.getFileSize();
            final int downloadSize = (int) downloadInfo.getDownloadSize();
            title.setTextColor(CommonUtil.getResources().getColor(R.color.gray_333333));
            state.setTextColor(CommonUtil.getResources().getColor(R.color.gray_CCCCCC));
            // Attached under this holder's own key, the same key setData removes. Every callback
            // just redraws, and each redraw registers the listener again.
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
                public void onProgress(long totalSize, long currentSize) {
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
            // 1004: 下载中, 1006: 未下载, 1003: 已暂停, 1005: 待下载, 1002: 下载失败
            if (status == DownloadStatus.STATUS_DOWNLOADING) {
                state.setText("下载中");
                image.setVisibility(View.VISIBLE);
                image.setImageResource(R.mipmap.icon_state_close);
                image.startAnimation(animation);
                mPro.setVisibility(View.VISIBLE);
                mPro.setMax(fileSize);
                mPro.setProgress(downloadSize);
                tvDownloadSize.setVisibility(View.VISIBLE);
                tvDownloadSize.setText(Utils.byteToMb(downloadSize) + "M/" + Utils.byteToMb(fileSize) + "M");
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        managerNew.stopDownloadTask(downloadInfo);
                        refreshView();
                    }
                });
            } else if (status == DownloadStatus.STATUS_CANCEL) {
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
            } else if (status == DownloadStatus.STATUS_STOP) {
                // With fileSize 0 the bar would have no range, so the bar and size text are hidden
                // instead of showing a zero-of-zero reading.
                if (fileSize > 0) {
                    mPro.setVisibility(View.VISIBLE);
                    mPro.setMax(fileSize);
                    mPro.setProgress(downloadSize);
                    tvDownloadSize.setVisibility(View.VISIBLE);
                    tvDownloadSize.setText(Utils.byteToMb(downloadSize) + "M/" + Utils.byteToMb(fileSize) + "M");
                } else {
                    mPro.setVisibility(View.GONE);
                    tvDownloadSize.setVisibility(View.GONE);
                }
                image.setVisibility(View.GONE);
                image.clearAnimation();
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Resumes this same record through startDownload, unlike the canceled
                        // state, which builds a new record.
                        managerNew.startDownload(downloadInfo);
                        refreshView();
                    }
                });
                state.setText("已暂停");
            } else if (status == DownloadStatus.STATUS_WAIT) {
                if (fileSize > 0) {
                    mPro.setVisibility(View.VISIBLE);
                    mPro.setMax(fileSize);
                    mPro.setProgress(downloadSize);
                    tvDownloadSize.setVisibility(View.VISIBLE);
                    tvDownloadSize.setText(Utils.byteToMb(downloadSize) + "M/" + Utils.byteToMb(fileSize) + "M");
                } else {
                    mPro.setVisibility(View.GONE);
                    tvDownloadSize.setVisibility(View.GONE);
                }
                image.setVisibility(View.GONE);
                image.clearAnimation();
                state.setText("待下载");
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A waiting task is stopped by a tap, through the same stopDownloadTask
                        // call used while downloading.
                        managerNew.stopDownloadTask(downloadInfo);
                        refreshView();
                    }
                });
            } else if (status == DownloadStatus.STATUS_FAILED) {
                mPro.setVisibility(View.GONE);
                image.setVisibility(View.GONE);
                image.clearAnimation();
                tvDownloadSize.setVisibility(View.GONE);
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
     * The checks run in a fixed order: storage, then purchase, then Wi-Fi, then missing fields.
     * Each failure shows its own toast and ends the method. Only when all pass is the course
     * recorded and a new task queued.
     */
    private void downloadVideo(LessonChapter.ChapterData.VideoInfo.Video tData) {
        if (SDCardUtils.isSdcardValid() && SDCardUtils.sdCardCanDownload()) {
            // Passes when the video is subscribed (isSubscribed == 1) or the holder was marked
            // free. For example, isSubscribed 0 with isFree false shows the purchase toast.
            if (tData.isSubscribed != 1 && !isFree) {
                CustomToast.showToast("您还没有购买这个课程，请购买后下载");
            } else {
                // Downloads require Wi-Fi, so both mobile data and no network fail here.
                if (NetUtils.checkWifiState(MyApplication.getContext())) {
                    if (!cantDownload(tData)) {
                        String userId = CacheUtils.getString(MyApplication.getContext(), "User_Id", "");
                        // The course is inserted at most once per user: the insert is skipped when
                        // no user id is stored and when checkExistInLessonDb already finds the
                        // course.
                        if (!TextUtils.isEmpty(userId)) {
                            if (!managerNew.checkExistInLessonDb(userId, lessonInfo.course_id)) {
                                managerNew.insertLesson(lessonInfo);
                            }
                        }

                        SQLDownLoadInfo downLoadInfo = new SQLDownLoadInfo();
                        // 1005: 待下载
                        downLoadInfo.setDownloadStatus(DownloadStatus.STATUS_WAIT);
                        // The name starts with the 1-based row number, so position 2 with
                        // videoName "Intro" gives "3_Intro.mp4".
                        downLoadInfo.setFileName(String.valueOf(position + 1) + "_" + tData.videoName + ".mp4");
                        // Must follow setFileName, because the path is built from getFileName.
                        downLoadInfo.setFilePath(FileHelper.genFilePathByVideoId(tData.videoId, downLoadInfo.getFileName()));
                        downLoadInfo.setUrl(tData.videoAdressMp4Bq);
                        downLoadInfo.setLessonID(tData.lessonId);
                        downLoadInfo.setLessonName(tData.lessonName);
                        // The task id is the videoId, the same id that refreshView passes to
                        // getDownloadInfo.
                        downLoadInfo.setTaskID(tData.videoId);
                        downLoadInfo.setCreateTime(System.currentTimeMillis());
                        // Only cancel and success redraw through this listener. The fuller
                        // listener in refreshDownloadStatus is added under the same key.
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
                        // Stamps the same stored user id read above; it is empty when none is
                        // stored.
                        downLoadInfo.setUserID(CacheUtils.getString(MyApplication.getContext(), "User_Id", ""));
                        managerNew.addDownloadTask(downLoadInfo);
                    } else {
                        CustomToast.showToast("该视频不支持下载！");
                    }
                } else {
                    CustomToast.showToast("您当前处于移动网络或未联网的状态下，无法下载!!");
                }
            }
        } else {
            CustomToast.showToast("您的sd卡剩余空间不足，无法下载！");
        }
    }

    /**
     * 判断该视频是否缺少下载所需的信息
     */
    private boolean cantDownload(LessonChapter.ChapterData.VideoInfo.Video tData) {
        // Returns true when any field a download needs is empty: lessonId, the mp4 address or
        // videoId. For example, an empty videoAdressMp4Bq blocks the download. A null tData
        // returns false.
        if (tData != null && (TextUtils.isEmpty(tData.lessonId)
                || TextUtils.isEmpty(tData.videoAdressMp4Bq)
                || TextUtils.isEmpty(tData.videoId)))
            return true;
        else
            return false;
    }

    @Override
    public void initView(View rootView) {
        // Looks up the views that setData and every drawing branch write into, so it must run
        // before either of them.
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
}

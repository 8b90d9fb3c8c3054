/*
 * Shows a course's chapters and videos in an expandable list and decides which video the hosting
 * LessonVideoActivity plays. setData stores the lesson context and starts getLessonVideoInfo,
 * which first fetches a timestamp and then the chapter list. The first successful load builds the
 * ChapterListAdapter, merges each chapter's vip videos into its normal list and expands every
 * group. It then reads saved play progress on a pool thread and posts checkStartPlay back to the
 * main thread. List clicks, aotoNext, playFirstVideo and the start-up checks all set
 * playListIndex, playVideoIndex and currentPlayingVideo and then call play, which may ask for
 * confirmation off Wi-Fi before realPlay hands the video to the activity.
 */
package gwy.lorratix.course.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.example.utils.SystemUtils;
import com.lorratix.baselib.base.BaseFragment;
import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.protocal.ThreadType;
import com.lorratix.baselib.utils.InitApiManager;
import com.lorratix.baselib.utils.ThreadMananger;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.cache.playercache.PlayProgressInfo;
import gwy.lorratix.app.cache.playercache.PlayerCacheManager;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.course.activity.LessonVideoActivity;
import gwy.lorratix.course.adapter.ChapterListAdapter;
import gwy.lorratix.course.bean.CourseInfo;
import gwy.lorratix.course.bean.LessonChapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 课程列表
 */
@SuppressLint("ValidFragment")
public class VideoListFragment extends BaseFragment {
    /**
     * Root view inflated in onCreateView. The success callback uses elv_videoList_list directly,
     * so onCreateView must have run before the first load returns.
     */
    private View view;
    private ExpandableListView elv_videoList_list;//列表
    /**
     * Null until a response passes isSuc, and replaced only by such a response. Group indexes
     * point into result.videoList, and child indexes point into that group's videos list.
     */
    private LessonChapter lessonChapter;//数据
    private ChapterListAdapter chapterListAdapter;
    /**
     * Set to true only at the end of the type 0 load, after the adapter is attached and the groups
     * are expanded. Read through daloadSuc.
     */
    private boolean dataLoadSuc = false; // 数据是否加载成功

    private String lessonId; //课id
    private String lessonName;
    private LessonVideoActivity activity;
    private CourseInfo lessonInfo;
    /**
     * Videos of the group most recently clicked in the list, replaced on each child click.
     */
    private ArrayList<LessonChapter.ChapterData.VideoInfo.Video> videoInfos;

    /**
     * Entry point for the fragment. It stores what the adapter and the start-play checks read
     * later, then starts the first (type 0) load, which builds the list.
     */
    public void setData(LessonVideoActivity activity, String lessonId, String lessonName, CourseInfo lessonInfo, int isLive) {
        this.activity = activity;
        this.lessonId = lessonId;
        this.lessonName = lessonName;
        this.lessonInfo = lessonInfo;
        this.isLive = isLive;
        getLessonVideoInfo(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_video_list, container, false);
        initView();
        return view;
    }

    private void initView() {
        elv_videoList_list = (ExpandableListView) view.findViewById(R.id.elv_videoList_list);
    }

    public LessonChapter getLessonChapter() {
        return this.lessonChapter;
    }


    /**
     * Replaced by getPlayProgress on a pool thread with the cached progress for this lesson and
     * the stored user id, then given to the adapter on the main thread.
     */
    private Map<String, PlayProgressInfo> progressInfoMap = new HashMap<>();

    /**
     * playListIndex is the group index and playVideoIndex is the child index within that group's
     * videos. Together with currentPlayingVideo they describe the selection that play() acts on.
     */
    private int playListIndex = 0;
    private int playVideoIndex = 0;
    private LessonChapter.ChapterData.VideoInfo.Video currentPlayingVideo = null;

    /**
     * 自动播放下一个视频
     */
    public void aotoNext(LessonChapter.ChapterData.VideoInfo.Video videoInfo) {
        // Resets the activity's 4G start flag before each automatic advance. Only the dialog's
        // confirm button sets it back to true.
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((LessonVideoActivity) getActivity()).set4gStart(false);
        }
        // A given video is located by its videoId. If the id is unknown, the selection falls back
        // to group 0, child 0 while the given video is still the one played. Without a video,
        // refreshNextVideoIndex picks the next one.
        if (videoInfo != null) {
            currentPlayingVideo = videoInfo;
            Map<Integer, Integer> playListIndex = getPlayListIndex(videoInfo);
            // The lookup map always holds exactly one entry: the group index as key and the child
            // index as value.
            this.playListIndex = playListIndex.entrySet().iterator().next().getKey();
            playVideoIndex = playListIndex.get(this.playListIndex);
            chapterListAdapter.changeSelected(this.playListIndex, playVideoIndex);
            play();
        } else {
            refreshNextVideoIndex();
            play();
        }
    }

    /**
     * 刷新下一个视频Index
     */
    private void refreshNextVideoIndex() {
        // Every early exit calls playEnd, which leaves currentPlayingVideo null, so the following
        // play() shows the "no more videos" toast.
        if (lessonChapter.result.videoList == null || lessonChapter.result.videoList.size() <= 0) {
            playEnd();
            return;
        }
        if (lessonChapter.result.videoList.size() <= playListIndex) {
            playEnd();
            return;
        }
        LessonChapter.ChapterData.VideoInfo videoInfo = lessonChapter.result.videoList.get(playListIndex);
        if (videoInfo == null) {
            playEnd();
            return;
        }
        ArrayList<LessonChapter.ChapterData.VideoInfo.Video> videos = videoInfo.videos;
        if (videos == null) {
            playEnd();
            return;
        }
        // Example: the group has 3 videos and playVideoIndex is 1, so 3 > 2 holds and index 2 in
        // the same group becomes current.
        if (videos.size() > (playVideoIndex + 1)) { // 下一节在同一个列表
            if (activity != null && !activity.isFinishing()) {
                // When payment is needed, advancing within a group happens only for groups with
                // that one fixed videoTypeId. Any other group clears currentPlayingVideo, so
                // realPlay reports that there are no more videos.
                if (activity.needPay()) {
                    if (!TextUtils.isEmpty(videoInfo.videoTypeId) && videoInfo.videoTypeId.equals("201703131201518576196927")) {
                        playVideoIndex++;
                        currentPlayingVideo = videos.get(playVideoIndex);
                    } else {
                        currentPlayingVideo = null;
                    }
                } else {
                    playVideoIndex++;
                    currentPlayingVideo = videos.get(playVideoIndex);
                }
            }
        } else if (lessonChapter.result.videoList.size() >= playListIndex + 1) { // 新的列表
            playListIndex++;
            playVideoIndex = -1;
            refreshNextVideoIndex();
        } else {
            playEnd();
        }
    }

    /**
     * Resets the position to the first child of the first group and clears the current video.
     */
    public void playEnd() {
        this.playVideoIndex = 0;
        this.playListIndex = 0;
        currentPlayingVideo = null;
    }

    public void playFirstVideo() {
        // Returns silently when there is no list or the first group is empty. Nothing is selected
        // and no toast appears.
        if (lessonChapter == null || lessonChapter.result == null
                || lessonChapter.result.videoList == null
                || lessonChapter.result.videoList.size() <= 0) {
            return;
        }
        playVideoIndex = 0;
        playListIndex = 0;
        LessonChapter.ChapterData.VideoInfo videoInfo = lessonChapter.result.videoList.get(0);
        ArrayList<LessonChapter.ChapterData.VideoInfo.Video> videos = videoInfo.videos;
        if (videos == null || videos.size() <= 0) {
            return;
        }
        currentPlayingVideo = videos.get(0);
        play();
    }

    /**
     * 播放视频
     */
    private void play() {
        // The stored "4G_State" preference is true and the device is not on Wi-Fi, so the user
        // must confirm before anything plays.
        if (CacheUtils.getBoolean(getContext(), "4G_State", false) &&
                !SystemUtils.checkWifiState(MyApplication.getContext())) {
            showNetStatusDialog();
        } else {
            realPlay();
        }
    }

    /**
     * 播放
     */
    private void realPlay() {
        if (currentPlayingVideo != null) {
            // A vip video is blocked with a toast when the chapter data says the user is not vip.
            // The selection is left unchanged.
            if (currentPlayingVideo.is_vip == 1 && !lessonChapter.is_vip) {
                CustomToast.showToast("您不是vip，无法观看vip课程！");
            } else {
                // Highlights and scrolls to the stored position before the activity starts the
                // stream, so the list matches the playing video.
                chapterListAdapter.changeSelected(playListIndex, playVideoIndex);
                scrollList(this.playListIndex, this.playVideoIndex);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ((LessonVideoActivity) getActivity()).startPlayRtmp(currentPlayingVideo);
                }
            }
        } else {
            CustomToast.showToast("没有更多视频了");
        }
    }

    /**
     * 显示4g状态提示框
     */
    private void showNetStatusDialog() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Confirming marks 4G playback as allowed and goes straight to realPlay. Declining
            // only dismisses the dialog and leaves currentPlayingVideo set.
            AlertDialog commitDialog = new AlertDialog.Builder(getActivity())
                    .setTitle("提示").setMessage("当前处于非Wi-Fi网络，您确定要继续播放吗？")
                    // 设置确认按钮
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((LessonVideoActivity) getActivity()).set4gStart(true);
                            realPlay();
                        }
                    })
                    // 设置取消按钮
                    .setNegativeButton("不播放", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            commitDialog.show();
        }
    }

    /**
     * 滚动列表到指定位置
     */
    private void scrollList(int playListIndex, int playVideoIndex) {
        if (this.elv_videoList_list != null) {
            // The true argument expands the group if needed, so the selected child becomes
            // visible.
            elv_videoList_list.setSelectedChild(playListIndex, playVideoIndex, true);
        }
    }

    /**
     * 根据视频id找到视频所在的列表及位置
     *
     * @return map with key = group index, and value = children index
     */
    private Map<Integer, Integer> getPlayListIndex(LessonChapter.ChapterData.VideoInfo.Video video) {
        return getPlayListIndex(video.videoId);
    }

    /**
     * Linear search in which the first matching videoId wins. indexOf then recovers both positions
     * from the lists being iterated.
     */
    private Map<Integer, Integer> getPlayListIndex(String videoId) {
        Map<Integer, Integer> indexes = new HashMap<Integer, Integer>();
        if (lessonChapter != null && lessonChapter.result != null
                && lessonChapter.result.videoList != null) {
            ArrayList<LessonChapter.ChapterData.VideoInfo> videoList = lessonChapter.result.videoList;
            for (LessonChapter.ChapterData.VideoInfo videoInfo : videoList) {
                ArrayList<LessonChapter.ChapterData.VideoInfo.Video> videos = videoInfo.videos;
                if (videos != null && videos.size() > 0) {
                    for (LessonChapter.ChapterData.VideoInfo.Video video : videos) {
                        if (video.videoId.equals(videoId)) {
                            int playListIndex = videoList.indexOf(videoInfo);
                            int playVideoIndex = videos.indexOf(video);
                            indexes.put(playListIndex, playVideoIndex);
                            return indexes;
                        }
                    }
                }
            }
        }
        // An id that is not found, or a list that is missing, maps to group 0, child 0, so callers
        // always get one entry.
        indexes.put(0, 0);
        return indexes;
    }

    /**
     * Live flag from setData. It is passed unchanged to the adapter when the adapter is built.
     */
    private int isLive = 0;

    /**
     * 加载数据
     */
    public void getLessonVideoInfo(final int type) {
        // The chapter request needs the timestamp, sent as "_t_", so it is only built inside this
        // callback, together with the common params and courseId.
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                Map<String, String> params = NetUtils.getCommonParamsMapWithoutUnderLine();
                params.put("_t_", time);
                params.put("courseId", lessonId);
                HttpHelper.newTaskBuilder(getContext())
                        .url("http://api.edu-platform.example/course/chapter/vip/videos")
                        .method(HttpMethod.GET)
                        .params(params)
                        .clazz(LessonChapter.class)
                        .threadType(ThreadType.MAIN_THREAD)
                        .dataMode(DataMode.DATA_FROM_NET)
                        .callback(new RequestCallBack<LessonChapter>() {
                            @Override
                            public void onSuccess(LessonChapter lessonChapterData) {
                                if (getActivity() == null || getActivity().isFinishing()) {
                                    return;//Activity已经关闭
                                }
                                // The field is replaced only when isSuc passes, so later readers
                                // keep the last usable data.
                                if (!isSuc(lessonChapterData)) {
                                    return;
                                }
                                lessonChapter = lessonChapterData;
                                // Type 0 is the first load from setData: it builds the adapter,
                                // wires click handling and expands every group. Any other type
                                // merges the vip videos and hands the new list to the existing
                                // adapter, which must already exist.
                                if (type == 0) {
                                    chapterListAdapter = new ChapterListAdapter(activity,
                                            lessonChapter.result.videoList, lessonInfo,
                                            lessonChapter.result.timestamp, isLive);
                                    chapterListAdapter.setIs_vip(lessonChapterData.is_vip);
                                    initChaperList();
                                    // Progress is read off the main thread. The adapter already
                                    // exists at this point, so the posted setProgressMap and
                                    // checkStartPlay calls can rely on it.
                                    ThreadMananger.getThreadProxyPool().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            getPlayProgress();
                                        }
                                    });
                                    elv_videoList_list.setAdapter(chapterListAdapter);
                                    //展开列表
                                    if (lessonChapter.result.videoList != null && lessonChapter.result.videoList.size() > 0) {
                                        // Expands every group the adapter reports, so all videos
                                        // are visible without tapping.
                                        for (int i = 0; i < chapterListAdapter.getGroupCount(); i++) {
                                            elv_videoList_list.expandGroup(i);
                                        }
                                    }
                                    dataLoadSuc = true;
                                } else {
                                    initChaperList();
                                    chapterListAdapter.reFresh(lessonChapter.result.videoList);
                                }
                            }

                            @Override
                            public void onFail(int errorCode, String msg) {
                                // Error code 100 also goes through NetUtils.loginError. The server
                                // message is shown as a toast for every failure.
                                if (errorCode == 100) {
                                    NetUtils.loginError(getActivity());
                                }
                                CustomToast.showToast(getContext(), msg);
                            }

                            // Network errors show nothing and leave the previous list and data in
                            // place.
                            @Override
                            public void onNetError() {

                            }
                        })
                        .build()
                        .execute();
            }
        }, "http://api.edu-platform.example/initial", NetUtils.getCommonParamsMapNew());
    }

    /**
     * 合并vip视频并设置列表点击播放
     */
    private void initChaperList() {

        // The vip videos are appended after the normal ones in each group. Example: a group with 3
        // normal videos and 2 vip videos gets the vip videos at child indexes 3 and 4. The lists
        // are rebuilt from each new response, so merging again does not reuse old lists.
        if (isSuc(lessonChapter)) {
            //处理vip_videos到videos中
            ArrayList<LessonChapter.ChapterData.VideoInfo> videoList = lessonChapter.result.videoList;
            for (LessonChapter.ChapterData.VideoInfo videoInfo : videoList) {
                if (videoInfo.videos == null) {
                    videoInfo.videos = new ArrayList<>();
                }

                if (videoInfo.vip_videos != null && videoInfo.vip_videos.size() > 0) {
                    videoInfo.videos.addAll(videoInfo.vip_videos);
                }
            }
        }

        // The listener reads lessonChapter when a click happens, so it always uses the latest
        // accepted data. It returns false, so the list view still handles the click itself.
        elv_videoList_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                videoInfos = lessonChapter.result.videoList.get(groupPosition).videos;
                chapterListAdapter.changeSelected(groupPosition, childPosition);
                playListIndex = groupPosition;
                playVideoIndex = childPosition;
                currentPlayingVideo = videoInfos.get(childPosition);
                play();
                return false;
            }
        });
    }

    /**
     * 数据是否加载成功
     */
    public boolean daloadSuc() {
        return dataLoadSuc;
    }

    /**
     * A response counts as usable only if the first group is present and has at least one normal
     * or vip video. Later groups are not checked.
     */
    private boolean isSuc(LessonChapter lessonChapter) {
        return ((lessonChapter != null) && (lessonChapter.result != null)
                && (lessonChapter.result.videoList != null)
                && (lessonChapter.result.videoList.size() > 0)
                && (lessonChapter.result.videoList.get(0) != null) &&
                ((lessonChapter.result.videoList.get(0).videos != null) && (lessonChapter.result.videoList.get(0).videos.size() > 0) ||
                        (lessonChapter.result.videoList.get(0).vip_videos != null) && (lessonChapter.result.videoList.get(0).vip_videos.size() > 0)));
    }

    /**
     * 根据 liveUrl, isLive, channelId , 判断是否为直播
     */
    private boolean isLive(LessonChapter.ChapterData.VideoInfo.Video video) {
        // A video counts as live only if all three hold: a non-empty liveUrl, isLive equal to 1
        // and a non-empty channelId.
        return video != null && !TextUtils.isEmpty(video.liveUrl)
                && video.isLive == 1 && !TextUtils.isEmpty(video.channelId);
    }

    // 检查是否需要根据意图进行播放
    private void checkStartPlay() {

        // Runs once after progress loading, on the main thread. A finishing or missing activity
        // skips any automatic start.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // A play id from the activity takes priority over the seek target.
        if (!TextUtils.isEmpty(activity.getPlayId())) {
            handlePushMsg();
        } else {
            LessonChapter.ChapterData.VideoInfo.Video seekBean = activity.getSeekBean();
            // When no payment is needed, a live first video of the first group starts at once.
            // Otherwise the activity's seek target, if any, is resumed.
            if (!activity.needPay()) {
                LessonChapter.ChapterData.VideoInfo.Video firstLiveVideo = lessonChapter.result.videoList.get(0).videos.get(0);
                if (isLive(firstLiveVideo)) {
                    playListIndex = 0;
                    playVideoIndex = 0;
                    currentPlayingVideo = firstLiveVideo;
                    play();
                } else {
                    if (seekBean != null) {
                        startPlayRecord(seekBean);
                    }
                }
            }
        }
    }

    /**
     * 处理推送消息播放指定视频
     */
    private void handlePushMsg() {

        // Selects and scrolls to the requested video even if it will not play. Playback starts
        // only for a live video when no payment is needed.
        Map<Integer, Integer> playListIndex = getPlayListIndex(activity.getPlayId());
        this.playListIndex = playListIndex.entrySet().iterator().next().getKey();
        playVideoIndex = playListIndex.get(this.playListIndex);
        chapterListAdapter.changeSelected(this.playListIndex, playVideoIndex);
        scrollList(this.playListIndex, this.playVideoIndex);
        if (lessonChapter != null && lessonChapter.result != null
                && lessonChapter.result.videoList != null) {
            LessonChapter.ChapterData.VideoInfo videoInfo = lessonChapter.result.videoList.get(this.playListIndex);
            // Guards the child index against the group size, because an unknown id falls back to
            // group 0, child 0.
            if (videoInfo == null || videoInfo.videos == null || videoInfo.videos.size() <= playVideoIndex) {
                return;
            }
            LessonChapter.ChapterData.VideoInfo.Video video = lessonChapter.result.videoList.get(this.playListIndex).videos.get(this.playVideoIndex);
            if (video != null && isLive(video) && !activity.needPay()) {
                currentPlayingVideo = video;
                play();
            }
        }
    }

    /**
     * 播放指定视频
     */
    private void startPlayRecord(LessonChapter.ChapterData.VideoInfo.Video video) {

        // Positions the list from the seek target's videoId, but plays the seek target object
        // itself, not the list's copy.
        Map<Integer, Integer> playListIndex = getPlayListIndex(video);
        this.playListIndex = playListIndex.entrySet().iterator().next().getKey();
        playVideoIndex = playListIndex.get(this.playListIndex);
        chapterListAdapter.changeSelected(this.playListIndex, playVideoIndex);
        currentPlayingVideo = video;
        play();
    }

    // 刷新列表显示
    public void notifyProgress() {
        // Redraws the rows so that changed progress values show. Does nothing before the adapter
        // exists.
        if (chapterListAdapter != null) {
            chapterListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取播放进度
     */
    public void getPlayProgress() {
        // Runs on a pool thread. Every path ends in checkStartPlay posted to the main looper, so
        // the automatic start happens even without a lesson id or cached progress.
        if (!TextUtils.isEmpty(lessonId)) {
            progressInfoMap = PlayerCacheManager.getManager(MyApplication.getContext()).getProgressInfoByLessonId(lessonId, CacheUtils.getString(MyApplication.getContext(), "User_Id", ""));
            if (progressInfoMap != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        chapterListAdapter.setProgressMap(progressInfoMap);
                        checkStartPlay();
                    }
                });
            } else {
                postCheckStartPlay();
            }
        } else {
            postCheckStartPlay();
        }
    }

    /**
     * Posts to the main looper because checkStartPlay touches the adapter, the list and the
     * activity.
     */
    private void postCheckStartPlay() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                checkStartPlay();
            }
        });
    }
}

/*
 * Shows a course's chapters and videos in an expandable list and decides which video the hosting
 * LessonVideoActivity should play. setData runs first: it binds the list view and asks for a
 * timestamp, then fetches the chapter data, which builds the adapter and expands every group. A
 * worker thread then loads saved progress, and checkStartPlay on the main looper picks the first
 * video. Every playback path (list click, auto-next, push id, resume record) sets playListIndex,
 * playVideoIndex and currentPlayingVideo, then calls play(). play() may stop at a mobile-data
 * dialog before realPlay hands the video to the activity.
 */
package gwy.lorratix.app.fragments;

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

import com.lorratix.baselib.base.BaseFragment;
import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.protocal.ThreadType;
import com.lorratix.baselib.utils.InitApiManager;
import com.lorratix.baselib.utils.ThreadMananger;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.LessonVideoActivity;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.bean.CourseInfo;
import gwy.lorratix.app.bean.LessonChapter;
import gwy.lorratix.app.cache.playercache.PlayProgressInfo;
import gwy.lorratix.app.cache.playercache.PlayerCacheManager;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.course.adapter.ChapterListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 视屏目录列表
 */
@SuppressLint("ValidFragment")
public class VideoListFragment extends BaseFragment {
    /**
     * Inflated root. It is set in onCreateView and must exist before setData, because initView
     * looks up the list inside it.
     */
    private View view;
    private LessonVideoActivity activity;
    private ExpandableListView elv_videoList_list;
    private LessonChapter lessonChapter;
    private ArrayList<LessonChapter.ChapterData.VideoInfo.Video> videoInfos;
    private boolean dataLoadSuc = false;
    private String lessonName;
    private String lessonId;
    private CourseInfo lessonInfo;
    /**
     * Group (chapter) position of the current video in lessonChapter.result.videoList.
     */
    private int playListIndex = 0;
    /**
     * Child position inside the current chapter's videos. It may be set to -1 so the next step of
     * refreshNextVideoIndex lands on index 0.
     */
    private int playVideoIndex = 0;
    private ChapterListAdapter chapterListAdapter;
    /**
     * Saved play progress from the local cache, keyed by a string. getPlayProgress replaces the
     * whole map and passes it to the adapter.
     */
    private Map<String, PlayProgressInfo> progressInfoMap = new HashMap<>();

    /**
     * Video that realPlay will start; null makes realPlay show the no-more-videos toast.
     */
    private LessonChapter.ChapterData.VideoInfo.Video currentPlayingVideo = null;
    /**
     * Passed unchanged to the ChapterListAdapter constructor.
     */
    private int isLive = 0;

    /**
     * Entry point for the host activity. It must be called after onCreateView, since initView
     * reads the inflated view. The 0 argument makes the first load build a new adapter.
     */
    public void setData(LessonVideoActivity activity, String lessonId, String lessonName, CourseInfo lessonInfo, int isLive) {
        this.activity = activity;
        this.lessonId = lessonId;
        this.lessonName = lessonName;
        this.lessonInfo = lessonInfo;
        this.isLive = isLive;
        initView();
        getLessonVideoInfo(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_video_list, container, false);
        return view;
    }

    private void initView() {
        elv_videoList_list = (ExpandableListView) view.findViewById(R.id.elv_videoList_list);


    }

    /**
     * 获取专题所有的信息
     */
    public LessonChapter getLessonChapter() {
        return lessonChapter;
    }

    /**
     * 开始播放下一个视屏
     */
    public void aotoNext(LessonChapter.ChapterData.VideoInfo.Video video) {
        // Calls set4gStart(false) on the host before the next video is chosen, so this runs
        // whether or not a video was given.
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((LessonVideoActivity) getActivity()).set4gStart(false);
        }

        // With an explicit video, its position is looked up by videoId. If the id is not found,
        // the selection falls back to (0, 0), while the given video itself is still the one
        // played.
        if (video != null) {
            currentPlayingVideo = video;
            Map<Integer, Integer> indexMap = getPlayListIndex(video);
            // The map from getPlayListIndex always holds exactly one entry, so its first key is
            // the chapter index and its value the video index.
            playListIndex = indexMap.entrySet().iterator().next().getKey();
            playVideoIndex = indexMap.get(playListIndex);
            chapterListAdapter.changeSelected(playListIndex, playVideoIndex);
            play();
        } else {
            refreshNextVideoIndex();
            play();
        }
    }

    /**
     * Advances playListIndex/playVideoIndex to the next playable video and sets
     * currentPlayingVideo. Any case with no further video resets state through playEnd.
     */
    private void refreshNextVideoIndex() {
        if (lessonChapter.result.videoList != null && lessonChapter.result.videoList.size() > 0) {
            if (lessonChapter.result.videoList.size() > playListIndex) {
                LessonChapter.ChapterData.VideoInfo videoInfo = lessonChapter.result.videoList.get(playListIndex);
                if (videoInfo != null) {
                    ArrayList<LessonChapter.ChapterData.VideoInfo.Video> videos = videoInfo.videos;
                    if (videos != null) {
                        // A later video exists in the same chapter. Example: chapter 1 holds 3
                        // videos and playVideoIndex is 1; since 3 > 2, index 2 is chosen.
                        if (videos.size() > playVideoIndex + 1) {
                            if (activity == null || activity.isFinishing()) {
                                return;
                            }
                            // When payment is still needed, only chapters whose videoTypeId equals
                            // the fixed id string advance. Other chapters leave the indexes
                            // unchanged and clear currentPlayingVideo, which makes realPlay show
                            // the no-more-videos toast.
                            if (activity.needPay()) {//未付费
                                if (!TextUtils.isEmpty(videoInfo.videoTypeId) && videoInfo.videoTypeId.equals("201703131201518576196927")) {//未付费 - 推荐 （播放推荐视频）
                                    playVideoIndex++;
                                    currentPlayingVideo = videos.get(playVideoIndex);

                                } else {//未付费 - 非推荐
                                    currentPlayingVideo = null;
                                }
                            } else {//已付费  (播放下一个)
                                playVideoIndex++;
                                currentPlayingVideo = videos.get(playVideoIndex);

                            }
                        } else if (lessonChapter.result.videoList.size() >= playListIndex + 1) {
                            playListIndex++;
                            playVideoIndex = -1;
                            refreshNextVideoIndex();
                        } else {
                            //已经没有视屏了
                            playEnd();
                        }
                    } else {
                        //已经没有视屏了
                        playEnd();
                    }
                } else {
                    //已经没有视屏了
                    playEnd();
                }
            } else {
                //已经没有视屏了
                playEnd();
            }

        } else {
            //已经没有视屏了
            playEnd();
        }
    }

    /**
     * 播放结束
     */
    public void playEnd() {
        // Rewinds the position to the first chapter's first video and clears the current video. It
        // does not stop the player.
        playVideoIndex = 0;
        playListIndex = 0;
        currentPlayingVideo = null;
    }

    /**
     * 播放列表中第一个
     */
    public void playFirstVideo() {
        playVideoIndex = 0;
        playListIndex = 0;
        // Assumes a successful load. isSuc guarantees that the first chapter exists and holds at
        // least one video.
        currentPlayingVideo = lessonChapter.result.videoList.get(0).videos.get(0);
        play();

    }

    /**
     * 开始播放视屏
     */
    private void play() {
        // resetPlayer on the host runs before the network check, so it also runs when the user
        // then declines the mobile-data dialog.
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((LessonVideoActivity) getActivity()).resetPlayer();
        }
        // Asks for confirmation only when the cached "4G_State" flag is true and Wi-Fi is not
        // connected. In every other case playback starts directly.
        if (CacheUtils.getBoolean(getContext(), "4G_State", false) && !NetUtils.checkWifiState(MyApplication.getContext())) {
            showNetStatusDialog();
        } else {
            realPlay();
        }
    }

    /**
     * 真正开始播放
     */
    private void realPlay() {
        if (currentPlayingVideo != null) {
            //判断vip
            if (currentPlayingVideo.is_vip == 1 && !lessonChapter.is_vip) {
                CustomToast.showToast("您不是vip，无法观看vip课程！");
                return;
            }
            // Highlights and scrolls to the row first, then gives the video object to the host
            // activity to play.
            chapterListAdapter.changeSelected(playListIndex, playVideoIndex);
            scrollList(playListIndex, playVideoIndex);
            if (getActivity() != null && !getActivity().isFinishing()) {
                ((LessonVideoActivity) getActivity()).startPlayRtmp(currentPlayingVideo);

            }
        } else {
            CustomToast.showToast("没有更多视频了");
        }
    }

    /**
     * 4g提醒
     */
    private void showNetStatusDialog() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // The dialog is built only while the activity is alive. Confirming sets
            // set4gStart(true) on the host and skips the network check by calling realPlay
            // directly.
            AlertDialog commitDialog = new AlertDialog.Builder(getActivity())
                    .setTitle("提示")
                    .setMessage("当前处于非Wi-Fi网络，您确定要继续播放吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ((LessonVideoActivity) getActivity()).set4gStart(true);
                            realPlay();

                        }
                    })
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
     * 滑动列表到指定位置
     */
    private void scrollList(int playListIndex, int videoIndex) {
        if (elv_videoList_list != null) {
            // Moves the selection to the given child in the given group; the final true also
            // expands that group.
            elv_videoList_list.setSelectedChild(playListIndex, videoIndex, true);
        }
    }

    /**
     * 通过视频id，找到在列表中的位置
     *
     * @param video
     * @return 取map中第一个值
     */
    private Map<Integer, Integer> getPlayListIndex(LessonChapter.ChapterData.VideoInfo.Video video) {
        // Matches by videoId only, not by object identity.
        return getPlayListIndex(video.videoId);
    }

    /**
     * 通过视频id，找到在列表中的位置
     *
     * @param videoId
     * @return 取map中第一个值
     */
    private Map<Integer, Integer> getPlayListIndex(String videoId) {
        // Returns a single-entry map {chapterIndex: videoIndex}. Example: a match at the second
        // video of the third chapter gives {2: 1}. Missing data or no match gives {0: 0}, so
        // callers can never tell "not found" apart from the first video.
        Map<Integer, Integer> map = new HashMap<>();
        if (lessonChapter == null || lessonChapter.result == null || lessonChapter.result.videoList == null) {
            map.put(0, 0);
            return map;
        }
        ArrayList<LessonChapter.ChapterData.VideoInfo> videoList = lessonChapter.result.videoList;
        for (LessonChapter.ChapterData.VideoInfo videoInfo : videoList) {
            ArrayList<LessonChapter.ChapterData.VideoInfo.Video> videos = videoInfo.videos;
            if (videos != null && videos.size() > 0) {
                for (LessonChapter.ChapterData.VideoInfo.Video video : videos) {
                    // The first match in list order wins. indexOf also returns the first equal
                    // element, so duplicate entries resolve to their earliest position.
                    if (video.videoId.equals(videoId)) {
                        map.put(videoList.indexOf(videoInfo), videos.indexOf(video));
                        return map;
                    }
                }
            }
        }
        map.put(0, 0);
        return map;
    }


    /**
     * 获取专题的所有视屏信息
     */
    public void getLessonVideoInfo(final int type) {
        // The chapter request is sent only after the timestamp callback returns, because the
        // timestamp becomes the "_t_" parameter.
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String timestrap) {
                Map<String, String> commonParamsMap = NetUtils.getCommonParamsMapWithoutUnderLine();
                commonParamsMap.put("_t_", timestrap);
                commonParamsMap.put("courseId", lessonId);
                HttpHelper.newTaskBuilder(getContext())
                        .url("http://api.courses.example/course/chapter/vip/videos")
                        .method(HttpMethod.GET)
                        .params(commonParamsMap)
                        .clazz(LessonChapter.class)
                        .threadType(ThreadType.MAIN_THREAD)
                        .dataMode(DataMode.DATA_FROM_NET)
                        .callback(new RequestCallBack<LessonChapter>() {
                            @Override
                            public void onSuccess(LessonChapter lessonChapterData) {
                                // Results that arrive after the activity is gone or finishing are
                                // dropped.
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    {
                                        // Responses that fail isSuc (no chapters, or an empty
                                        // first chapter) are ignored, so the previous
                                        // lessonChapter and adapter stay in place.
                                        if (isSuc(lessonChapterData)) {
                                            lessonChapter = lessonChapterData;
                                            // Type 0 is the first load. It creates the adapter,
                                            // merges VIP videos, starts the progress lookup,
                                            // attaches the adapter and expands every group. Any
                                            // other type reuses the existing adapter, which must
                                            // already have been created by a type 0 load.
                                            if (type == 0) {
                                                chapterListAdapter = new ChapterListAdapter(activity, lessonChapter.result.videoList, lessonInfo, lessonChapter.result.timestamp, isLive);
                                                chapterListAdapter.setIs_vip(lessonChapterData.is_vip);
                                                initChaperList();
                                                // The cache lookup runs on a pool thread.
                                                // getPlayProgress then posts back to the main looper
                                                // before it touches the adapter or starts playback.
                                                ThreadMananger.getThreadProxyPool().execute(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        //获取本地记录的播放位置
                                                        getPlayProgress();
                                                    }
                                                });

                                                elv_videoList_list.setAdapter(chapterListAdapter);
                                                if (lessonChapter.result.videoList != null && lessonChapter.result.videoList.size() > 0) {
                                                    for (int i = 0; i < chapterListAdapter.getGroupCount(); i++) {
                                                        elv_videoList_list.expandGroup(i);
                                                    }
                                                }
                                                // Set only on a successful first load; a refresh
                                                // leaves it unchanged.
                                                dataLoadSuc = true;
                                            } else {
                                                // The refreshed data is merged with initChaperList
                                                // before the adapter is given the new list.
                                                initChaperList();
                                                chapterListAdapter.reFresh(lessonChapter.result.videoList);
                                            }


                                        }

                                    }
                                }

                            }

                            @Override
                            public void onFail(int i, String s) {
                                // Failure code 100 triggers the login error handling. The server
                                // message is shown as a toast in every failure case.
                                if (i == 100) {
                                    NetUtils.loginError(getActivity());
                                }
                                CustomToast.showToast(getContext(), s);
                            }

                            @Override
                            public void onNetError() {

                            }
                        }).
                        build().execute();

            }
        }, "http://api.courses.example/initial", NetUtils.getCommonParamsMapNew());
    }

    /**
     * 初始化专题列表
     */
    private void initChaperList() {
        // Appends each chapter's vip_videos to its videos list in place. The merged list is the
        // one the adapter, the index lookups and the click handler all use. Chapters whose videos
        // list is null get nothing appended.
        if (isSuc(lessonChapter)) {
            ArrayList<LessonChapter.ChapterData.VideoInfo> videoList = lessonChapter.result.videoList;
            for (LessonChapter.ChapterData.VideoInfo videoInfo : videoList) {
                if (videoInfo.videos != null) {
                    if (videoInfo.vip_videos != null && videoInfo.vip_videos.size() > 0) {
                        videoInfo.videos.addAll(videoInfo.vip_videos);
                    }
                }
            }
        }
        elv_videoList_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                // Group and child positions from the click index straight into the merged videos
                // list. This also sets the current position, so a later auto-next continues from
                // the clicked video.
                videoInfos = lessonChapter.result.videoList.get(i).videos;
                chapterListAdapter.changeSelected(i, i1);
                playListIndex = i;
                playVideoIndex = i1;
                currentPlayingVideo = videoInfos.get(i1);
                play();
                return false;
            }
        });
    }

    /**
     * 是否加载成功
     */
    public boolean daloadSuc() {
        // True once a first load (type 0) has succeeded.
        return dataLoadSuc;
    }

    /**
     * 判断课程信息是否正确
     */
    private boolean isSuc(LessonChapter lessonChapter) {
        // Valid data needs a non-empty chapter list whose first chapter is non-null and holds at
        // least one video. Later chapters are not checked.
        if (lessonChapter != null && lessonChapter.result != null && lessonChapter.result.videoList != null && lessonChapter.result.videoList.size() > 0 && lessonChapter.result.videoList.get(0) != null && lessonChapter.result.videoList.get(0).videos != null && lessonChapter.result.videoList.get(0).videos.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isLive(LessonChapter.ChapterData.VideoInfo.Video video) {
        // A video counts as live only with a non-empty liveUrl, a non-empty channelId and isLive
        // == 1.
        if (video != null && !TextUtils.isEmpty(video.liveUrl) && video.isLive == 1 && !TextUtils.isEmpty(video.channelId)) {
            return true;
        } else {
            return false;
        }
    }



    /**
     * 检查章节数据，以确定怎么播放视频，从那个开始播放
     */
    private void checkStartPlay() {
        // Chooses how to start once data and progress are ready. A push id takes priority, then
        // the need to pay, then a live first video, then a saved seek record; in all remaining
        // cases it just shows the center start button.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (!TextUtils.isEmpty(activity.getPlayId())) {//推送消息列表中传来的id
            handlePushMsg();
        } else {//正常播放
            LessonChapter.ChapterData.VideoInfo.Video seekBean = activity.getSeekBean();

            if (activity.needPay()) {
                ((LessonVideoActivity) getActivity()).showCenterStartBtn();
            } else {
                // When no payment is needed, only the very first video of the first chapter is
                // checked for a live stream. A live stream there starts at once, ahead of any
                // saved record.
                LessonChapter.ChapterData.VideoInfo.Video video = lessonChapter.result.videoList.get(0).videos.get(0);
                if (isLive(video)) {
                    playListIndex = 0;
                    playVideoIndex = 0;
                    currentPlayingVideo = video;
                    ((LessonVideoActivity) getActivity()).setIsSeeked(true);

                    play();

                } else {
                    if (seekBean != null) {
                        startPlayRecord(seekBean);
                    } else {
                        //展示中心播放按钮
                        ((LessonVideoActivity) getActivity()).showCenterStartBtn();
                    }
                }
            }

        }
    }


    /**
     * 处理推送消息列表的传来id
     */
    private void handlePushMsg() {
        // Looks up the pushed id. An unknown id falls back to (0, 0), so the first video is
        // selected and checked instead.
        Map<Integer, Integer> index = getPlayListIndex(activity.getPlayId());
        playListIndex = index.entrySet().iterator().next().getKey();
        playVideoIndex = index.get(playListIndex);
        chapterListAdapter.changeSelected(playListIndex, playVideoIndex);
        scrollList(playListIndex, playVideoIndex);
        if (lessonChapter != null && lessonChapter.result != null && lessonChapter.result.videoList != null) {
            LessonChapter.ChapterData.VideoInfo videoInfo = lessonChapter.result.videoList.get(playListIndex);
            if (videoInfo != null) {
                if (videoInfo.videos != null && videoInfo.videos.size() > playVideoIndex) {
                    LessonChapter.ChapterData.VideoInfo.Video video = lessonChapter.result.videoList.get(playListIndex).videos.get(playVideoIndex);
                    if (video != null) {
                        // Autoplay happens only for a live video that needs no payment. Any other
                        // video just selects its row and waits for the user to tap start.
                        if (isLive(video) && !activity.needPay()) {

                            currentPlayingVideo = video;

                            play();
                        } else {
                            //展示中心开始按钮
                            ((LessonVideoActivity) getActivity()).showCenterStartBtn();
                        }
                    }
                }
            }
        }
    }

    /**
     * 加载记录，并提示继续上次播放
     */
    private void showStartPlayDialog(final LessonChapter.ChapterData.VideoInfo.Video seekBean) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        AlertDialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage("您要继续上次的播放吗？");
        // The positive button is labelled as cancel and only marks the host as seeked. The
        // negative button, labelled as confirm, resumes from the saved record.
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                activity.setIsSeeked(true);
            }
        });
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                startPlayRecord(seekBean);
            }
        });
        dialog = builder.create();


        dialog.show();


    }

    /**
     * 开始播放记录
     *
     * @param seekBean
     */
    private void startPlayRecord(LessonChapter.ChapterData.VideoInfo.Video seekBean) {
        // Looks up the row position of the saved video but plays the seekBean object itself. This
        // keeps whatever the activity stored on it.
        Map<Integer, Integer> indexMap = getPlayListIndex(seekBean);
        playListIndex = indexMap.entrySet().iterator().next().getKey();
        playVideoIndex = indexMap.get(playListIndex);
        chapterListAdapter.changeSelected(playListIndex, playVideoIndex);
        currentPlayingVideo = seekBean;
        play();
    }

    /**
     * 试看课程逻辑
     */
    private void tryPlayFreeLesson() {
        // The trial applies only when the first chapter carries the fixed type id. Setting
        // playVideoIndex to -1 and going through aotoNext(null) makes refreshNextVideoIndex step
        // to video 0 of chapter 0.
        ArrayList<LessonChapter.ChapterData.VideoInfo> videoList = lessonChapter.result.videoList;
        if (videoList != null && videoList.size() > 0) {
            LessonChapter.ChapterData.VideoInfo videoInfo = videoList.get(0);
            if (videoInfo != null && !TextUtils.isEmpty(videoInfo.videoTypeId)) {
                if (videoInfo.videoTypeId.equals("201703131201518576196927")) {
                    playVideoIndex = -1;
                    playListIndex = 0;
                    aotoNext(null);
                }
            }
        }
    }

    /**
     * 刷新listview
     */
    public void notifyProgress() {
        // Redraws the rows, for example after the adapter's progress values have changed; nothing
        // happens before the first load creates the adapter.
        if (chapterListAdapter != null) {
            chapterListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取本地播放进度
     */
    public void getPlayProgress() {
        // Reads progress for this lesson and the cached "User_Id". All three branches post
        // checkStartPlay to the main looper, so startup proceeds even without a lesson id or saved
        // progress.
        if (!TextUtils.isEmpty(lessonId)) {
            progressInfoMap = PlayerCacheManager.getManager(MyApplication.getContext()).getProgressInfoByLessonId(lessonId, CacheUtils.getString(MyApplication.getContext(), "User_Id", ""));
            if (progressInfoMap != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread, so the adapter's progress map and the start
                        // decision never run on the pool thread.
                        chapterListAdapter.setProgressMap(progressInfoMap);
                        checkStartPlay();
                    }
                });
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        checkStartPlay();
                    }
                });
            }
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    checkStartPlay();
                }
            });
        }
    }

}

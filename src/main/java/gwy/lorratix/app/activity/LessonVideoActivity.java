/*
 * Hosts a course page whose player and tabs fill in step by step. onCreate binds the WLPlayer as
 * play and action listener and starts the pager with only the introduction tab; initUi then adds
 * the catalogue and a chat or Q&A tab and enables downloads. The catalogue calls startPlayRtmp,
 * which turns a chapter video into a PlayBean. Progress callbacks fill currentProgress and
 * currentDuration, which saveProgress writes locally and to the server when playback stops or the
 * activity pauses. Methods reading courseData or videoListFragment assume initUi has already run.
 */
package gwy.lorratix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvirel.school.playerlib.player.WLPlayer;
import com.cyvirel.school.playerlib.player.api.OnPlayListener;
import com.cyvirel.school.playerlib.player.api.PlayerActionListener;
import com.cyvirel.school.playerlib.player.api.VIDEOFORMAT;
import com.cyvirel.school.playerlib.player.api.VIDEOTYPE;
import com.cyvirel.school.playerlib.player.bean.LiveInfoBean;
import com.cyvirel.school.playerlib.player.bean.PayInfo;
import com.cyvirel.school.playerlib.player.bean.PlayBean;
import com.cyvirel.school.playerlib.player.bean.VideoAdBean;
import com.cyvirel.school.playerlib.player.bean.VideoInfoBean;
import com.cyvirel.school.playerlib.player.contants.PlayerContants;
import com.cyvirel.school.playerlib.player.utils.CommonUtil;
import com.lorratix.baselib.domain.BaseResponseData;
import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.CourseAdBean;
import gwy.lorratix.app.bean.CourseData;
import gwy.lorratix.app.bean.CourseInfo;
import gwy.lorratix.app.bean.CourseSharePriceBean;
import gwy.lorratix.app.bean.Lesson2;
import gwy.lorratix.app.bean.LessonChapter;
import gwy.lorratix.app.bean.UserShareInfoBean;
import gwy.lorratix.app.cache.playercache.PlayProgressInfo;
import gwy.lorratix.app.cache.playercache.PlayerCacheManager;
import gwy.lorratix.app.fragments.CommonFragmentPagerAdapter2;
import gwy.lorratix.app.fragments.PDFFragment;
import gwy.lorratix.app.fragments.VideoChatFragment;
import gwy.lorratix.app.fragments.VideoCommentFragment;
import gwy.lorratix.app.fragments.VideoIntroductionFragment;
import gwy.lorratix.app.fragments.VideoListFragment;
import gwy.lorratix.app.manager.ActivityManager;
import gwy.lorratix.app.manager.MyFragmentManager;
import gwy.lorratix.app.utils.API;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.IntentUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.app.window.SharePopwindow;
import gwy.lorratix.course.fragment.DownloadLessonVideoFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * 课程页：上方播放器（WLPlayer 及其皮肤），下方简介、目录、问答（直播课为聊天）。
 * Extras: lessonId, lessonName, fragType (the tab shown first), playId (the video a push names).
 */
public class LessonVideoActivity extends AppCompatActivity implements OnPlayListener, PlayerActionListener {

    /**
     * Passed to SharePopwindow by onShareClick; nothing in this class assigns it, so it stays null
     * until other code sets it.
     */
    public CourseInfo.CourseShare course_share;
    public ImageView iv_lessonVideo_share;
    public LinearLayout ll_lessonVideo_bonus;
    public TextView tv_lessonVideo_bonus;

    private String lessonId;
    private String lessonName;
    private String playId;
    /**
     * Index of the tab to open first; initUi clamps it to the last existing tab.
     */
    private int fragType;
    private WLPlayer wlPlayer;
    private ScrollView sv_lessonVideo_content;
    private MagicIndicator mi_lessonVideo_tab;
    private ViewPager vp_lessonVideo_pager;
    private CommonFragmentPagerAdapter2 pagerAdapter;
    /**
     * fragments and titles stay aligned by index: entry 0 is the introduction, entry 1 the
     * catalogue, entry 2 the chat or Q&A tab.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();
    private VideoIntroductionFragment introductionFragment;
    private VideoListFragment videoListFragment;
    private VideoChatFragment videoChatFragment;
    private CourseData courseData;
    /**
     * Pre-roll ad copied into each non-live PlayBean; null unless the course ad has show_type 1.
     */
    private VideoAdBean adInfo;
    /**
     * Bonus text set by showSharePriceInfo and copied into every PlayBean that startPlayRtmp
     * builds.
     */
    private String sharePriceInfo;
    /**
     * When true, the next startPlayRtmp starts from zero instead of the saved position;
     * startPlayRtmp clears it after one use.
     */
    private boolean isSeeked;
    /**
     * Video last handed to the player; saveProgress and onStarViewClick send its id.
     */
    private LessonChapter.ChapterData.VideoInfo.Video currentVideo;
    /**
     * Latest values from onPlayProgress; currentDuration set back to 0 marks the progress as
     * already saved.
     */
    private int currentProgress;
    private int currentDuration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_video);
        lessonId = getIntent().getStringExtra("lessonId");
        lessonName = getIntent().getStringExtra("lessonName");
        playId = getIntent().getStringExtra("playId");
        fragType = getIntent().getIntExtra("fragType", 0);
        // Registered here and removed in onDestroy, so the manager holds this activity only while
        // it exists.
        ActivityManager.getManager().put(this);
        sv_lessonVideo_content = (ScrollView) findViewById(R.id.sv_lessonVideo_content);
        mi_lessonVideo_tab = (MagicIndicator) findViewById(R.id.mi_lessonVideo_tab);
        vp_lessonVideo_pager = (ViewPager) findViewById(R.id.vp_lessonVideo_pager);
        wlPlayer = (WLPlayer) findViewById(R.id.wlp_lessonVideo_player);
        // The player gets its parent layout and activity before listeners are attached and before
        // any play call.
        wlPlayer.setViewParent((FrameLayout) findViewById(R.id.fl_lessonVideo_player));
        wlPlayer.bindActivity(this);
        wlPlayer.setPlayListener(this);
        wlPlayer.setPlayActionListener(this);
        iv_lessonVideo_share = (ImageView) findViewById(R.id.iv_lessonVideo_share);
        ll_lessonVideo_bonus = (LinearLayout) findViewById(R.id.ll_lessonVideo_bonus);
        tv_lessonVideo_bonus = (TextView) findViewById(R.id.tv_lessonVideo_bonus);

        // The introduction loads the course and hands it to initUi, which adds the other tabs.
        introductionFragment = new VideoIntroductionFragment(this, lessonId);
        fragments.add(introductionFragment);
        titles.add("简介");
        pagerAdapter = new CommonFragmentPagerAdapter2(getSupportFragmentManager(), fragments);
        vp_lessonVideo_pager.setAdapter(pagerAdapter);
        // The list and chat tabs take their data once their views exist.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                // Both fragments are created only in initUi, after courseData is assigned, so
                // courseData is set when their views appear; the false flag limits this to
                // fragments directly in this manager, not their children.
                if (f == videoListFragment) {
                    videoListFragment.setData(LessonVideoActivity.this, lessonId, lessonName, courseData.course_info, courseData.course_info.isLive);
                } else if (f == videoChatFragment) {
                    videoChatFragment.setData(courseData.course_info);
                }
            }
        }, false);
    }

    /**
     * A repeat call only refreshes courseData, the name fallback and the cover; the early return
     * keeps the tabs from being added twice.
     */
    public void initUi(CourseData data) {
        courseData = data;
        // A name from the intent wins; the course name fills in only when none was passed.
        if (TextUtils.isEmpty(lessonName)) {
            lessonName = data.course_info.course_name;
        }
        wlPlayer.setCoverImage(data.course_info.course_cover);
        if (videoListFragment != null) {
            return;
        }
        videoListFragment = new VideoListFragment();
        fragments.add(videoListFragment);
        titles.add("目录");
        // isLive 1 gives a chat tab; any other value builds a LessonInfo from the course fields
        // for the Q&A tab.
        if (data.course_info.isLive == 1) {
            videoChatFragment = new VideoChatFragment();
            fragments.add(videoChatFragment);
            titles.add("聊天");
        } else {
            // Each inner class needs an outer instance, hence the chained new calls; evaluate_num
            // is turned into a string here.
            Lesson2.LessonData2.LessonInfo lesson = new Lesson2().new LessonData2().new LessonInfo();
            lesson.courseId = lessonId;
            lesson.courseName = data.course_info.course_name;
            lesson.courseCover = data.course_info.course_cover;
            lesson.evaluateNum = String.valueOf(data.course_info.evaluate_num);
            lesson.averageScore = data.course_info.average_score;
            lesson.teacherInfo = data.course_info.teachers;
            fragments.add(new VideoCommentFragment(lesson));
            titles.add("问答");
        }
        pagerAdapter.setData(fragments);
        // A limit equal to the tab count keeps every page alive, so each fragment keeps its state
        // when the user switches tabs.
        vp_lessonVideo_pager.setOffscreenPageLimit(fragments.size());
        initTab();
        // Example: fragType 3 with three tabs opens index 2; the default 0 opens the introduction.
        vp_lessonVideo_pager.setCurrentItem(Math.min(fragType, fragments.size() - 1));
        findViewById(R.id.iv_lessonVideo_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadLessonVideoFragment downloadFragment = new DownloadLessonVideoFragment();
                downloadFragment.setData(getAllVideos(), courseData.course_info);
                // A price of zero or less marks the course free for the download panel.
                downloadFragment.setIsFree(courseData.course_info.course_price <= 0);
                showOverPage(downloadFragment);
            }
        });
    }

    public void initTab() {
        // Titles are copied into an array here, so a later setLessonListTitle shows only after
        // initTab runs again.
        ViewUtils.initTabs(titles.toArray(new String[titles.size()]), vp_lessonVideo_pager, mi_lessonVideo_tab, 1);
    }

    public void setLessonListTitle(String title) {
        // Index 1 is the catalogue; before initUi adds it there is only one title and the call
        // changes nothing.
        if (!TextUtils.isEmpty(title) && titles.size() > 1) {
            titles.set(1, title);
        }
    }

    public void checkShowCustomerServiceBtn(final String url) {
        View service = findViewById(R.id.iv_lessonVideo_service);
        // An empty url hides the button; the listener is still set but cannot be reached while the
        // button is hidden.
        service.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
        service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.h5ToWeb(url, "在线客服", false);
            }
        });
    }

    /**
     * The course's ad plays before a video (show_type 1); its detail buttons open the ad's page.
     */
    public void initAdListener(final CourseAdBean courseAd) {
        // The Gson round trip serialises the course ad and reads it back as a VideoAdBean, so
        // fields carry over by matching JSON names; it must run before startPlayRtmp for the ad to
        // reach a PlayBean.
        adInfo = courseAd.show_type == 1 ? MyApplication.gson.fromJson(MyApplication.gson.toJson(courseAd), VideoAdBean.class) : null;
        View.OnClickListener openAd = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.h5ToWeb(courseAd.h5_url, lessonName, false);
            }
        };
        findViewById(R.id.btn_ad_detail_full).setOnClickListener(openAd);
        findViewById(R.id.btn_ad_detail_mini).setOnClickListener(openAd);
    }

    public void showSharePriceInfo(UserShareInfoBean userShareInfo, CourseSharePriceBean sharePrice) {
        // Null or empty review text leaves the share icon and bonus bar as they were.
        if (sharePrice != null && !TextUtils.isEmpty(sharePrice.review_text)) {
            sharePriceInfo = sharePrice.review_text;
            tv_lessonVideo_bonus.setText(sharePriceInfo);
            // The bonus bar replaces the share icon; onBonusesShare opens the same popup as the
            // icon.
            ll_lessonVideo_bonus.setVisibility(View.VISIBLE);
            iv_lessonVideo_share.setVisibility(View.GONE);
        }
    }

    public boolean needPay() {
        // Example: not bought and price 30 gives true; bought, or price 0, gives false.
        return !courseData.has_buy && courseData.course_info.course_price > 0;
    }

    public String getPlayId() {
        return playId;
    }

    /**
     * The chapter entry of the video last watched (the course's latest_video_record).
     */
    public LessonChapter.ChapterData.VideoInfo.Video getSeekBean() {
        // Returns null when there is no record or when its video is not in the loaded catalogue.
        if (courseData.latest_video_record != null) {
            // Linear scan over every chapter's videos; the first matching id wins.
            for (LessonChapter.ChapterData.VideoInfo.Video video : getAllVideos()) {
                if (video.videoId.equals(courseData.latest_video_record.videoId)) {
                    return video;
                }
            }
        }
        return null;
    }

    private List<LessonChapter.ChapterData.VideoInfo.Video> getAllVideos() {
        List<LessonChapter.ChapterData.VideoInfo.Video> videos = new ArrayList<>();
        // Empty until the catalogue fragment has loaded its chapters; chapter order and video
        // order are kept.
        LessonChapter chapter = videoListFragment.getLessonChapter();
        if (chapter != null) {
            for (LessonChapter.ChapterData.VideoInfo videoInfo : chapter.result.videoList) {
                videos.addAll(videoInfo.videos);
            }
        }
        return videos;
    }

    public void setIsSeeked(boolean isSeeked) {
        this.isSeeked = isSeeked;
    }

    public void set4gStart(boolean start) {
        wlPlayer.setNoWifoPlay(start);
    }

    public void showCenterStartBtn() {
        findViewById(R.id.btn_center_lessonVideo_play).setVisibility(View.VISIBLE);
    }

    /**
     * Stops the video; onPlayStop keeps where it stopped.
     */
    public void resetPlayer() {
        wlPlayer.stop();
    }

    /**
     * Plays a chapter video: from where it was left (unless setIsSeeked said otherwise), and for a
     * course not bought only up to the trial limit, then the skin offers to buy.
     */
    public void startPlayRtmp(LessonChapter.ChapterData.VideoInfo.Video video) {
        // Stored before playing so saveProgress and the rating request refer to this video.
        currentVideo = video;
        PlayBean playBean = new PlayBean();
        playBean.videoName = video.videoName;
        playBean.imageUrl = courseData.course_info.course_cover;
        // isLive 1 builds a live bean: a URL starting with "rtmp" selects RTMP, any other URL FLV.
        if (video.isLive == 1) {
            playBean.videotype = VIDEOTYPE.LIVE;
            playBean.playUrl = video.liveUrl;
            playBean.videoformat = video.liveUrl.startsWith("rtmp") ? VIDEOFORMAT.RTMP : VIDEOFORMAT.LIVE_FLV;
            playBean.liveInfo = new LiveInfoBean();
            playBean.liveInfo.startTime = video.startTime;
            playBean.liveInfo.endTime = video.endTime;
            // The state is not-started if the check on startTime holds, else playing if the check
            // on endTime holds, else ended.
            playBean.liveInfo.liveState = CommonUtil.compareTime(video.startTime) ? PlayerContants.LIVE_STATUS_NOT_START
                    : CommonUtil.compareTime(video.endTime) ? PlayerContants.LIVE_STATUS_PLAYING : PlayerContants.LIVE_STATUS_END;
        } else {
            playBean.videotype = VIDEOTYPE.VIDEO;
            playBean.playUrl = video.videoAdressMp4Bq;
            playBean.videoformat = VIDEOFORMAT.MP4;
            playBean.adInfo = adInfo;
            // Example: beyondTime 125 with isSeeked false gives beyond_time 125 and needSeek true;
            // isSeeked true gives 0 and no seek. The cast drops any fraction.
            playBean.beyond_time = isSeeked ? 0 : (int) video.beyondTime;
            playBean.needSeek = playBean.beyond_time > 0;
        }
        // Cleared for live and recorded videos alike, so a seek flag never outlives one play call.
        isSeeked = false;
        playBean.needPay = needPay();
        // Only a paid course that is not bought gets a price and the free-time limit.
        if (playBean.needPay) {
            playBean.payInfo = new PayInfo();
            playBean.payInfo.price = String.valueOf(courseData.course_info.course_price);
            playBean.videoInfo = new VideoInfoBean();
            playBean.videoInfo.playTimeOut = PlayerContants.MAX_FREE_TIME;
        }
        playBean.sharePriceInfo = sharePriceInfo;
        playBean.isRateOpen = InitApiManager.isLocalRateOpen();
        wlPlayer.play(playBean);
        // Runs after play so the introduction can react to the video now playing.
        introductionFragment.checkShowPop(video.videoId);
    }

    /**
     * Keeps where the current video stopped: in player_progress_cache.db and as the course's watch
     * record on the server.
     */
    private void saveProgress() {
        // Nothing is saved before any video or progress report; the zeroed duration also blocks a
        // second save until the player reports again.
        if (currentVideo == null || currentDuration <= 0) {
            return;
        }
        PlayProgressInfo info = new PlayProgressInfo();
        info.setVideoId(currentVideo.videoId);
        info.setLessonId(lessonId);
        info.setUserId(CacheUtils.getString(MyApplication.getContext(), "User_Id", ""));
        info.setProgress(currentProgress);
        info.setTotal(currentDuration);
        PlayerCacheManager.getManager(MyApplication.getContext()).insertProgressInfo2Db(info);
        // The catalogue entry takes the new position so replaying it resumes here and
        // notifyProgress can redraw it.
        currentVideo.beyondTime = currentProgress;
        currentDuration = 0;
        videoListFragment.notifyProgress();
        Map<String, String> params = NetUtils.getCommonParamsMapNew();
        params.put("courseId", lessonId);
        params.put("videoId", currentVideo.videoId);
        params.put("beyondTime", String.valueOf(currentProgress));
        // A null message keeps this server save silent on success and failure alike.
        post(API.ADD_VIDEO_RECORD, params, null);
    }

    private void post(final String url, final Map<String, String> params, final String doneMsg) {
        // A timestamp is fetched through the app-init API first; the request is sent only from its
        // callback, so it runs after this method returns.
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                // The caller's map is changed in place before it is sent.
                params.put("_t_", time);
                HttpHelper.newTaskBuilder(MyApplication.getContext()).url(url).method(HttpMethod.POST).params(params)
                        .clazz(BaseResponseData.class).callback(new RequestCallBack<BaseResponseData>() {
                            @Override
                            public void onSuccess(BaseResponseData data) {
                                // A null doneMsg keeps success silent; failures and network errors
                                // show nothing either way.
                                if (doneMsg != null) {
                                    CustomToast.showToast(MyApplication.getContext(), doneMsg);
                                }
                            }

                            @Override
                            public void onFail(int code, String msg) {
                            }

                            @Override
                            public void onNetError() {
                            }
                        }).build().execute();
            }
        }, API.APP_INIT, NetUtils.getCommonParamsMapNew());
    }

    public void showPDFFragment(String url) {
        PDFFragment pdfFragment = new PDFFragment(this);
        pdfFragment.setData(url, lessonName);
        showOverPage(pdfFragment);
    }

    private void showOverPage(Fragment fragment) {
        MyFragmentManager.showAddFragmentByAnim(getSupportFragmentManager().beginTransaction(), R.anim.slide_bottom_in,
                R.anim.slide_bottom_out, R.anim.slide_bottom_in, R.anim.slide_bottom_out, fragment, R.id.fl_lessonVideo_fragment);
    }

    public boolean isTop() {
        // True when the content cannot scroll further up; isBottom is the same check downward.
        return !sv_lessonVideo_content.canScrollVertically(-1);
    }

    public boolean isBottom() {
        return !sv_lessonVideo_content.canScrollVertically(1);
    }

    public void scrollToTop() {
        sv_lessonVideo_content.smoothScrollTo(0, 0);
    }

    public void scrollToBottom() {
        sv_lessonVideo_content.fullScroll(View.FOCUS_DOWN);
    }

    public void goback() {
        finish();
    }

    @Override
    public void onPlayStart() {
    }

    @Override
    public void onPlayProgress(int progress, int duration) {
        currentProgress = progress;
        currentDuration = duration;
    }

    @Override
    public void onPlayConnectError(PlayBean playBean) {
        CustomToast.showToast(this, "直播连接失败，请稍后再试");
    }

    @Override
    public void onPlayStop() {
        saveProgress();
    }

    @Override
    public void onStarViewTimeout() {
        // When the rating view times out, the catalogue is asked to move on to the next video.
        videoListFragment.aotoNext(null);
    }

    /**
     * The stars given at a video's end (the course score is out of 10).
     */
    @Override
    public void onStarViewClick(int currentState) {
        Map<String, String> params = NetUtils.getCommonParamsMapNew();
        params.put("courseId", lessonId);
        params.put("videoId", currentVideo.videoId);
        // Example: 4 stars are sent as score 8.
        params.put("score", String.valueOf(currentState * 2));
        post(API.UPDATE_LESSON_STAR, params, "感谢您的评价");
    }

    @Override
    public void onShareClick() {
        // The popup anchors to the bottom of the content view and gets course_share, which stays
        // null unless set from outside.
        new SharePopwindow(this, lessonId, course_share).showAtLocation(sv_lessonVideo_content, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onBonusesShare() {
        onShareClick();
    }

    @Override
    public void onPayBtnClick() {
        Intent intent = new Intent(this, PayActivity.class);
        intent.putExtra("id", lessonId);
        startActivity(intent);
    }

    @Override
    public void onMinibackClick() {
        goback();
    }

    /**
     * The centre button (a course not bought, or nothing watched yet) starts the first video.
     */
    @Override
    public void onFirstPlayBtnClick() {
        videoListFragment.playFirstVideo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        wlPlayer.onActivityResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player pauses first, then the reached position is saved; the zeroed duration keeps a
        // later onPlayStop from saving it twice.
        wlPlayer.onActivityPause();
        saveProgress();
    }

    @Override
    protected void onDestroy() {
        // Player resources are released before unregistering and before super.onDestroy.
        wlPlayer.onActivityDestroy();
        ActivityManager.getManager().delete(this);
        super.onDestroy();
    }
}

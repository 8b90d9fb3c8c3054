package gwy.lorratix.app.activity;

import android.content.Intent;
import android.content.res.Configuration;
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

import com.bumptech.glide.Glide;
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
import com.cyvirel.school.playerlib.player.contants.ORIENTATION;
import com.cyvirel.school.playerlib.player.contants.PlayerContants;
import com.cyvirel.school.playerlib.player.utils.CommonUtil;
import com.lorratix.baselib.domain.BaseResponseData;
import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.utils.InitApiManager;
import com.lorratix.baselib.utils.ThreadMananger;
import com.squareup.otto.Subscribe;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.CourseAdBean;
import gwy.lorratix.app.bean.CourseData;
import gwy.lorratix.app.bean.CourseInfo;
import gwy.lorratix.app.bean.CourseSharePriceBean;
import gwy.lorratix.app.bean.LessonChapter;
import gwy.lorratix.app.bean.LessonPushBean;
import gwy.lorratix.app.bean.UserShareInfoBean;
import gwy.lorratix.app.bus.CommentBus;
import gwy.lorratix.app.bus.bean.HandOutsGuideShow;
import gwy.lorratix.app.cache.playercache.PlayProgressInfo;
import gwy.lorratix.app.cache.playercache.PlayerCacheManager;
import gwy.lorratix.app.dialog.GuideDialogLesson;
import gwy.lorratix.app.fragments.CommonFragmentPagerAdapter2;
import gwy.lorratix.app.fragments.PDFFragment;
import gwy.lorratix.app.fragments.VideoChatFragment;
import gwy.lorratix.app.fragments.VideoIntroductionFragment;
import gwy.lorratix.app.fragments.VideoListFragment;
import gwy.lorratix.app.manager.ActivityManager;
import gwy.lorratix.app.manager.MyFragmentManager;
import gwy.lorratix.app.utils.API;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.app.window.SharePopwindow;
import gwy.lorratix.course.fragment.CourseQuestionListFragment;
import gwy.lorratix.course.fragment.DownloadLessonVideoFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Course page: the player on top and the tabs introduction / chapter list / questions (chat for a
 * live course) below. Extras: lessonId, lessonName, fragType (tab shown first), isSubscribed and
 * coursePrice (strings), playId (video to select, from a push).
 */
public class LessonVideoActivity extends AppCompatActivity implements OnPlayListener, PlayerActionListener {

    public CourseInfo.CourseShare course_share;
    public ImageView iv_lessonVideo_share;
    public LinearLayout ll_lessonVideo_bonus;
    public TextView tv_lessonVideo_bonus;

    private String lessonId;
    private String lessonName;
    private int fragType;
    private String isSubscribed;
    private String coursePrice;
    private String playId;

    private WLPlayer wlPlayer;
    private View rl_lessonVideo_root;
    private ScrollView sv_lessonVideo_content;
    private MagicIndicator mi_lessonVideo_tab;
    private ViewPager vp_lessonVideo_pager;
    private ImageView iv_lessonVideo_service;
    private ImageView iv_lessonVideo_teacher;

    private CommonFragmentPagerAdapter2 pagerAdapter;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();
    private String[] tabTitles;
    private VideoIntroductionFragment introductionFragment;
    private VideoListFragment videoListFragment;
    private VideoChatFragment videoChatFragment;

    private CourseData courseData;
    private CourseInfo courseInfo;
    private VideoAdBean adInfo;
    private String sharePriceInfo;
    private boolean isSeeked;
    private LessonChapter.ChapterData.VideoInfo.Video currentVideo;
    private int currentProgress;
    private int currentDuration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_video);
        Intent intent = getIntent();
        lessonId = intent.getStringExtra("lessonId");
        lessonName = intent.getStringExtra("lessonName");
        fragType = intent.getIntExtra("fragType", 0);
        isSubscribed = intent.getStringExtra("isSubscribed");
        coursePrice = intent.getStringExtra("coursePrice");
        playId = intent.getStringExtra("playId");
        ActivityManager.getManager().put(this);
        CommentBus.getInstance().register(this);
        initViews();
        initPager();
    }

    private void initViews() {
        rl_lessonVideo_root = findViewById(R.id.rl_lessonVideo_root);
        sv_lessonVideo_content = (ScrollView) findViewById(R.id.sv_lessonVideo_content);
        mi_lessonVideo_tab = (MagicIndicator) findViewById(R.id.mi_lessonVideo_tab);
        vp_lessonVideo_pager = (ViewPager) findViewById(R.id.vp_lessonVideo_pager);
        iv_lessonVideo_service = (ImageView) findViewById(R.id.iv_lessonVideo_service);
        iv_lessonVideo_teacher = (ImageView) findViewById(R.id.iv_lessonVideo_teacher);
        wlPlayer = (WLPlayer) findViewById(R.id.wlp_lessonVideo_player);
        wlPlayer.setViewParent((FrameLayout) findViewById(R.id.fl_lessonVideo_player));
        // The player builds its video view and skin here; the skin's views are reached below.
        wlPlayer.bindActivity(this);
        wlPlayer.setPlayListener(this);
        wlPlayer.setPlayActionListener(this);
        iv_lessonVideo_share = (ImageView) findViewById(R.id.iv_lessonVideo_share);
        ll_lessonVideo_bonus = (LinearLayout) findViewById(R.id.ll_lessonVideo_bonus);
        tv_lessonVideo_bonus = (TextView) findViewById(R.id.tv_lessonVideo_bonus);
        if (ll_lessonVideo_bonus != null) {
            ll_lessonVideo_bonus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBonusesShare();
                }
            });
        }
        findViewById(R.id.iv_lessonVideo_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDownloadFragment();
            }
        });
        // The pager fills the visible part of the scroll view, so scrolling it hides the tab bar.
        sv_lessonVideo_content.post(new Runnable() {
            @Override
            public void run() {
                if (sv_lessonVideo_content.getHeight() > 0) {
                    vp_lessonVideo_pager.getLayoutParams().height = sv_lessonVideo_content.getHeight();
                    vp_lessonVideo_pager.requestLayout();
                }
            }
        });
    }

    /**
     * The introduction tab loads the course and hands it to initUi, which adds the other tabs.
     */
    private void initPager() {
        introductionFragment = new VideoIntroductionFragment(this, lessonId);
        fragments.add(introductionFragment);
        titles.add("简介");
        pagerAdapter = new CommonFragmentPagerAdapter2(getSupportFragmentManager());
        pagerAdapter.setData(fragments);
        vp_lessonVideo_pager.setAdapter(pagerAdapter);
        // The list and chat tabs need their views before they take their data.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                if (courseInfo == null) {
                    return;
                }
                if (f == videoListFragment) {
                    videoListFragment.setData(LessonVideoActivity.this, lessonId, lessonName, courseInfo, courseInfo.isLive);
                } else if (f == videoChatFragment) {
                    videoChatFragment.setData(courseInfo);
                }
            }
        }, false);
    }

    public void initUi(CourseData data) {
        courseData = data;
        courseInfo = data.course_info;
        if (TextUtils.isEmpty(lessonName)) {
            lessonName = courseInfo.course_name;
        }
        if (courseInfo.course_id == null) {
            courseInfo.course_id = lessonId;
        }
        wlPlayer.setCoverImage(courseInfo.course_cover);
        if (fragments.size() > 1) {
            return;
        }
        videoListFragment = new VideoListFragment();
        fragments.add(videoListFragment);
        titles.add("目录");
        if (courseInfo.isLive == 1) {
            videoChatFragment = new VideoChatFragment();
            fragments.add(videoChatFragment);
            titles.add("聊天");
        } else {
            CourseQuestionListFragment questionListFragment = new CourseQuestionListFragment();
            questionListFragment.setCustomId(lessonId);
            fragments.add(questionListFragment);
            titles.add("问答");
        }
        pagerAdapter.setData(fragments);
        vp_lessonVideo_pager.setOffscreenPageLimit(fragments.size());
        initTab();
        if (fragType > 0 && fragType < fragments.size()) {
            vp_lessonVideo_pager.setCurrentItem(fragType);
        }
        showGuide();
    }

    /**
     * The lesson guide is shown once; the handouts guide follows it when the course has handouts.
     */
    private void showGuide() {
        final boolean hasHandouts = !TextUtils.isEmpty(courseInfo.handouts_url);
        if (!"1".equals(CacheUtils.getString(this, "GUIDE_PLAYER_LESSON", ""))) {
            GuideDialogLesson guideDialogLesson = new GuideDialogLesson(this);
            guideDialogLesson.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(android.content.DialogInterface dialog) {
                    if (hasHandouts) {
                        CommentBus.getInstance().post(new HandOutsGuideShow());
                    }
                }
            });
            guideDialogLesson.show();
        } else if (hasHandouts) {
            CommentBus.getInstance().post(new HandOutsGuideShow());
        }
    }

    /**
     * Builds the tab strip again when the titles have changed.
     */
    public void initTab() {
        String[] newTitles = titles.toArray(new String[titles.size()]);
        if (!Arrays.equals(newTitles, tabTitles)) {
            tabTitles = newTitles;
            ViewUtils.initTabs(tabTitles, vp_lessonVideo_pager, mi_lessonVideo_tab, 1);
            mi_lessonVideo_tab.onPageSelected(vp_lessonVideo_pager.getCurrentItem());
        }
    }

    public void setLessonListTitle(String title) {
        if (!TextUtils.isEmpty(title) && titles.size() > 1) {
            titles.set(1, title);
        }
    }

    public void checkShowCustomerServiceBtn(final String customerService) {
        if (TextUtils.isEmpty(customerService)) {
            iv_lessonVideo_service.setVisibility(View.GONE);
            return;
        }
        iv_lessonVideo_service.setVisibility(View.VISIBLE);
        iv_lessonVideo_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LessonVideoActivity.this, WebActivity.class);
                intent.putExtra("url", customerService);
                intent.putExtra("title", "在线客服");
                startActivity(intent);
            }
        });
    }

    /**
     * The course's ad is played before a video; its detail button opens the ad's page.
     */
    public void initAdListener(final CourseAdBean courseAd) {
        if (courseAd != null && courseAd.show_type == 1) {
            adInfo = new VideoAdBean();
            adInfo.id = courseAd.id;
            adInfo.course_id = courseAd.course_id;
            adInfo.seconds = courseAd.seconds;
            adInfo.web_image_url = courseAd.web_image_url;
            adInfo.h5_url = courseAd.h5_url;
            adInfo.skip_type = courseAd.skip_type;
            adInfo.show_type = courseAd.show_type;
        } else {
            adInfo = null;
        }
        View.OnClickListener adClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (courseAd != null && !TextUtils.isEmpty(courseAd.h5_url)) {
                    Intent intent = new Intent(LessonVideoActivity.this, WebActivity.class);
                    intent.putExtra("url", courseAd.h5_url);
                    intent.putExtra("title", lessonName);
                    startActivity(intent);
                }
            }
        };
        View detailFull = findViewById(R.id.btn_ad_detail_full);
        View detailMini = findViewById(R.id.btn_ad_detail_mini);
        if (detailFull != null) {
            detailFull.setOnClickListener(adClick);
        }
        if (detailMini != null) {
            detailMini.setOnClickListener(adClick);
        }
    }

    public void showSharePriceInfo(UserShareInfoBean userShareInfo, CourseSharePriceBean sharePrice) {
        if (sharePrice != null && !TextUtils.isEmpty(sharePrice.review_text)) {
            sharePriceInfo = sharePrice.review_text;
            if (ll_lessonVideo_bonus != null && tv_lessonVideo_bonus != null && iv_lessonVideo_share != null) {
                ll_lessonVideo_bonus.setVisibility(View.VISIBLE);
                iv_lessonVideo_share.setVisibility(View.GONE);
                tv_lessonVideo_bonus.setText(sharePriceInfo);
            }
        }
    }

    /**
     * A course costs money until it is bought; before the detail arrives the starter's extras
     * decide.
     */
    public boolean needPay() {
        if (courseData != null && courseInfo != null) {
            return !courseData.has_buy && courseInfo.course_price > 0;
        }
        float price = 0;
        try {
            price = TextUtils.isEmpty(coursePrice) ? 0 : Float.parseFloat(coursePrice);
        } catch (NumberFormatException e) {
            price = 0;
        }
        return !"1".equals(isSubscribed) && price > 0;
    }

    public String getPlayId() {
        return playId;
    }

    /**
     * The chapter entry of the video last watched, with the position it was left at.
     */
    public LessonChapter.ChapterData.VideoInfo.Video getSeekBean() {
        if (courseData == null || courseData.latest_video_record == null || videoListFragment == null
                || TextUtils.isEmpty(courseData.latest_video_record.videoId)) {
            return null;
        }
        LessonChapter chapter = videoListFragment.getLessonChapter();
        for (LessonChapter.ChapterData.VideoInfo.Video video : getAllVideos(chapter)) {
            if (courseData.latest_video_record.videoId.equals(video.videoId)) {
                if (courseData.latest_video_record.beyondTime > video.beyondTime) {
                    video.beyondTime = courseData.latest_video_record.beyondTime;
                }
                return video;
            }
        }
        return null;
    }

    private List<LessonChapter.ChapterData.VideoInfo.Video> getAllVideos(LessonChapter chapter) {
        List<LessonChapter.ChapterData.VideoInfo.Video> videos = new ArrayList<>();
        if (chapter != null && chapter.result != null && chapter.result.videoList != null) {
            for (LessonChapter.ChapterData.VideoInfo videoInfo : chapter.result.videoList) {
                if (videoInfo != null && videoInfo.videos != null) {
                    videos.addAll(videoInfo.videos);
                }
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
        View startButton = findViewById(R.id.btn_center_lessonVideo_play);
        if (startButton != null) {
            startButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops the current video; its position is saved by onPlayStop.
     */
    public void resetPlayer() {
        wlPlayer.stop();
    }

    public void startPlayRtmp(LessonChapter.ChapterData.VideoInfo.Video video) {
        if (video == null) {
            return;
        }
        saveProgress();
        currentVideo = video;
        PlayBean playBean = new PlayBean();
        playBean.videoName = video.videoName;
        playBean.imageUrl = courseInfo != null ? courseInfo.course_cover : null;
        if (video.isLive == 1 && !TextUtils.isEmpty(video.liveUrl)) {
            playBean.videotype = VIDEOTYPE.LIVE;
            playBean.playUrl = video.liveUrl;
            playBean.videoformat = video.liveUrl.startsWith("rtmp") ? VIDEOFORMAT.RTMP : VIDEOFORMAT.LIVE_FLV;
            LiveInfoBean liveInfo = new LiveInfoBean();
            liveInfo.startTime = video.startTime;
            liveInfo.endTime = video.endTime;
            if (CommonUtil.compareTime(video.startTime)) {
                liveInfo.liveState = PlayerContants.LIVE_STATUS_NOT_START;
            } else if (!CommonUtil.compareTime(video.endTime)) {
                liveInfo.liveState = PlayerContants.LIVE_STATUS_END;
            } else {
                liveInfo.liveState = PlayerContants.LIVE_STATUS_PLAYING;
            }
            playBean.liveInfo = liveInfo;
        } else {
            playBean.videotype = VIDEOTYPE.VIDEO;
            playBean.playUrl = video.videoAdressMp4Bq;
            playBean.videoformat = VIDEOFORMAT.MP4;
            playBean.adInfo = adInfo;
            if (!isSeeked) {
                int beyondTime = (int) video.beyondTime;
                PlayProgressInfo progressInfo = PlayerCacheManager.getManager(MyApplication.getContext())
                        .getProgressInfoByVideoId(video.videoId, currentUserId());
                if (progressInfo != null && progressInfo.getProgress() > beyondTime) {
                    beyondTime = progressInfo.getProgress();
                }
                playBean.needSeek = beyondTime > 0;
                playBean.beyond_time = beyondTime;
            }
        }
        isSeeked = false;
        playBean.needPay = needPay();
        if (playBean.needPay) {
            playBean.payInfo = new PayInfo();
            playBean.payInfo.price = courseInfo != null ? String.valueOf(courseInfo.course_price) : coursePrice;
            playBean.videoInfo = new VideoInfoBean();
            playBean.videoInfo.playTimeOut = PlayerContants.MAX_FREE_TIME;
        }
        playBean.sharePriceInfo = sharePriceInfo;
        playBean.isRateOpen = InitApiManager.isLocalRateOpen();
        wlPlayer.play(playBean);
        if (introductionFragment != null) {
            introductionFragment.checkShowPop(video.videoId);
        }
    }

    /**
     * Keeps where the current video stopped, on the device and as the course's watch record.
     */
    private void saveProgress() {
        if (currentVideo == null || currentDuration <= 0) {
            return;
        }
        final PlayProgressInfo info = new PlayProgressInfo();
        info.setVideoId(currentVideo.videoId);
        info.setLessonId(lessonId);
        info.setUserId(currentUserId());
        info.setProgress(currentProgress);
        info.setTotal(currentDuration);
        currentVideo.beyondTime = currentProgress;
        currentDuration = 0;
        ThreadMananger.getThreadProxyPool().execute(new Runnable() {
            @Override
            public void run() {
                PlayerCacheManager.getManager(MyApplication.getContext()).insertProgressInfo2Db(info);
            }
        });
        addVideoRecord(info);
        if (videoListFragment != null) {
            videoListFragment.notifyProgress();
        }
    }

    private void addVideoRecord(final PlayProgressInfo info) {
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                Map<String, String> params = NetUtils.getCommonParamsMapNew();
                params.put("courseId", info.getLessonId());
                params.put("videoId", info.getVideoId());
                params.put("beyondTime", String.valueOf(info.getProgress()));
                params.put("_t_", time);
                HttpHelper.newTaskBuilder(MyApplication.getContext())
                        .url(API.ADD_VIDEO_RECORD)
                        .method(HttpMethod.POST)
                        .params(params)
                        .clazz(BaseResponseData.class)
                        .callback(new RequestCallBack<BaseResponseData>() {
                            @Override
                            public void onSuccess(BaseResponseData data) {
                            }

                            @Override
                            public void onFail(int code, String msg) {
                            }

                            @Override
                            public void onNetError() {
                            }
                        })
                        .build().execute();
            }
        }, API.APP_INIT, NetUtils.getCommonParamsMapNew());
    }

    private String currentUserId() {
        return CacheUtils.getString(MyApplication.getContext(), "User_Id", "");
    }

    public void showPDFFragment(String url) {
        if (TextUtils.isEmpty(url) || isFinishing()) {
            return;
        }
        PDFFragment pdfFragment = new PDFFragment(this);
        pdfFragment.setData(url, lessonName);
        MyFragmentManager.showAddFragmentByAnim(getSupportFragmentManager().beginTransaction(),
                R.anim.slide_bottom_in, R.anim.slide_bottom_out, R.anim.slide_bottom_in, R.anim.slide_bottom_out,
                pdfFragment, R.id.fl_lessonVideo_fragment);
    }

    private void showDownloadFragment() {
        if (videoListFragment == null || courseInfo == null) {
            CustomToast.showToast(this, "课程信息加载中，请稍候");
            return;
        }
        DownloadLessonVideoFragment downloadFragment = new DownloadLessonVideoFragment();
        downloadFragment.setData(getAllVideos(videoListFragment.getLessonChapter()), courseInfo);
        downloadFragment.setIsFree(courseInfo.course_price <= 0);
        MyFragmentManager.showAddFragmentByAnim(getSupportFragmentManager().beginTransaction(),
                R.anim.slide_bottom_in, R.anim.slide_bottom_out, R.anim.slide_bottom_in, R.anim.slide_bottom_out,
                downloadFragment, R.id.fl_lessonVideo_fragment);
    }

    public boolean isTop() {
        return sv_lessonVideo_content.getScrollY() == 0;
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

    /**
     * Leaves the course page, keeping where the video stopped.
     */
    public void goback() {
        saveProgress();
        finish();
    }

    @Override
    public void onBackPressed() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            wlPlayer.setOrientation(ORIENTATION.VERTICAL);
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            goback();
        }
    }

    @Subscribe
    public void showTeacherPush(LessonPushBean lessonPushBean) {
        if (lessonPushBean == null || lessonPushBean.pushBean == null || isFinishing()) {
            return;
        }
        final gwy.lorratix.app.bean.TeacherPushBean push = lessonPushBean.pushBean;
        if (TextUtils.isEmpty(push.head_url) || TextUtils.isEmpty(push.url)) {
            return;
        }
        iv_lessonVideo_teacher.setVisibility(View.VISIBLE);
        Glide.with(this).load(push.head_url).into(iv_lessonVideo_teacher);
        iv_lessonVideo_teacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LessonVideoActivity.this, WebActivity.class);
                intent.putExtra("url", push.url);
                intent.putExtra("title", push.title);
                intent.putExtra("push_id", push.id);
                intent.putExtra("is_push", "1");
                intent.putExtra("page", push.page);
                startActivity(intent);
            }
        });
    }

    /* OnPlayListener */

    @Override
    public void onPlayStart() {
        currentProgress = 0;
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

    /* PlayerActionListener */

    @Override
    public void onStarViewTimeout() {
        if (videoListFragment != null && videoListFragment.daloadSuc()) {
            videoListFragment.aotoNext(null);
        }
    }

    /**
     * Sends the stars given at the end of a video (the course score is kept out of 10).
     */
    @Override
    public void onStarViewClick(final int currentState) {
        if (currentVideo == null) {
            return;
        }
        final String videoId = currentVideo.videoId;
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                Map<String, String> params = NetUtils.getCommonParamsMapNew();
                params.put("courseId", lessonId);
                params.put("videoId", videoId);
                params.put("score", String.valueOf(currentState * 2));
                params.put("_t_", time);
                HttpHelper.newTaskBuilder(MyApplication.getContext())
                        .url(API.UPDATE_LESSON_STAR)
                        .method(HttpMethod.POST)
                        .params(params)
                        .clazz(BaseResponseData.class)
                        .callback(new RequestCallBack<BaseResponseData>() {
                            @Override
                            public void onSuccess(BaseResponseData data) {
                                CustomToast.showToast(MyApplication.getContext(), "感谢您的评价");
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                CustomToast.showToast(MyApplication.getContext(), msg);
                            }

                            @Override
                            public void onNetError() {
                                NetUtils.netError(MyApplication.getContext(), null);
                            }
                        })
                        .build().execute();
            }
        }, API.APP_INIT, NetUtils.getCommonParamsMapNew());
    }

    @Override
    public void onShareClick() {
        new SharePopwindow(this, lessonId, course_share).showAtLocation(rl_lessonVideo_root, Gravity.BOTTOM, 0, 0);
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
     * The centre play button starts the course from its first video (a trial when it is not
     * bought).
     */
    @Override
    public void onFirstPlayBtnClick() {
        if (videoListFragment != null && videoListFragment.daloadSuc()) {
            LessonChapter.ChapterData.VideoInfo.Video seekBean = getSeekBean();
            if (seekBean != null && !needPay()) {
                videoListFragment.aotoNext(seekBean);
            } else {
                videoListFragment.playFirstVideo();
            }
        } else {
            CustomToast.showToast(this, "课程目录加载中，请稍候");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        wlPlayer.onActivityResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        wlPlayer.onActivityPause();
        saveProgress();
    }

    @Override
    protected void onDestroy() {
        saveProgress();
        wlPlayer.onActivityDestroy();
        CommentBus.getInstance().unregister(this);
        ActivityManager.getManager().delete(this);
        super.onDestroy();
    }
}

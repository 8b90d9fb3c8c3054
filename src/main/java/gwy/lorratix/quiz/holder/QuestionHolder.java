/*
 * Binds one question item to a list row: the asker's avatar, title, view count, answered state and
 * optional picture, plus a preview of the newest reply, which can be a teacher reply, a user reply
 * or a playable audio clip. initView looks up every child view once. refreshView then reads the
 * bound QuestionInfo in tData and fills those views, so initView has to run first. Taps on the
 * play label go to handleAudioClick, which asks WLSAudioManager to stop or start the clip.
 * Playback events come back through a listener from createPlayerCallback, which updates the play
 * label, the frame animation and the playing indicator of this row.
 */
package gwy.lorratix.quiz.holder;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gwy.lorratix.app.utils.ImgUtils;
import com.example.utils.SystemUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lorratix.audiolib.WLSAudioManager;
import com.lorratix.audiolib.bean.CloudAudioBean;
import com.lorratix.audiolib.callback.ManagerPlayListener;
import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.utils.ImageUtils;
import gwy.lorratix.app.utils.IntentUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.quiz.bean.QuestionInfo;
import gwy.lorratix.quiz.view.CourseInfoView;
import gwy.lorratix.app.views.HtmlTextView;

import java.util.Map;

/**
 * Row holder for QuestionInfo items; every field below stays null until initView assigns it.
 */
public class QuestionHolder extends BaseViewHolder<QuestionInfo> {

    LinearLayout root;//总的布局界面
    /**
     * Tapping this layout opens the answer detail screen for the item's commentId.
     */
    LinearLayout layout;
    /**
     * 头像
     */
    SimpleDraweeView head;
    /**
     * 标题
     */
    TextView title;
    /**
     * 眼睛图片
     */
    ImageView eye;
    /**
     * 浏览数量
     */
    TextView eyeNumer;
    /**
     * 用户名
     */
    TextView user;
    /**
     * 时间
     */
    TextView time;
    /**
     * 内容
     */
    HtmlTextView content;
    /**
     * 状态
     */
    TextView state;

    /**
     * Switched between the on and off state icons according to hasAnswered.
     */
    ImageView stateImg;
    /**
     * 老师布局
     */
    LinearLayout teacherLayout;
    /**
     * 老师列表
     */
    RecyclerView teacherList;
    /**
     * 讨论类型
     */
    TextView type;
    /**
     * 讨论标签
     */
    TextView tabTips;
    /**
     * 课程信息界面
     */
    CourseInfoView courseInfoView;
    /**
     * 圆角矩形图片
     */
    SimpleDraweeView img;
    /**
     * 用户头像
     */
    SimpleDraweeView userHead;
    /**
     * 用户昵称
     */
    TextView userName;

    /**
     * vipHead and vipIcon are passed with userName to ImgUtils.setVipHeadView for the author of
     * the newest reply.
     */
    View vipHead;
    ImageView vipIcon;
    /**
     * 用户文本内容
     */
    TextView userText;
    /**
     * 用户图片内容
     */
    SimpleDraweeView userImg;
    /**
     * 用户评论时间
     */
    TextView userTime;
    /**
     * 老师头像
     */
    SimpleDraweeView teacherHead;
    /**
     * 老师文本
     */
    TextView teacherText;
    /**
     * 老师图片内容
     */
    SimpleDraweeView teacherImg;
    /**
     * 用户评论布局
     */
    LinearLayout userLayout;
    /**
     * 老师评论布局
     */
    LinearLayout commentTeacherLayout;
    /**
     * 虚线
     */
    ImageView dashLine;

    /**
     * 评论列表
     */
    LinearLayout rootLayout;
    /**
     * 老师文本布局
     */
    RelativeLayout teacherTextLayout;

    /**
     * Container for the audio player, shown only when the newest reply has contentType 2.
     */
    FrameLayout fl_audio_play;
    /**
     * The code casts this view's drawable to AnimationDrawable, so the layout must give it an
     * animation-list; frame 0 is the resting image.
     */
    ImageView iv_audio_play_frame;
    /**
     * 正在播放音频
     */
    ImageView iv_audio_playing;

    /**
     * These two views carry the VIP decoration for the question's own author, set together with
     * the user name view.
     */
    View iv_head_vip_circle;
    ImageView iv_vip_icon;
    /**
     * 播放音频
     */
    TextView clickPlay;

    /**
     * Used by handleAudioClick to query, stop and start playback of reply audio.
     */
    private WLSAudioManager manager = WLSAudioManager.getManager(MyApplication.getContext());

    public QuestionHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void refreshView() {
        // commentSource decides what sits under the title: 1 hides both the HTML content and the
        // course view, 2 shows the subject description as HTML and opens the analysis for
        // subjectId on tap, and 4 shows the course info view; any other value changes neither
        // view.
        switch (tData.commentSource) {
            case 1:
                content.setVisibility(View.GONE);
                courseInfoView.setVisibility(View.GONE);
                break;
            case 2:
                content.setVisibility(View.VISIBLE);
                content.setHtml(tData.subjectInfo.subjectDes);
                courseInfoView.setVisibility(View.GONE);
                content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtils.commonToAnalysis(tData.subjectInfo.subjectId);
                    }
                });
                break;
            case 4:
                content.setVisibility(View.GONE);
                courseInfoView.setVisibility(View.VISIBLE);
                courseInfoView.setCourseInfo(tData.courseInfo);
                break;
        }
        // A null or empty page title is written as empty text, so a reused row does not keep the
        // previous item's label.
        if (!TextUtils.isEmpty(tData.question_page_title)) {
            type.setText(tData.question_page_title);
        } else {
            type.setText("");
        }

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.commonToAnswerInfo(tData.commentId);//答疑详情
            }
        });
        title.setText(tData.reviewContent);
        // Without userInfo the default head image is shown, the name falls back to "未知用户" (unknown
        // user) and no VIP decoration is applied.
        if (tData.userInfo != null) {
            ImageUtils.commonImgLoadWithCircle(tData.userInfo.imageUrl, head);
        } else {
            head.setImageResource(R.mipmap.default_head);
        }
        // The picture is loaded with a corner radius of 6 and shown only when reviewPic is
        // non-empty; otherwise the view is removed from layout.
        if (!TextUtils.isEmpty(tData.reviewPic)) {
            ImageUtils.commonImgLoadWithCorner(tData.reviewPic, img, 6);
            img.setVisibility(View.VISIBLE);
        } else {
            img.setVisibility(View.GONE);
        }

        // Only hasAnswered == 1 counts as done ("已完成", darker #666666, on icon); 0 or any other
        // value shows "进行中" (in progress) in lighter #999999 with the off icon.
        if (tData.hasAnswered == 1) {
            state.setText("已完成");
            state.setTextColor(Color.parseColor("#666666"));
            stateImg.setImageResource(R.mipmap.icon_answer_state_on);
        } else {
            state.setText("进行中");
            state.setTextColor(Color.parseColor("#999999"));
            stateImg.setImageResource(R.mipmap.icon_answer_state_off);
        }
        user.setText(tData.userInfo != null ? tData.userInfo.nickname : "未知用户");
        if (tData.userInfo != null) {
            ImgUtils.setVipHeadView(tData.userInfo.vip, iv_head_vip_circle, iv_vip_icon, user);
        }
        eyeNumer.setText(String.valueOf(tData.viewNum));
        // Turns the 'T' between the date and time parts into a space; commentTime must be
        // non-null, or replace throws.
        time.setText(tData.commentTime.replace("T", " "));
        // 处理评论内容
        if (tData.questionReviewList != null && tData.questionReviewList.size() > 0) {
            // Only the last reply is previewed: with three replies, index 2 is shown.
            final QuestionInfo commonListData = tData.questionReviewList.get((tData.questionReviewList.size()) - 1);//列表最后一条
            dashLine.setVisibility(View.VISIBLE);
            rootLayout.setVisibility(View.VISIBLE);
            //判断该条讨论是否是老师
            if (commonListData.userInfo != null && commonListData.userInfo.type == 1) {
                commentTeacherLayout.setVisibility(View.VISIBLE);
                userLayout.setVisibility(View.GONE);
                //处理老师的讨论
                ImageUtils.commonImgLoadWithCircle(commonListData.userInfo.imageUrl, teacherHead);
                teacherTextLayout.setVisibility(View.VISIBLE);
                teacherText.setText(commonListData.reviewContent);
                //判断是否有图片
                if (!TextUtils.isEmpty(commonListData.reviewPic)) {
                    teacherImg.setVisibility(View.VISIBLE);
                    ImageUtils.commonImgLoadWithCorner(commonListData.reviewPic, teacherImg, 6);
                    // Tapping the reply picture opens the image viewer on the same reviewPic.
                    teacherImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            IntentUtils.commonToImg(commonListData.reviewPic);//查看图片
                        }
                    });
                } else {
                    teacherImg.setVisibility(View.GONE);
                }

            } else {
                // User-reply branch; it mirrors the teacher branch but also shows the name, VIP
                // decoration and reply time.
                commentTeacherLayout.setVisibility(View.GONE);
                userLayout.setVisibility(View.VISIBLE);
                //处理用户布局
                if (commonListData.userInfo != null) {
                    ImageUtils.commonImgLoadWithCircle(commonListData.userInfo.imageUrl, userHead);
                    userName.setText(commonListData.userInfo.nickname);
                    ImgUtils.setVipHeadView(commonListData.userInfo.vip, vipHead, vipIcon, userName);

                } else {
                    userName.setText("未知用户");
                    userHead.setImageResource(R.mipmap.default_head);
                }
                userText.setText(commonListData.reviewContent);
                if (!TextUtils.isEmpty(commonListData.reviewPic)) {
                    userImg.setVisibility(View.VISIBLE);
                    ImageUtils.commonImgLoadWithCorner(commonListData.reviewPic, userImg, 6);
                    userImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            IntentUtils.commonToImg(commonListData.reviewPic);//查看图片
                        }
                    });
                } else {
                    userImg.setVisibility(View.GONE);
                }
                // The reply's commentTime must be non-null as well, since replace is called on it.
                userTime.setText(commonListData.commentTime.replace("T", " "));
            }

            //处理音频讨论的信息
            int contentType = commonListData.contentType;
            //2代表音频
            if (2 == contentType) {
                fl_audio_play.setVisibility(View.VISIBLE);
                commentTeacherLayout.setVisibility(View.VISIBLE);
                teacherTextLayout.setVisibility(View.GONE);
                userLayout.setVisibility(View.GONE);
                // If this clip is already playing when the row is bound again, the playing state
                // is restored and a new listener tied to this row's views is registered, so
                // further events update them; otherwise the animation is stopped and reset to
                // frame 0.
                if (WLSAudioManager.getManager(MyApplication.getContext()).isAudioPlaying(commonListData.reviewContent)) {//音频正在播放
                    clickPlay.setText("播放中");
                    ((AnimationDrawable) iv_audio_play_frame.getDrawable()).start();
                    iv_audio_playing.setVisibility(View.VISIBLE);
                    WLSAudioManager.getManager(MyApplication.getContext()).setPlayListener(commonListData.reviewContent,
                            createPlayerCallback(iv_audio_playing, iv_audio_play_frame, clickPlay));
                } else {
                    ((AnimationDrawable) iv_audio_play_frame.getDrawable()).stop();
                    ((AnimationDrawable) iv_audio_play_frame.getDrawable()).selectDrawable(0);
                    clickPlay.setText("点击播放");
                    iv_audio_playing.setVisibility(View.GONE);
                }

                // The click captures this binding's reply, so a tap always acts on the clip shown
                // at bind time.
                clickPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleAudioClick(iv_audio_playing, iv_audio_play_frame, clickPlay, commonListData);
                    }
                });

            } else {
                fl_audio_play.setVisibility(View.GONE);
            }

        } else {
            // With a null or empty reply list, the dash line and the whole reply area are hidden.
            dashLine.setVisibility(View.GONE);
            rootLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView(View view) {
        // Each lookup casts to a fixed class, so the row layout must contain every id with a
        // matching view type or a ClassCastException follows.
        root = (LinearLayout) view.findViewById(R.id.ll_answerListItem_root);
        layout = (LinearLayout) view.findViewById(R.id.rl_answerListItem_rootLayout);
        head = (SimpleDraweeView) view.findViewById(R.id.iv_answerListItem_head);
        title = (TextView) view.findViewById(R.id.tv_answerListItem_title);
        eyeNumer = (TextView) view.findViewById(R.id.tv_answerListItem_eyeNumber);
        user = (TextView) view.findViewById(R.id.answerListItem_userName);
        time = (TextView) view.findViewById(R.id.answerListItem_time);
        content = (HtmlTextView) view.findViewById(R.id.tv_answerListItem_content);
        state = (TextView) view.findViewById(R.id.tv_answerListItem_status);
        stateImg = (ImageView) view.findViewById(R.id.iv_answerListItem_status);
        iv_head_vip_circle = view.findViewById(R.id.iv_head_vip_circle);
        iv_vip_icon = (ImageView) view.findViewById(R.id.iv_vip_icon);
        teacherLayout = (LinearLayout) view.findViewById(R.id.ll_answerListItem_teacherLayout);
        teacherList = (RecyclerView) view.findViewById(R.id.rv_answerListItem_teacherList);
        type = (TextView) view.findViewById(R.id.answerListItem_type);
        tabTips = (TextView) view.findViewById(R.id.tv_answerListItem_tabTips);
        courseInfoView = (CourseInfoView) view.findViewById(R.id.rl_answerListItem_courseInfo);
        img = (SimpleDraweeView) view.findViewById(R.id.iv_answerListItem_img);
        eye = (ImageView) view.findViewById(R.id.iv_answerListItem_eye);
        dashLine = (ImageView) view.findViewById(R.id.iv_answerListItem_dashLine);
        rootLayout = (LinearLayout) view.findViewById(R.id.ll_commentListItem_rootlayout);
        userLayout = (LinearLayout) view.findViewById(R.id.ll_commentListItem_userLayout);
        userHead = (SimpleDraweeView) view.findViewById(R.id.iv_commentListItem_userHead);
        vipHead = view.findViewById(R.id.iv_commentListItem_vipHead);
        userName = (TextView) view.findViewById(R.id.tv_commentListItem_userName);
        vipIcon = (ImageView) view.findViewById(R.id.tv_commentListItem_vipIcon);
        userText = (TextView) view.findViewById(R.id.tv_commentListItemr_userText);
        userImg = (SimpleDraweeView) view.findViewById(R.id.iv_commentListItemr_userImg);
        userTime = (TextView) view.findViewById(R.id.tv_commentListItem_userTime);
        commentTeacherLayout = (LinearLayout) view.findViewById(R.id.ll_commentListItem_teacherLayout);

         /*音频*/
        fl_audio_play = (FrameLayout) view.findViewById(R.id.fl_audio_play);
        iv_audio_play_frame = (ImageView) view.findViewById(R.id.iv_audio_play_frame);
        iv_audio_playing = (ImageView) view.findViewById(R.id.iv_audio_playing);
        teacherHead = (SimpleDraweeView) view.findViewById(R.id.iv_commentListItem_teacherHead);
        teacherText = (TextView) view.findViewById(R.id.tv_commentListItem_teacherText);
        clickPlay = (TextView) view.findViewById(R.id.btn_play_audio);
        teacherImg = (SimpleDraweeView) view.findViewById(R.id.iv_commentListItem_teacherImg);
        teacherTextLayout = (RelativeLayout) view.findViewById(R.id.rl_commentListItem_teacherText);
    }

    /**
     * Checks run in a fixed order: no network aborts with a toast; a tap on the clip that is
     * playing stops playback; only then is manager initialisation checked before a new play
     * starts. Because stopping comes before the init check, a playing clip can be stopped even
     * when initSuc is false.
     */
    private void handleAudioClick(ImageView iv_audio_playing, ImageView iv_audio_play_frame, TextView clickPlay, QuestionInfo commentListInfo) {
        //判断网络
        if (!SystemUtils.checkConnected(MyApplication.getContext())) {
            CustomToast.showToast("网络异常，无法播放语音！");
            return;
        }

        // 该音频正在播放则终止当前播放
        if (manager.isAudioPlaying(commentListInfo.reviewContent)) {
            // stopAllPlayer stops every player, not only this clip, and the label and indicator
            // are reset right away without waiting for a callback.
            manager.stopAllPlayer();
            clickPlay.setText("点击播放");
            iv_audio_playing.setVisibility(View.GONE);
            return;
        }//手动判断一次加载状态
        if (!manager.initSuc()) {
            CustomToast.showToast("语音初始化失败，请您退出当前页面重新进入！");
            return;
        }
        // The shared request parameters get an extra parentCommentId entry with an empty string
        // before they go to playAnswerAudio along with the clip identifier and a new callback.
        Map<String, String> commonParamsMap = NetUtils.getCommonParamsMap();
        commonParamsMap.put("parentCommentId", "");
        manager.playAnswerAudio(commentListInfo.reviewContent, createPlayerCallback(iv_audio_playing, iv_audio_play_frame, clickPlay), commonParamsMap);
    }

    /**
     * Builds a listener bound to the given views; the views come in as parameters rather than
     * fields, so one listener can be made for the row that started playback.
     */
    private ManagerPlayListener createPlayerCallback(final ImageView iv_audio_playing, final ImageView iv_audio_play_frame, final TextView clickPlay) {
        return new ManagerPlayListener() {
            @Override
            public void onStartload() {
                iv_audio_playing.setVisibility(View.VISIBLE);
                clickPlay.setText("加载中...");
                // The label stops taking clicks while loading, which blocks repeat taps;
                // onLoadFailed, onDownloadCompelet, onPlayStart and onPlayEnd each make it
                // clickable again.
                clickPlay.setClickable(false);
            }

            @Override
            public void onLoadFailed(int errorCode, String msg) {
                clickPlay.setText("点击播放");
                clickPlay.setClickable(true);
                CustomToast.showToast("网络异常加载失败");
                iv_audio_playing.setVisibility(View.GONE);
            }

            @Override
            public void onDownloadCompelet(CloudAudioBean bean) {
                clickPlay.setClickable(true);
            }

            @Override
            public void onPlayStart() {
                iv_audio_playing.setVisibility(View.VISIBLE);
                ((AnimationDrawable) iv_audio_play_frame.getDrawable()).start();
                clickPlay.setText("播放中");
                clickPlay.setClickable(true);
            }

            @Override
            public void onPlaying(int current, int duration) {
                ((AnimationDrawable) iv_audio_play_frame.getDrawable()).start();
                iv_audio_playing.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPlayEnd() {
                //播放完成后，停止动画
                ((AnimationDrawable) iv_audio_play_frame.getDrawable()).stop();
                //动画停止后，默认显示第一张图片
                ((AnimationDrawable) iv_audio_play_frame.getDrawable()).selectDrawable(0);
                //显示静态图片
                iv_audio_playing.setVisibility(View.GONE);
                clickPlay.setText("点击播放");
                clickPlay.setClickable(true);
            }
        };
    }

    /**
     * Plain string equality; url1 must be non-null or equals throws.
     */
    private boolean checkAudioUrl(String url1, String url2) {
        return url1.equals(url2);
    }
}

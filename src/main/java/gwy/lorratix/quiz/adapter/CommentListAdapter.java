/*
 * Shows the comment thread for an answered item: position 0 is a header describing what was
 * commented on, and each later position shows comment position - 1 of questionReviewList.
 * answerInfoData.commentSource picks the header's content: a subject with four options and
 * optional material, or a course card. setAnswerInfoData must therefore be called before the first
 * bind. Each comment row picks a teacher or a user layout and looks at the following comment to
 * decide whether a user comment and the teacher reply under it form one joined card. Voice
 * comments play through WLSAudioManager, keyed by the URI in reviewContent, and handleAudioClick
 * keeps the label, the playing marker and the frame animation in step with the player's callbacks.
 */
package gwy.lorratix.quiz.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gwy.lorratix.app.utils.ImgUtils;
import com.example.utils.SystemUtils;
import com.example.utils.ViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lorratix.audiolib.WLSAudioManager;
import com.lorratix.audiolib.bean.CloudAudioBean;
import com.lorratix.audiolib.callback.ManagerPlayListener;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.bean.CommonListData;
import gwy.lorratix.app.utils.ImageUtils;
import gwy.lorratix.app.utils.IntentUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.quiz.view.CourseInfoView;
import gwy.lorratix.app.views.HtmlTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 评论列表适配器
 */

public class CommentListAdapter  extends  RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Activity activity;
    /**
     * The constructor replaces this empty list with the caller's list by reference; a null list
     * would make getItemCount throw.
     */
    private List<CommonListData> questionReviewList = new ArrayList<>();

    /**
     * Must be non-null whenever position 0 is bound, because the header bind reads it without a
     * check.
     */
    private CommonListData answerInfoData;
    private static final int TITLE_TYPE = 10001;
    private static final int COMMENT_TYPE = 10002;

    public CommentListAdapter(Activity activity,List<CommonListData> questionReviewList){
        this.activity = activity;
        this.questionReviewList = questionReviewList;
    }

    /**
     *设置答题选中的内容
     * @param answerInfoData
     */
    public void setAnswerInfoData(CommonListData answerInfoData) {
        this.answerInfoData = answerInfoData;
    }

    @Override
    public int getItemViewType(int position) {
        // The header is always at position 0, so each comment sits one position after its list
        // index.
        return position==0?TITLE_TYPE:COMMENT_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The two view types use different layouts and holder classes, and onBindViewHolder casts
        // back by the same type test.
        if(viewType == TITLE_TYPE){
            View view = LayoutInflater.from(activity).inflate(R.layout.view_answer_title,parent,false);
            holder = new TitleHolder(view);
        }else{
            View view = LayoutInflater.from(activity).inflate(R.layout.list_item_comment,parent,false);
            holder = new TopicHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if(getItemViewType(position) == TITLE_TYPE){
            TitleHolder holder = (TitleHolder) viewHolder;
            // Only commentSource 2 (subject) and 4 (course) are handled; for any other value the
            // header's views keep the visibility left by the layout or by an earlier bind.
            switch (answerInfoData.commentSource){
                case 2:
                    holder.rl_answerInfo_courseInfo.setVisibility(View.GONE);
                    holder.ll_answerInfo_subjectInfo.setVisibility(View.VISIBLE);
                    holder.ll_answerInfo_subjectInfo.setVisibility(View.VISIBLE);
                    holder.ll_answerInfo_subjectInfo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            IntentUtils.commonToAnalysis(answerInfoData.subjectInfo.subjectId);
                        }
                    });
                    holder.tv_answerInfo_subjectTitle.setHtml(answerInfoData.subjectInfo.subjectDes);
                    // Fills exactly four options, so selections must hold at least four entries or
                    // get throws IndexOutOfBoundsException.
                    for(int i=0;i<4;i++){
                        holder.textViews.get(i).setHtml(answerInfoData.subjectInfo.selections.get(i).itemDecript);
                    }
                    // The material block and its tip are hidden again when materialDecript is
                    // empty, so a reused header does not keep old material.
                    if (!TextUtils.isEmpty(answerInfoData.subjectInfo.materialDecript)) {
                        holder.rl_subject_dataTip.setVisibility(View.VISIBLE);
                        holder.wv_subject_data.setVisibility(View.VISIBLE);
                        holder.wv_subject_data.setHtml(answerInfoData.subjectInfo.materialDecript);
                    } else {
                        holder.rl_subject_dataTip.setVisibility(View.GONE);
                        holder.wv_subject_data.setVisibility(View.GONE);
                    }

                    break;
                case 4:

                    holder.rl_answerInfo_courseInfo.setCourseInfo(answerInfoData.courseInfo);

                    holder.rl_answerInfo_courseInfo.setVisibility(View.VISIBLE);
                    holder.ll_answerInfo_subjectInfo.setVisibility(View.GONE);
                    break;
            }

        }else {
            TopicHolder holder = (TopicHolder) viewHolder;
            // Comments are shifted by one for the header; for example, position 3 binds list index
            // 2.
            final CommonListData commentListInfo = questionReviewList.get(position - 1);
            // A comment with null userInfo is bound in the user layout, which shows the
            // unknown-user fallback.
            {
                // Every bind shows the chosen block and hides the other, because one holder can be
                // reused for teacher and user comments alike.
                if (commentListInfo.userInfo != null && commentListInfo.userInfo.type == 1) {
                    holder.teacherLayout.setVisibility(View.VISIBLE);
                    holder.userLayout.setVisibility(View.GONE);
                    ImgUtils.commonHeadGlideLoad(activity,commentListInfo.userInfo.imageUrl, holder.teacherHead);
                    holder.teacherName.setText(commentListInfo.userInfo.nickname);
                    holder.teacherRank.setText(commentListInfo.userInfo.ranks);
                    // commentTime must be non-null; each "T" in it is replaced by a space for
                    // display.
                    holder.teacherTime.setText(commentListInfo.commentTime.replace("T", " "));
                    if (!TextUtils.isEmpty(commentListInfo.reviewPic)) {
                        holder.teacherImg.setVisibility(View.VISIBLE);
                        ImageUtils.commonImgLoadWithCorner(commentListInfo.reviewPic,holder.teacherImg,6);
                        // The index is captured at bind time, and the tap opens the picture only
                        // while that index is still below the list size.
                        final int itemIndex = position - 1;
                        holder.teacherImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (itemIndex < questionReviewList.size())
                                    IntentUtils.commonToImg(commentListInfo.reviewPic);
                            }
                        });
                    } else {
                        holder.teacherImg.setVisibility(View.GONE);
                    }
                    // Text teacher comment: the audio frame is hidden and the text shown. Content
                    // type 2 is handled after both branches, and other values leave these two
                    // views as the reused holder had them.
                    if ("1".equals(commentListInfo.contentType)) {
                        holder.fl_audio_play.setVisibility(View.GONE);
                        holder.teaTextLayot.setVisibility(View.VISIBLE);
                        holder.teacherText.setText(commentListInfo.reviewContent);
                    }
                    // questionReviewList.get(position) is the comment after this one, since this
                    // one is at position - 1. If that next comment is also a teacher's, a flat
                    // fill lets the two blocks join; otherwise rounded bottom corners close the
                    // card.
                    if (position < questionReviewList.size() - 1 && questionReviewList.get(position).userInfo != null && questionReviewList.get(position).userInfo.type == 1) {
                        holder.teacherLayout.setBackgroundColor(Color.parseColor("#f9f9f9"));
                    } else {
                        holder.teacherLayout.setBackgroundResource(R.drawable.bak_rectangle_corner_4_bottom_gray_f9f9f9);
                    }
                } else {
                    holder.teacherLayout.setVisibility(View.GONE);
                    holder.userLayout.setVisibility(View.VISIBLE);
                    if (commentListInfo.userInfo != null) {
                        ImgUtils.commonHeadGlideLoad(activity,commentListInfo.userInfo.imageUrl, holder.userHead);
                        holder.userName.setText(commentListInfo.userInfo.nickname);
                        ImgUtils.setVipHeadView(commentListInfo.userInfo.vip, holder.vipHead, holder.vipIcon, holder.userName);
                    } else {
                        holder.userName.setText("未知用户");
                        holder.userHead.setImageResource(R.mipmap.default_head);
                        ImgUtils.setVipHeadView(0, holder.vipHead, holder.vipIcon, holder.userName);
                    }
                    holder.userText.setText(commentListInfo.reviewContent);
                    if (!TextUtils.isEmpty(commentListInfo.reviewPic)) {
                        holder.userImg.setVisibility(View.VISIBLE);
                        ImageUtils.commonImgLoadWithCorner(commentListInfo.reviewPic,holder.userImg,6);
                        final int itemIndex = position - 1;
                        holder.userImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (itemIndex < questionReviewList.size())
                                    IntentUtils.commonToImg(commentListInfo.reviewPic);
                            }
                        });
                    } else {
                        holder.userImg.setVisibility(View.GONE);
                    }

                    holder.userType.setText(commentListInfo.question_page_title);

                    holder.userTime.setText(commentListInfo.commentTime.replace("T", " "));
                    // When the next comment is a teacher reply, this user comment becomes the top
                    // of a joined card: top-rounded background, a dash line leading into the
                    // reply, and no tip.
                    if (position <= questionReviewList.size() - 1 && questionReviewList.get(position).userInfo != null && questionReviewList.get(position).userInfo.type == 1) {
                        holder.userLayout.setBackgroundResource(R.drawable.bak_rectangle_corner_4_top_gray_f9f9f9);
                        holder.dashLine.setVisibility(View.VISIBLE);
                        holder.userTip.setVisibility(View.GONE);
                    } else {
                        holder.userLayout.setBackgroundResource(R.drawable.bak_rectangle_corner_4_white_f9f9f9);
                        holder.dashLine.setVisibility(View.GONE);
                        // From here on, position is the current comment's list index; for example,
                        // bind position 5 becomes index 4. The dash line and tip then show only
                        // under the last comment, and the voice block below reads this decremented
                        // value.
                        position--;
                        if (position == questionReviewList.size() - 1) {
                            holder.dashLine.setVisibility(View.VISIBLE);
                            holder.userTip.setVisibility(View.VISIBLE);
                        } else {
                            holder.dashLine.setVisibility(View.GONE);
                            holder.userTip.setVisibility(View.GONE);
                        }
                    }
                }
                // A voice comment (contentType 2) always uses the teacher block with the play
                // frame, overriding the block chosen above even for a non-teacher comment.
                final String contentType = commentListInfo.contentType;
                if ("2".equals(contentType)) {
                    holder.teacherLayout.setVisibility(View.VISIBLE);
                    holder.userLayout.setVisibility(View.GONE);
                    holder.fl_audio_play.setVisibility(View.VISIBLE);
                    holder.teaTextLayot.setVisibility(View.GONE);
                    // Playback state is held by the manager, not by the row, so a rebound row asks
                    // whether its URI is playing and restores label, marker and animation to
                    // match. Stopping then selecting frame 0 puts the icon back on its first
                    // frame. The frame's drawable must be an AnimationDrawable or these casts
                    // throw.
                    if (WLSAudioManager.getManager(MyApplication.getContext()).isAudioPlaying(commentListInfo.reviewContent)) {
                        holder.clickPlay.setText("播放中");
                        ((AnimationDrawable) holder.iv_audio_play_frame.getDrawable()).start();
                        holder.iv_audio_playing.setVisibility(View.VISIBLE);
                    } else {
                        ((AnimationDrawable) holder.iv_audio_play_frame.getDrawable()).stop();
                        ((AnimationDrawable) holder.iv_audio_play_frame.getDrawable()).selectDrawable(0);
                        holder.clickPlay.setText("点击播放");
                        holder.iv_audio_playing.setVisibility(View.GONE);
                    }
                    // A new listener is set on every bind so a tap acts on this row's comment, not
                    // on one bound earlier to the same holder.
                    holder.clickPlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleAudioClick(holder, holder.clickPlay, commentListInfo);
                        }
                    });

                    // This uses the same joining rule as the text teacher branch. If the user
                    // branch decremented position, this check reads the current comment rather
                    // than the next one.
                    if (position < questionReviewList.size() - 1 && questionReviewList.get(position).userInfo != null && questionReviewList.get(position).userInfo.type == 1) {
                        holder.teacherLayout.setBackgroundColor(Color.parseColor("#f9f9f9"));
                    } else {
                        holder.teacherLayout.setBackgroundResource(R.drawable.bak_rectangle_corner_4_bottom_gray_f9f9f9);
                    }
                }
            }
        }
    }
    /***
     * @param holder              语音topic
     * @param clickPlay           要显示播放文字的控件
     * @param commentListInfo     单条评论信息
     *     <p>
     *     监听音频播放，改变播放样式
     */

    private void handleAudioClick(final TopicHolder holder, final TextView clickPlay, final CommonListData commentListInfo) {
        // Without a network connection it only shows a toast and returns, leaving the row
        // unchanged.
        if (!SystemUtils.checkConnected(MyApplication.getContext())) {
            CustomToast.showToast( "网络异常，无法播放语音！");
            return;
        }
        WLSAudioManager manager = WLSAudioManager.getManager(MyApplication.getContext());
        String curUri = commentListInfo.reviewContent;
        // A tap on a URI the manager reports as playing stops playback; any other tap starts this
        // URI.
        if (manager.isAudioPlaying(curUri)) {
            manager.stopAllPlayer();
            // Only the label and the playing marker are reset here; the frame animation is set
            // again by the next bind.
            clickPlay.setText("点击播放");
            holder.iv_audio_playing.setVisibility(View.GONE);
        } else {
            // If the manager did not initialise, nothing is played and the user is asked to reopen
            // the page.
            if(!manager.initSuc()){
                CustomToast.showToast( "语音初始化失败，请您退出当前页面重新进入！");
            }else{
                // The common request parameters, plus an empty parentCommentId, travel with the
                // play request.
                Map<String, String> commonParamsMap = NetUtils.getCommonParamsMap();
                commonParamsMap.put("parentCommentId", "");
                // The callbacks update the holder and button captured at tap time. The button is
                // made unclickable while loading so repeated taps cannot start another load, and
                // every later callback except onPlaying makes it clickable again.
                manager.playAnswerAudio(curUri, new ManagerPlayListener() {
                    @Override
                    public void onStartload() {
                        holder.iv_audio_playing.setVisibility(View.VISIBLE);
                        clickPlay.setText("加载中...");
                        clickPlay.setClickable(false);
                    }

                    @Override
                    public void onLoadFailed(int errorCode, String msg) {
                        clickPlay.setText("点击播放");
                        clickPlay.setClickable(true);
                        CustomToast.showToast( "网络异常加载失败");
                        holder.iv_audio_playing.setVisibility(View.GONE);
                    }

                    @Override
                    public void onDownloadCompelet(CloudAudioBean bean) {
                        clickPlay.setClickable(true);
                    }

                    @Override
                    public void onPlayStart() {
                        holder.iv_audio_playing.setVisibility(View.VISIBLE);
                        ((AnimationDrawable) holder.iv_audio_play_frame.getDrawable()).start();
                        clickPlay.setText("播放中");
                        clickPlay.setClickable(true);
                    }

                    // AnimationDrawable.start has no effect while the animation runs, so calling
                    // it on each progress tick only restarts an animation that was stopped.
                    @Override
                    public void onPlaying(int current, int duration) {
                        ((AnimationDrawable) holder.iv_audio_play_frame.getDrawable()).start();
                        holder.iv_audio_playing.setVisibility(View.VISIBLE);
                    }

                    // When playback ends, the animation stops and returns to its first frame, and
                    // the button goes back to its idle label.
                    @Override
                    public void onPlayEnd() {
                        ((AnimationDrawable) holder.iv_audio_play_frame.getDrawable()).stop();
                        ((AnimationDrawable) holder.iv_audio_play_frame.getDrawable()).selectDrawable(0);
                        holder.iv_audio_playing.setVisibility(View.GONE);
                        clickPlay.setText("点击播放");
                        clickPlay.setClickable(true);
                    }
                }, commonParamsMap);
            }
        }
    }


    @Override
    public int getItemCount() {
        // One extra row for the header, so the header shows even when there are no comments.
        return questionReviewList.size() + 1;
    }


    /**
     * As an inner class, the header holder uses the outer activity to resolve option view ids by
     * name.
     */
    class TitleHolder extends RecyclerView.ViewHolder {

        CourseInfoView rl_answerInfo_courseInfo;//所属专辑
        LinearLayout ll_answerInfo_subjectInfo;//所属讲题
        HtmlTextView tv_answerInfo_subjectTitle;//题目标题
        HtmlTextView wv_subject_data;
        RelativeLayout rl_subject_dataTip;
        /**
         * Index i of each list holds the view whose id name ends in i + 1; for example, index 0
         * holds rl_radioSubject_answer1.
         */
        ArrayList<LinearLayout> relativeLayouts = new ArrayList<>();
        ArrayList<ImageView> imageViews = new ArrayList<>();
        ArrayList<HtmlTextView> textViews = new ArrayList<>();
        ArrayList<RelativeLayout> itemBaks = new ArrayList<>();

        public TitleHolder(View view) {
            super(view);
            rl_answerInfo_courseInfo = (CourseInfoView) view.findViewById(R.id.rl_answerInfo_courseInfo);
            ll_answerInfo_subjectInfo = (LinearLayout) view.findViewById(R.id.ll_answerInfo_subjectInfo);
            tv_answerInfo_subjectTitle = (HtmlTextView) view.findViewById(R.id.tv_answerInfo_subjectTitle);
            for (int i = 1; i <= 4; i++) {
                relativeLayouts.add((LinearLayout) view.findViewById(ViewUtils.getViewId(activity, "rl_radioSubject_answer" + String.valueOf(i))));
                imageViews.add((ImageView) view.findViewById(ViewUtils.getViewId(activity, "iv_radioSubject_answer" + String.valueOf(i))));
                textViews.add((HtmlTextView) view.findViewById(ViewUtils.getViewId(activity, "tv_radioSubject_answer" + String.valueOf(i))));
                itemBaks.add((RelativeLayout) view.findViewById(ViewUtils.getViewId(activity, "rl_radioSubject_itemBak" + String.valueOf(i))));
            }

            wv_subject_data = (HtmlTextView) view.findViewById(R.id.wv_subject_data);
            rl_subject_dataTip = (RelativeLayout) view.findViewById(R.id.rl_subject_dataTip);
        }
    }

    /**
     * Holds both the user block and the teacher block of a comment row; onBindViewHolder shows one
     * of them per comment.
     */
    private class TopicHolder extends RecyclerView.ViewHolder {

        /**
         * User block, including the dash line and tip that mark where a card ends.
         */
        LinearLayout userLayout;
        ImageView userHead;
        View vipHead;
        TextView userName;
        ImageView vipIcon;
        TextView userText;
        SimpleDraweeView userImg;
        TextView userTime;
        TextView userType;
        ImageView dashLine;
        TextView userTip;

        /**
         * Teacher block, also used for every voice comment, with the audio frame and its play
         * button.
         */
        LinearLayout teacherLayout;
        FrameLayout fl_audio_play;
        ImageView iv_audio_play_frame;
        ImageView iv_audio_playing;
        ImageView teacherHead;
        TextView teacherName;
        TextView teacherRank;
        TextView teacherText;
        TextView teacherTime;
        TextView clickPlay;
        SimpleDraweeView teacherImg;
        RelativeLayout teaTextLayot;

        public TopicHolder(View view) {
            super(view);
            userLayout = (LinearLayout) view.findViewById(R.id.ll_commentListItem_userLayout);
            userHead = (ImageView) view.findViewById(R.id.iv_commentListItem_userHead);
            vipHead = view.findViewById(R.id.iv_commentListItem_vipHead);
            userName = (TextView) view.findViewById(R.id.tv_commentListItem_userName);
            vipIcon = (ImageView) view.findViewById(R.id.tv_commentListItem_vipIcon);
            userText = (TextView) view.findViewById(R.id.tv_commentListItemr_userText);
            userImg = (SimpleDraweeView) view.findViewById(R.id.iv_commentListItemr_userImg);
            userTime = (TextView) view.findViewById(R.id.tv_commentListItem_userTime);
            userType = (TextView) view.findViewById(R.id.tv_commentListItem_userType);
            dashLine = (ImageView) view.findViewById(R.id.iv_commentListItem_dashLine);
            userTip = (TextView) view.findViewById(R.id.tv_commentListItem_userTip);

            teacherLayout = (LinearLayout) view.findViewById(R.id.ll_commentListItem_teacherLayout);
            fl_audio_play = (FrameLayout) view.findViewById(R.id.fl_audio_play);
            iv_audio_play_frame = (ImageView) view.findViewById(R.id.iv_audio_play_frame);
            iv_audio_playing = (ImageView) view.findViewById(R.id.iv_audio_playing);
            teacherHead = (ImageView) view.findViewById(R.id.iv_commentListItem_teacherHead);
            teacherName = (TextView) view.findViewById(R.id.tv_commentListItem_teacherName);
            teacherRank = (TextView) view.findViewById(R.id.tv_commentListItem_teacherRank);
            teacherText = (TextView) view.findViewById(R.id.tv_commentListItem_teacherText);
            teacherTime = (TextView) view.findViewById(R.id.tv_commentListItem_teacherTime);

            clickPlay = (TextView) view.findViewById(R.id.btn_play_audio);
            teacherImg = (SimpleDraweeView) view.findViewById(R.id.iv_commentListItem_teacherImg);
            teaTextLayot = (RelativeLayout) view.findViewById(R.id.rl_commentListItem_teacherText);
        }
    }
}

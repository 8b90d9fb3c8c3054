/*
 * Builds the rows of a RecyclerView from CommonListData items, choosing one layout and holder for
 * the whole list from the listType given at construction. Answer rows show the author, status and
 * body, plus the latest follow-up reply, which can be a user reply, a teacher text reply or a
 * teacher audio clip. Ticket rows open a payment screen. Setters store display flags that holders
 * read each time a row is bound. Audio playback goes through the audio manager with a listener per
 * tapped row, and paper rows toggle collection with a network call that flips the item's flag and
 * redraws the list on success.
 */
package gwy.lorratix.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gwy.lorratix.app.utils.ImgUtils;
import com.example.utils.ScreenUtils;
import com.example.utils.SystemUtils;
import com.lorratix.audiolib.WLSAudioManager;
import com.lorratix.audiolib.bean.CloudAudioBean;
import com.lorratix.audiolib.callback.ManagerPlayListener;
import com.lorratix.baselib.domain.BaseResponseData;
import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.activity.PayActivity;
import gwy.lorratix.app.bean.CommonListData;
import gwy.lorratix.app.bean.TeacherInfo;
import gwy.lorratix.app.bus.CommentBus;
import gwy.lorratix.app.bus.bean.MatrialBean;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.utils.IntentUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.quiz.view.CourseInfoView;
import gwy.lorratix.app.views.HtmlTextView;

import java.util.List;
import java.util.Map;

/**
 * Every row in one adapter uses the same holder kind, picked from listType rather than the per-row
 * type argument. Flags set through the setters are shared by all rows and take effect the next
 * time a row is bound.
 */
public class CommonListAdapter extends BaseRecyclerAdapter<CommonListData> {
    private Activity activity;
    private boolean swipeSwitch = false;
    private OnItemDelete onItemDelete;
    private String paperId;
    private boolean answerListLideMode = false;
    private List<TeacherInfo> teacherInfos;
    private String teacher_desc;
    private boolean switchState = false;
    /**
     * The audio manager is fetched once from the application context, and stopAudio and
     * handleAudioClick use this instance. The answer row instead calls getManager again with the
     * same context each time it checks play state.
     */
    private WLSAudioManager manager = WLSAudioManager.getManager(MyApplication.getContext());
    private boolean isPaper = false;
    private boolean showTeacherList = false;
    private int listType;
    /**
     * Starts true and is changed only by stopAudio.
     */
    private boolean audioState = true;

    /**
     * listType is fixed here and decides in getItemHolder which row layout every item gets. The
     * activity is kept apart from the context because image loading, toasts and the payment screen
     * are given the activity.
     */
    public CommonListAdapter(Activity activity, Context context, MODE mode, OnLoadMoreCallBack loadMoreCallBack, int listType) {
        super(context, mode, loadMoreCallBack);
        this.activity = activity;
        this.listType = listType;
    }

    /**
     * Both values are read only while binding the row at position 0, so call this before that row
     * is bound or refreshed. Otherwise the header keeps the old teachers and text.
     */
    public void setTeacherInfos(List<TeacherInfo> teacherInfos, String teacher_desc) {
        this.teacherInfos = teacherInfos;
        this.teacher_desc = teacher_desc;
    }

    /**
     * Takes effect only when the first row is next bound. Answer lite mode turns it back off
     * during binding.
     */
    public void setShowTeacherList(boolean showTeacherList) {
        this.showTeacherList = showTeacherList;
    }

    public void setIsPaper(boolean isPaper) {
        this.isPaper = isPaper;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    /**
     * Unlike the other setters, this one redraws all rows at once.
     */
    public void setLeftSide(boolean swipeSwitch) {
        this.swipeSwitch = swipeSwitch;
        notifyDataSetChanged();
    }

    /**
     * When true, each answer row bound afterwards forces its item to commentSource 1 and resets
     * showTeacherList to false. The teacher header then stays hidden until setShowTeacherList is
     * called again.
     */
    public void setAnswerListLiteMode(boolean answerListLideMode) {
        this.answerListLideMode = answerListLideMode;
    }

    public void setOnItemDelete(OnItemDelete onItemDelete) {
        this.onItemDelete = onItemDelete;
    }

    /**
     * 停止播放语音
     */
    public void stopAudio(boolean audioState) {
        // Stores the flag and stops every player the manager holds, whichever row started it. A
        // null manager just skips the stop.
        this.audioState = audioState;
        if (manager != null) {
            manager.stopAllPlayer();
        }
    }

    /**
     * The type argument is ignored and the switch runs on listType. Lists 10008 and 10010 share
     * the answer layout, and 10014 gets the ticket layout. Any other listType leaves viewHolder
     * null, which is returned as is.
     */
    @Override
    public BaseViewHolder getItemHolder(int type, ViewGroup parent) {
        View view;
        BaseViewHolder viewHolder = null;
        switch (listType) {
            case 10008:
            case 10010:
                view = CommonUtil.inflateView(parent, R.layout.list_item_answer);
                viewHolder = new AnswerHolder(view);
                break;

            case 10014://点题卡列表
                view = CommonUtil.inflateView(parent, R.layout.list_item_question_ticket);
                viewHolder = new QuestionTicHolder(view);
                break;
        }
        return viewHolder;
    }

    /**
     * Binds one answer item: its header (author, title, picture, status, views, time), a body
     * chosen by commentSource, the latest follow-up reply if there is one, and, on the first row
     * only, a strip of teacher heads. Branches set visibility both ways because holders are reused
     * for other items.
     */
    private class AnswerHolder extends BaseViewHolder<CommonListData> {
        ImageView head;
        TextView title;
        TextView eyeNumer;
        ImageView img;
        TextView state;
        ImageView stateImg;
        TextView user;
        TextView time;
        HtmlTextView content;
        LinearLayout layout;
        CourseInfoView courseInfoView;
        ImageView eye;
        RecyclerView teacherList;
        LinearLayout teacherLayout;
        LinearLayout root;
        TextView type;
        TextView tabTips;
        View iv_head_vip_circle;
        ImageView iv_vip_icon;

        public AnswerHolder(View view) {
            super(view);
        }

        /**
         * Views of the follow-up block, looked up in initView from the same layout as the header
         * views above.
         */
        LinearLayout rootLayout;
        LinearLayout userLayout;
        ImageView userHead;
        View vipHead;
        TextView userName;
        ImageView vipIcon;
        TextView userText;
        ImageView userImg;
        TextView userTime;
        LinearLayout commentTeacherLayout;
        FrameLayout fl_audio_play;
        ImageView iv_audio_play_frame;
        ImageView iv_audio_playing;
        ImageView teacherHead;
        TextView teacherText;
        TextView clickPlay;
        ImageView teacherImg;
        ImageView dashLine;
        RelativeLayout teacherTextLayout;

        @Override
        public void refreshView() {

            // This writes into the item itself, so the changed commentSource stays on the data
            // object after the row scrolls away.
            if (answerListLideMode) {
                tData.commentSource = 1;
                showTeacherList = false;
            }

            // Values other than 1, 2 and 4 leave content and courseInfoView as the previous item
            // bound to this holder left them.
            switch (tData.commentSource) {
                case 1:
                    content.setVisibility(View.GONE);
                    courseInfoView.setVisibility(View.GONE);
                    break;
                case 2://题目
                    content.setVisibility(View.VISIBLE);
                    // Case 2 reads subjectInfo directly, so such items need it non-null. A blank
                    // subjectId only shows the expired toast on tap.
                    content.setHtml(tData.subjectInfo.subjectDes);
                    courseInfoView.setVisibility(View.GONE);
                    content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(tData.subjectInfo.subjectId)) {
                                IntentUtils.commonToAnalysis(tData.subjectInfo.subjectId);
                            } else {
                                CustomToast.showToast(activity, "该题目已过期！");
                            }
                        }
                    });
                    break;
                case 4:
                    content.setVisibility(View.GONE);
                    courseInfoView.setVisibility(View.VISIBLE);
                    courseInfoView.setCourseInfo(tData.courseInfo);
                    break;
            }

            // Cleared explicitly so a reused row does not keep the previous item's page title.
            if (!TextUtils.isEmpty(tData.question_page_title)) {
                type.setText(tData.question_page_title);
            } else {
                type.setText("");
            }

            // Tapping the answer body opens the answer detail for this item's commentId.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.commonToAnswerInfo(tData.commentId);
                }
            });
            title.setText(tData.reviewContent);

            // A null userInfo shows the default head and the unknown-user name.
            ImgUtils.commonHeadGlideLoad(activity, tData.userInfo != null ? tData.userInfo.imageUrl : null, head);

            // The picture view is hidden for a null or empty reviewPic, so an image from a reused
            // row does not stay on screen.
            if (!TextUtils.isEmpty(tData.reviewPic)) {
                ImgUtils.commonGlideLoad(activity, tData.reviewPic, img, 6, 0);//有图片就显示
                img.setVisibility(View.VISIBLE);
            } else {
                img.setVisibility(View.GONE);
            }
            // Only hasAnswered equal to 1 counts as finished. Any other value shows the
            // in-progress text, colour and icon.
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
            // The VIP decoration is touched only when userInfo is present.
            if (tData.userInfo != null) {
                ImgUtils.setVipHeadView(tData.userInfo.vip, iv_head_vip_circle, iv_vip_icon, user);
            }
            eyeNumer.setText(String.valueOf(tData.viewNum));
            // commentTime must be non-null. Replacing T with a space turns a date-T-time stamp
            // into date and time separated by a space.
            time.setText(tData.commentTime.replace("T", " "));

            // Only the last element of questionReviewList is shown: with three replies, index 2 is
            // bound and the earlier two are not displayed.
            if (tData.questionReviewList != null && tData.questionReviewList.size() > 0) {//有追问
                dashLine.setVisibility(View.VISIBLE);
                rootLayout.setVisibility(View.VISIBLE);
                final CommonListData commonListData = tData.questionReviewList.get(tData.questionReviewList.size() - 1);

                // A reply counts as the teacher's only when its userInfo exists and its type is 1.
                // A missing userInfo falls through to the user layout, which then gets the
                // unknown-user name and the default head.
                if (commonListData.userInfo != null && commonListData.userInfo.type == 1) {
                    //老师
                    commentTeacherLayout.setVisibility(View.VISIBLE);
                    userLayout.setVisibility(View.GONE);
                    final CommonListData commentListInfo = commonListData;
                    if (commentListInfo != null) {
                        // For audio replies, reviewContent is the key handed to the audio manager
                        // for lookup and playback, not text to display.
                        String contentType = commentListInfo.contentType;//2 为音频评论

                        if ("2".equals(contentType)) {
                            fl_audio_play.setVisibility(View.VISIBLE);
                            teacherTextLayout.setVisibility(View.GONE);


                            // Rows are rebound while a clip plays, so the play state is read from
                            // the manager. If this clip is still playing, the animation restarts
                            // and a listener built for this row's current views is registered for
                            // the clip, so later events reach the views now on screen.
                            if (WLSAudioManager.getManager(MyApplication.getContext()).isAudioPlaying(commentListInfo.reviewContent)) {
                                clickPlay.setText("播放中");
                                ((AnimationDrawable) iv_audio_play_frame.getDrawable()).start();
                                iv_audio_playing.setVisibility(View.VISIBLE);
                                WLSAudioManager.getManager(MyApplication.getContext()).setPlayListener(commentListInfo.reviewContent, createPlayerCallback(iv_audio_playing, iv_audio_play_frame, clickPlay));
                            } else {
                                ((AnimationDrawable) iv_audio_play_frame.getDrawable()).stop();
                                ((AnimationDrawable) iv_audio_play_frame.getDrawable()).selectDrawable(0);
                                // Not playing: the lines before this stop the frame animation and
                                // reset it to its first frame, then the idle label is shown.
                                clickPlay.setText("点击播放");
                                iv_audio_playing.setVisibility(View.GONE);

                            }

                            // The listener captures this bind's reply. A later rebind sets a new
                            // listener carrying the new reply.
                            clickPlay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    handleAudioClick(iv_audio_playing, iv_audio_play_frame, clickPlay, commentListInfo);
                                }
                            });
                            if (!audioState) {
                            }

                        } else {
                            // Text replies hide the audio frame and show reviewContent as plain
                            // text.
                            fl_audio_play.setVisibility(View.GONE);
                            teacherTextLayout.setVisibility(View.VISIBLE);
                            teacherText.setText(commonListData.reviewContent);
                        }

                    }
                    // On this branch userInfo is always non-null, because the branch condition
                    // requires it.
                    if (commonListData.userInfo != null) {
                        ImgUtils.commonHeadGlideLoad(activity, commonListData.userInfo.imageUrl, teacherHead);
                    }
                    // The teacher reply picture is shown and tappable only with a non-empty
                    // reviewPic. Tapping opens the full image.
                    if (!TextUtils.isEmpty(commonListData.reviewPic)) {
                        teacherImg.setVisibility(View.VISIBLE);
                        ImgUtils.commonGlideLoad(activity, commonListData.reviewPic, teacherImg, 6, 0);
                        teacherImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                IntentUtils.commonToImg(commonListData.reviewPic);
                            }
                        });
                    } else {
                        teacherImg.setVisibility(View.GONE);
                    }


                } else {
                    //用户追问
                    commentTeacherLayout.setVisibility(View.GONE);
                    userLayout.setVisibility(View.VISIBLE);
                    // With a null userInfo the name and head get fixed defaults instead, since the
                    // avatar loader is not called.
                    if (commonListData.userInfo != null) {
                        ImgUtils.commonHeadGlideLoad(activity, commonListData.userInfo.imageUrl, userHead);
                        userName.setText(commonListData.userInfo.nickname);
                        if (commonListData.userInfo != null) {
                            ImgUtils.setVipHeadView(commonListData.userInfo.vip, vipHead, vipIcon, userName);
                        }
                    } else {
                        userName.setText("未知用户");
                        userHead.setImageResource(R.mipmap.default_head);
                    }
                    userText.setText(commonListData.reviewContent);
                    if (!TextUtils.isEmpty(commonListData.reviewPic)) {
                        userImg.setVisibility(View.VISIBLE);
                        ImgUtils.commonGlideLoad(activity, commonListData.reviewPic, userImg, 6, 0);
                        userImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                IntentUtils.commonToImg(commonListData.reviewPic);
                            }
                        });
                    } else {
                        userImg.setVisibility(View.GONE);
                    }
                    // Same T-to-space formatting as the main time. The reply's commentTime must be
                    // non-null.
                    userTime.setText(commonListData.commentTime.replace("T", " "));
                }

            } else {
                dashLine.setVisibility(View.GONE);
                rootLayout.setVisibility(View.GONE);

            }


            // The teacher strip appears only on the row at position 0, when showTeacherList is on
            // and the teacher list is non-empty. All other rows hide it, so it works as a header
            // attached to the first item.
            if (showTeacherList && position == 0 && teacherInfos != null && teacherInfos.size() > 0) {
                teacherLayout.setVisibility(View.VISIBLE);
                // The list setup and a new TeacherList2Adapter are created again every time the
                // first row is bound.
                ViewUtils.recyclerViewInit(activity, teacherList, 2);
                // An empty description leaves tabTips with whatever text it already had.
                if (!TextUtils.isEmpty(teacher_desc)) {
                    tabTips.setText(teacher_desc);
                }
                teacherList.setAdapter(new TeacherList2Adapter(teacherInfos));
            } else {
                teacherLayout.setVisibility(View.GONE);
            }

        }

        @Override
        public void initView(View view) {
            // All lookups come from list_item_answer; the follow-up views below live in the same
            // layout.
            root = view.findViewById(R.id.ll_answerListItem_root);
            layout = view.findViewById(R.id.rl_answerListItem_rootLayout);
            head = view.findViewById(R.id.iv_answerListItem_head);
            title = view.findViewById(R.id.tv_answerListItem_title);
            eyeNumer = view.findViewById(R.id.tv_answerListItem_eyeNumber);
            user = view.findViewById(R.id.answerListItem_userName);
            time = view.findViewById(R.id.answerListItem_time);
            content = view.findViewById(R.id.tv_answerListItem_content);
            state = view.findViewById(R.id.tv_answerListItem_status);
            stateImg = view.findViewById(R.id.iv_answerListItem_status);
            iv_head_vip_circle = view.findViewById(R.id.iv_head_vip_circle);
            iv_vip_icon = view.findViewById(R.id.iv_vip_icon);
            teacherLayout = view.findViewById(R.id.ll_answerListItem_teacherLayout);//老师头像布局
            teacherList = view.findViewById(R.id.rv_answerListItem_teacherList);//老师头像列表
            type = view.findViewById(R.id.answerListItem_type);
            tabTips = view.findViewById(R.id.tv_answerListItem_tabTips);
            courseInfoView = view.findViewById(R.id.rl_answerListItem_courseInfo);
            img = view.findViewById(R.id.iv_answerListItem_img);
            eye = view.findViewById(R.id.iv_answerListItem_eye);
            dashLine = view.findViewById(R.id.iv_answerListItem_dashLine);

            //追问
            rootLayout = view.findViewById(R.id.ll_commentListItem_rootlayout);
            userLayout = view.findViewById(R.id.ll_commentListItem_userLayout);
            userHead = view.findViewById(R.id.iv_commentListItem_userHead);
            vipHead = view.findViewById(R.id.iv_commentListItem_vipHead);
            userName = view.findViewById(R.id.tv_commentListItem_userName);
            vipIcon = view.findViewById(R.id.tv_commentListItem_vipIcon);
            userText = view.findViewById(R.id.tv_commentListItemr_userText);
            userImg = view.findViewById(R.id.iv_commentListItemr_userImg);
            userTime = view.findViewById(R.id.tv_commentListItem_userTime);

            commentTeacherLayout = view.findViewById(R.id.ll_commentListItem_teacherLayout);
            fl_audio_play = view.findViewById(R.id.fl_audio_play);
            iv_audio_play_frame = view.findViewById(R.id.iv_audio_play_frame);
            iv_audio_playing = view.findViewById(R.id.iv_audio_playing);
            teacherHead = view.findViewById(R.id.iv_commentListItem_teacherHead);
            teacherText = view.findViewById(R.id.tv_commentListItem_teacherText);
            clickPlay = view.findViewById(R.id.btn_play_audio);
            teacherImg = view.findViewById(R.id.iv_commentListItem_teacherImg);
            teacherTextLayout = view.findViewById(R.id.rl_commentListItem_teacherText);

        }
    }


    /**
     * Binds a question-ticket row (image, title, description and price) and a tap that opens
     * PayActivity for that ticket.
     */
    private class QuestionTicHolder extends BaseViewHolder<CommonListData> {

        LinearLayout layout;
        ImageView img;
        TextView title;
        TextView desc;
        TextView price;

        public QuestionTicHolder(View view) {
            super(view);
        }

        @Override
        public void refreshView() {
            ImgUtils.commonGlideLoad(activity, tData.image, img, 0, 0);
            title.setText(tData.title);
            desc.setText(tData.desc);
            // The price is prefixed with ¥ and otherwise shown exactly as String.valueOf renders
            // it, with no extra formatting.
            price.setText("¥" + String.valueOf(tData.price));

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // PayActivity receives the id and price as strings, the description as name, a
                    // needAddress value of "0", isTicket true and the ticket count from num. tData
                    // is read when the tap happens.
                    Intent intentDetail = new Intent(activity, PayActivity.class);
                    intentDetail.putExtra("id", String.valueOf(tData.id));
                    intentDetail.putExtra("name", tData.desc);
                    intentDetail.putExtra("price", String.valueOf(tData.price));
                    intentDetail.putExtra("needAddress", "0");
                    intentDetail.putExtra("isTicket", true);
                    intentDetail.putExtra("ticketNumber", tData.num);
                    activity.startActivity(intentDetail);
                }
            });


        }


        @Override
        public void initView(View view) {

            layout = view.findViewById(R.id.ll_quesTicListItem_layout);
            img = view.findViewById(R.id.iv_quesTicListItem_img);
            title = view.findViewById(R.id.tv_quesTicListItem_title);
            desc = view.findViewById(R.id.tv_quesTicListItem_desc);
            price = view.findViewById(R.id.tv_quesTicListItem_pay);

        }
    }


    /**
     * Binds a numbered paper question: number, score, title and material HTML, a material button,
     * a collect toggle and a foldable reference answer.
     */
    private class PaperSubjectHolder extends BaseViewHolder<CommonListData> {
        LinearLayout rootView;
        TextView subNum;
        TextView subScore;
        ImageView material;
        ImageView collect;
        HtmlTextView title;
        HtmlTextView subMaterial;
        LinearLayout answeLayout;
        TextView content;

        LinearLayout switchLayout;
        TextView switchText;
        ImageView switchImg;
        TextView length;
        HtmlTextView answer;
        TextView tip;

        ImageView dashLine;
        /**
         * Per-holder fold flag that shadows the adapter's own switchState. Because it lives on the
         * holder, it follows the view rather than the item.
         */
        boolean switchState = false;

        public PaperSubjectHolder(View view) {
            super(view);
        }

        @Override
        public void refreshView() {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) answeLayout.getLayoutParams();
            // Only the last row gets a 20dp bottom margin. With 5 items, position 4 gets it and
            // positions 0 to 3 are set back to 0, which also clears it on a reused holder.
            if (position == getCount() - 1) {
                lp.setMargins(0, 0, 0, ScreenUtils.dp2px(activity, 20f));
                answeLayout.setLayoutParams(lp);
            } else {
                lp.setMargins(0, 0, 0, 0);
                answeLayout.setLayoutParams(lp);
            }

            // Questions are numbered from position, so the row at position 0 shows 1.
            subNum.setText(String.valueOf(position + 1));
            subScore.setText(String.valueOf(tData.score));
            title.setHtml(tData.title);
            subMaterial.setHtml(tData.desc);
            // The material button does not navigate itself. It posts a MatrialBean carrying the
            // item's materialId on CommentBus for a subscriber to handle.
            material.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MatrialBean bean = new MatrialBean();
                    bean.setMatrialId(tData.materialId);
                    CommentBus.getInstance().post(bean);
                }
            });

            // 0 means not collected; any other value shows the filled icon.
            if (tData.isCollected == 0) {
                collect.setImageResource(R.mipmap.icon_collection_black);
            } else {
                collect.setImageResource(R.mipmap.icon_collection_black_on);
            }

            // collect() only sends the request. The icon changes later, when the success callback
            // flips isCollected and redraws the list.
            collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    collect.setEnabled(false);
                    collect(position);
                    collect.setEnabled(true);
                }
            });

            // Without an answer text, only the fixed note is shown: the row is folded, the switch
            // hidden and no expand toggle is wired up.
            if (TextUtils.isEmpty(tData.answer)) {
                content.setText("参考答案详见例文");
                content.setVisibility(View.VISIBLE);
                tip.setVisibility(View.GONE);
                length.setVisibility(View.GONE);
                answer.setVisibility(View.GONE);
                switchLayout.setVisibility(View.GONE);
                answeLayout.setOnClickListener(null);
            } else {
                content.setText("参考答案");
                switchLayout.setVisibility(View.VISIBLE);
                // The count is taken from the raw answer string, markup included: an answer of
                // <p>ab</p> shows 9.
                length.setText(String.valueOf(tData.answer.length()));
                answer.setHtml(tData.answer);

                // Tapping switches between the folded note and the full answer with its length and
                // tip. The switch label and icon change with it.
                answeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // switchState is a field of this holder, so each row keeps its own
                        // expanded or collapsed flag.
                        if (switchState) {
                            tip.setVisibility(View.GONE);
                            content.setVisibility(View.VISIBLE);
                            length.setVisibility(View.GONE);
                            answer.setVisibility(View.GONE);
                            switchImg.setImageResource(R.mipmap.icon_plus_on);
                            switchText.setText("点击展开");
                            switchState = false;
                        } else {
                            tip.setVisibility(View.VISIBLE);
                            content.setVisibility(View.GONE);
                            length.setVisibility(View.VISIBLE);
                            answer.setVisibility(View.VISIBLE);
                            switchImg.setImageResource(R.mipmap.icon_plus_off);
                            switchText.setText("点击收起");
                            switchState = true;
                        }
                    }
                });
            }
        }

        @Override
        public void initView(View view) {
            rootView = view.findViewById(R.id.ll_listItemPaper_rootView);
            subNum = view.findViewById(R.id.tv_listItemPaper_subNum);
            subScore = view.findViewById(R.id.tv_listItemPaper_subScore);
            material = view.findViewById(R.id.iv_listItemPaper_material);
            collect = view.findViewById(R.id.iv_listItemPaper_collect);
            title = view.findViewById(R.id.tv_listItemPaper_title);
            subMaterial = view.findViewById(R.id.tv_listItemPaper_material);
            answeLayout = view.findViewById(R.id.rv_listItemPaper_answer);
            content = view.findViewById(R.id.tv_listItemPaper_content);
            switchLayout = view.findViewById(R.id.ll_listItemPaper_switch);
            switchText = view.findViewById(R.id.tv_listItemPaper_switch);
            switchImg = view.findViewById(R.id.iv_listItemPaper_switch);
            length = view.findViewById(R.id.tv_listItemPaper_length);
            answer = view.findViewById(R.id.tv_listItemPaper_answer);
            tip = view.findViewById(R.id.tv_listItemPaper_tip);
            dashLine = view.findViewById(R.id.iv_listItemPaper_dashLine);

        }
    }

    /**
     * Receives a row view and its position; the instance is stored by setOnItemDelete.
     */
    public interface OnItemDelete {
        void onItemClick(View item, int position);
    }

    /**
     * Toggles the collected state of the item at position on the server. objectId is the item's
     * id, collectAction is "0" when the item is currently collected and "1" otherwise, and paperId
     * comes from setPaperId.
     */
    private void collect(final int position) {
        Map<String, String> commonParamsMap = NetUtils.getBaseParamsMap();
        // The user id is read from the cache with an empty default, so a missing id is sent as an
        // empty string.
        commonParamsMap.put("userid", CacheUtils.getString(MyApplication.getContext(), "User_Id", ""));
        commonParamsMap.put("collectType", "5");
        commonParamsMap.put("objectId", String.valueOf(tData.get(position).id));
        if (tData.get(position).isCollected == 1) {
            commonParamsMap.put("collectAction", "0");
        } else {
            commonParamsMap.put("collectAction", "1");
        }
        // paperId stays null until setPaperId is called.
        commonParamsMap.put("paperId", paperId);
        String collectUrl = "http://api.platform.example/api/bskgk/collect";
        NetUtils.getBaseData(commonParamsMap, collectUrl, new NetUtils.OnGetBaseDataSucListener() {
            @Override
            public void onSuccess(BaseResponseData baseResponseData) {
                // Only onSuccess is handled here. The flag is flipped from the value it has when
                // the reply arrives rather than set to the requested action.
                if (tData.get(position).isCollected == 1) {
                    tData.get(position).isCollected = 0;
                } else {
                    tData.get(position).isCollected = 1;
                }
                // Redraws every row so the collect icon picks up the new flag.
                notifyDataSetChanged();
            }
        });
    }


    /**
     * 点击播放语音
     */
    private void handleAudioClick(final ImageView iv_audio_playing, final ImageView iv_audio_play_frame, final TextView clickPlay, CommonListData commentListInfo) {

        // Checks run in order. No connection shows a toast and stops. A clip that is already
        // playing is stopped, so the tap acts as stop. A player that failed to initialise shows a
        // toast. Only after all three is playback requested.
        if (!SystemUtils.checkConnected(MyApplication.getContext())) {
            CustomToast.showToast("网络异常，无法播放语音！");
            return;

        }

        //正在播放则停止
        if (manager.isAudioPlaying(commentListInfo.reviewContent)) {
            // stopAllPlayer stops every clip, not just this one, and only the label and playing
            // indicator are reset here.
            manager.stopAllPlayer();
            clickPlay.setText("点击播放");
            iv_audio_playing.setVisibility(View.GONE);
            return;
        }

        //播放器初始化失败
        if (!manager.initSuc()) {
            CustomToast.showToast("语音初始化失败，请您退出当前页面重新进入！");
            return;
        }


        // A fresh common parameter map, with an empty parentCommentId added, travels with the play
        // request.
        Map<String, String> map = NetUtils.getCommonParamsMap();
        map.put("parentCommentId", "");

        // A new listener for the tapped row's views is passed, so loading, play and end events
        // update the button that was tapped.
        manager.playAnswerAudio(commentListInfo.reviewContent, createPlayerCallback(iv_audio_playing, iv_audio_play_frame, clickPlay), map);

    }

    /**
     * Builds the listener that moves one row's play button through the audio lifecycle. Loading
     * disables the button and shows a loading label, while failure and end restore the idle label.
     * Start and progress run the frame animation. The views are captured, so events go to these
     * views even if the holder is later rebound to another item.
     */
    private ManagerPlayListener createPlayerCallback(final ImageView iv_audio_playing, final ImageView iv_audio_play_frame, final TextView clickPlay) {
        return new ManagerPlayListener() {
            @Override
            public void onStartload() {
                iv_audio_playing.setVisibility(View.VISIBLE);
                // Taps on the button are blocked while loading. Download completion, play start,
                // failure and end each re-enable it.
                clickPlay.setText("加载中...");
                clickPlay.setClickable(false);
            }

            @Override
            public void onLoadFailed(int code, String desc) {
                clickPlay.setText("点击播放");
                clickPlay.setClickable(true);
                CustomToast.showToast("网络异常加载失败");
                iv_audio_playing.setVisibility(View.GONE);
            }

            @Override
            public void onDownloadCompelet(CloudAudioBean cloudAudioBean) {
                // Only re-enables the button; the label stays on loading until onPlayStart changes
                // it.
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
            public void onPlaying(int second, int totalSecond) {
                ((AnimationDrawable) iv_audio_play_frame.getDrawable()).start();
                // The animation is started again on each progress call, so it runs whenever
                // playback reports progress.
                iv_audio_playing.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPlayEnd() {
                ((AnimationDrawable) iv_audio_play_frame.getDrawable()).stop();
                ((AnimationDrawable) iv_audio_play_frame.getDrawable()).selectDrawable(0);
                // The preceding lines stop the frame and reset it to frame 0, giving the same idle
                // look refreshView uses for a row that is not playing.
                iv_audio_playing.setVisibility(View.GONE);
                clickPlay.setText("点击播放");
                clickPlay.setClickable(true);
            }
        };
    }


    /**
     * Returns true only when the two strings are equal; currentUrl must be non-null.
     */
    private boolean checkAudioUrl(String currentUrl, String url) {
        if (currentUrl.equals(url)) {
            return true;
        }
        return false;
    }
}

/*
 * Binds CommonListData items into RecyclerView rows for many list screens, picking one row layout
 * and holder from the listType code given at construction. Each inner holder finds its views in
 * initView, then in refreshView fills them from its item and sets click handlers that start
 * screens, post bus events or send network calls. Flags set by the host screen (swipe mode, paper
 * mode, lite answer mode, paper id) are read by the holders on every bind, so a flag change shows
 * only after rows rebind. Paper question rows toggle their collected state through collect, which
 * updates the item and refreshes the list once the request succeeds.
 */
package gwy.lorratix.app.views.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorratix.baselib.domain.BaseResponseData;
import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.activity.PDFActivity;
import gwy.lorratix.subject.activity.PaperSubjectActivity;
import gwy.lorratix.app.activity.PayActivity;
import gwy.lorratix.app.adapter.ThemeCommentListAdapter;
import gwy.lorratix.app.bean.CommonListData;
import gwy.lorratix.app.bus.CommentBus;
import gwy.lorratix.app.bus.UnReadMsgBusBean;
import gwy.lorratix.app.bus.bean.MatrialBean;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.utils.ImgUtils;
import gwy.lorratix.app.utils.IntentUtils;
import gwy.lorratix.app.utils.NetUtils;
import com.example.utils.ScreenUtils;
import gwy.lorratix.app.utils.TimeUtils;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.app.views.HtmlTextView;
import gwy.lorratix.app.views.MySwipeLayout;
import com.cyvirel.school.playerlib.player.views.StartView;
import gwy.lorratix.app.views.adapters.holder.OrderHolder;

import java.util.Map;

/**
 * The adapter's own tData is indexed as a list in collect, while inside each holder tData names
 * the single item bound to that row.
 */
public class CommonListAdapter extends BaseRecyclerAdapter<CommonListData> {

    /**
     * When true, subject and article rows can slide to reveal a back view whose tap reports the
     * row through onItemDelete; changed through setLeftSide.
     */
    private boolean swipeSwitch = false;
    /**
     * Changed through setAnswerListLiteMode; when true, answer rows overwrite their item's
     * commentSource with 1 before binding.
     */
    private boolean answerListLideMode = false;
    private Activity activity;
    private OnItemDelete onItemDelete;
    /**
     * Fixed for the adapter's life; getItemHolder switches on it, so every row of one adapter uses
     * the same holder type.
     */
    private int listType;
    private boolean switchState = false;

    /**
     * activity is kept for starting screens and reading resources from click handlers; the other
     * arguments go to BaseRecyclerAdapter.
     */
    public CommonListAdapter(Activity activity, Context mContext, MODE mMode, OnLoadMoreCallBack callBack, int listType) {
        super(mContext, mMode, callBack);
        this.activity = activity;
        this.listType = listType;
    }

    /**
     * Switches subject rows between subject mode and paper mode, which changes the title text,
     * what a tap opens and the swipe setup. Setting it triggers no refresh, so set it before data
     * is bound.
     */
    private boolean isPaper = false;

    public void setIsPaper(boolean isPaper) {
        this.isPaper = isPaper;
    }

    /**
     * Sent as the paperId parameter in every collect request made from paper question rows.
     */
    private String paperId;

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public void setLeftSide(boolean b) {
        swipeSwitch = b;
        // Rebinds all visible rows so the new swipe mode takes effect at once.
        notifyDataSetChanged();
    }

    public void setAnswerListLiteMode(boolean b) {
        // Unlike setLeftSide this does not refresh the list, so the mode applies from the next
        // bind.
        answerListLideMode = b;
    }

    public void setOnItemDelete(OnItemDelete onItemDelete) {
        this.onItemDelete = onItemDelete;
    }

    /**
     * viewType is not used; the holder comes only from listType. Codes 10005, 10006 and 10016
     * share the subject holder, and 10008 to 10010 share the answer holder. A listType with no
     * matching case returns null.
     */
    @Override
    public BaseViewHolder getItemHolder(int viewType, ViewGroup p) {
        BaseViewHolder holder = null;
        switch (listType){
            case 10002:
                holder=new RecordHolder(CommonUtil.inflateView(R.layout.list_item_record));
                break;
            case 10004:
                holder=new HandoutsHolder(CommonUtil.inflateView(R.layout.list_item_handouts));
                break;
            case 10005:
            case 10006:
            case 10016:
                holder=new SujectsHolder(CommonUtil.inflateView(R.layout.list_item_subject));
                break;
            case 10007:
                holder=new MessageHolder(CommonUtil.inflateView(R.layout.list_item_notify));
                break;
            case 10008:
            case 10009:
            case 10010:
                holder=new AnswerHolder(CommonUtil.inflateView(p,R.layout.list_item_answer));
                break;
            case 10012:
                holder=new ArticlesHolder(CommonUtil.inflateView(p,R.layout.list_item_discovery));
                break;
            case 10011:
                holder=new ArticleCommentHolder(CommonUtil.inflateView(p,R.layout.list_item_discovery_comment));
                break;
            case 10013:
                holder=new TopicHolder(CommonUtil.inflateView(p,R.layout.list_item_theme));
                break;
            case 10014:
                holder=new QuestionTicHolder(CommonUtil.inflateView(p,R.layout.list_item_question_ticket));
                break;
            case 10015:
                holder=new PaperSubjectHolder(CommonUtil.inflateView(p,R.layout.list_item_paper_subject));
                break;
            case 10001:
                // OrderHolder is the one holder defined outside this class, and it also receives
                // the activity.
                holder=new OrderHolder(CommonUtil.inflateView(R.layout.list_item_my_order),activity);
                break;
        }
        return holder;
    }

    /**
     * Recently played course row: shows the course name and the last played video with its
     * position, and opens the course on tap.
     */
    private class RecordHolder extends BaseViewHolder<CommonListData> {

        private TextView title, content;
        private RelativeLayout layout;

        public RecordHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void refreshView() {
            title.setText(tData.courseName);
            // Expects latestVideoInfo to be present on every item; beyondTime is formatted by
            // TimeUtils.longToString and placed after the video name.
            content.setText("上次播放到："+tData.latestVideoInfo.videoName+" "+ TimeUtils.longToString(tData.latestVideoInfo.beyondTime));
            // The listener reads the holder's tData field when clicked, so it acts on whatever
            // item the holder is bound to at that moment, not the one at bind time.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentUtils.commonToCourse(activity,tData.courseId,1);
                }
            });
        }

        @Override
        public void initView(View view) {
            layout=view.findViewById(R.id.ll_recordListItem_layout);
            content=view.findViewById(R.id.tv_recordListItem_content);
            title=view.findViewById(R.id.tv_recordListItem_title);
        }
    }

    /**
     * Handout row that opens the course handout in PDFActivity.
     */
    private class HandoutsHolder extends BaseViewHolder<CommonListData> {

        private TextView title;
        private LinearLayout layout;

        public HandoutsHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void refreshView() {
            title.setText(tData.courseName);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(activity, PDFActivity.class);
                    // courseName is sent both as the screen title and as pdfName, with handoutsUrl
                    // as the file address.
                    intent.putExtra("title",tData.courseName);
                    intent.putExtra("fileUrl",tData.handoutsUrl);
                    intent.putExtra("pdfName",tData.courseName);
                    activity.startActivity(intent);
                }
            });
        }

        @Override
        public void initView(View view) {
            layout=view.findViewById(R.id.ll_handoutsListItem_layout);
            title=view.findViewById(R.id.tv_handoutsListItem_title);
        }
    }

    /**
     * Subject row shared by several subject lists; isPaper and swipeSwitch decide the text it
     * shows, what a tap opens and whether the row can slide.
     */
    private class SujectsHolder extends BaseViewHolder<CommonListData> {

        private HtmlTextView title, data;
        private TextView time, errorNum;
        private LinearLayout layout;
        private MySwipeLayout mySwipeLayout;

        public SujectsHolder(View view) {
            super(view);
        }

        @Override
        public void refreshView() {
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Subject mode opens the analysis for subjectId; paper mode opens
                    // PaperSubjectActivity with the item's own paperId, not the adapter's paperId
                    // field.
                    if(!isPaper){
                        IntentUtils.commonToAnalysis(activity, tData.subjectId);
                    }else{
                        Intent intent=new Intent(activity,PaperSubjectActivity.class);
                        intent.putExtra("paperId",tData.paperId);
                        activity.startActivity(intent);
                    }
                }
            });
            if(!isPaper){
                title.setHtml(tData.subjectDes);
            }else{
                title.setHtml(tData.title);
            }
            // The material paragraph is hidden when materialDecript is null or empty, and made
            // visible again when a recycled row gets an item that has one.
            if (!TextUtils.isEmpty(tData.materialDecript)) {
                data.setVisibility(View.VISIBLE);
                data.setHtml(tData.materialDecript);
            } else
                data.setVisibility(View.GONE);
            // With swipe off the row cannot slide and shows the wrong-answer count, e.g.
            // ansWrongNum 3 gives "做错3次". With swipe on, only subject mode hides the count and
            // enables sliding.
            if (!swipeSwitch) {
                mySwipeLayout.setCanSlide(false);
                errorNum.setVisibility(View.VISIBLE);
                errorNum.setText("做错" + String.valueOf(tData.ansWrongNum) + "次");
            } else {
                if(!isPaper){
                    errorNum.setVisibility(View.GONE);
                    mySwipeLayout.setCanSlide(true);
                    mySwipeLayout.setOnBackViewClickListener(new MySwipeLayout.OnBackViewClickListener() {
                        @Override
                        public void onBackViewClick() {
                            // Sends a collect call for the subject, closes the row, then reports
                            // it. onItemDelete must already be set, and the position is read at
                            // click time with getLayoutPosition rather than captured at bind.
                            NetUtils.collect(activity,tData.subjectId, null, false, null, false);
                            mySwipeLayout.close();
                            int pos = getLayoutPosition();
                            onItemDelete.onItemClick(mySwipeLayout, pos);
                        }
                    });
                }
            }
            // Replaces the T separator with a space and drops the first five characters, so a
            // value shaped YYYY-MM-DDThh:mm:ss shows as MM-DD hh:mm:ss. With an empty or null
            // value the time view is not set.
            if (!TextUtils.isEmpty(tData.createTime))
                time.setText(tData.createTime.replace("T", " ").substring(5));
        }

        @Override
        public void initView(View view) {
            mySwipeLayout = view.findViewById(R.id.msl_subjectListItem_collect);
            layout = view.findViewById(R.id.ll_subjectListItem_item);
            title = view.findViewById(R.id.tv_subjectListItem_title);
            data = view.findViewById(R.id.tv_subjectListItem_data);
            time = view.findViewById(R.id.tv_subjectListItem_time);
            errorNum = view.findViewById(R.id.tv_subjectListItem_errorNum);
        }
    }

    /**
     * Notification row: the text is darker while unread (status 0), and a tap marks the message
     * read and opens its target.
     */
    private class MessageHolder extends BaseViewHolder<CommonListData> {

        private RelativeLayout layout;
        private ImageView topicImage;
        private TextView content;

        public MessageHolder(View view) {
            super(view);
        }

        @Override
        public void refreshView() {
            content.setText(tData.msgContent);
            if (tData.status == 0) {
                content.setTextColor(activity.getResources().getColor(R.color.gray_333333));
            } else {
                content.setTextColor(activity.getResources().getColor(R.color.gray_999999));
            }

            // For msgType 2 with a known sender, the text set above is replaced by a line that
            // puts the sender's nickname before msgContent.
            if (tData.msgType==2&&tData.userInfo!=null)
                content.setText("你收到了"+tData.userInfo.nickname+ tData.msgContent);

            // The head image is loaded only when userInfo is present.
            if (tData.userInfo != null)
                ImgUtils.commonHeadGlideLoad(tData.userInfo.imageUrl,topicImage);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap does nothing without a msgId. Otherwise UnReadMsgBusBean is posted on
                    // every tap, whether the message was read or not.
                    if(!TextUtils.isEmpty(tData.msgId)){
                        CommentBus.getInstance().post(new UnReadMsgBusBean());
                        // status is changed on the item before notifyDataSetChanged so the rebind
                        // draws the read color; the server update is sent only for messages that
                        // were unread.
                        if (tData.status == 0) {
                            tData.status = 1;
                            notifyDataSetChanged();
                            NetUtils.updateMessageReadStatus(tData.msgId);
                        }
                        // msgType 1 opens url in the web screen; every other type opens the answer
                        // detail for objectId.
                        if(tData.msgType==1){
                            IntentUtils.commonToWeb(activity,tData.url,null,null,false);
                        }else{
                            IntentUtils.commonToAnswerInfo(activity,tData.objectId);
                        }
                    }
                }
            });
        }

        @Override
        public void initView(View view) {
            layout = view.findViewById(R.id.rl_notifyListItem_layout);
            topicImage = view.findViewById(R.id.iv_notifyListItem_topicImg);
            content = view.findViewById(R.id.tv_notifyListItem_content);
        }
    }

    /**
     * Answer row; commentSource decides whether a linked subject block, a linked course block or
     * neither is shown under the answer text.
     */
    private class AnswerHolder extends BaseViewHolder<CommonListData> {

        private LinearLayout layout, subLayout;
        private RelativeLayout lessonInfo;
        private ImageView head, eye, stateImg, lessonImg;
        private TextView title, user, eyeNumer, time, state, lessonName, lessonTeacher, lessonNumber;
        private HtmlTextView content;
        private StartView startView;
        private ImageView iv_vip_icon;
        private View iv_head_vip_circle;

        public AnswerHolder(View view) {
            super(view);
        }

        @Override
        public void refreshView() {
            // This writes into the item itself, so the forced value stays on the data even if lite
            // mode is later turned off.
            if(answerListLideMode)
                tData.commentSource=1;
            // Case 2 reads subjectInfo and case 4 reads courseInfo, so those must be non-null for
            // those sources. Values other than 1, 2 and 4 change neither block's visibility.
            switch (tData.commentSource) {
                case 2:
                    subLayout.setVisibility(View.VISIBLE);
                    content.setHtml(tData.subjectInfo.subjectDes);
                    lessonInfo.setVisibility(View.GONE);
                    subLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // An empty subjectId shows an expired-subject toast instead of opening
                            // the analysis.
                            if (!TextUtils.isEmpty(tData.subjectInfo.subjectId)) {
                                IntentUtils.commonToAnalysis(activity, tData.subjectInfo.subjectId);
                            } else {
                                CustomToast.showToast(activity, "该题目已过期！");
                            }
                        }
                    });
                    break;
                case 4:
                    subLayout.setVisibility(View.GONE);
                    lessonInfo.setVisibility(View.VISIBLE);
                    ImgUtils.commonSmallGlideLoad(tData.courseInfo.courseCover,lessonImg,0,0);
                    lessonName.setText(tData.courseInfo.courseName);
                    lessonNumber.setText(String.valueOf(tData.courseInfo.evaluateNum));
                    // Only the first teacher in teacherInfo is shown; with a null or empty list
                    // the teacher text is not set.
                    if(tData.courseInfo.teacherInfo!=null&&tData.courseInfo.teacherInfo.size()>0)
                        lessonTeacher.setText(tData.courseInfo.teacherInfo.get(0).teacherName);
                    // The star count is the constant 5, not a value from the course.
                    startView.setStartCount(5);
                    lessonInfo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            IntentUtils.commonToCourse(activity, tData.courseInfo.courseId, tData.courseInfo.isSubscribed);
                        }
                    });
                    break;
                case 1:
                    subLayout.setVisibility(View.GONE);
                    lessonInfo.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentUtils.commonToAnswerInfo(activity, tData.commentId);
                }
            });
            title.setText(tData.reviewContent);
            // commentTime is used without a null check; a null userInfo shows the default head and
            // the unknown-user name.
            ImgUtils.commonHeadGlideLoad(tData.userInfo != null ? tData.userInfo.imageUrl : null,head);
            // hasAnswered 1 shows the finished state with the on icon and the darker grey; any
            // other value shows the in-progress state.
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
            // The eye icon is picked by range: 0, 1 to 99, 100 to 199, 200 to 299, 300 to 999, and
            // the last icon for 1000 or more. For example 150 gives eye_10; a negative count also
            // falls to the last branch.
            if(tData.viewNum==0){
                eye.setImageResource(R.mipmap.eye_0);
            }else if(tData.viewNum>0&&tData.viewNum<100){
                eye.setImageResource(R.mipmap.eye_1);
            }else if(tData.viewNum>=100&&tData.viewNum<200){
                eye.setImageResource(R.mipmap.eye_10);
            }else if(tData.viewNum>=200&&tData.viewNum<300){
                eye.setImageResource(R.mipmap.eye_50);
            }else if(tData.viewNum>=300&&tData.viewNum<1000){
                eye.setImageResource(R.mipmap.eye_150);
            }else{
                eye.setImageResource(R.mipmap.eye_1000);
            }
            // Applies the VIP head ring, icon and name styling from userInfo, which can be null
            // here since the lines above allow for it.
            ImgUtils.setVipHeadView(tData.userInfo, iv_head_vip_circle, iv_vip_icon, user);
            eyeNumer.setText(String.valueOf(tData.viewNum));
            // Only the T separator is replaced; unlike subject rows, no leading characters are
            // cut.
            time.setText(tData.commentTime.replace("T", " "));
        }

        @Override
        public void initView(View view) {
            layout = view.findViewById(R.id.rl_answerListItem_rootLayout);
            head = view.findViewById(R.id.iv_answerListItem_head);
            title = view.findViewById(R.id.tv_answerListItem_title);
            eye = view.findViewById(R.id.iv_answerListItem_eye);
            eyeNumer = view.findViewById(R.id.tv_answerListItem_eyeNumber);
            user = view.findViewById(R.id.answerListItem_userName);
            time = view.findViewById(R.id.answerListItem_time);
            content = view.findViewById(R.id.tv_answerListItem_content);
            state = view.findViewById(R.id.tv_answerListItem_status);
            stateImg = view.findViewById(R.id.iv_answerListItem_status);
            subLayout = view.findViewById(R.id.ll_answerListItem_subLayout);
            lessonInfo = view.findViewById(R.id.rl_answerListItem_lessonInfo);
            lessonImg = view.findViewById(R.id.iv_answerListItem_lessonImg);
            lessonName = view.findViewById(R.id.tv_answerListItem_lessonName);
            lessonNumber = view.findViewById(R.id.tv_answerListItem_number);
            lessonTeacher = view.findViewById(R.id.tv_answerListItem_teacher);
            startView = view.findViewById(R.id.sv_answerListItem_stars);
            iv_head_vip_circle = view.findViewById(R.id.iv_head_vip_circle);
            iv_vip_icon = view.findViewById(R.id.iv_vip_icon);
        }
    }

    /**
     * Discovery article row with a read count, tag, summary and thumbnail; a tap records a read
     * and opens the article page.
     */
    private class ArticlesHolder extends BaseViewHolder<CommonListData> {

        private TextView title, type, time, content;
        private ImageView img;
        private RelativeLayout layout;
        private MySwipeLayout mySwipeLayout;

        public ArticlesHolder(View view) {
            super(view);
        }

        @Override
        public void refreshView() {
            title.setText(tData.title);
            // Counts of 5 or 6 digits are shortened to 万 (ten thousand) with at most one decimal,
            // truncated, not rounded: 12345 gives "1.2万", 10500 gives "1万", 19999 gives "1.9万",
            // 123456 gives "12.3万" and 120999 gives "12万". Shorter or longer counts are shown in
            // full.
            String num = String.valueOf(tData.view_count);
            if (num.length() >= 5 && num.length() < 6) {
                if (!num.substring(1, 2).equals("0")) {
                    num = num.substring(0, 1) + "." + num.substring(1, 2) + "万";
                } else {
                    num = num.substring(0, 1) + "万";
                }
            } else if (num.length() >= 6 && num.length() < 7) {
                if (!num.substring(2, 3).equals("0")) {
                    num = num.substring(0, 2) + "." + num.substring(2, 3) + "万";
                } else {
                    num = num.substring(0, 2) + "万";
                }
            }
            time.setText(num + "阅读量");
            // tag must be non-null for every article item.
            type.setText(tData.tag.name);
            if (!swipeSwitch) {
                mySwipeLayout.setCanSlide(false);
            } else {
                mySwipeLayout.setCanSlide(true);
                // Unlike subject rows, the back view only closes the row and reports its position;
                // no network call is made here.
                mySwipeLayout.setOnBackViewClickListener(new MySwipeLayout.OnBackViewClickListener() {
                    @Override
                    public void onBackViewClick() {
                        mySwipeLayout.close();
                        int pos = getLayoutPosition();
                        onItemDelete.onItemClick(mySwipeLayout, pos);
                    }
                });
            }
            content.setText(tData.desc);
            // No image load is started when the thumbnail is null or empty.
            if (!TextUtils.isEmpty(tData.thumbnail))
                Glide.with(context).load(tData.thumbnail).into(img);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The read-count request is sent before the page opens; the numeric id goes as
                    // a string both here and to the web screen with short_url and the title.
                    NetUtils.addArticalReadNumber(String.valueOf(tData.id));
                    IntentUtils.commonToWeb(activity, tData.short_url, tData.title, String.valueOf(tData.id),true);
                }
            });
        }

        @Override
        public void initView(View view) {
            mySwipeLayout = view.findViewById(R.id.msl_discoveryList_collect);
            layout = view.findViewById(R.id.rl_discovery_layout);
            title = view.findViewById(R.id.tv_discoveryListItem_title);
            time = view.findViewById(R.id.tv_discoveryListItem_time);
            type = view.findViewById(R.id.tv_discoveryListItem_type);
            content = view.findViewById(R.id.tv_discoveryListItem_content);
            img = view.findViewById(R.id.btn_discoveryList_img);
        }
    }

    /**
     * Article comment row showing the commenter's head, name, time and text with VIP styling.
     */
    private class ArticleCommentHolder extends BaseViewHolder<CommonListData> {

        private ImageView img;
        private TextView userName, time, content;

        public ArticleCommentHolder(View view) {
            super(view);
        }

        @Override
        public void refreshView() {
            // A null user is treated as a blocked reply: an anonymous name and a blocked notice
            // are shown instead of the comment.
            if (tData.user != null) {
                ImgUtils.commonHeadGlideLoad(tData.user.image_url,img);
                userName.setText(tData.user.nickname);
                time.setText(tData.created_at);
                content.setText(tData.content);
                ImgUtils.setVipHeadView(tData.user,vip_head_circle, iv_vip_header,userName);
            } else {
                userName.setText("匿名用户");
                content.setText("该回复因含非法字段已被屏蔽");
            }
        }

        @Override
        public void initView(View view) {
            img = view.findViewById(R.id.iv_discoveryComment_img);
            userName = view.findViewById(R.id.tv_discoveryComment_userName);
            time = view.findViewById(R.id.tv_discoveryComment_time);
            content = view.findViewById(R.id.tv_discoveryComment_content);
            vip_head_circle = view.findViewById(R.id.vip_head_circle);
            iv_vip_header = view.findViewById(R.id.iv_vip_header);
        }

        /**
         * Declared after initView but filled there with the other views; used only for the VIP
         * head styling.
         */
        private View vip_head_circle;
        private ImageView iv_vip_header;
    }

    /**
     * Topic row with image, title and participant count, plus a nested list of the topic's
     * comments when it has any.
     */
    private class TopicHolder extends BaseViewHolder<CommonListData> {

        private LinearLayout layout;
        private ImageView img,line;
        private RelativeLayout commentLayout;
        private TextView title, number;
        private RecyclerView list;

        public TopicHolder(View view) {
            super(view);
        }

        @Override
        public void refreshView() {
            ImgUtils.commonGlideLoad(tData.topic_image,img,0,0);
            title.setText(tData.title);
            number.setText(String.valueOf(tData.participant_count));
            // Each bind creates a new layout manager and ThemeCommentListAdapter for the nested
            // list; with no comments the comment area and its divider line are hidden instead.
            if(tData.comment_list!=null&&tData.comment_list.size()>0){
                commentLayout.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
                list.setLayoutManager(new LinearLayoutManager(context));
                // The nested adapter gets no load-more callback; its rows come only from the
                // topic's comment_list set just below.
                ThemeCommentListAdapter themeCommentListAdapter=new ThemeCommentListAdapter(context,MODE.NOR,null);
                themeCommentListAdapter.setData(tData.comment_list);
                list.setAdapter(themeCommentListAdapter);
            }else{
                commentLayout.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The numeric topic id is passed to the topic screen as a string.
                    IntentUtils.commonToTheme(activity,String.valueOf(tData.id));
                }
            });
        }

        @Override
        public void initView(View view) {
            layout = view.findViewById(R.id.ll_themeListItem_layout);
            img = view.findViewById(R.id.iv_themeListItem_img);
            title = view.findViewById(R.id.tv_themeListItem_title);
            number = view.findViewById(R.id.tv_themeListItem_number);
            list = view.findViewById(R.id.tv_themeListItem_commentList);
            commentLayout = view.findViewById(R.id.rv_themeListItem_commentLayout);
            line = view.findViewById(R.id.iv_themeListItem_line);
        }
    }

    /**
     * Question ticket row; a tap opens PayActivity to buy the ticket.
     */
    private class QuestionTicHolder extends BaseViewHolder<CommonListData> {

        private LinearLayout layout;
        private ImageView img;
        private TextView title, desc, price;

        public QuestionTicHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void refreshView() {
            ImgUtils.commonGlideLoad(tData.image,img,0,0);
            title.setText(tData.title);
            desc.setText(tData.desc);
            price.setText("¥"+String.valueOf(tData.price));
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // PayActivity receives id and price as strings, desc as the product name,
                    // needAddress "0", isTicket true and the ticket count num.
                    Intent intent=new Intent(activity,PayActivity.class);
                    intent.putExtra("id",String.valueOf(tData.id));
                    intent.putExtra("name",tData.desc);
                    intent.putExtra("price",String.valueOf(tData.price));
                    intent.putExtra("needAddress","0");
                    intent.putExtra("isTicket",true);
                    intent.putExtra("ticketNumber",tData.num);
                    activity.startActivity(intent);
                }
            });
        }

        @Override
        public void initView(View view) {
            layout=view.findViewById(R.id.ll_quesTicListItem_layout);
            img=view.findViewById(R.id.iv_quesTicListItem_img);
            title=view.findViewById(R.id.tv_quesTicListItem_title);
            desc=view.findViewById(R.id.tv_quesTicListItem_desc);
            price=view.findViewById(R.id.tv_quesTicListItem_pay);
        }
    }

    /**
     * Paper question row: number, score, question text, material, a collect toggle and a
     * collapsible reference answer.
     */
    private class PaperSubjectHolder extends BaseViewHolder<CommonListData> {

        private LinearLayout rootView, answeLayout, switchLayout;
        private TextView subNum, subScore, length, switchText, content, tip;
        private HtmlTextView title, subMaterial, answer;
        private ImageView material, collect, switchImg,dashLine;
        private boolean switchState = false;

        public PaperSubjectHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void refreshView() {
            // The last row gets a 20dp bottom margin under the answer block; every other row
            // resets it to zero, which a recycled row needs after having been last.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) answeLayout.getLayoutParams();
            if(position==getCount()-1){
                lp.setMargins(0, 0, 0, ScreenUtils.dp2px(activity,20));
                answeLayout.setLayoutParams(lp);
            }else{
                lp.setMargins(0,0, 0, 0);
                answeLayout.setLayoutParams(lp);
            }
            // Question numbers are 1-based from the row position, e.g. position 0 shows "1".
            subNum.setText(String.valueOf(position + 1));
            subScore.setText(String.valueOf(tData.score));
            title.setHtml(tData.title);
            subMaterial.setHtml(tData.desc);
            // The material icon posts a MatrialBean with the item's materialId on CommentBus
            // rather than opening anything here.
            material.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MatrialBean bean = new MatrialBean();
                    bean.setMatrialId(tData.materialId);
                    CommentBus.getInstance().post(bean);
                }
            });
            // isCollected 0 shows the plain icon; any other value shows the collected icon.
            if (tData.isCollected == 0)
                collect.setImageResource(R.mipmap.icon_collection_black);
            else
                collect.setImageResource(R.mipmap.icon_collection_black_on);
            collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The icon is disabled only while collect(position) runs and enabled again as
                    // soon as it returns; the icon image itself changes when a successful request
                    // rebinds the list.
                    collect.setEnabled(false);
                    collect(position);
                    collect.setEnabled(true);
                }
            });
            // The answer block is only set up when an answer exists. With no answer the row is
            // folded, the switch hidden and the listener cleared, so a recycled row keeps nothing
            // from an earlier item.
            if (TextUtils.isEmpty(tData.answer)){
                content.setText("参考答案详见例文");
                content.setVisibility(View.VISIBLE);
                tip.setVisibility(View.GONE);
                length.setVisibility(View.GONE);
                answer.setVisibility(View.GONE);
                switchImg.setImageResource(R.mipmap.icon_plus_on);
                switchText.setText("点击展开");
                switchState=false;
                switchLayout.setVisibility(View.GONE);
                answeLayout.setOnClickListener(null);
            }else{
                content.setText("参考答案");
                switchLayout.setVisibility(View.VISIBLE);
                // Shows the character count of the raw answer string, markup included, e.g.
                // "<p>ab</p>" shows 9.
                length.setText(String.valueOf(tData.answer.length()));
                answer.setHtml(tData.answer);
                answeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // switchState is a field of this holder, so each paper subject row keeps
                        // its own expanded or collapsed flag. A tap toggles this row only.
                        if(switchState){
                            tip.setVisibility(View.GONE);
                            content.setVisibility(View.VISIBLE);
                            length.setVisibility(View.GONE);
                            answer.setVisibility(View.GONE);
                            switchImg.setImageResource(R.mipmap.icon_plus_on);
                            switchText.setText("点击展开");
                            switchState=false;
                        }else{
                            tip.setVisibility(View.VISIBLE);
                            content.setVisibility(View.GONE);
                            length.setVisibility(View.VISIBLE);
                            answer.setVisibility(View.VISIBLE);
                            switchImg.setImageResource(R.mipmap.icon_plus_off);
                            switchText.setText("点击收起");
                            switchState=true;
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
     * Sends a collect or uncollect request for the paper question at postion, with collectType
     * "5", the cached user id (empty when none is stored) and the adapter's paperId. collectAction
     * is "0" when the item is collected (isCollected 1) and "1" otherwise.
     */
    private void collect(int postion){
        Map<String,String> commonParamsMap = NetUtils.getBaseParamsMap();
        commonParamsMap.put("userid", CacheUtils.getString(MyApplication.getContext(), "User_Id", ""));
        commonParamsMap.put("collectType", "5");
        commonParamsMap.put("objectId", String.valueOf(tData.get(postion).id));
        if (tData.get(postion).isCollected == 1)
            commonParamsMap.put("collectAction", "0");
        else
            commonParamsMap.put("collectAction", "1");
        commonParamsMap.put("paperId",paperId);
        // On success the item's isCollected is flipped in place and the whole list rebinds, which
        // redraws the collect icon of that row.
        NetUtils.getBaseData(commonParamsMap, "http://api.platform.example/api/bskgk/collect",
                new NetUtils.OnGetBaseDataSucListener() {
                    @Override
                    public void onSuccess(BaseResponseData baseResponseData) {
                        // The flip reads the current value again: an item at 1 sent "0" and
                        // becomes 0, any other value sent "1" and becomes 1.
                        if (tData.get(postion).isCollected == 1)
                            tData.get(postion).isCollected = 0;
                        else
                            tData.get(postion).isCollected = 1;
                        notifyDataSetChanged();
                    }
                });
    }

    /**
     * Called when a swiped row's back view is tapped, with the swipe layout and the row's layout
     * position; the adapter itself removes nothing from its data.
     */
    public interface OnItemDelete {
        void onItemClick(View view, int pos);
    }
}

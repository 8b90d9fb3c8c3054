/*
 * Builds the rows of a ListView of comments, followed by one extra footer row after the data rows.
 * A comment whose userInfo.type is 1 is shown in the teacher layout, with avatar, name, rank,
 * time, an optional picture, and either text or a voice clip. Any other comment is shown in the
 * student layout, where the title and divider lines depend on the neighbouring comments. Voice
 * clips go through the shared WLSAudioManager, which is given the comment's reviewContent. getView
 * restores the playing state on each bind, and handleAudioClick starts or stops playback and
 * updates the row's holder from the player callbacks.
 */
package gwy.lorratix.app.views.adapters;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorratix.audiolib.WLSAudioManager;
import com.lorratix.audiolib.bean.CloudAudioBean;
import com.lorratix.audiolib.callback.ManagerPlayListener;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.bean.CommonListData;
import gwy.lorratix.app.utils.CheckUtils;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.utils.IntentUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.views.CustomToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AnserInfoCommentListAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * The constructor replaces this empty list with the caller's list object, so every row is read
     * from that shared list and a null argument would fail in getCount.
     */
    private List<CommonListData> questionReviewList = new ArrayList<>();
    /**
     * type_nor marks comment rows and type_end marks the single footer row.
     */
    private final static int type_nor = 0;
    private final static int type_end = 1;

    public AnserInfoCommentListAdapter(Activity activity, List<CommonListData> questionReviewList) {
        this.activity = activity;
        this.questionReviewList = questionReviewList;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to size-1 are comments and position size is the footer; with 3 comments,
        // positions 0-2 are type_nor and 3 is type_end.
        return position < questionReviewList.size() ? type_nor : type_end;
    }

    @Override
    public int getViewTypeCount() {
        // Two types let ListView hand back a recycled view only for a row of the same type, so a
        // comment row never receives the footer view as convertView.
        return 2;
    }

    @Override
    public int getCount() {
        // The +1 is the footer row, so an empty list still produces one row showing only the
        // footer.
        return questionReviewList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Rows read questionReviewList directly, so no item objects or ids are exposed.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            if (getItemViewType(position) == type_nor) {
                convertView = View.inflate(activity, R.layout.list_item_comment, null);
                holder = new ViewHolder();
                holder.fl_audio_play = (FrameLayout) convertView.findViewById(R.id.fl_audio_play);
                holder.iv_audio_play_frame = (ImageView) convertView.findViewById(R.id.iv_audio_play_frame);
                holder.iv_audio_playing = (ImageView) convertView.findViewById(R.id.iv_audio_playing);
                holder.teacher = (LinearLayout) convertView.findViewById(R.id.ll_commentListItem_teacher);
                holder.student = (LinearLayout) convertView.findViewById(R.id.ll_commentListItem_student);
                holder.ll_answerUser_title = (LinearLayout) convertView.findViewById(R.id.ll_answerUser_title);
                holder.teacherHead = (ImageView) convertView.findViewById(R.id.iv_commentListItem_teacherHead);
                holder.teacherName = (TextView) convertView.findViewById(R.id.tv_commentListItem_teacherName);
                holder.teacherRank = (TextView) convertView.findViewById(R.id.tv_commentListItem_teacherRank);
                holder.tv_answerUser_text = (TextView) convertView.findViewById(R.id.tv_answerUser_text);
                holder.tv_answerUser_time = (TextView) convertView.findViewById(R.id.tv_answerUser_time);
                holder.line_answerUser_top = convertView.findViewById(R.id.line_answerUser_top);
                holder.line_answerUser_bottom = convertView.findViewById(R.id.line_answerUser_bottom);
                holder.content = (TextView) convertView.findViewById(R.id.tv_commentListItem_content);
                holder.time = (TextView) convertView.findViewById(R.id.tv_commentListItem_time);
                holder.clickPlay = (TextView) convertView.findViewById(R.id.btn_play_audio);
                holder.answerImg = (ImageView) convertView.findViewById(R.id.iv_commentListItem_img);
                convertView.setTag(holder);
            } else {
                // The footer has no holder and its holder stays null, which is harmless because
                // the binding below runs only for type_nor.
                convertView = CommonUtil.inflateView(R.layout.view_answer_end);
            }
        } else {
            if (getItemViewType(position) == type_nor) {
                // Because of the view-type split, a recycled comment view always carries the
                // ViewHolder tag set when it was inflated.
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
            }
        }
        // 对列表项中的holder赋值
        if (getItemViewType(position) == type_nor) {
            // A null userInfo falls through to the student layout, just as a type other than 1
            // does.
            if (questionReviewList.get(position).userInfo != null && questionReviewList.get(position).userInfo.type == 1) {
                holder.teacher.setVisibility(View.VISIBLE);
                holder.student.setVisibility(View.GONE);
                final CommonListData commentListInfo = questionReviewList.get(position);
                if (commentListInfo != null) {
                    // A final copy lets the click listener below capture this row's holder.
                    final ViewHolder viewHolder = holder;
                    // 评论内容类型："2"为语音，其余按文字展示
                    String contentType = commentListInfo.contentType;
                    if ("2".equals(contentType)) {
                        viewHolder.fl_audio_play.setVisibility(View.VISIBLE);
                        viewHolder.content.setVisibility(View.GONE);
                        // The play state is read again on every bind because a recycled view may
                        // come from a row whose clip was playing, and it would otherwise keep that
                        // row's label and animation.
                        WLSAudioManager manager = WLSAudioManager.getManager(MyApplication.getContext());
                        // 当前的语音是否在播放
                        boolean isPlaying = manager.isAudioPlaying(commentListInfo.reviewContent);
                        if (isPlaying) {
                            viewHolder.clickPlay.setText("播放中");
                            ((AnimationDrawable) viewHolder.iv_audio_play_frame.getDrawable()).start();
                            viewHolder.iv_audio_playing.setVisibility(View.VISIBLE);
                        } else {
                            ((AnimationDrawable) holder.iv_audio_play_frame.getDrawable()).stop();
                            ((AnimationDrawable) holder.iv_audio_play_frame.getDrawable()).selectDrawable(0);
                            viewHolder.clickPlay.setText("点击播放");
                            viewHolder.iv_audio_playing.setVisibility(View.GONE);
                        }
                        // The listener is replaced on each bind, so a recycled view plays the clip
                        // of its current comment, not the one it showed before.
                        viewHolder.clickPlay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handleAudioClick(viewHolder, viewHolder.clickPlay,commentListInfo);
                            }
                        });
                    } else {
                        // Text comments hide the audio frame, so a recycled voice row does not
                        // leave it showing.
                        holder.fl_audio_play.setVisibility(View.GONE);
                        holder.content.setVisibility(View.VISIBLE);
                        holder.content.setText(questionReviewList.get(position).reviewContent);
                    }
                }
                if (questionReviewList.get(position).userInfo != null) {
                    CheckUtils.checkImgUrl(questionReviewList.get(position).userInfo.imageUrl, questionReviewList.get(position).userInfo.imageUrl,
                            true, holder.teacherHead);
                    holder.teacherName.setText(questionReviewList.get(position).userInfo.nickname);
                    holder.teacherRank.setText(questionReviewList.get(position).userInfo.ranks);
                }
                // A timestamp shaped like yyyy-MM-ddTHH:mm:ss is shown as yyyy-MM-dd HH:mm:ss;
                // commentTime must not be null here.
                holder.time.setText(questionReviewList.get(position).commentTime.replace("T", " "));
                // 评论图片
                if (questionReviewList.get(position).reviewPic != null && questionReviewList.get(position).reviewPic.length() > 5) {
                    holder.answerImg.setVisibility(View.VISIBLE);
                    Glide.with(MyApplication.getContext()).load(questionReviewList.get(position).reviewPic).into(holder.answerImg);
                    holder.answerImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The position is captured at bind time, so this check keeps a click
                            // from reading past the end if the list has shrunk since then.
                            if (position < questionReviewList.size()) {
                                IntentUtils.commonToImg(activity, questionReviewList.get(position).reviewPic);
                            }
                        }
                    });
                } else {
                    holder.answerImg.setVisibility(View.GONE);
                }
            } else {
                holder.teacher.setVisibility(View.GONE);
                holder.student.setVisibility(View.VISIBLE);
                holder.tv_answerUser_text.setText(questionReviewList.get(position).reviewContent);
                // Like commentTime above, commentTime must not be null for student rows.
                holder.tv_answerUser_time.setText(questionReviewList.get(position).commentTime.replace("T", " "));
                // From here on, the title and divider lines depend on the neighbours' types. A
                // student row shows the title only where a student run starts, and the bottom line
                // only where that run ends. A neighbour with null userInfo counts as a student.
                if (questionReviewList.size() == 1) {
                    //只有一条数据的时候
                    holder.ll_answerUser_title.setVisibility(View.VISIBLE);
                    holder.line_answerUser_top.setVisibility(View.VISIBLE);
                    holder.line_answerUser_bottom.setVisibility(View.VISIBLE);
                } else if (position == 0) {
                    //当前是第一条数据的时候
                    holder.ll_answerUser_title.setVisibility(View.VISIBLE);
                    holder.line_answerUser_top.setVisibility(View.VISIBLE);
                    // With at least two comments, index 1 exists; the bottom line shows only when
                    // the next comment is a teacher's, which ends this student run.
                    if (isTeacherAt(position + 1)) {
                        holder.line_answerUser_bottom.setVisibility(View.VISIBLE);
                    } else {
                        holder.line_answerUser_bottom.setVisibility(View.GONE);
                    }
                } else if (position == questionReviewList.size() - 1) {
                    //是不是最后一一条数据
                    holder.line_answerUser_bottom.setVisibility(View.VISIBLE);
                    // Because size is at least 2 here, position-1 is a real entry; the last row
                    // always closes its run with the bottom line.
                    if (isTeacherAt(position - 1)) {
                        holder.ll_answerUser_title.setVisibility(View.VISIBLE);
                        holder.line_answerUser_top.setVisibility(View.VISIBLE);
                    } else {
                        holder.ll_answerUser_title.setVisibility(View.GONE);
                        holder.line_answerUser_top.setVisibility(View.GONE);
                    }
                } else {
                    // Reaching this branch means 0 < position < size-1, so both neighbours exist
                    // and the four cases below cover every combination. Each case sets all three
                    // views, so a recycled view never keeps stale visibility. For teacher,
                    // student, student, teacher, position 1 shows the title and top line only, and
                    // position 2 shows the bottom line only.
                    if (position > 0 && position <= questionReviewList.size() - 1) {
                        if (isTeacherAt(position - 1) && isTeacherAt(position + 1)) {
                            //下一条是老师
                            holder.ll_answerUser_title.setVisibility(View.VISIBLE);
                            holder.line_answerUser_top.setVisibility(View.VISIBLE);
                            holder.line_answerUser_bottom.setVisibility(View.VISIBLE);
                        } else if (isTeacherAt(position - 1) && !isTeacherAt(position + 1)) {
                            holder.ll_answerUser_title.setVisibility(View.VISIBLE);
                            holder.line_answerUser_top.setVisibility(View.VISIBLE);
                            holder.line_answerUser_bottom.setVisibility(View.GONE);
                        } else if (!isTeacherAt(position - 1) && !isTeacherAt(position + 1)) {
                            //当前是中间的学生，两边也是学生
                            holder.ll_answerUser_title.setVisibility(View.GONE);
                            holder.line_answerUser_top.setVisibility(View.GONE);
                            holder.line_answerUser_bottom.setVisibility(View.GONE);
                        } else if (!isTeacherAt(position - 1) && isTeacherAt(position + 1)) {
                            //上一条是学生，下一条是老师
                            holder.ll_answerUser_title.setVisibility(View.GONE);
                            holder.line_answerUser_top.setVisibility(View.GONE);
                            holder.line_answerUser_bottom.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }

        return convertView;
    }

    /**
     * Uses the same test as the teacher branch in getView, so a null userInfo counts as a student;
     * index must lie within the list.
     */
    private boolean isTeacherAt(int index) {
        CommonListData data = questionReviewList.get(index);
        return data.userInfo != null && data.userInfo.type == 1;
    }

    /**
     * 点击播放语音文件
     * @param holder ViewHolder，操作播放的ViewHolder
     * @param clickPlay 显示播放状态的TextView
     * @param commentListInfo 点击的列表数据
     */
    private void handleAudioClick (final ViewHolder holder, final TextView clickPlay, CommonListData commentListInfo) {

        // Without a connection the tap only shows a toast and leaves the player untouched.
        if (!NetUtils.checkConnected(MyApplication.getContext())) {
            CustomToast.showToast("网络异常，无法播放语音！");
            return;
        }

        WLSAudioManager manager = WLSAudioManager.getManager(MyApplication.getContext());
        // 当前的语音是否在播放
        boolean isPlaying = manager.isAudioPlaying(commentListInfo.reviewContent);

        // Tapping a clip that is playing stops every player in the manager, not only this clip,
        // and resets this row's label and indicator.
        if (isPlaying) {

            manager.stopAllPlayer();
            clickPlay.setText("点击播放");
            holder.iv_audio_playing.setVisibility(View.GONE);

        } else {
            // If the manager failed to initialise, playback is not attempted and the user is told
            // to reopen the page.
            boolean initSuc = manager.initSuc();
            if (!initSuc) {
                CustomToast.showToast("语音初始化失败，请您退出当前页面重新进入！");
                return;
            }

            // The manager receives the common request parameters plus an empty parentCommentId.
            Map<String, String> params = NetUtils.getCommonParamsMap();
            params.put("parentCommentId", "");

            manager.playAnswerAudio(commentListInfo.reviewContent, new ManagerPlayListener() {
                @Override
                public void onStartload() {
                    // 开始下载
                    holder.iv_audio_playing.setVisibility(View.VISIBLE);
                    clickPlay.setText("加载中...");
                    // The label ignores taps from the start of loading until onLoadFailed,
                    // onDownloadCompelet, onPlayStart or onPlayEnd makes it clickable again.
                    clickPlay.setClickable(false);
                }

                @Override
                public void onLoadFailed(int code, String msg) {
                    // 加载失败
                    clickPlay.setText("点击播放");
                    clickPlay.setClickable(true);
                    CustomToast.showToast("网络异常加载失败");
                    holder.iv_audio_playing.setVisibility(View.GONE);
                }

                @Override
                public void onDownloadCompelet(CloudAudioBean bean) {
                    // 下载完成
                    clickPlay.setClickable(true);
                }

                @Override
                public void onPlayStart() {
                    // 播放回调
                    holder.iv_audio_playing.setVisibility(View.VISIBLE);
                    ((AnimationDrawable) holder.iv_audio_play_frame.getDrawable()).start();
                    clickPlay.setText("播放中");
                    clickPlay.setClickable(true);
                }

                @Override
                public void onPlaying(int pos, int duration) {
                    ((AnimationDrawable)holder.iv_audio_play_frame.getDrawable()).start();
                    holder.iv_audio_playing.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPlayEnd() {
                    ((AnimationDrawable) holder.iv_audio_play_frame.getDrawable()).stop();
                    ((AnimationDrawable) holder.iv_audio_play_frame.getDrawable()).selectDrawable(0);
                    holder.iv_audio_playing.setVisibility(View.GONE);
                    clickPlay.setText("点击播放");
                    clickPlay.setClickable(true);
                }
            }, params);
        }

    }

    /**
     * One layout holds both the teacher and student sections, so the holder caches the views of
     * both.
     */
    private class ViewHolder {
        LinearLayout teacher, student;
        LinearLayout ll_answerUser_title;
        TextView tv_answerUser_text;
        TextView tv_answerUser_time;
        View line_answerUser_top, line_answerUser_bottom;
        ImageView teacherHead;
        TextView teacherName;
        TextView teacherRank;
        TextView content;
        TextView time;
        TextView clickPlay;
        ImageView answerImg;
        FrameLayout fl_audio_play;
        ImageView iv_audio_play_frame;
        ImageView iv_audio_playing;
    }

}

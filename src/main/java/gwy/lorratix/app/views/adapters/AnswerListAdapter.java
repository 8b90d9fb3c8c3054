/*
 * Fills a RecyclerView with question entries, each showing the asker's avatar, the question text,
 * a done or in-progress status, nickname, view count with a tiered eye icon, and time.
 * commentSource decides the extra section: 1 shows none, 2 shows an exercise block rendered from
 * HTML, and 4 shows a course card when the state flag is set. Callers register three separate
 * listeners for the whole row, the exercise block and the course card. Each click reports the
 * holder's layout position at the moment of the click.
 */
package gwy.lorratix.app.views.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.Answer.AnswerData.AnswerInfo;
import gwy.lorratix.app.utils.CircleTransform;
import gwy.lorratix.app.views.HtmlTextView;
import com.cyvirel.school.playerlib.player.views.StartView;

import java.util.ArrayList;

public class AnswerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * onCreateViewHolder picks the footer layout for ITEM_TYPE_BOTTOM and the question layout for
     * any other type.
     */
    public static final int ITEM_TYPE_CONTENT = 1;
    public static final int ITEM_TYPE_BOTTOM = 2;

    private Activity context;
    /**
     * Only checked for commentSource 4 rows; when false the course card is neither filled nor
     * given a click listener.
     */
    private boolean state;      //为true时展示课程信息
    private ArrayList<AnswerInfo> questionInfoList;

    public AnswerListAdapter(Activity context, ArrayList<AnswerInfo> questionInfoList, boolean state) {
        this.context = context;
        this.questionInfoList = questionInfoList;
        this.state = state;
    }

    //所有条目均为内容类型
    @Override
    public int getItemViewType(int position) {
        return ITEM_TYPE_CONTENT;
    }

    /**
     * Swaps in the new list reference and redraws every row; the old list is no longer read.
     */
    public void reFresh(ArrayList<AnswerInfo> questionInfoList) {
        this.questionInfoList = questionInfoList;
        notifyDataSetChanged();
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    private OnItemClickLitener mOnItemClickLitener;                     //总布局点击

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public interface OnSubjectClickLitener {
        void onItemClick(View view, int position);
    }

    private OnSubjectClickLitener onSubjectClickLitener;                 //习题部分点击

    public void setOnSubjectClickLitener(OnSubjectClickLitener onSubjectClickLitener) {
        this.onSubjectClickLitener = onSubjectClickLitener;
    }

    public interface OnLessonClickLitener {
        void onItemClick(View view, int position);
    }

    private OnLessonClickLitener onLessonClickLitener;                  //课程部分点击

    public void setLessonClickLitener(OnLessonClickLitener onLessonClickLitener) {
        this.onLessonClickLitener = onLessonClickLitener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder;
        // Any view type other than ITEM_TYPE_BOTTOM, including ITEM_TYPE_CONTENT, gets the full
        // question layout.
        if (viewType == ITEM_TYPE_BOTTOM) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_notify_footer, parent, false);
            holder = new ViewHolderFoot(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_answer_one, parent, false);
            holder = new ViewHolderContent(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        if (getItemViewType(position) == ITEM_TYPE_CONTENT) {

            //部分布局
            final ViewHolderContent holderContent = (ViewHolderContent) holder;
            // commentSource values other than 1, 2 and 4 change neither section, so those rows
            // keep whatever visibility the recycled holder last had.
            switch (questionInfoList.get(position).commentSource) {
                case 1:
                    holderContent.subLayout.setVisibility(View.GONE);
                    holderContent.lessonInfo.setVisibility(View.GONE);
                    break;
                case 2:
                    holderContent.subLayout.setVisibility(View.VISIBLE);
                    holderContent.content.setHtml(questionInfoList.get(position).subjectInfo.subjectDes);
                    holderContent.lessonInfo.setVisibility(View.GONE);

                    holderContent.subLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reading the layout position at click time, instead of capturing the
                            // bind-time position, keeps the reported index current after rows are
                            // inserted or removed.
                            int pos = holder.getLayoutPosition();
                            onSubjectClickLitener.onItemClick(holderContent.subLayout, pos);
                        }
                    });

                    break;
                case 4:
                    holderContent.subLayout.setVisibility(View.GONE);

                    if (state) {
                        holderContent.lessonInfo.setVisibility(View.VISIBLE);
                        // Glide loads the cover into lessonImg; the texts come from the same
                        // courseInfo, with evaluateNum shown as a number string.
                        Glide.with(context).load(questionInfoList.get(position).courseInfo.courseCover).into(holderContent.lessonImg);
                        holderContent.lessonName.setText(questionInfoList.get(position).courseInfo.courseName);
                        holderContent.lessonNumber.setText(String.valueOf(questionInfoList.get(position).courseInfo.evaluateNum));
                        // Only the first teacher is shown; with an empty teacher list the text is
                        // left as it was.
                        if (questionInfoList.get(position).courseInfo.teacherInfo.size() > 0) {
                            holderContent.lessonTeacher.setText(questionInfoList.get(position).courseInfo.teacherInfo.get(0).teacherName);
                        }
                        // If averageScore is fractional the cast drops the fraction, so 4.7 shows
                        // four stars.
                        holderContent.startView.setStartCount((int) questionInfoList.get(position).courseInfo.averageScore);

                        holderContent.lessonInfo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                int pos = holder.getLayoutPosition();
                                onLessonClickLitener.onItemClick(holderContent.lessonInfo, pos);
                            }
                        });
                    }

                    break;
            }

            //总布局
            if (mOnItemClickLitener != null) {
                holderContent.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onItemClick(holderContent.layout, pos);
                    }
                });
            }

            holderContent.title.setText(questionInfoList.get(position).reviewContent);
            // A URL must be longer than one character to be loaded; otherwise the bundled
            // icon_head is used, and both are cropped to a circle.
            if (questionInfoList.get(position).userInfo.imageUrl != null && questionInfoList.get(position).userInfo.imageUrl.length() > 1) {
                Glide.with(context).load(questionInfoList.get(position).userInfo.imageUrl).transform(new CircleTransform(context)).into(holderContent.head);
            } else {
                Glide.with(context).load(R.mipmap.icon_head).transform(new CircleTransform(context)).into(holderContent.head);
            }
            // hasAnswered 1 means completed in darker grey text; any other value shows in progress
            // in lighter grey.
            if (questionInfoList.get(position).hasAnswered == 1) {
                holderContent.state.setText("已完成");
                holderContent.state.setTextColor(Color.parseColor("#666666"));
                holderContent.stateImg.setImageResource(R.mipmap.answer_state_on);
            } else {
                holderContent.state.setText("进行中");
                holderContent.state.setTextColor(Color.parseColor("#999999"));
                holderContent.stateImg.setImageResource(R.mipmap.answer_state_off);
            }
            holderContent.user.setText(questionInfoList.get(position).userInfo.nickname);
            // Eye icon tiers: 0 gives eye_0, 1 to 9 eye_1, 10 to 49 eye_10, 50 to 149 eye_50,
            // anything else eye_150. So 75 gives eye_50, and a negative count fails every range
            // test and also gets eye_150.
            if (questionInfoList.get(position).viewNum == 0) {
                holderContent.eye.setImageResource(R.mipmap.eye_0);
            } else if (questionInfoList.get(position).viewNum >= 0 && questionInfoList.get(position).viewNum < 10) {
                holderContent.eye.setImageResource(R.mipmap.eye_1);
            } else if (questionInfoList.get(position).viewNum >= 10 && questionInfoList.get(position).viewNum < 50) {
                holderContent.eye.setImageResource(R.mipmap.eye_10);
            } else if (questionInfoList.get(position).viewNum >= 50 && questionInfoList.get(position).viewNum < 150) {
                holderContent.eye.setImageResource(R.mipmap.eye_50);
            } else {
                holderContent.eye.setImageResource(R.mipmap.eye_150);
            }
            holderContent.eyeNumer.setText(String.valueOf(questionInfoList.get(position).viewNum));
            // The 'T' between date and time becomes a space, as in the other answer adapter.
            holderContent.time.setText(questionInfoList.get(position).commentTime.replace("T", " "));
        }
    }

    @Override
    public int getItemCount() {
        // The count equals the list size; no footer slot is added.
        return questionInfoList.size();
    }

    /**
     * Holds the footer layout, which has no bound views.
     */
    class ViewHolderFoot extends RecyclerView.ViewHolder {
        public ViewHolderFoot(View view) {
            super(view);
        }
    }

    /**
     * Looks up every child view once in its constructor so binding only sets values.
     */
    class ViewHolderContent extends RecyclerView.ViewHolder {

        //总布局
        LinearLayout layout;
        ImageView head;
        TextView title;
        ImageView eye;
        TextView eyeNumer;
        TextView user;
        TextView time;

        //习题部分
        HtmlTextView content;
        TextView state;
        ImageView stateImg;
        LinearLayout subLayout;

        //课程部分
        RelativeLayout lessonInfo;
        ImageView lessonImg;
        TextView lessonName;
        TextView lessonNumber;
        TextView lessonTeacher;
        StartView startView;

        public ViewHolderContent(View view) {
            super(view);

            //总布局
            layout = (LinearLayout) view.findViewById(R.id.rl_answerListItem_rootLayout);
            head = (ImageView) view.findViewById(R.id.iv_answerListItem_head);
            title = (TextView) view.findViewById(R.id.tv_answerListItem_title);
            eye = (ImageView) view.findViewById(R.id.iv_answerListItem_eye);
            eyeNumer = (TextView) view.findViewById(R.id.tv_answerListItem_eyeNumber);
            user = (TextView) view.findViewById(R.id.answerListItem_userName);
            time = (TextView) view.findViewById(R.id.answerListItem_time);

            //习题部分
            content = (HtmlTextView) view.findViewById(R.id.tv_answerListItem_content);
            state = (TextView) view.findViewById(R.id.tv_answerListItem_status);
            stateImg = (ImageView) view.findViewById(R.id.iv_answerListItem_status);
            subLayout = (LinearLayout) view.findViewById(R.id.ll_answerListItem_subLayout);

            //课程部分
            lessonInfo = (RelativeLayout) view.findViewById(R.id.rl_answerListItem_lessonInfo);
            lessonImg = (ImageView) view.findViewById(R.id.iv_answerListItem_lessonImg);
            lessonName = (TextView) view.findViewById(R.id.tv_answerListItem_lessonName);
            lessonNumber = (TextView) view.findViewById(R.id.tv_answerListItem_number);
            lessonTeacher = (TextView) view.findViewById(R.id.tv_answerListItem_teacher);
            startView = (StartView) view.findViewById(R.id.sv_answerListItem_stars);
        }
    }
}

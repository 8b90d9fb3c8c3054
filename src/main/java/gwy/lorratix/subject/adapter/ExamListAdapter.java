/*
 * Builds the exam home list. Position 0 is a header with shortcut entries, whose clicks go to this
 * adapter's onClick. The rows after it are operation banners taken from userExam.operation_list,
 * and each banner's click acts on its skip_type. setUserExamData must run before the RecyclerView
 * first queries the adapter, because getItemCount and binding read userExam directly, and onClick
 * needs the activity.
 */
package gwy.lorratix.subject.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.utils.ImageUtils;
import gwy.lorratix.app.utils.IntentUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.mine.activity.ErrorSubjectListActivity;
import gwy.lorratix.subject.activity.AnswerCardInputActivity;
import gwy.lorratix.subject.activity.SearchActivity;
import gwy.lorratix.subject.activity.TopicActivity;
import gwy.lorratix.subject.activity.TureTestListActivity;
import gwy.lorratix.subject.activity.WeekRankActivity;
import gwy.lorratix.subject.bean.UserExam;
import gwy.lorratix.subject.holder.ExamBottomHolder;
import gwy.lorratix.subject.holder.ExamTitleHolder;

public class ExamListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{
    /**
     * The two view-type constants only need to differ from each other. getItemViewType picks
     * between them by position.
     */
    public static final int TITLE_TYPE = 0x2711;
    public static final int ACT_TYPE = 0x2712;

    private UserExam userExam;
    private Activity activity;

    /**
     * Stores the data without notifying, so a caller that changes data later must trigger a
     * refresh itself.
     */
    public void setUserExamData (Activity activity,UserExam userExam) {
        this.activity = activity;
        this.userExam = userExam;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TITLE_TYPE : ACT_TYPE;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TITLE_TYPE) {
            // Inflates with the application context from MyApplication against the parent, without
            // attaching the view.
            View view = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.list_item_exam_title,parent,false);
            holder = new ExamTitleHolder(view);
        }else {
            View view = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.list_item_operation,parent,false);
            holder = new ExamBottomHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == TITLE_TYPE) {
            ExamTitleHolder examTitleHolder = (ExamTitleHolder) holder;
            examTitleHolder.rl_exam_search.setOnClickListener(this);
            examTitleHolder.rl_exam_rankList.setOnClickListener(this);
            examTitleHolder.ll_exam_topic.setOnClickListener(this);
            examTitleHolder.ll_exam_answerCard.setOnClickListener(this);
            examTitleHolder.ll_exam_tureTest.setOnClickListener(this);
            examTitleHolder.ll_exam_simulate.setOnClickListener(this);
            examTitleHolder.ll_exam_scroll.setOnClickListener(this);
            examTitleHolder.ll_exam_errorNote.setOnClickListener(this);
            // Every header view gets this adapter as its click listener, and onClick tells them
            // apart by view id.
            examTitleHolder.tv_exam_search.setText(userExam.search_default_text);
            // The rank text is set only when user_rank exists. Otherwise the view keeps whatever
            // text it already had.
            if (userExam.user_rank != null) {
                examTitleHolder.tv_exam_rank.setText(String.valueOf(userExam.user_rank.rank));
            }
            // Only the first rank message is shown. With no messages the strip is hidden.
            if (userExam.rank_msg_info != null && userExam.rank_msg_info.msg != null && userExam.rank_msg_info.msg.size() > 0) {
                examTitleHolder.tv_exam_scrollText.setText(userExam.rank_msg_info.msg.get(0));
                examTitleHolder.ll_exam_scroll.setVisibility(View.VISIBLE);
            }else {
                examTitleHolder.ll_exam_scroll.setVisibility(View.GONE);
            }
        }else {
            ExamBottomHolder examBottomHolder = (ExamBottomHolder) holder;
            if (userExam.operation_list != null && userExam.operation_list.size() > 0) {
                examBottomHolder.rootLayout.setVisibility(View.VISIBLE);
                // The header takes position 0, so row position 1 maps to operation_list index 0. A
                // list of 3 banners fills positions 1 to 3.
                ImageUtils.commonImgLoadWithCorner(userExam.operation_list.get(position - 1).image,examBottomHolder.bak,4);
                examBottomHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // skip_type 1 opens the simulated test, 2 fetches the paper's info by
                        // paper_id, 3 opens the course by course_id, and 4 opens h5_url in a web
                        // page. Any other value does nothing.
                        switch (userExam.operation_list.get(position - 1).skip_type) {
                            case 1:
                                IntentUtils.commonToSimulateTest();
                                break;
                            case 2:
                                NetUtils.getTureSubjectInfo(userExam.operation_list.get(position - 1).paper_id);

                                break;
                            case 3:
                                IntentUtils.commonToCourse(userExam.operation_list.get(position - 1).course_id,0);
                                break;
                            case 4:
                                IntentUtils.h5ToWeb(userExam.operation_list.get(position - 1).h5_url,null,false);

                                break;
                        }
                    }
                });
            }else {
                examBottomHolder.rootLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // With operations present there is one header plus one row per operation, so 3 operations
        // give 4 items. Otherwise only the header is shown.
        return (userExam.operation_list != null &&  userExam.operation_list.size() > 0) ? userExam.operation_list.size() + 1 : 1;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id, using the activity stored by setUserExamData to start each
        // screen.
        switch (v.getId()) {
            case R.id.rl_exam_search:
                Intent intent = new Intent(activity, SearchActivity.class);
                activity.startActivity(intent);
                // The search screen slides in from the bottom, while the current screen stays
                // still.
                activity.overridePendingTransition(R.anim.slide_bottom_in,R.anim.slide_no_anim);
                break;
            case R.id.rl_exam_rankList:
                activity.startActivity(new Intent(activity,WeekRankActivity.class));
                break;
            case R.id.ll_exam_scroll:
                // Does nothing when rank_msg_info is missing. Otherwise it opens h5_url, titled
                // with the first message if there is one, or with the fixed fallback title if not.
                if (userExam.rank_msg_info != null) {
                    if (userExam.rank_msg_info.msg != null && userExam.rank_msg_info.msg.size() > 0) {
                        IntentUtils.h5ToWeb(userExam.rank_msg_info.h5_url,userExam.rank_msg_info.msg.get(0),false);
                    }else {

                        IntentUtils.h5ToWeb(userExam.rank_msg_info.h5_url,"示例应用",false);
                    }

                }
                break;
            case R.id.ll_exam_topic:
                activity.startActivity(new Intent(activity, TopicActivity.class));
                break;
            case R.id.ll_exam_tureTest:
                activity.startActivity(new Intent(activity,TureTestListActivity.class));
                break;
            case R.id.ll_exam_simulate:
                IntentUtils.commonToSimulateTest();
                break;
            case R.id.ll_exam_errorNote:
                activity.startActivity(new Intent(activity, ErrorSubjectListActivity.class));
                break;
            case R.id.ll_exam_answerCard:
                activity.startActivity(new Intent(activity, AnswerCardInputActivity.class));
                break;
        }

    }
}

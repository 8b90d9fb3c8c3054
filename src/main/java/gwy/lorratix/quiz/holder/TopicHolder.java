/*
 * Binds the topics section of the quiz list: when the item has topics, it builds a new
 * QuizTopicListAdapter and shows them in one horizontally scrolling row, and tapping the section
 * title opens the full topic list.
 */
package gwy.lorratix.quiz.holder;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.utils.IntentUtils;
import gwy.lorratix.quiz.adapter.QuizTopicListAdapter;
import gwy.lorratix.quiz.bean.QuestionInfo;

public class TopicHolder extends BaseViewHolder<QuestionInfo> {
    RecyclerView list;
    RelativeLayout title;
    public TopicHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void refreshView() {
        // A null or empty topic list leaves the RecyclerView as it was.
        if(tData.topics !=null && tData.topics.size() > 0){
            QuizTopicListAdapter adapter = new QuizTopicListAdapter(MyApplication.getContext());
            adapter.setData(tData.topics);
            // A span count of 1 with HORIZONTAL orientation gives a single row that scrolls
            // sideways.
            list.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
            list.setAdapter(adapter);
        }
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the list screen titled "全部话题" (all topics) with the code 10013.
                IntentUtils.commonToListIntent("全部话题",10013);
            }
        });
    }

    @Override
    public void initView(View view) {
        title = (RelativeLayout) view.findViewById(R.id.rl_quiz_topicTitle);
        list = (RecyclerView) view.findViewById(R.id.rv_quiz_topicList);
    }

}

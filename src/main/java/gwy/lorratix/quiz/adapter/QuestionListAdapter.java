/*
 * Lists QuestionInfo items. The first item uses the topic layout when it carries a non-empty
 * topics list; every other item, and a first item without topics, uses the question layout.
 */
package gwy.lorratix.quiz.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.quiz.bean.QuestionInfo;
import gwy.lorratix.quiz.holder.QuestionHolder;
import gwy.lorratix.quiz.holder.TopicHolder;

/**
 * 题目列表
 */

public class QuestionListAdapter extends BaseRecyclerAdapter<QuestionInfo> {

    private static final int TOPIC = 10001;
    private static final int QUIZ = 10002;

    public QuestionListAdapter(Context context, MODE mode, OnLoadMoreCallBack loadMoreCallback) {
        super(context, mode, loadMoreCallback);
    }

    @Override
    public int getItemType(int position) {
        // The checks run left to right, so tData.get(0) is read only for position 0, and a null
        // item or a null or empty topics list falls back to QUIZ.
        return (position==0&&tData.get(0)!=null&&tData.get(0).topics!=null&&tData.get(0).topics.size()>0) ?TOPIC : QUIZ;
    }

    @Override
    public BaseViewHolder getItemHolder(int type, ViewGroup parent) {
        return type == TOPIC ? new TopicHolder(CommonUtil.inflateView(parent,R.layout.list_item_topic)) : new QuestionHolder(CommonUtil.inflateView(parent,R.layout.list_item_answer));
    }

}

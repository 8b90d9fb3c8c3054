/*
 * Recycler adapter that shows TopicInfo items with a single holder type.
 */
package gwy.lorratix.quiz.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.quiz.bean.TopicInfo;
import gwy.lorratix.quiz.holder.TopicPicHolder;

public class QuizTopicListAdapter extends BaseRecyclerAdapter<TopicInfo> {

    public QuizTopicListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder getItemHolder(int viewType, ViewGroup parent) {
        // viewType is ignored, so every row inflates list_item_topic_img into the parent and wraps
        // it in a TopicPicHolder.
        return new TopicPicHolder(CommonUtil.inflateView(parent, R.layout.list_item_topic_img));
    }
}

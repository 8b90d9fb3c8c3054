/*
 * Supplies the shared paged list base with one row type for quiz ticket entries, each shown by a
 * QuziTicketHolder. Mode and load-more callback go straight to the base class.
 */
package gwy.lorratix.app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.QuizTick;
import gwy.lorratix.app.holder.QuziTicketHolder;
import gwy.lorratix.app.utils.CommonUtil;

public class QuziTickertListAdapter extends BaseRecyclerAdapter<QuizTick.QuizTickData.QuizTickInfo>{


    public QuziTickertListAdapter(Context mContext, MODE mode, OnLoadMoreCallBack onLoadMoreCallBack) {
        super(mContext, mode, onLoadMoreCallBack);
    }

    @Override
    public BaseViewHolder<QuizTick.QuizTickData.QuizTickInfo> getItemHolder(int viewType, ViewGroup parent) {
        // viewType is not used, so every ticket row is built from list_item_question_ticket.
        return new QuziTicketHolder(CommonUtil.inflateView(parent, R.layout.list_item_question_ticket));
    }
}

/*
 * Lists a paper's MaterialAnswer items through the shared base recycler adapter. Each row is a
 * PaperSubjectHolder inflated from list_item_paper_subject and given the adapter's current
 * paperId.
 */
package gwy.lorratix.subject.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.subject.bean.MaterialAnswer;
import gwy.lorratix.subject.holder.PaperSubjectHolder;

public class PaperSubejctListAdapter extends BaseRecyclerAdapter<MaterialAnswer> {

    /**
     * 卷子的id
     */
    private String paperId;

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public PaperSubejctListAdapter(Context context, MODE mode, OnLoadMoreCallBack loadMoreCallback) {
        super(context, mode, loadMoreCallback);
    }

    @Override
    public BaseViewHolder getItemHolder(int type, ViewGroup parent) {
        PaperSubjectHolder paperSubjectHolder = new PaperSubjectHolder(CommonUtil.inflateView(parent, R.layout.list_item_paper_subject));
        // The id is passed to a holder only when that holder is created, so setPaperId should be
        // called before the list builds its rows.
        paperSubjectHolder.setPaperId(paperId);
        return paperSubjectHolder;
    }
}

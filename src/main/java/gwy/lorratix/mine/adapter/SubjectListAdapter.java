package gwy.lorratix.mine.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.mine.holder.SubjectHolder;
import gwy.lorratix.subject.bean.SubjectInfo;

/**
 * 错题和收藏的题目列表；swipeSwith 打开侧滑取消收藏，collectType 区分题目(1)和试卷(5)
 */
public class SubjectListAdapter extends BaseRecyclerAdapter<SubjectInfo> {

    private boolean swipeSwith;
    private int collectType = 1;

    public SubjectListAdapter(Context context, MODE mode, OnLoadMoreCallBack callBack) {
        super(context, mode, callBack);
    }

    public void setSwipeSwith(boolean swipeSwith) {
        this.swipeSwith = swipeSwith;
    }

    public void setCollectType(int collectType) {
        this.collectType = collectType;
    }

    @Override
    public BaseViewHolder<SubjectInfo> getItemHolder(int viewType, ViewGroup parent) {
        SubjectHolder holder = new SubjectHolder(ViewUtils.inflate(R.layout.list_item_subject, parent));
        holder.setSwipeSwith(swipeSwith);
        holder.setCollectType(collectType);
        return holder;
    }
}

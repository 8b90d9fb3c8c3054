/*
 * Lists exam papers by name, one text row each, built on the shared recycler adapter base. When a
 * click listener is registered, tapping a title reports the title view and the row's current
 * layout position to it.
 */
package gwy.lorratix.subject.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.subject.bean.TureSubject;

public class TureSubjectList2Adapter extends BaseRecyclerAdapter<TureSubject.SubjectData.SubjectInfo.TureSubjectInfo> {
    private OnItemClickLitener mOnItemClickLitener;
    public TureSubjectList2Adapter(Context context, MODE mode, OnLoadMoreCallBack loadMoreCallback) {
        super(context, mode, loadMoreCallback);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public BaseViewHolder<TureSubject.SubjectData.SubjectInfo.TureSubjectInfo> getItemHolder(int type,ViewGroup parent) {
        return new ViewHolderContent(CommonUtil.inflateView(parent,R.layout.list_item_ture_subject));
    }

    private class ViewHolderContent extends BaseViewHolder<TureSubject.SubjectData.SubjectInfo.TureSubjectInfo>
    {

        TextView title;

        public ViewHolderContent(View view)
        {
            super(view);
       }

        @Override
        public void refreshView()
        {
            // The listener is attached only when one exists at refresh time; rows refreshed before
            // setOnItemClickLitener get no handler until they are refreshed again.
            if (mOnItemClickLitener != null)
            {
                title.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Read at click time, so the index follows the row if the list shifts
                        // after binding.
                        int pos = getLayoutPosition();
                        mOnItemClickLitener.onItemClick(title, pos);
                    }
                });
            }
            // The title text comes from the bound item's paper_name.
            title.setText(tData.paper_name);
        }

        public void initView(View view) {
            title = (TextView)view.findViewById(R.id.tv_tureSubjectInfo_title);
        }
    }

    public interface OnItemClickLitener
    {
        void onItemClick(View view, int position);
    }
}

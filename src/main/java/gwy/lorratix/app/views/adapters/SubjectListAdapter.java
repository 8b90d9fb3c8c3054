/*
 * Feeds a paged RecyclerView of question rows built on BaseRecyclerAdapter, which is given the
 * mode and load-more callback at construction. getItemHolder inflates list_item_subject for every
 * row. Each ViewHolderContent finds its views once in initView and then fills them from tData in
 * refreshView. The type given at construction sets the style of every row: 1 shows a wrong-answer
 * count with swiping turned off, and any other value allows swiping to a back view. The click
 * listener is attached only to rows bound after it is set, while onItemDelete is read at the
 * moment the back view is clicked.
 */
package gwy.lorratix.app.views.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.subject.bean.SubjectInfo;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.views.HtmlTextView;
import gwy.lorratix.app.views.MySwipeLayout;

/**
 * 题目列表适配器
 */
public class SubjectListAdapter extends BaseRecyclerAdapter<SubjectInfo> {

    private OnItemClickLitener mOnItemClickLitener;
    private OnItemDelete onItemDelete;
    private Activity activity;
    /**
     * Fixed for the adapter's lifetime. It is checked on every bind, so all rows share one style.
     */
    private int type;

    public SubjectListAdapter(Activity activity, Context mContext, MODE mode, OnLoadMoreCallBack loadMoreCallback, int type) {
        super(mContext, mode, loadMoreCallback);
        this.activity = activity;
        this.type = type;
    }

    /**
     * 列表的点击事件
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * 滑动后点击删除的监听
     */
    public interface OnItemDelete {

        void onItemClick(View view, int position);
    }

    public void setOnItemDelete(OnItemDelete onItemDelete) {
        this.onItemDelete = onItemDelete;
    }

    @Override
    public BaseViewHolder<SubjectInfo> getItemHolder(int viewType, ViewGroup parent) {
        // The same holder type is returned whatever viewType is, and the parent is handed to the
        // inflate helper.
        return new ViewHolderContent(CommonUtil.inflateView(parent, R.layout.list_item_subject));
    }

    private class ViewHolderContent extends BaseViewHolder<SubjectInfo> {
        MySwipeLayout mySwipeLayout;    //滑动的布局
        LinearLayout layout;    //item的布局
        HtmlTextView title, data;   //标题，材料
        TextView time, errorNum;    //时间，错题次数

        public ViewHolderContent(View view) {
            super(view);
        }

        @Override
        public void initView(View view) {
            mySwipeLayout = (MySwipeLayout) view.findViewById(R.id.msl_subjectListItem_collect);
            layout = (LinearLayout) view.findViewById(R.id.ll_subjectListItem_item);
            title = (HtmlTextView) view.findViewById(R.id.tv_subjectListItem_title);
            data = (HtmlTextView) view.findViewById(R.id.tv_subjectListItem_data);
            time = (TextView) view.findViewById(R.id.tv_subjectListItem_time);
            errorNum = (TextView) view.findViewById(R.id.tv_subjectListItem_errorNum);
        }

        @Override
        public void refreshView() {
            //设置item点击监听
            if (mOnItemClickLitener != null) {
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the click happens rather than kept from bind
                        // time, so it matches the row's current place after items are inserted or
                        // removed.
                        int pos = getLayoutPosition();
                        mOnItemClickLitener.onItemClick(layout, pos);
                    }
                });
            }

            //设置标题与材料
            title.setHtml(tData.subjectDes);
            // Material shows only when it is longer than five characters: a 5-character string is
            // hidden and a 6-character one is shown. Both branches set visibility because holders
            // are reused for other rows.
            if (tData.materialDecript != null && tData.materialDecript.length() > 5) {  //有材料显示材料
                data.setVisibility(View.VISIBLE);
                data.setHtml(tData.materialDecript);
            } else {    //没有材料隐藏材料
                data.setVisibility(View.GONE);
            }

            // Both branches set the slide flag and the errorNum visibility, so a reused holder
            // never keeps the other style.
            if (type == 1) {    //错题类型，设置错误次数，禁止滑动
                mySwipeLayout.setCanSlide(false);
                errorNum.setVisibility(View.VISIBLE);
                // Example: an ansWrongNum of 3 displays as 做错3次.
                errorNum.setText("做错" + String.valueOf(tData.ansWrongNum) + "次");
            } else {    //隐藏错误次数，可以滑动，滑动时监听点击事件，并且马上关闭滑动界面
                errorNum.setVisibility(View.GONE);
                mySwipeLayout.setCanSlide(true);
                mySwipeLayout.setOnBackViewClickListener(new MySwipeLayout.OnBackViewClickListener() {
                    @Override
                    public void onBackViewClick() {
                        // The steps run in this order: the row's subjectId goes to
                        // NetUtils.collect, the swipe layout closes, and then the current layout
                        // position is passed to onItemDelete.
                        NetUtils.collect(tData.subjectId, null, false, null, false);
                        mySwipeLayout.close();
                        int pos = getLayoutPosition();
                        onItemDelete.onItemClick(mySwipeLayout, pos);
                    }
                });
            }

            //设置时间
            if (!TextUtils.isEmpty(tData.createTime)) {
                // Each T becomes a space and the first five characters are dropped, so a value
                // shaped like YYYY-MM-DDThh:mm shows as MM-DD hh:mm. An empty or null createTime
                // leaves the time text unchanged.
                time.setText(tData.createTime.replace("T", " ").substring(5));
            }
        }
    }
}

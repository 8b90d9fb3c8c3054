/*
 * Binds CourseInfo items to rows of a course list built on BaseRecyclerAdapter: getItemHolder
 * inflates one row layout, initView finds its widgets by id, and refreshView fills them from
 * tData. Each row holds a nested RecyclerView of teachers backed by a TeacherListAdapter that gets
 * the Activity passed to the constructor. Row taps go to an OnItemClickLitener if one is set.
 * refreshView reads the listener when a row is bound, so it must be set before binding for those
 * rows to respond.
 */
package gwy.lorratix.app.views.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.CourseInfo;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.utils.ViewUtils;

public class CourseListAdapter extends BaseRecyclerAdapter<CourseInfo> {
    /**
     * Used to set up the nested teacher list and build its adapters. It is kept apart from the
     * context handed to the base class.
     */
    private Activity activity;
    public CourseListAdapter(Activity mContext, Context context, MODE mode, OnLoadMoreCallBack onLoadMoreCallBack) {
        super(context, mode, onLoadMoreCallBack);
        activity = mContext;
    }

    /**
     * Stays null until setOnItemClickLitener is called. Each bind checks it, so a listener set
     * later only reaches rows bound after that.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public BaseViewHolder getItemHolder(int position, ViewGroup parent) {
        // position is ignored because every row uses the same layout.
        return new ViewHolder(CommonUtil.inflateView(R.layout.list_item_choise_4_course_type_1));
    }

    class ViewHolder extends BaseViewHolder<CourseInfo> {
        RelativeLayout layout;
        TextView title;
        TextView classNumber;
        TextView listenNumber;
        TextView type;
        TextView price;
        RecyclerView teachers;
        TextView tip;
        ImageView state;
        LinearLayout typeLayout;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void refreshView() {
            layout.setVisibility(View.VISIBLE);
            // When course_name is empty the title text is left as it was, so a reused holder keeps
            // whatever it showed before.
            if(!TextUtils.isEmpty(tData.course_name)){
                title.setText(tData.course_name);
            }
            // The count is turned into text with a suffix added; for example, video_num 12 becomes
            // "12" followed by that suffix.
            classNumber.setText(String.valueOf(tData.video_num) + "课时");
            listenNumber.setText(String.valueOf(tData.subscribe_num) + "人听课");

            // The whole tag block is shown only when a tag exists and its name is non-empty.
            // Otherwise the block is hidden, so any earlier tag text stays out of view.
            if(tData.tag != null && !TextUtils.isEmpty(tData.tag.name)){
                type.setText(tData.tag.name);
                typeLayout.setVisibility(View.VISIBLE);
            }else {
                typeLayout.setVisibility(View.GONE);
            }
            // course_price is passed through String.valueOf; for example, 99 becomes "¥99".
            price.setText("¥"+String.valueOf(tData.course_price));
            // The teacher list is rebuilt only when the course has teachers. With none, the
            // earlier adapter is removed.
            if(tData.teachers != null && tData.teachers.size() > 0){
                // course_id and buyState are handed to every teacher row. The layout setup runs
                // again on each bind that has teachers.
                ViewUtils.recyclerViewInit(activity,teachers,2);
                teachers.setAdapter(new TeacherListAdapter(activity,tData.teachers,tData.course_id,tData.buyState,true));
            }else {
                teachers.setAdapter(null);
            }
            // Only buyState 1 hides the price and tip and shows the state icon. Any other value, 0
            // included, shows the price and tip.
            if(tData.buyState == 1){
                price.setVisibility(View.GONE);
                tip.setVisibility(View.GONE);
                state.setVisibility(View.VISIBLE);
            }else {
                price.setVisibility(View.VISIBLE);
                tip.setVisibility(View.VISIBLE);
                state.setVisibility(View.GONE);
            }
            // Without a listener no click handler is attached here, so a reused row keeps any
            // handler it had before.
            if (mOnItemClickLitener != null) {
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read when the tap happens, not captured at bind time, so
                        // it matches the current layout after inserts or removals.
                        int pos = getLayoutPosition();
                        mOnItemClickLitener.onItemClick(layout, pos);
                    }
                });
            }
        }

        @Override
        public void initView(View view) {
            typeLayout = (LinearLayout) view.findViewById(R.id.ll_choiseCourse1_type);
            layout = (RelativeLayout) view.findViewById(R.id.rl_choiseCourse1_layout);
            title = (TextView) view.findViewById(R.id.tv_choiseCourse1_title);
            classNumber = (TextView) view.findViewById(R.id.tv_choiseCourse1_classNumber);
            listenNumber = (TextView) view.findViewById(R.id.tv_choiseCourse1_listenNumber);
            type = (TextView) view.findViewById(R.id.tv_choiseCourse1_type);
            price = (TextView) view.findViewById(R.id.tv_choiseCourse1_price);
            teachers = (RecyclerView) view.findViewById(R.id.gv_choiseCourse1_teacherList);
            tip = (TextView) view.findViewById(R.id.tv_choiseCourse1_tips);
            state = (ImageView) view.findViewById(R.id.iv_choiseCourse1_state);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}

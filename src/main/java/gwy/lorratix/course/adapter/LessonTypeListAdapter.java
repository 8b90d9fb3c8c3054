/*
 * Shows course variants as selectable chips. Each chip shows detail_name and, when its selected
 * flag is 1, a highlighted background and a check icon. Clicks go to the listener set through
 * setOnLayoutClickLitener, along with the row layout and position. The adapter never changes
 * selected itself, so the highlight moves only after the caller updates the list and notifies the
 * adapter.
 */
package gwy.lorratix.course.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.course.bean.CourseInfo;

import java.util.ArrayList;

public class LessonTypeListAdapter extends RecyclerView.Adapter<LessonTypeListAdapter.ViewHolder> {

    private Activity activity;
    /**
     * Held by reference; getItemCount reads its size directly, so it must not be null.
     */
    private ArrayList<CourseInfo.OtherCourse> muliti_price_courses;
    /**
     * Optional; while it is null, newly bound rows get no click listener.
     */
    private OnLayoutClickLitener onLayoutClickLitener;

    public LessonTypeListAdapter(Activity activity, ArrayList<CourseInfo.OtherCourse> muliti_price_courses) {
        this.activity = activity;
        this.muliti_price_courses = muliti_price_courses;
    }

    /**
     * Rows bound before this call get the listener only when they are bound again.
     */
    public void setOnLayoutClickLitener(OnLayoutClickLitener onLayoutClickLitener) {
        this.onLayoutClickLitener = onLayoutClickLitener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.list_item_lesson_type, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.name.setText(muliti_price_courses.get(position).detail_name);
        if (onLayoutClickLitener != null) {
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the index captured when the row was bound, not looked up again
                    // at click time.
                    onLayoutClickLitener.onItemClick(holder.layout, position);
                }
            });
        }
        // Keeps the check icon drawn above its sibling views inside the row.
        holder.selecetd.bringToFront();
        // Only 1 counts as selected, and any other value shows the plain chip; both branches set
        // the background and the icon visibility, so recycled rows are reset.
        if (muliti_price_courses.get(position).selected == 1) {
            holder.layout.setBackgroundResource(R.drawable.circle_text11);
            holder.selecetd.setVisibility(View.VISIBLE);
        } else {
            holder.layout.setBackgroundResource(R.drawable.circle_text12);
            holder.selecetd.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return muliti_price_courses.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        TextView name;
        ImageView selecetd;

        public ViewHolder(View view) {
            super(view);
            layout = (LinearLayout) view.findViewById(R.id.rl_lessonTypeList_layout);
            name = (TextView) view.findViewById(R.id.tv_lessonTypeList_key);
            selecetd = (ImageView) view.findViewById(R.id.iv_lessonTypeList_selected);
        }
    }

    /**
     * 设置单击响应的点击事件
     */
    public interface OnLayoutClickLitener {
        /**
         * Receives the clicked row layout and the position it was bound at.
         */
        void onItemClick(View view, int position);
    }
}

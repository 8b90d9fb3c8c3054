/*
 * Shows a list of course options as selectable chips in a RecyclerView, each labelled with its
 * detail_name. The selected flag on each OtherCourse, where 1 means selected, picks the background
 * drawable and shows or hides a check-mark image. A listener registered through
 * setOnLayoutClickLitener receives taps together with the bound position. Selection lives in the
 * caller's list and is only read here, so the caller must update the flags and notify the adapter.
 */
package gwy.lorratix.app.views.adapters;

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
import gwy.lorratix.app.bean.CourseInfo;

import java.util.ArrayList;

public class LessonTypeListAdapter extends RecyclerView.Adapter<LessonTypeListAdapter.ViewHolder> {
    private Activity activity;
    /**
     * Item source, read by position on each bind and not copied.
     */
    private ArrayList<CourseInfo.OtherCourse> muliti_price_courses;
    private LessonTypeListAdapter.OnLayoutClickLitener onLayoutClickLitener;

    public interface OnLayoutClickLitener {
        void onItemClick(View view, int position);
    }
    public LessonTypeListAdapter(Activity activity, ArrayList<CourseInfo.OtherCourse> muliti_price_courses){
        this.activity = activity;
        this.muliti_price_courses = muliti_price_courses;
    }

    /**
     * Must be set before rows are bound; rows bound earlier get no click handler until they are
     * bound again.
     */
    public void setOnLayoutClickLitener(LessonTypeListAdapter.OnLayoutClickLitener onLayoutClickLitener){
        this.onLayoutClickLitener = onLayoutClickLitener;
    }

    @Override
    public LessonTypeListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.list_item_lesson_type,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final LessonTypeListAdapter.ViewHolder holder, final int position) {
        holder.name.setText(muliti_price_courses.get(position).detail_name);

        if(onLayoutClickLitener != null){
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when this row was bound.
                    onLayoutClickLitener.onItemClick(holder.layout,position);
                }
            });
        }
        // Raised above its siblings in z-order so the check mark draws over the rest of the chip.
        holder.selecetd.bringToFront();
        // Only selected == 1 gets the highlighted background and the visible check mark; any other
        // value gets the plain background and hides the mark, which also clears state left on a
        // recycled row.
        if(muliti_price_courses.get(position).selected == 1){
            holder.layout.setBackgroundResource(R.drawable.circle_text11);
            holder.selecetd.setVisibility(View.VISIBLE);
        }else {
            holder.layout.setBackgroundResource(R.drawable.circle_text12);
            holder.selecetd.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return muliti_price_courses.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        LinearLayout layout;
        TextView name;
        ImageView selecetd;

        public ViewHolder(View view) {
            super(view);
            layout = (LinearLayout) view.findViewById(R.id.rl_lessonTypeList_layout);
            name = (TextView) view.findViewById(R.id.tv_lessonTypeList_key);
            selecetd = (ImageView)view.findViewById(R.id.iv_lessonTypeList_selected);
        }
    }
}

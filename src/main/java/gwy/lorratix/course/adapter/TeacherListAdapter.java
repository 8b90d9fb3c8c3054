/*
 * Lists a course's teachers with an avatar and a name. When state is true, tapping any row opens
 * the course through IntentUtils.commonToCourse with the course id and buy state given to the
 * constructor. All settings are fixed at construction, and the teacher list is held by reference.
 */
package gwy.lorratix.course.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gwy.lorratix.app.utils.ImgUtils;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.bean.TeacherInfo;
import gwy.lorratix.app.utils.IntentUtils;

import java.util.List;

public class TeacherListAdapter extends RecyclerView.Adapter<TeacherListAdapter.ViewHolder> {

    private Activity activity;
    private List<TeacherInfo> teachers;
    /**
     * Decides whether rows get a click listener at all.
     */
    private boolean state;
    private String course_id;
    /**
     * Passed through unchanged to IntentUtils.commonToCourse.
     */
    private int buyState;

    public TeacherListAdapter(Activity activity, List<TeacherInfo> teachers, String course_id, int buyState, boolean state) {
        this.activity = activity;
        this.teachers = teachers;
        this.course_id = course_id;
        this.buyState = buyState;
        this.state = state;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.list_item_teacher, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The size check keeps an out-of-range position from being read, but getItemCount still
        // needs teachers to be non-null.
        if (teachers != null && teachers.size() > position) {
            // Uses teacher_head when it is present and falls back to teacherPic. If both are
            // empty, the default head is shown.
            if (!TextUtils.isEmpty(teachers.get(position).teacher_head)) {
                ImgUtils.commonHeadGlideLoad(activity, teachers.get(position).teacher_head, holder.img);
            } else if (!TextUtils.isEmpty(teachers.get(position).teacherPic)) {
                ImgUtils.commonHeadGlideLoad(activity, teachers.get(position).teacherPic, holder.img);
            } else {
                ImgUtils.commonHeadGlideLoad(activity, null, holder.img);
            }
            holder.name.setText(teachers.get(position).teacher_name);
            if (state) {
                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The target does not depend on position, so every teacher row opens the
                        // same course.
                        IntentUtils.commonToCourse(course_id, buyState);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // Reads teachers directly with no null check, unlike onBindViewHolder.
        return teachers.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        ImageView img;
        TextView name;

        public ViewHolder(View view) {
            super(view);
            layout = (LinearLayout) view.findViewById(R.id.ll_teacherListItem_layout);
            img = (ImageView) view.findViewById(R.id.iv_teacherListItem_img);
            name = (TextView) view.findViewById(R.id.tv_teacherListItem_name);
        }
    }
}

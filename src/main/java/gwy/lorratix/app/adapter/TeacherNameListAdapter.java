/*
 * Lists teacher names one per row, with a separator view after every name except the last. The
 * list is kept as passed in, and binding reads names and the current size from it.
 */
package gwy.lorratix.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.bean.TeacherInfo;

import java.util.ArrayList;

/**
 * 带名字的讲师列表
 */

public class TeacherNameListAdapter extends RecyclerView.Adapter<TeacherNameListAdapter.ViewHolder>{

    private ArrayList<TeacherInfo> teachers;

    public TeacherNameListAdapter(ArrayList<TeacherInfo> teachers) {
        this.teachers = teachers;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(MyApplication.getContext())
                .inflate(R.layout.list_item_teacher_name, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The size check skips rows whose position is no longer inside the list, leaving that
        // holder as it was.
        if (teachers != null && teachers.size() > position) {
            holder.name.setText(teachers.get(position).teacher_name);
            // The line is explicitly set visible in the else branch, because a recycled holder may
            // come from an earlier last row. With 3 teachers, rows 0 and 1 show the line and row 2
            // hides it.
            if (position == teachers.size() - 1) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return teachers.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        View line;
        TextView name;

        /**
         * The name is cast to TextView, while the separator is kept as a plain View because only
         * its visibility is changed.
         */
        public ViewHolder(View view) {
            super(view);
            line = view.findViewById(R.id.tv_teacherListItem_line);
            name = (TextView) view.findViewById(R.id.tv_teacherListItem_name);
        }
    }
}

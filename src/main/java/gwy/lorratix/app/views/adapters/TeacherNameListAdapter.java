/*
 * Lists teacher names as text rows separated by a divider view, in one of two text styles chosen
 * for the whole list. Each bind sets the name from the TeacherInfo at that position, hides the
 * divider under the last row only, and applies the style set by type. The one-argument constructor
 * delegates with type 2.
 */
package gwy.lorratix.app.views.adapters;

import android.graphics.Color;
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
 * 老师名字列表适配器
 */
public class TeacherNameListAdapter extends RecyclerView.Adapter<TeacherNameListAdapter.ViewHolder>{

    //显示类型，1为灰色不加粗，其他为橙色加粗
    private int type;

    private ArrayList<TeacherInfo> teachers;

    /**
     * Course rows that give no type show the names like the type 2 course rows (orange, bold).
     */
    public TeacherNameListAdapter(ArrayList<TeacherInfo> teachers) {
        this(teachers, 2);
    }

    public TeacherNameListAdapter(ArrayList<TeacherInfo> teachers, int type) {
        this.teachers = teachers;
        this.type = type;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView name;
        View line;

        public ViewHolder(View view){
            super(view);
            line = view.findViewById(R.id.tv_teacherListItem_line);
            name = (TextView) view.findViewById(R.id.tv_teacherListItem_name);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.list_item_teacher_name, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TeacherNameListAdapter.ViewHolder holder, int position) {
        // A position outside the list leaves the row unbound.
        if (teachers != null && teachers.size() > position) {
            holder.name.setText(teachers.get(position).teacher_name);   //填充名字

            // Example with three teachers: rows 0 and 1 show the line and row 2 hides it. Both
            // branches set visibility because a holder that was last may be reused in the middle
            // of the list.
            if (position == teachers.size() - 1) {  //最后一个隐藏这条线
                holder.line.setVisibility(View.GONE);
            }else {
                holder.line.setVisibility(View.VISIBLE);
            }

            // Only 1 selects the gray style, and 2 or any other value gets orange. setFakeBoldText
            // is set in both branches so that a reused holder does not keep the other style's
            // weight.
            if (type == 1) {
                holder.name.setTextColor(Color.parseColor("#666666"));
                holder.name.getPaint().setFakeBoldText(false);  //不加粗
            }else {
                holder.name.setTextColor(Color.parseColor("#E37D28"));
                holder.name.getPaint().setFakeBoldText(true);   //加粗
            }
        }
    }

    @Override
    public int getItemCount() {
        return teachers.size();
    }
}

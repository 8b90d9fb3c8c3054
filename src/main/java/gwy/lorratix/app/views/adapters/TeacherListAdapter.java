/*
 * Lists teachers, each with an avatar and a name taken from the given list, and can make every row
 * a link to a single course. onBindViewHolder reads the TeacherInfo at the position, chooses an
 * avatar source and sets the name. When state is true, a click on any row calls
 * ViewUtils.commonToCourse with the course_id and buyState given to the constructor. Every row
 * therefore opens the same course, whichever teacher was tapped.
 */
package gwy.lorratix.app.views.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.bean.TeacherInfo;
import gwy.lorratix.app.utils.ViewUtils;

import java.util.List;

/**
 * 老师列表适配器
 */
public class TeacherListAdapter extends RecyclerView.Adapter<TeacherListAdapter.ViewHolder>{

    private Activity activity;
    /**
     * The list is kept as the caller's reference. getItemCount reads its size directly, and each
     * bind reads its entries.
     */
    private List<TeacherInfo> teachers;
    private String course_id;
    private int buyState;
    private boolean state;  //false时不可点击

    public TeacherListAdapter(Activity activity, List<TeacherInfo> teachers, String course_id, int buyState, boolean state) {
        this.activity = activity;
        this.teachers = teachers;
        this.course_id = course_id;
        this.buyState = buyState;
        this.state = state;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        LinearLayout layout;
        ImageView img;
        TextView name;

        public ViewHolder(View view){
            super(view);
            layout = (LinearLayout) view.findViewById(R.id.ll_teacherListItem_layout);
            img = (ImageView) view.findViewById(R.id.iv_teacherListItem_img);
            name = (TextView) view.findViewById(R.id.tv_teacherListItem_name);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.list_item_teacher, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TeacherListAdapter.ViewHolder holder, int position) {
        // A position at or past the end of the list leaves the row as it was.
        if (teachers != null && teachers.size() > position) {
            //加载头像
            if (!TextUtils.isEmpty(teachers.get(position).teacher_head)) {
                ViewUtils.commonHeadGlideLoad(teachers.get(position).teacher_head, holder.img);
            }else if (!TextUtils.isEmpty(teachers.get(position).teacherPic)) {
                ViewUtils.commonHeadGlideLoad(teachers.get(position).teacherPic, holder.img);
            }else {
                ViewUtils.commonHeadGlideLoad(null, holder.img);
            }
            holder.name.setText(teachers.get(position).teacher_name);   //填充名字

            // When state is false, no listener is set here, so this adapter does not make the row
            // clickable.
            if (state) {
                //设置点击监听，跳转到课程
                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only the adapter's own fields are used here, not the tapped row's
                        // TeacherInfo.
                        ViewUtils.commonToCourse(activity, course_id, buyState);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return teachers.size();
    }
}

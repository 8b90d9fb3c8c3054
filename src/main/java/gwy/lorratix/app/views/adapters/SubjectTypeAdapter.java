/*
 * Shows a fixed list of six exam section names, each with a ring icon, and marks at most one of
 * them as selected. The selection is held in clickPos, and only setClickPos changes it.
 * setClickPos then rebinds every row, and onBindViewHolder compares each position with clickPos to
 * choose between the orange ring with its inner dot and the gray ring without one. Tapping a row
 * only reports its position to the listener, so the highlight moves only when the owner calls
 * setClickPos.
 */
package gwy.lorratix.app.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;

public class SubjectTypeAdapter extends RecyclerView.Adapter<SubjectTypeAdapter.ViewHolder> {

    private String[] typeNames = {
            "常识判断", "言语理解与表达", "数量关系", "判断推理", "资料分析", "申论"};
    private OnItemClickLitener onItemClickLitener;
    /**
     * -1 matches no position, so no row is highlighted until setClickPos is called with a value
     * from 0 to 5.
     */
    private int clickPos = -1;

    public interface OnItemClickLitener{
        void onItemClick(View view, int pos);
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.onItemClickLitener = onItemClickLitener;
    }

    public void setClickPos(int clickPos) {
        this.clickPos = clickPos;
        // A full refresh is used because both the previously selected row and the newly selected
        // row have to be redrawn.
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        LinearLayout layout;    //根布局
        ImageView outCircle, inCircle;
        TextView title;

        public ViewHolder(View view) {
            super(view);
            layout = (LinearLayout) view.findViewById(R.id.ll_subjectTypeListItem_rootView);
            outCircle = (ImageView) view.findViewById(R.id.iv_subjectTypeListItem_outCircle);
            inCircle = (ImageView) view.findViewById(R.id.iv_subjectTypeListItem_inCircle);
            title = (TextView) view.findViewById(R.id.tv_subjectTypeListItem_title);
        }
    }

    @Override
    public SubjectTypeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.list_item_subject_type, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SubjectTypeAdapter.ViewHolder holder, int position) {
        // Example: after setClickPos(2), only the row titled 数量关系 takes this branch. Each branch
        // sets the ring, the dot and the colour, so a recycled holder cannot keep its old look.
        if (clickPos == position) { //点击项
            holder.outCircle.setImageResource(R.drawable.bak_circle_stroke_2_orange_ffbc42);
            holder.inCircle.setVisibility(View.VISIBLE);
            holder.title.setTextColor(MyApplication.getContext().getResources().getColor(R.color.gray_666666));
        } else {    //非点击项
            holder.outCircle.setImageResource(R.drawable.bak_circle_stroke_2_gray_cccccc);
            holder.inCircle.setVisibility(View.GONE);
            holder.title.setTextColor(MyApplication.getContext().getResources().getColor(R.color.gray_CCCCCC));
        }
        // The position indexes typeNames directly. That works because getItemCount returns the
        // array's length, which is 6.
        holder.title.setText(typeNames[position]);   //设置标题

        //设置item点击监听
        if (onItemClickLitener != null) {
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    onItemClickLitener.onItemClick(holder.layout, pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return typeNames.length;
    }
}

/*
 * Shows a horizontal strip of teacher head images from the list passed to the constructor. Each
 * bind loads the head image and then sets the image's margins by position, giving the strip wider
 * outer edges than the gaps between items.
 */
package gwy.lorratix.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import gwy.lorratix.app.utils.ImgUtils;
import com.example.utils.ScreenUtils;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.bean.TeacherInfo;

import java.util.List;

public class TeacherList2Adapter extends RecyclerView.Adapter<TeacherList2Adapter.ViewHolder>{

    private List<TeacherInfo> teacherInfoList;

    public TeacherList2Adapter(List<TeacherInfo> list) {
        teacherInfoList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the application context rather than the parent's, as the binding below
        // also does.
        View view = LayoutInflater.from(MyApplication.getContext())
                .inflate(R.layout.list_item_teacher2, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ImgUtils.commonHeadGlideLoad(MyApplication.getContext(), teacherInfoList.get(position).teacher_head, holder.img);
        // The cast requires the image's parent in list_item_teacher2 to be a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.img.getLayoutParams();
        // Every branch sets all four margins, so a recycled holder never keeps an earlier
        // position's spacing. With 3 teachers the left and right margins are 20/10 dp, 0/10 dp and
        // 0/20 dp; a single teacher takes the position-0 branch and gets 20/10 dp.
        if (position == 0) {
            lp.setMargins(ScreenUtils.dp2px(MyApplication.getContext(), 20), 0, ScreenUtils.dp2px(MyApplication.getContext(), 10), 0);
            holder.img.setLayoutParams(lp);
        } else if (position == teacherInfoList.size() - 1) {
            lp.setMargins(0, 0, ScreenUtils.dp2px(MyApplication.getContext(), 20), 0);
            holder.img.setLayoutParams(lp);
        } else {
            lp.setMargins(0, 0, ScreenUtils.dp2px(MyApplication.getContext(), 10), 0);
            holder.img.setLayoutParams(lp);
        }
    }

    @Override
    public int getItemCount() {
        return teacherInfoList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;

        public ViewHolder(View view) {
            super(view);
            img = (ImageView) view.findViewById(R.id.iv_teacherListItem_img);
        }
    }
}

/*
 * Lists downloaded courses in a RecyclerView, followed by a footer row. myCourseList supplies one
 * content row per course, showing its cover and name. taskInfos holds that course's downloaded
 * videos at the same index, and their count is written onto the row. getItemCount adds one
 * position after the courses, which getItemViewType turns into the footer, while an empty course
 * list shows no rows at all. setData copies new lists into the held ones, so the two stay
 * index-aligned only if the caller passes them aligned.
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

import com.bumptech.glide.Glide;

import gwy.lorratix.app.R;
import gwy.lorratix.app.download.utils.dbcontrol.bean.DownloadLessonInfo;
import gwy.lorratix.app.download.utils.dbcontrol.bean.SQLDownLoadInfo;

import java.util.ArrayList;
import java.util.List;

public class MyDownloadListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type for course rows.
     */
    public static final int ITEM_TYPE_CONTENT = 1;
    /**
     * View type for the single footer row after the last course.
     */
    public static final int ITEM_TYPE_BOTTOM = 2;
    private Activity mContext;
    /**
     * Per-course lists of download tasks, index-aligned with myCourseList.
     */
    private List<List<SQLDownLoadInfo>> taskInfos;
    private List<DownloadLessonInfo> myCourseList;
    private MyDownloadListAdapter.OnItemClickLitener mOnItemClickLitener;

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
    public MyDownloadListAdapter(Activity context, List<List<SQLDownLoadInfo>> taskInfos,List<DownloadLessonInfo> myCourseList){
        this.mContext = context;
        this.taskInfos = taskInfos;
        this.myCourseList = myCourseList;
    }

    /**
     * Does nothing unless both arguments are non-null. It clears and refills the held lists rather
     * than replacing them, so the lists passed to the constructor are changed in place.
     */
    public void setData(List<List<SQLDownLoadInfo>> taskInfo, List<DownloadLessonInfo> myCourseList){
        if(taskInfo != null && myCourseList != null){
            // A null task list is created here so the copy below has a target.
            if(taskInfos == null){
                taskInfos = new ArrayList<>();
            }
            if(myCourseList == null){
                myCourseList = new ArrayList<>();
            }
            taskInfos.clear();
            this.myCourseList.clear();
            taskInfos.addAll(taskInfo);
            this.myCourseList.addAll(myCourseList);
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickLitener(MyDownloadListAdapter.OnItemClickLitener mOnItemClickLitener){
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position past the last course is the footer; with 3 courses, positions 0 to 2 are
        // content and position 3 is the footer.
        if(position >= myCourseList.size())
            return ITEM_TYPE_BOTTOM;
        return ITEM_TYPE_CONTENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        // Footer and content rows inflate different layouts, and the holder class follows the view
        // type.
        if(viewType == ITEM_TYPE_BOTTOM){
            view= LayoutInflater.from(mContext).inflate(R.layout.list_item_notify_footer,parent, false);
            holder = new MyDownloadListAdapter.ViewHolderFoot(view);
        }else {
            view = LayoutInflater.from(mContext).inflate(R.layout.list_item_download_item,parent, false);
            holder = new MyDownloadListAdapter.ViewHolderContent(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Footer rows have nothing to bind.
        if(getItemViewType(position) == ITEM_TYPE_CONTENT){
            final ViewHolderContent holderContent = (ViewHolderContent)holder;

            if(mOnItemClickLitener != null){
                holderContent.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the holder's layout position at click time rather than the
                        // bind-time position, so the reported index follows any later moves.
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onItemClick(holderContent.layout,pos);
                    }
                });
            }

            Glide.with(mContext).load(myCourseList.get(position).getCourseCover()).into(holderContent.img);

            holderContent.title.setText(myCourseList.get(position).getLessonName());

            // The downloaded count is only written when a task list exists at this index;
            // otherwise the number text is left unchanged. Example: a task list of 5 entries at
            // index 2 makes row 2 show a count of 5.
            if(taskInfos != null &&taskInfos.size() > position){
                holderContent.number.setText("已下载" + String.valueOf(taskInfos.get(position).size())+"个视频");
            }
        }
    }

    @Override
    public int getItemCount() {
        // Zero courses give zero rows, so no lone footer appears; otherwise one extra row is added
        // for the footer, so 4 courses give 5 rows.
        return myCourseList.size() == 0 ? 0 : myCourseList.size() + 1;
    }

    class ViewHolderContent extends RecyclerView.ViewHolder{
        LinearLayout layout;
        ImageView img;
        TextView title;
        TextView number;

        public ViewHolderContent(View view) {
            super(view);
            layout = (LinearLayout)view.findViewById(R.id.ll_downloadListItem_layout);
            img = (ImageView) view.findViewById(R.id.iv_downloadListItem_img);
            title = (TextView)view.findViewById(R.id.tv_downloadListItem_title);
            number = (TextView)view.findViewById(R.id.tv_downloadListItem_number);
        }
    }

    /**
     * Needs no view references, since nothing in the footer is bound.
     */
    class ViewHolderFoot extends RecyclerView.ViewHolder{
        public ViewHolderFoot(View view) {
            super(view);
        }
    }
}

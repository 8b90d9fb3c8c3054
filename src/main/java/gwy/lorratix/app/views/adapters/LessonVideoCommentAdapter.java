/*
 * Binds a list of comments, each showing its author's name, time, text and avatar, with one block
 * beneath it that holds all replies. Reply names and reply texts are joined into two TextViews,
 * and the name colour comes from the reply authors' type. One optional callback, set before
 * binding, receives taps on the commit button and on both name views. Each tap passes the row's
 * current position and a name string read from the views.
 */
package gwy.lorratix.app.views.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.Comment;
import gwy.lorratix.app.utils.CircleTransform;

import java.util.ArrayList;

/**
 * 视频评论列表
 */
public class LessonVideoCommentAdapter extends RecyclerView.Adapter<LessonVideoCommentAdapter.ViewHolder>{

    /**
     * Must be non-null; binding dereferences each entry's userInfo and children list.
     */
    private ArrayList<Comment.CommentData.CommentInfo> commentInfoList;       //数据源
    private OnItemClickLitener mOnItemClickLitener;    //监听事件
    private Activity mContext;

    public LessonVideoCommentAdapter(Activity context,ArrayList<Comment.CommentData.CommentInfo> commentInfoList){
        this.mContext = context;
        this.commentInfoList = commentInfoList;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_lesson_video_comment,parent,false));
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Comment.CommentData.CommentInfo.UserInfo userInfo = commentInfoList.get(position).userInfo;

        // Listeners are attached only if a callback is already set; each reads getLayoutPosition
        // at click time and passes the text shown in a name view, not the model object.
        if(mOnItemClickLitener!=null){
            holder.commitUser1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.commitUser1,pos,holder.userName.getText().toString());
                }
            });
            holder.userName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.userName2,pos,holder.userName.getText().toString());
                }
            });

            holder.userName2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    // For rows with several replies this text is the newline-joined list of all
                    // reply names.
                    mOnItemClickLitener.onItemClick(holder.userName2,pos,holder.userName2.getText().toString());
                }
            });
        }

        holder.userName.setText(userInfo.nickname);
        // Every "T" in commentTime becomes a space, so a "dateTtime" string shows as "date time".
        holder.time.setText(commentInfoList.get(position).commentTime.replace("T"," "));
        holder.question.setText(commentInfoList.get(position).reviewContent);
        // The avatar is loaded through Glide with a CircleTransform only when imageUrl is non-null
        // and longer than 5 characters; otherwise this bind leaves headImg as it was.
        if(commentInfoList.get(position).userInfo.imageUrl!=null&&commentInfoList.get(position).userInfo.imageUrl.length()>5){
            Glide.with(mContext).load(commentInfoList.get(position).userInfo.imageUrl).transform(new CircleTransform(mContext)).into(holder.headImg);
        }

        /**
         * 回复列表
         */
            if(commentInfoList.get(position).children.size()>0){
                // The reply block shows only when children has at least one entry; an empty list
                // hides it.
                holder.children.setVisibility(View.VISIBLE);
                //判断回复人和身份
                String nickname = "";
                // nickname and content build up across the loop and are written to the views once
                // it ends.
                String content = "";
                for(int i = 0;i<commentInfoList.get(position).children.size();i++){
                    // Name colour follows each reply's userInfo.type: 0 gives gray, 1 gives
                    // yellow, and any other value keeps the current colour. One view holds all
                    // names, so the last reply's type decides.
                    if(commentInfoList.get(position).children.get(i).userInfo.type==0){
                        holder.userName2.setTextColor(mContext.getResources().getColor(R.color.gray_333333));
                    }else if(commentInfoList.get(position).children.get(i).userInfo.type==1){
                        holder.userName2.setTextColor(mContext.getResources().getColor(R.color.yellow_F8B62D));
                    }
                    // A single reply is shown as is; with more, each entry is followed by "\n", so
                    // replies A and B give "A\nB\n".
                    if(commentInfoList.get(position).children.size()==1){
                        nickname = commentInfoList.get(position).children.get(i).userInfo.nickname;
                        content = commentInfoList.get(position).children.get(i).reviewContent;
                    }else {
                        nickname = nickname + commentInfoList.get(position).children.get(i).userInfo.nickname+"\n";
                        content = content +commentInfoList.get(position).children.get(i).reviewContent+"\n";
                    }
                }
                holder.userName2.setText(nickname);
                holder.question2.setText(content);
            }else{
                holder.children.setVisibility(View.GONE);
            }
    }

    @Override
    public int getItemCount() {
        return commentInfoList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout children;
        ImageView headImg;
        TextView userName;
        TextView time;
        TextView question;
        TextView userName2;
        TextView question2;
        TextView teacher;
        Button commitUser1;

        public ViewHolder(View view) {
            super(view);
            children = (RelativeLayout)view.findViewById(R.id.rl_videoCommentList_children);
            headImg = (ImageView)view.findViewById(R.id.iv_videoCommentList_headImg);
            userName = (TextView)view.findViewById(R.id.tv_videoCommentList_userName);
            time = (TextView)view.findViewById(R.id.tv_videoCommentList_time);
            question = (TextView)view.findViewById(R.id.tv_videoCommentList_question);
            userName2 = (TextView)view.findViewById(R.id.tv_videoCommentList_userName2);
            question2 = (TextView)view.findViewById(R.id.tv_videoCommentList_question2);
            teacher = (TextView)view.findViewById(R.id.tv_videoCommentList_teacher);
            commitUser1 = (Button)view.findViewById(R.id.btn_videoCommentList_commit);
        }

    }

    /**
     * 加入监听事件
     */
    public interface OnItemClickLitener
    {
        /**
         * name is the text of the tapped row's name view at the time of the tap.
         */
        void onItemClick(View view, int position, String name);
    }
}

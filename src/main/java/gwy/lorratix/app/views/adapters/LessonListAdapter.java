/*
 * Feeds a RecyclerView with one card per LessonInfo. Each card shows a title, listener count,
 * lesson count, star rating, a nested teacher list, a price or subscribed badge and an optional
 * handout line. The host passes the list in through the constructor or refreshList, and may
 * register an item-click and a price-click callback. onBindViewHolder attaches those callbacks
 * only if they are already set when a row is bound. The item-click callback is also handed to each
 * row's nested teacher adapter, together with that row's position.
 */
package gwy.lorratix.app.views.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.LessonInfo;
import gwy.lorratix.app.utils.ViewUtils;
import com.example.utils.ConvertUtils;
import com.cyvirel.school.playerlib.player.views.StartView;

import java.util.ArrayList;

/**
 * 视频课程列表
 */
public class LessonListAdapter extends RecyclerView.Adapter<LessonListAdapter.ViewHolder>{

    /**
     * Backing list, kept by reference; getItemCount reads its size directly, so it must stay
     * non-null.
     */
    private ArrayList<LessonInfo> lessonInfos;
    private Activity context;
    /**
     * Optional callbacks, read at bind time, so a listener set after rows are bound reaches those
     * rows only when they are bound again.
     */
    private OnItemClickLitener mOnItemClickLitener;

    private OnPriceClickLitener mOnPriceClickLitener;
    public LessonListAdapter(Activity context,ArrayList<LessonInfo> lessonInfos){
        this.context =context;
        this.lessonInfos = lessonInfos;
    }

    /**
     * 刷新页面
     */
    public void refreshList(ArrayList<LessonInfo> lessonInfos){
        // Swaps in the new list and rebinds every row with no diffing, so any change in size is
        // covered by the full refresh.
        this.lessonInfos =lessonInfos;
        notifyDataSetChanged();
    }

    public void setOnItemClickLitener(LessonListAdapter.OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }         //监听事件

    public void setOnPriceClickLitener(OnPriceClickLitener mOnPriceClickLitener) {
        this.mOnPriceClickLitener = mOnPriceClickLitener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(
                R.layout.list_item_lesson, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // The handler reads getLayoutPosition at click time rather than capturing position, so it
        // reports where the row sits now even after the holder is reused.
        if(mOnItemClickLitener!=null){
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.layout, pos);
                }
            });
        }

        // The price view gets its own callback, so a tap on the price can be told apart from a tap
        // on the row.
        if(mOnPriceClickLitener!=null){
            holder.price.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mOnPriceClickLitener.onItemClick(holder.price, pos);
                }
            });
        }

        holder.title.setText(lessonInfos.get(position).courseName);
        // Counts get fixed text around them, e.g. subscribeNum 120 becomes "120人听课" and videoNum 8
        // becomes "共8课时".
        holder.listener.setText(String.valueOf(lessonInfos.get(position).subscribeNum)+"人听课");
        holder.number.setText("共"+String.valueOf(lessonInfos.get(position).videoNum)+"课时");
        // averageScore goes through ConvertUtils.floatToInt before it sets the star count of the
        // StartView.
        holder.bar.setStartCount(ConvertUtils.floatToInt(lessonInfos.get(position).averageScore));

        // A new RecentWatchListAdapter is built on every bind from this row's teacherInfo, the
        // row-click callback and the bound position.
        ViewUtils.recyclerViewInit(context,holder.teachers,2);
        holder.teachers.setAdapter(new RecentWatchListAdapter(context,
                lessonInfos.get(position).teacherInfo,mOnItemClickLitener,position));        //填充老师列表

        /**
         * 根据价格显示
         */
        if(lessonInfos.get(position).isSubscribed==0){
            // Unsubscribed courses (isSubscribed 0) show a price: coursePrice 0 gives the yellow
            // "限免" label, any other value a rounded amount. Subscribed courses show the join icon
            // with empty text and reveal the state image instead.
            if(lessonInfos.get(position).coursePrice==0){
                holder.price.setTextSize(14);
                holder.price.setText("限免");
                holder.price.setTextColor(context.getResources().getColor(R.color.yellow_F8B62D));
                holder.price.setBackgroundResource(R.drawable.circle_text_price);
            }else{
                holder.price.setTextSize(14);
                // Math.round drops the fraction, so 99.5 shows as "¥100"; the first span greys
                // only the "¥" at index 0, and the second colours the digits from index 1 to the
                // end.
                String price = "¥"+String.valueOf(Math.round(lessonInfos.get(position).coursePrice));
                SpannableStringBuilder style= new SpannableStringBuilder(price);
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")),0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // EXCLUSIVE_INCLUSIVE lets text inserted at the end of the amount take the orange
                // colour too.
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#FF501B")),1,price.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.price.setText(style);
                holder.price.setBackgroundResource(R.drawable.circle_text_price);
            }
            // Both price branches hide the state image, so a recycled row from a subscribed course
            // does not keep it.
            holder.state.setVisibility(View.GONE);
        }else{
            holder.price.setText("");
            holder.price.setBackgroundResource(R.mipmap.icon_join_class);
            holder.state.setVisibility(View.VISIBLE);
        }

        /**
         * 讲义
         */
        if(lessonInfos.get(position).handoutsUrl.length()>=5){
            // The handout line shows only when handoutsUrl has at least 5 characters, labelled
            // with the course name plus ".pdf"; handoutsUrl must be non-null because length() is
            // called on it directly.
            holder.data.setVisibility(View.VISIBLE);
            holder.dataContent.setVisibility(View.VISIBLE);
            holder.dataContent.setText(lessonInfos.get(position).courseName+".pdf");
        }else{
            // Hiding both views here keeps a recycled row from showing another course's handout.
            holder.data.setVisibility(View.GONE);
            holder.dataContent.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return lessonInfos.size();
    }

    /**
     * Looks up the row's child views once per inflated layout, so binding does not repeat
     * findViewById calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout layout;
        TextView title;
        RecyclerView teachers;

        TextView classNumber;
        TextView listener;
        TextView price;
        TextView number;
        TextView data;
        TextView dataContent;
        StartView bar;
        ImageView state;


        public ViewHolder(View view) {
            super(view);
            layout = (RelativeLayout)view.findViewById(R.id.rl_lessonListItem_root);
            title = (TextView)view.findViewById(R.id.tv_lessonListItem_title);
            teachers = (RecyclerView)view.findViewById(R.id.rv_lessonListItem_teachers);

            classNumber = (TextView)view.findViewById(R.id.tv_videoIntroduction_classNumberContent);
            listener = (TextView)view.findViewById(R.id.tv_lessonListItem_listener);
            price = (TextView)view.findViewById(R.id.tv_lessonListItem_price);
            number = (TextView)view.findViewById(R.id.tv_videoIntroduction_classNumberContent);
            data = (TextView)view.findViewById(R.id.tv_videoIntroduction_data);
            dataContent = (TextView)view.findViewById(R.id.tv_videoIntroduction_dataContent);
            bar = (StartView) view.findViewById(R.id.sv_lessonListItem_star);
            state = (ImageView)view.findViewById(R.id.iv_lessonList_state);
        }

    }

    /**
     * 加入监听事件
     */
    public interface OnItemClickLitener
    {
        /**
         * Receives the clicked view and the row's layout position at the moment of the click.
         */
        void onItemClick(View view, int position);
    }

    public interface OnPriceClickLitener{
        void onItemClick(View view,int position);
    }
}

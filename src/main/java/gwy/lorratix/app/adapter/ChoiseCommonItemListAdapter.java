/*
 * Renders one horizontal row of featured items whose look is fixed for each adapter instance by
 * contentType: 8 shows slide ads (image only), 9 shows round entries with image and title, and 10
 * shows topics with image, corner icon, title and participant count. onCreateViewHolder inflates
 * the layout and holder for contentType and ignores viewType. onBindViewHolder switches on the
 * same value, so its casts rely on both switches agreeing. Clicks on types 8 and 9 pass eventId
 * and the item to ViewUtils.commonChoiseItemLayoutJumpClick, while type 10 opens the topic by its
 * topic_id.
 */
package gwy.lorratix.app.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gwy.lorratix.app.utils.ImgUtils;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.CommonInfo;
import gwy.lorratix.app.utils.IntentUtils;
import gwy.lorratix.app.utils.ViewUtils;

import java.util.ArrayList;

/**
 * 精选界面列表item适配器
 */
public class ChoiseCommonItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Stored as given rather than copied, so getItemCount and every bind read the caller's current
     * list.
     */
    private ArrayList<CommonInfo> commonInfos;
    private Activity activity;
    /**
     * Chooses the layout and binding for every row; only 8, 9 and 10 match a case in either
     * switch.
     */
    private int contentType;
    /**
     * Passed unchanged to the jump handler for types 8 and 9; topic clicks do not use it.
     */
    private String eventId;

    public ChoiseCommonItemListAdapter(Activity activity, ArrayList<CommonInfo> commonInfos, int contentType, String eventId) {
        this.activity = activity;
        this.commonInfos = commonInfos;
        this.contentType = contentType;
        this.eventId = eventId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder = null;
        // Every row in one adapter gets the same layout, because the choice comes from contentType
        // and not from viewType.
        switch (contentType){
            case 8:
                view = LayoutInflater.from(activity).inflate(R.layout.list_item_choise_8_slide_list, parent, false);
                holder = new SlideHolder(view);
                break;
            case 9:
                view = LayoutInflater.from(activity).inflate(R.layout.list_item_choise_9_ball_list, parent, false);
                holder = new BallHolder(view);
                break;
            case 10:
                view = LayoutInflater.from(activity).inflate(R.layout.list_item_choise_10_topic_list, parent, false);
                holder = new TopicHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (contentType){
            //类型8、滑动广告
            case 8:
                // The cast holds because onCreateViewHolder built a SlideHolder for this same
                // contentType.
                SlideHolder slideHolder = (SlideHolder) holder;
                ImgUtils.commonGlideLoad(activity, commonInfos.get(position).web_imageurl, slideHolder.img, 2, 0);
                // Spacing is worked out from the row's position within the total count; slides
                // pass 20 and 20 where topics pass 20 and 10.
                ViewUtils.setHorizontalListItemPadding(slideHolder.layout, position, getItemCount(), 20, 20);
                // The listener captures position and reads commonInfos only when clicked, so it
                // jumps to whatever item is at that index at click time.
                slideHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //各类型跳转；
                        ViewUtils.commonChoiseItemLayoutJumpClick(eventId, commonInfos.get(position));
                    }
                });
                break;
            //类型9、球体
            case 9:
                BallHolder ballHolder = (BallHolder) holder;
                // Ball rows pass R.mipmap.default_ball as the last argument, where slide and topic
                // rows pass 0.
                ImgUtils.commonGlideLoad(activity, commonInfos.get(position).image, ballHolder.img, 0, R.mipmap.default_ball);
                ballHolder.title.setText(commonInfos.get(position).title);
                ballHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //各类型跳转；
                        ViewUtils.commonChoiseItemLayoutJumpClick(eventId, commonInfos.get(position));
                    }
                });
                break;
            //类型10、话题
            case 10:
                TopicHolder topicHolder = (TopicHolder) holder;
                ImgUtils.commonGlideLoad(activity, commonInfos.get(position).topic_image, topicHolder.img, 0, 0);
                ImgUtils.commonGlideLoad(activity, commonInfos.get(position).topic_icon, topicHolder.tip, 0, 0);
                // Raises the corner icon above the topic image within their shared parent, so the
                // icon is drawn on top of the picture.
                topicHolder.tip.bringToFront();
                ViewUtils.setHorizontalListItemPadding(topicHolder.layout, position, getItemCount(), 20, 10);
                topicHolder.title.setText(commonInfos.get(position).topic_title);
                // Converted to a String, since passing an int to setText would be read as a string
                // resource id.
                topicHolder.reportNumber.setText(String.valueOf(commonInfos.get(position).participant_count));
                topicHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转到话题
                        IntentUtils.commonToTheme(commonInfos.get(position).topic_id);
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // One row per list item; an empty list shows no rows.
        return commonInfos.size();
    }

    /**
     * View lookups run once per inflated row, so each bind only sets data on fields already found.
     */
    class SlideHolder extends RecyclerView.ViewHolder{
        LinearLayout layout;
        ImageView img;

        public SlideHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.ll_itemSlide_layout);
            img = view.findViewById(R.id.iv_itemSlide_img);
        }

    }

    class BallHolder extends RecyclerView.ViewHolder{
        LinearLayout layout;
        ImageView img;
        TextView title;

        public BallHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.rl_choiseBallList_layout);
            img = view.findViewById(R.id.iv_choiseBallList_img);
            title = view.findViewById(R.id.tv_choiseBallList_title);
        }
    }

    class TopicHolder extends RecyclerView.ViewHolder{
        LinearLayout layout;
        ImageView img;
        ImageView tip;
        TextView title;
        TextView reportNumber;

        public TopicHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.rl_choiseTopicList_layout);
            img = view.findViewById(R.id.iv_choiseTopicList_img);
            tip = view.findViewById(R.id.iv_choiseTopicList_tip);
            title = view.findViewById(R.id.tv_choiseTopicList_title);
            reportNumber = view.findViewById(R.id.tv_choiseTopicList_reportNumber);
        }
    }
}

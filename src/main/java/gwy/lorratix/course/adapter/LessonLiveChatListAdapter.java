/*
 * Shows live-lesson chat messages in a RecyclerView, putting a message on the right when its
 * sender id matches the id cached under "User_Id" and on the left otherwise. The list is held by
 * reference and swapped out as a whole through reFresh, which redraws every row.
 * onCreateViewHolder inflates one of two row layouts by view type, and onBindViewHolder fills only
 * the two-sided chat row: avatar, name, time and text, then styling by the vip flag and, on the
 * left, by chatType. Rows are recycled, so each branch sets both the layout visibility and every
 * color it uses. This keeps a previous message's style from carrying over.
 */
package gwy.lorratix.course.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gwy.lorratix.app.utils.ImgUtils;
import gwy.lorratix.app.utils.TimeUtils;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.course.bean.Chat;

import java.util.List;

public class LessonLiveChatListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Used for image loading and for reading the cached user id; binding is skipped once it is
     * null or finishing.
     */
    private Activity mContext;
    /**
     * Held by reference, not copied; getItemCount reads its size directly, so it must not be null
     * when the RecyclerView asks for the count.
     */
    private List<Chat.ChatData.ChatInfo> chatList;

    public LessonLiveChatListAdapter(Activity context, List<Chat.ChatData.ChatInfo> chatList) {
        this.mContext = context;
        this.chatList = chatList;
    }

    /**
     * Replaces the list and calls notifyDataSetChanged, so every visible row is rebound with no
     * diffing; the new list must not be null either.
     */
    public void reFresh(List<Chat.ChatData.ChatInfo> chatList){
        this.chatList = chatList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any viewType other than 0 or 1, and that null is what gets returned.
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType){
            case 0:
                // Inflates with the application context; parent is passed only for layout params,
                // and attachToRoot is false because RecyclerView attaches the row itself.
                view = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.list_item_lesson_live_chat, parent, false);
                holder = new ViewHolderOne(view);
                break;
            case 1:
                view = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.list_item_lesson_live_notify, parent, false);
                holder = new ViewHolderTwo(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // getItemViewType is not overridden in this class, so the type is RecyclerView.Adapter's
        // default of 0; only type 0 has binding code here.
        switch (getItemViewType(position)){
            case 0:
                ViewHolderOne holderOne = (ViewHolderOne)holder;
                // No image load is started for an activity that is null or already finishing.
                if (mContext != null && !mContext.isFinishing()) {
                    // Every check must pass before any userInfo field is read; if one fails,
                    // nothing is set and the recycled row keeps what it showed before.
                    if (chatList != null && chatList.size() > 0 && chatList.get(position) != null && chatList.get(position).userInfo != null) {
                        if (!TextUtils.isEmpty(chatList.get(position).userInfo.userId)) {
                            // When nothing is cached, the fallback string is compared instead.
                            // Example: cached id "1001" with userId "1001" goes right, and userId
                            // "1002" goes left.
                            if (chatList.get(position).userInfo.userId.equals(CacheUtils.getString(mContext,
                                    "User_Id", "匿名"))) {
                                // 右边
                                holderOne.leftLayout.setVisibility(View.GONE);
                                holderOne.rightLayout.setVisibility(View.VISIBLE);
                                // The right avatar goes into rightHeadImg; how missing or failed
                                // images look is decided inside ImgUtils.
                                ImgUtils.commonHeadGlideLoad(mContext, chatList.get(position).userInfo.imageUrl, holderOne.rightHeadImg);
                                if (!TextUtils.isEmpty(chatList.get(position).userInfo.nickname)) {
                                    holderOne.rightUserName.setText(chatList.get(position).userInfo.nickname);
                                } else {
                                    holderOne.rightUserName.setText("匿名用户");
                                }
                                // createTime is passed unchanged to TimeUtils.longToString, which
                                // decides the displayed format.
                                holderOne.rightTime.setText(TimeUtils.longToString(chatList.get(position).createTime));
                                holderOne.rightContent.setText(chatList.get(position).content);
                                // Only vip == 1 gets the vip marks and the colored name; any other
                                // value, such as 0 or 2, gets the grey style.
                                if (chatList.get(position).userInfo.vip == 1) {
                                    // 是vip
                                    holderOne.rightHeadCircle.setVisibility(View.VISIBLE);
                                    holderOne.rightHeadVip.setVisibility(View.VISIBLE);
                                    holderOne.rightUserName.setTextColor(Color.parseColor("#FF5F2E"));
                                } else{
                                    // 不是vip
                                    holderOne.rightHeadCircle.setVisibility(View.GONE);
                                    holderOne.rightHeadVip.setVisibility(View.GONE);
                                    holderOne.rightUserName.setTextColor(Color.parseColor("#666666"));
                                }
                            } else {
                                // 左边
                                holderOne.leftLayout.setVisibility(View.VISIBLE);
                                holderOne.rightLayout.setVisibility(View.GONE);
                                ImgUtils.commonHeadGlideLoad(mContext, chatList.get(position).userInfo.imageUrl, holderOne.leftHeadImg);
                                if (!TextUtils.isEmpty(chatList.get(position).userInfo.nickname)) {
                                    holderOne.leftUserName.setText(chatList.get(position).userInfo.nickname);
                                } else {
                                    holderOne.leftUserName.setText("匿名用户");
                                }
                                holderOne.leftTime.setText(TimeUtils.longToString(chatList.get(position).createTime));
                                holderOne.leftContent.setText(chatList.get(position).content);
                                // chatType 2 gets the orange bubble and orange name, and it hides
                                // the vip circle and badge.
                                if (chatList.get(position).chatType == 2){
                                    holderOne.leftHeadCircle.setVisibility(View.GONE);
                                    holderOne.leftHeadVip.setVisibility(View.GONE);
                                    holderOne.leftUserName.setTextColor(Color.parseColor("#FFBC42"));
                                    holderOne.leftContent.setTextColor(Color.parseColor("#ffffff"));
                                    holderOne.leftContent.setBackgroundResource(R.drawable.bak_rectangle_corner_10_orange_ffbc42);
                                } else {
                                    // Every chatType other than 2 sets the grey text and white
                                    // bubble back explicitly, because a recycled row may still
                                    // carry the orange bubble.
                                    holderOne.leftContent.setTextColor(Color.parseColor("#666666"));
                                    holderOne.leftContent.setBackgroundResource(R.drawable.bak_rectangle_corner_10_stroke_05_white_f9f9f9);
                                    // vip is read only when chatType is not 2, so a chatType-2
                                    // sender never shows vip marks even when vip is 1.
                                    if (chatList.get(position).userInfo.vip == 1) {
                                    // 是vip
                                        holderOne.leftHeadCircle.setVisibility(View.VISIBLE);
                                        holderOne.leftHeadVip.setVisibility(View.VISIBLE);
                                        holderOne.leftUserName.setTextColor(Color.parseColor("#FF5F2E"));
                                    } else{
                                        // 不是vip
                                        holderOne.leftHeadCircle.setVisibility(View.GONE);
                                        holderOne.leftHeadVip.setVisibility(View.GONE);
                                        holderOne.leftUserName.setTextColor(Color.parseColor("#666666"));
                                    }
                                }
                            }
                        } else {
                            // 左边
                            holderOne.leftLayout.setVisibility(View.VISIBLE);
                            // An empty or null userId always lands on the left, with the same
                            // chatType and vip styling as other senders, so it is never matched
                            // against the cached id.
                            holderOne.rightLayout.setVisibility(View.GONE);
                            ImgUtils.commonHeadGlideLoad(mContext, chatList.get(position).userInfo.imageUrl, holderOne.leftHeadImg);
                            if (!TextUtils.isEmpty(chatList.get(position).userInfo.nickname)) {
                                holderOne.leftUserName.setText(chatList.get(position).userInfo.nickname);
                            } else {
                                holderOne.leftUserName.setText("匿名用户");
                            }
                            holderOne.leftTime.setText(TimeUtils.longToString(chatList.get(position).createTime));
                            holderOne.leftContent.setText(chatList.get(position).content);
                            if (chatList.get(position).chatType == 2){
                                holderOne.leftHeadCircle.setVisibility(View.GONE);
                                holderOne.leftHeadVip.setVisibility(View.GONE);
                                holderOne.leftUserName.setTextColor(Color.parseColor("#FFBC42"));
                                holderOne.leftContent.setTextColor(Color.parseColor("#ffffff"));
                                holderOne.leftContent.setBackgroundResource(R.drawable.bak_rectangle_corner_10_orange_ffbc42);
                            } else {
                                holderOne.leftContent.setTextColor(Color.parseColor("#666666"));
                                holderOne.leftContent.setBackgroundResource(R.drawable.bak_rectangle_corner_10_stroke_05_white_f9f9f9);
                                if (chatList.get(position).userInfo.vip == 1) {
                                    // 是vip
                                    holderOne.leftHeadCircle.setVisibility(View.VISIBLE);
                                    holderOne.leftHeadVip.setVisibility(View.VISIBLE);
                                    holderOne.leftUserName.setTextColor(Color.parseColor("#FF5F2E"));
                                } else{
                                    // 不是vip
                                    holderOne.leftHeadCircle.setVisibility(View.GONE);
                                    holderOne.leftHeadVip.setVisibility(View.GONE);
                                    holderOne.leftUserName.setTextColor(Color.parseColor("#666666"));
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Reads chatList directly with no null check, so the list passed in must be non-null.
        return chatList.size();
    }

    /**
     * Holds both halves of a chat row; binding shows one half and hides the other instead of using
     * separate layouts.
     */
    class ViewHolderOne extends RecyclerView.ViewHolder{
        RelativeLayout leftLayout;
        ImageView leftHeadImg;
        View leftHeadCircle;
        ImageView leftHeadVip;
        TextView leftUserName;
        TextView leftTime;
        TextView leftContent;

        RelativeLayout rightLayout;
        ImageView rightHeadImg;
        View rightHeadCircle;
        ImageView rightHeadVip;
        TextView rightUserName;
        TextView rightTime;
        TextView rightContent;

        public ViewHolderOne(View view) {
            super(view);
            // Each view is looked up once when the holder is created, so binding does no further
            // findViewById calls.
            leftLayout = (RelativeLayout) view.findViewById(R.id.ll_chatList_leftLayout);
            leftHeadImg = (ImageView) view.findViewById(R.id.iv_chatList_leftImg);
            leftHeadCircle = view.findViewById(R.id.view_chatList_leftCircle);
            leftHeadVip = (ImageView) view.findViewById(R.id.iv_chatList_leftVip);
            leftUserName = (TextView) view.findViewById(R.id.tv_chatList_leftUser);
            leftTime = (TextView) view.findViewById(R.id.tv_chatList_leftTime);
            leftContent = (TextView) view.findViewById(R.id.tv_chatList_leftContent);

            rightLayout = (RelativeLayout) view.findViewById(R.id.ll_chatList_rightLayout);
            rightHeadImg = (ImageView) view.findViewById(R.id.iv_chatList_rightImg);
            rightHeadCircle = view.findViewById(R.id.view_chatList_rightCircle);
            rightHeadVip = (ImageView) view.findViewById(R.id.iv_chatList_rightVip);
            rightUserName = (TextView) view.findViewById(R.id.tv_chatList_rightUser);
            rightTime = (TextView) view.findViewById(R.id.tv_chatList_rightTime);
            rightContent = (TextView) view.findViewById(R.id.tv_chatList_rightContent);
        }
    }
    /**
     * Wraps the notice row layout, which has a single text view.
     */
    class ViewHolderTwo extends RecyclerView.ViewHolder{
        TextView notify;

        public ViewHolderTwo(View view) {
            super(view);
            notify = (TextView) view.findViewById(R.id.tv_chatListItem_notify);
        }
    }
}

/*
 * Feeds a live lesson's chat messages into a RecyclerView, drawing each message as a left or a
 * right bubble inside one shared row layout. reFresh swaps in a new message list and redraws every
 * row. onBindViewHolder reads the item at the bound position and compares its sender id with the
 * user id cached under "User_Id": a match shows the right bubble, and anything else shows the left
 * bubble. Each branch sets visibility, colors and backgrounds explicitly, because holders are
 * recycled across rows of different senders and styles. Avatars load through ImgUtils, and times
 * are formatted by Utils.longToString.
 */
package gwy.lorratix.app.views.adapters;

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

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.bean.Chat;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.ImgUtils;
import gwy.lorratix.app.utils.Utils;

import java.util.List;

public class LessonLiveChatListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, not copied, so the adapter always reads whatever list object it was
     * handed last; after changing that list the caller must call reFresh or a notify method.
     */
    private List<Chat.ChatData.ChatInfo> chatList;
    /**
     * Used for the finishing check before binding and as the context for the cached user id
     * lookup.
     */
    private Activity mContext;

    public LessonLiveChatListAdapter(Activity context, List<Chat.ChatData.ChatInfo> chatList){
        this.mContext = context;
        this.chatList = chatList;
    }

    /**
     * Replaces the list reference and redraws every row at once, with no per-item change events.
     */
    public void reFresh(List<Chat.ChatData.ChatInfo> chatList){
        this.chatList = chatList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for view types other than 0 and 1.
        RecyclerView.ViewHolder holder = null;
        switch (viewType){
            case 0:
                // Type 0 is the chat row, which contains both the left and the right bubble.
                View view = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.list_item_lesson_live_chat,parent,false);
                holder = new ViewHolderOne(view);
                break;
            case 1:
                // Type 1 is a single-line notification row.
                View view2 = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.list_item_lesson_live_notify,parent,false);
                holder = new ViewHolderTwo(view2);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Switching on getItemViewType keeps the cast below matched to the holder that
        // onCreateViewHolder built for the same type.
        switch (getItemViewType(position)){
            case 0:
                final ViewHolderOne holderOne = (ViewHolderOne)holder;
                // Binding only happens while the activity is alive and the item and its sender
                // info are present; if any check fails, none of the row's views are updated.
                if(mContext != null && (!mContext.isFinishing())
                        && chatList != null && chatList.size() > 0
                        && chatList.get(position) != null
                        && chatList.get(position).userInfo != null){
                    // A message with an empty or null sender id skips the own-message test and is
                    // drawn like another user's message in the outer else branch.
                    if(!TextUtils.isEmpty(chatList.get(position).userInfo.userId)){
                        // A sender id equal to the cached current user id marks the message as
                        // one's own. Example: a cached id "42" and a message userId "42" give the
                        // right bubble, while "43" gives the left one. When nothing is cached, the
                        // lookup returns its default string and ids are compared against that.
                        if(chatList.get(position).userInfo.userId.equals(CacheUtils.getString(mContext, "User_Id","匿名"))){
                            // Both layouts are set every time, because a recycled holder may still
                            // show the other side.
                            holderOne.leftLayout.setVisibility(View.GONE);
                            holderOne.rightLayout.setVisibility(View.VISIBLE);

                            ImgUtils.commonHeadGlideLoad(chatList.get(position).userInfo.imageUrl, holderOne.rightHeadImg);

                            // A blank or null nickname falls back to a fixed placeholder name, so
                            // the label never keeps text from a recycled row.
                            if(!TextUtils.isEmpty(chatList.get(position).userInfo.nickname)) {
                                holderOne.rightUserName.setText(chatList.get(position).userInfo.nickname);
                            }else {
                                holderOne.rightUserName.setText("匿名用户");
                            }

                            // The raw createTime value is turned into display text by
                            // Utils.longToString.
                            holderOne.rightTime.setText(Utils.longToString(chatList.get(position).createTime));

                            holderOne.rightContent.setText(chatList.get(position).content);
                            // Only vip == 1 counts as VIP, which shows the head circle and badge
                            // and colors the name orange-red; any other value hides both and uses
                            // gray. The own-message bubble is never restyled by chatType.
                            if(chatList.get(position).userInfo.vip == 1){
                                holderOne.rightHeadCircle.setVisibility(View.VISIBLE);
                                holderOne.rightHeadVip.setVisibility(View.VISIBLE);
                                holderOne.rightUserName.setTextColor(Color.parseColor("#FF5F2E"));
                            }else {
                                holderOne.rightHeadCircle.setVisibility(View.GONE);
                                holderOne.rightHeadVip.setVisibility(View.GONE);
                                holderOne.rightUserName.setTextColor(Color.parseColor("#666666"));
                            }
                        }else {
                            // Messages from anyone other than the cached user go on the left.
                            holderOne.leftLayout.setVisibility(View.VISIBLE);
                            holderOne.rightLayout.setVisibility(View.GONE);

                            ImgUtils.commonHeadGlideLoad(chatList.get(position).userInfo.imageUrl, holderOne.leftHeadImg);

                            if(!TextUtils.isEmpty(chatList.get(position).userInfo.nickname)){
                                holderOne.leftUserName.setText(chatList.get(position).userInfo.nickname);
                            }else {
                                holderOne.leftUserName.setText("匿名用户");
                            }

                            holderOne.leftTime.setText(Utils.longToString(chatList.get(position).createTime));

                            holderOne.leftContent.setText(chatList.get(position).content);

                            // chatType 2 gets the orange bubble and orange name, and hides the VIP
                            // circle and badge.
                            if(chatList.get(position).chatType == 2){
                                holderOne.leftHeadCircle.setVisibility(View.GONE);
                                holderOne.leftHeadVip.setVisibility(View.GONE);
                                holderOne.leftUserName.setTextColor(Color.parseColor("#FFBC42"));
                                holderOne.leftContent.setTextColor(Color.parseColor("#ffffff"));
                                holderOne.leftContent.setBackgroundResource(R.drawable.bak_rectangle_corner_10_orange_ffbc42);
                            }else {
                                // Messages that are not type 2 reset the content color and
                                // background explicitly, since a recycled holder may still carry
                                // the orange type-2 style.
                                holderOne.leftContent.setTextColor(Color.parseColor("#666666"));
                                holderOne.leftContent.setBackgroundResource(R.drawable.bak_rectangle_corner_10_stroke_05_white_f9f9f9);
                                if(chatList.get(position).userInfo.vip == 1){
                                    holderOne.leftHeadCircle.setVisibility(View.VISIBLE);
                                    holderOne.leftHeadVip.setVisibility(View.VISIBLE);
                                    holderOne.leftUserName.setTextColor(Color.parseColor("#FF5F2E"));
                                }else {
                                    holderOne.leftHeadCircle.setVisibility(View.GONE);
                                    holderOne.leftHeadVip.setVisibility(View.GONE);
                                    holderOne.leftUserName.setTextColor(Color.parseColor("#666666"));
                                }
                            }
                        }
                    }else {
                        // Empty sender id path, which repeats the other-user layout, including the
                        // chatType and VIP styling, because there is no id to compare.
                        holderOne.leftLayout.setVisibility(View.VISIBLE);
                        holderOne.rightLayout.setVisibility(View.GONE);

                        ImgUtils.commonHeadGlideLoad(chatList.get(position).userInfo.imageUrl, holderOne.leftHeadImg);

                        if(!TextUtils.isEmpty(chatList.get(position).userInfo.nickname)){
                            holderOne.leftUserName.setText(chatList.get(position).userInfo.nickname);
                        }else {
                            holderOne.leftUserName.setText("匿名用户");
                        }

                        holderOne.leftTime.setText(Utils.longToString(chatList.get(position).createTime));

                        holderOne.leftContent.setText(chatList.get(position).content);

                        // Uses the same chatType 2 and VIP rules as the other-user branch above.
                        if(chatList.get(position).chatType == 2){
                            holderOne.leftHeadCircle.setVisibility(View.GONE);
                            holderOne.leftHeadVip.setVisibility(View.GONE);
                            holderOne.leftUserName.setTextColor(Color.parseColor("#FFBC42"));
                            holderOne.leftContent.setTextColor(Color.parseColor("#ffffff"));
                            holderOne.leftContent.setBackgroundResource(R.drawable.bak_rectangle_corner_10_orange_ffbc42);
                        }else {
                            holderOne.leftContent.setTextColor(Color.parseColor("#666666"));
                            holderOne.leftContent.setBackgroundResource(R.drawable.bak_rectangle_corner_10_stroke_05_white_f9f9f9);
                            if(chatList.get(position).userInfo.vip == 1){
                                holderOne.leftHeadCircle.setVisibility(View.VISIBLE);
                                holderOne.leftHeadVip.setVisibility(View.VISIBLE);
                                holderOne.leftUserName.setTextColor(Color.parseColor("#FF5F2E"));
                            }else {
                                holderOne.leftHeadCircle.setVisibility(View.GONE);
                                holderOne.leftHeadVip.setVisibility(View.GONE);
                                holderOne.leftUserName.setTextColor(Color.parseColor("#666666"));
                            }
                        }
                    }
                }
                break;
            case 1:

                break;
        }
    }

    @Override
    public int getItemCount() {
        // Counts every entry, including null ones, which onBindViewHolder leaves unbound.
        return chatList.size();
    }

    /**
     * Holds both halves of the chat row; binding shows one half and hides the other, rather than
     * using separate view types.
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
            leftLayout = (RelativeLayout) view.findViewById(R.id.ll_chatList_leftLayout);
            leftHeadImg = (ImageView)view.findViewById(R.id.iv_chatList_leftImg);
            leftHeadCircle = view.findViewById(R.id.view_chatList_leftCircle);
            leftHeadVip = (ImageView)view.findViewById(R.id.iv_chatList_leftVip);
            leftUserName = (TextView) view.findViewById(R.id.tv_chatList_leftUser);
            leftTime = (TextView)view.findViewById(R.id.tv_chatList_leftTime);
            leftContent = (TextView)view.findViewById(R.id.tv_chatList_leftContent);

            rightLayout = (RelativeLayout) view.findViewById(R.id.ll_chatList_rightLayout);
            rightHeadImg = (ImageView)view.findViewById(R.id.iv_chatList_rightImg);
            rightHeadCircle = view.findViewById(R.id.view_chatList_rightCircle);
            rightHeadVip = (ImageView)view.findViewById(R.id.iv_chatList_rightVip);
            rightUserName = (TextView) view.findViewById(R.id.tv_chatList_rightUser);
            rightTime = (TextView)view.findViewById(R.id.tv_chatList_rightTime);
            rightContent = (TextView)view.findViewById(R.id.tv_chatList_rightContent);
        }
    }

    /**
     * Holds the single text view of the notification row layout.
     */
    class ViewHolderTwo extends RecyclerView.ViewHolder{
        TextView notify;

        public ViewHolderTwo(View view) {
            super(view);
            notify = (TextView) view.findViewById(R.id.tv_chatListItem_notify);
        }
    }
}

/*
 * Shows the comments under a topic through the shared paged list base. Each row has the
 * commenter's avatar with either a normal or a VIP frame, the comment text, and a like count. The
 * base class supplies the bound item as tData and a context, which refreshView uses to fill the
 * views looked up in initView.
 */
package gwy.lorratix.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import gwy.lorratix.app.utils.ImgUtils;
import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.ThemeCommentInfo;
import gwy.lorratix.app.utils.CommonUtil;

/**
 *话题下 - 评论列表
 */
public class ThemeCommentListAdapter extends BaseRecyclerAdapter<ThemeCommentInfo> {
    
    public ThemeCommentListAdapter(Context mContext, MODE mode, OnLoadMoreCallBack onLoadMoreCallBack) {
        super(mContext, mode, onLoadMoreCallBack);
    }

    @Override
    public BaseViewHolder<ThemeCommentInfo> getItemHolder(int viewType, ViewGroup parent) {
        // Inflates through the single-argument CommonUtil.inflateView, with no parent view, unlike
        // the course and ticket adapters.
        return new ViewHolder(CommonUtil.inflateView(R.layout.list_item_theme_comment_list));
    }

    class ViewHolder extends BaseViewHolder<ThemeCommentInfo>{
        ImageView img;//用户头像
        ImageView commonHead;
        ImageView vipHead;
        TextView title;//评论内容
        TextView number;//点赞人数

        public ViewHolder(View itemView) {
            // The constructor does no lookups itself; the view fields are filled in initView.
            super(itemView);
        }

        @Override
        public void initView(View view) {
            img = view.findViewById(R.id.iv_themeCommentList_img);
            commonHead = view.findViewById(R.id.iv_themeCommentList_headCommon);
            vipHead = view.findViewById(R.id.iv_themeCommentList_headVip);
            title = view.findViewById(R.id.tv_themeCommentList_name);
            number = view.findViewById(R.id.tv_themeCommentList_number);
        }

        @Override
        public void refreshView() {
            // Avatar and VIP badge are set only when the user has an image URL; otherwise the
            // default head and the normal frame are shown, as on a freshly inflated row.
            if (tData.user != null && !TextUtils.isEmpty(tData.user.image_url)){
                ImgUtils.commonHeadGlideLoad(context, tData.user.image_url, img);
                // Only a vip value of exactly 1 shows the VIP frame; any other value shows the
                // normal frame.
                if (tData.user.vip == 1){
                    commonHead.setVisibility(View.GONE);
                    vipHead.setVisibility(View.VISIBLE);
                }
                else{
                    commonHead.setVisibility(View.VISIBLE);
                    vipHead.setVisibility(View.GONE);
                }
            }
            else{
                // A null URL is passed so a recycled row does not keep the previous commenter's
                // avatar.
                ImgUtils.commonHeadGlideLoad(context, null, img);
                commonHead.setVisibility(View.VISIBLE);
                vipHead.setVisibility(View.GONE);
            }
            title.setText(tData.content);
            // The count is joined to a fixed suffix to form the like text, so a count of 0 is
            // shown as well.
            number.setText(tData.admire_count + "人点赞");

            // Both frames are raised above the avatar image, and vipHead is raised last so it ends
            // up on top of the normal frame.
            commonHead.bringToFront();
            vipHead.bringToFront();
        }
    }
}

/*
 * Fills a paged RecyclerView of topic comments on top of BaseRecyclerAdapter. getItemHolder
 * inflates list_item_theme_comment_list for every view type. initView finds the avatar image, the
 * two badge images and the two text views, and refreshView fills them from the comment in tData.
 * The avatar URL and the VIP flag both come from the comment's user, and both reads are guarded
 * against a null user.
 */
package gwy.lorratix.app.views.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.ThemeCommentInfo;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.utils.ViewUtils;

/**
 * 话题评论列表适配器
 */
public class ThemeCommentListAdapter extends BaseRecyclerAdapter<ThemeCommentInfo> {

    public ThemeCommentListAdapter(Context mContext, MODE mode, OnLoadMoreCallBack loadMoreCallback) {
        super(mContext, mode, loadMoreCallback);
    }

    class ViewHolder extends BaseViewHolder<ThemeCommentInfo> {
        ImageView img, commonHead, vipHead;
        TextView title, number;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initView(View view) {
            img = (ImageView) view.findViewById(R.id.iv_themeCommentList_img);
            commonHead = (ImageView) view.findViewById(R.id.iv_themeCommentList_headCommon);
            vipHead = (ImageView) view.findViewById(R.id.iv_themeCommentList_headVip);
            title = (TextView) view.findViewById(R.id.tv_themeCommentList_name);
            number = (TextView) view.findViewById(R.id.tv_themeCommentList_number);
        }

        @Override
        public void refreshView() {
            // The VIP or ordinary badge is chosen whenever the comment has a user. Without one,
            // the ordinary badge is shown, as on a freshly inflated row.
            if (tData.user != null && !TextUtils.isEmpty(tData.user.image_url)) {
                ViewUtils.commonHeadGlideLoad(tData.user.image_url, img);   //加载头像
            } else {
                ViewUtils.commonHeadGlideLoad(null, img);
            }
            if (tData.user != null) {
                //选择显示VIP头像还是非VIP头像
                if (tData.user.vip == 1) {
                    commonHead.setVisibility(View.GONE);
                    vipHead.setVisibility(View.VISIBLE);
                }else {
                    commonHead.setVisibility(View.VISIBLE);
                    vipHead.setVisibility(View.GONE);
                }
            } else {
                commonHead.setVisibility(View.VISIBLE);
                vipHead.setVisibility(View.GONE);
            }
            title.setText(tData.content);
            // Example: an admire_count of 12 displays as 12人点赞.
            number.setText(String.valueOf(tData.admire_count) + "人点赞");
            // Both badges are moved to the top of their parent's drawing order. vipHead goes last,
            // so it ends up topmost.
            commonHead.bringToFront();
            vipHead.bringToFront();
        }
    }

    @Override
    public BaseViewHolder getItemHolder(int viewType, ViewGroup parent) {
        // Unlike SubjectListAdapter, this calls the inflate helper without passing the parent
        // ViewGroup.
        return new ViewHolder(CommonUtil.inflateView(R.layout.list_item_theme_comment_list));
    }
}

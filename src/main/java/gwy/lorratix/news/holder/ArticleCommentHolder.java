/*
 * Binds one article comment into a list row. Views are looked up once in initView, and refreshView
 * fills them from the current comment. It shows the author's round avatar, name, time, text and
 * VIP decoration, or an anonymous blocked-reply placeholder when the comment has no user.
 */
package gwy.lorratix.news.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import gwy.lorratix.app.utils.ImgUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.utils.ImageUtils;
import gwy.lorratix.news.bean.ArticleCommentInfo;

public class ArticleCommentHolder extends BaseViewHolder<ArticleCommentInfo> {
    SimpleDraweeView img;
    TextView userName;
    TextView time;
    TextView content;
    View vip_head_circle;
    ImageView iv_vip_header;


    public ArticleCommentHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void refreshView() {
        // A missing user marks the placeholder case: the default head image replaces the avatar
        // and the time text is blanked.
        if (tData.user != null) {
            ImageUtils.commonImgLoadWithCircle(tData.user.image_url, img);
            userName.setText(tData.user.nickname);
            time.setText(tData.created_at);
            content.setText(tData.content);
            ImgUtils.setVipHeadView(tData.user.vip,vip_head_circle,iv_vip_header,userName);
        } else {
            userName.setText("匿名用户");
            content.setText("该回复因含非法字段已被屏蔽");
            time.setText("");
            img.setImageResource(R.mipmap.default_head);
        }

    }

    @Override
    public void initView(View view) {
        // These ids must exist in the row layout passed to initView, because refreshView uses each
        // field without a null check.
        img = (SimpleDraweeView) view.findViewById(R.id.iv_discoveryComment_img);
        userName = (TextView) view.findViewById(R.id.tv_discoveryComment_userName);
        time = (TextView) view.findViewById(R.id.tv_discoveryComment_time);
        content = (TextView) view.findViewById(R.id.tv_discoveryComment_content);
        vip_head_circle = view.findViewById(R.id.vip_head_circle);
        iv_vip_header = (ImageView) view.findViewById(R.id.iv_vip_header);
    }
}

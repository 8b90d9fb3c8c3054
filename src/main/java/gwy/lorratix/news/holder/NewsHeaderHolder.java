/*
 * Binds a news header item. It loads the cover with rounded corners, fills the title, view count
 * and time when the article has a real title, and makes the whole row open the article on tap.
 * initView must run before refreshView so the view fields are set.
 */
package gwy.lorratix.news.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.utils.StringUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.utils.ImageUtils;
import gwy.lorratix.app.utils.IntentUtils;
import gwy.lorratix.news.bean.ArticleInfo;

public class NewsHeaderHolder extends BaseViewHolder<ArticleInfo> {
    private SimpleDraweeView news_cover;
    private TextView tv_news_header_title;
    private TextView tv_read_count;
    private TextView tv_news_time;

    public NewsHeaderHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void refreshView() {
        // FIT_CENTER keeps the whole cover visible inside the view; 6 is the corner radius passed
        // to the loader.
        ImageUtils.commonImgLoadWithCorner(tData.image_url,news_cover, 6, ScalingUtils.ScaleType.FIT_CENTER);
        // A null or whitespace-only title hides the count and time lines, and the title text is
        // not set in that case; the cover and the tap action still apply.
        if(tData.title ==null || TextUtils.isEmpty(tData.title.trim())){
            tv_read_count.setVisibility(View.GONE);
            tv_news_time.setVisibility(View.GONE);
        }else{
            tv_news_header_title.setText(tData.title);
            tv_read_count.setText(StringUtils.formatNum(tData.view_count) + "阅读量");
            tv_news_time.setText(tData.created_at);
            // Visibility is restored here because a recycled header may have been hidden by an
            // earlier binding with a blank title.
            tv_read_count.setVisibility(View.VISIBLE);
            tv_news_time.setVisibility(View.VISIBLE);
        }
        // 跳转详情
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.newsToWeb(String.valueOf(tData.id));
            }
        });


    }

    @Override
    public void initView(View view) {
        tv_news_header_title = (TextView) view.findViewById(R.id.tv_news_header_title);
        tv_news_time = (TextView) view.findViewById(R.id.tv_news_time);
        tv_news_header_title = (TextView) view.findViewById(R.id.tv_news_header_title);
        news_cover = (SimpleDraweeView) view.findViewById(R.id.news_cover);
        tv_read_count = (TextView) view.findViewById(R.id.tv_read_count);

    }
}

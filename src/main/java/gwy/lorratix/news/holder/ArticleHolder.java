/*
 * Binds an article row in a list: title, formatted view count, time and a rounded thumbnail, with
 * a tap that records a read and opens the article. When swipeSwith is on, the row can slide open
 * to reveal an action. That action sends an uncollect request, closes the row and posts the row's
 * position on the common bus so the list can drop that row.
 */
package gwy.lorratix.news.holder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.utils.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bus.CommonBus;
import gwy.lorratix.app.utils.ImageUtils;
import gwy.lorratix.app.utils.IntentUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.views.MySwipeLayout;
import gwy.lorratix.news.bean.ArticleInfo;
import gwy.lorratix.news.bus.ArticleBus;

public class ArticleHolder extends BaseViewHolder<ArticleInfo> {

    MySwipeLayout mySwipeLayout;
    RelativeLayout layout;
    TextView title;
    TextView viewNum;
    TextView time;
    SimpleDraweeView img;
    /**
     * Defaults to false, so sliding stays off unless setSwipeSwith(true) is called before binding.
     */
    private boolean swipeSwith = false;

    public ArticleHolder(View itemView) {
        super(itemView);
    }

    /**
     * 设置是否显示侧滑取消收藏功能
     */
    public void setSwipeSwith(boolean swipeSwith) {
        this.swipeSwith = swipeSwith;
    }

    @Override
    public void refreshView() {

        title.setText(tData.title);
        viewNum.setText(StringUtils.formatNum(tData.view_count) + "阅读量");

        // Both branches set the slide flag explicitly because a recycled row may still carry the
        // state from its previous binding.
        if (!swipeSwith){
            mySwipeLayout.setCanSlide(false);
        }else {
            mySwipeLayout.setCanSlide(true);
            // A new listener is installed on each bind, so it reads the tData and position of the
            // item currently shown.
            mySwipeLayout.setOnBackViewClickListener(new MySwipeLayout.OnBackViewClickListener() {
                @Override
                public void onBackViewClick() {
                    //取消收藏文章
                    NetUtils.postArticleCollectState(1, String.valueOf(tData.id),null);
                    //关闭侧滑菜单
                    mySwipeLayout.close();
                    //回调到文章列表，删除收藏
                    ArticleBus articleBus = new ArticleBus();
                    articleBus.setArticlePos(position);
                    CommonBus.getInstance().post(articleBus);
                }
            });
        }
        time.setText(tData.created_at);
        ImageUtils.commonImgLoadWithCorner(tData.thumbnail, img, 4);
        // The read is reported before navigation; both calls use the article id converted to a
        // string.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //统计阅读数
                NetUtils.addArticalReadNumber(String.valueOf(tData.id));
                //阅读文章
                IntentUtils.newsToWeb(String.valueOf(tData.id));
            }
        });
    }


    @Override
    public void initView(View view) {
        mySwipeLayout = (MySwipeLayout) view.findViewById(R.id.msl_discoveryList_collect);
        layout = (RelativeLayout) view.findViewById(R.id.rl_discovery_layout);
        title = (TextView) view.findViewById(R.id.tv_discoveryListItem_title);
        viewNum = (TextView) view.findViewById(R.id.tv_discoveryListItem_viewNum);
        time = (TextView) view.findViewById(R.id.tv_discoveryListItem_time);
        img = (SimpleDraweeView) view.findViewById(R.id.btn_discoveryList_img);
    }
}

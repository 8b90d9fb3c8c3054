/*
 * Renders a theme's detail page as one RecyclerView list: a title row, then the top comments, then
 * the latest comments, then a load-more footer. getItemCount computes the row count and caches it
 * in count, and getItemViewType maps positions to row types from that cached value.
 * onBindViewHolder turns each position back into an index within its comment list and hands it to
 * setListData, which fills the row and wires like and reply clicks. Like clicks change the comment
 * model in place and then send a request through postLikeState. The hosting activity must be a
 * ThemeInfoActivity, because the click handlers cast to it.
 */
package gwy.lorratix.app.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gwy.lorratix.app.utils.ImgUtils;
import com.lorratix.baselib.domain.BaseResponseData;
import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.ThreadType;
import com.lorratix.baselib.utils.InitApiManager;
import com.lorratix.baselib.view.AVLoadingIndicatorView;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.activity.ThemeInfoActivity;
import gwy.lorratix.app.bean.Theme;
import gwy.lorratix.app.bean.ThemeCommentInfo;
import gwy.lorratix.app.dialog.CommentReplyDialog;
import gwy.lorratix.app.utils.NetUtils;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

@SuppressWarnings("ALL")
public class ThemeInfoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row view types; these are matched only inside this adapter, so they need only be distinct
     * from each other.
     */
    private static final int ITEM_TYPE_TITLE = 10001;
    private static final int ITEM_TYPE_TOP = 10002;
    private static final int ITEM_TYPE_ALL = 10003;
    private static final int ITEM_TYPE_ALL_WITH_NOT_TOP = 10004;
    private static final int ITEM_TYPE_LOAD = 10005;

    /**
     * Must be a ThemeInfoActivity: the retry and reply click handlers cast it without a check.
     */
    private Activity activity;

    /**
     * Shared data model; top_comments and comments are read at every count, type and bind step,
     * and like clicks change the comment objects in it directly.
     */
    private Theme theme;

    //点赞状态
    private boolean likeStatus = true;

    /**
     * Blocks a second like request while postLikeState runs; it is set false before the call and
     * true again at the end of postLikeState.
     */
    private boolean netStatus = true;

    /**
     * Footer state read when the load row is bound: 1 loading, 2 done, 3 failed; any other value,
     * including the initial 0, leaves the footer views as they were.
     */
    private int loadType = 0;

    /**
     * Row count cached by getItemCount; it starts at 1 so the load row sits at position 0 until
     * the first count is made.
     */
    private int count = 1;

    public ThemeInfoListAdapter(Activity activity, Theme theme) {
        this.activity = activity;
        this.theme = theme;
    }

    /**
     * Replaces only the latest comments, leaving top_comments untouched, then redraws every row so
     * the count and types are recomputed.
     */
    public void reFreshData(List<ThemeCommentInfo> commentInfos) {
        theme.comments = commentInfos;
        notifyDataSetChanged();
    }

    /**
     * Takes one of the loadType codes; the full redraw is what rebinds the footer.
     */
    public void reFreshState(int type) {
        loadType = type;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Zero matches no case in onCreateViewHolder; once getItemCount has run, every position maps
        // to one of the types below.
        int itemType = 0;
        // The title always takes position 0, so with no comments at all (count 2) the list is just
        // the title and the load row at position 1.
        if (position == 0) {
            itemType = ITEM_TYPE_TITLE;
        } else if (position == count - 1) {
            itemType = ITEM_TYPE_LOAD;
        } else if (theme.top_comments != null && theme.top_comments.size() > 0) {
            // Top comments take positions 1 to top_comments.size(); with 2 top comments they fill
            // positions 1 and 2.
            if (position > 0 && position <= theme.top_comments.size()) {
                itemType = ITEM_TYPE_TOP;
            } else if (theme.comments != null && theme.comments.size() > 0) {
                // Latest comments follow the top ones and end before the load row; with 2 top and
                // 3 latest, positions 3 to 5.
                if (position > theme.top_comments.size() && position < count - 1) {
                    itemType = ITEM_TYPE_ALL;
                }
            }
        } else if (theme.comments != null && theme.comments.size() > 0) {
            // With no top comments, the latest comments begin directly at position 1.
            if (position > 0 && position < count - 1) {
                itemType = ITEM_TYPE_ALL_WITH_NOT_TOP;
            }
        }
        return itemType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type not listed below.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case ITEM_TYPE_TITLE:
                // Every row is inflated with the application context rather than the activity.
                holder = new ViewHolderOne(LayoutInflater.from(MyApplication.getContext())
                        .inflate(R.layout.list_item_theme_info_title, parent, false));
                break;
            case ITEM_TYPE_ALL_WITH_NOT_TOP:
            case ITEM_TYPE_ALL:
            case ITEM_TYPE_TOP:
                holder = new ViewHolderTwo(LayoutInflater.from(MyApplication.getContext())
                        .inflate(R.layout.list_item_theme_info_comment_list, parent, false));
                break;
            case ITEM_TYPE_LOAD:
                holder = new ViewHolderThree(LayoutInflater.from(MyApplication.getContext())
                        .inflate(R.layout.item_load_more_new, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Uses the same type lookup as the view holder creation, so each cast below matches the
        // holder built for that type.
        switch (getItemViewType(position)) {
            case ITEM_TYPE_TITLE:
                ViewHolderOne holderOne = (ViewHolderOne) holder;
                holderOne.title.setText(theme.topic.activity_title);
                holderOne.content.setText(theme.topic.activity_desc);

                // The tips line shows only when there are no latest comments; top comments alone
                // do not hide it.
                if (theme.comments != null && theme.comments.size() > 0) {
                    holderOne.tips.setVisibility(View.GONE);
                } else {
                    holderOne.tips.setVisibility(View.VISIBLE);
                }
                break;

            case ITEM_TYPE_TOP:
                ViewHolderTwo holderTwo = (ViewHolderTwo) holder;
                if (theme.top_comments != null && theme.top_comments.size() > 0) {
                    // Subtracting 1 skips the title row, so position 1 binds top comment 0.
                    setListData(holderTwo, theme.top_comments, position - 1, "最赞回应");
                }
                break;

            case ITEM_TYPE_ALL:
                ViewHolderTwo holderTwo2 = (ViewHolderTwo) holder;
                if (theme.comments != null && theme.comments.size() > 0) {
                    // Skips the title row and every top comment; with 2 top comments, position 3
                    // binds latest comment 0.
                    setListData(holderTwo2, theme.comments, position - 1 - theme.top_comments.size(), "最新回应");
                }
                break;

            case ITEM_TYPE_ALL_WITH_NOT_TOP:
                ViewHolderTwo holderTwo3 = (ViewHolderTwo) holder;
                if (theme.comments != null && theme.comments.size() > 0) {
                    setListData(holderTwo3, theme.comments, position - 1, "最新回应");
                }
                break;

            case ITEM_TYPE_LOAD:
                ViewHolderThree viewHolderThree = (ViewHolderThree) holder;
                switch (loadType) {
                    //加载中
                    case 1:
                        viewHolderThree.ll_load_more.setVisibility(View.VISIBLE);
                        viewHolderThree.mTvLoadMore.setText("正在加载中......");
                        viewHolderThree.iv_more.setVisibility(View.GONE);
                        break;
                    //加载完成
                    case 2:
                        viewHolderThree.ll_load_more.setVisibility(View.GONE);
                        // After loading, the whole footer stays visible only if latest comments
                        // exist; otherwise it is hidden.
                        if (theme.comments != null && theme.comments.size() > 0) {
                            viewHolderThree.ll_load_rootLayout.setVisibility(View.VISIBLE);
                        } else {
                            viewHolderThree.ll_load_rootLayout.setVisibility(View.GONE);
                        }
                        break;
                    //加载失败
                    case 3:
                        viewHolderThree.ll_load_more.setVisibility(View.VISIBLE);
                        viewHolderThree.mTvLoadMore.setText("加载失败，点击重试");
                        viewHolderThree.iv_more.setVisibility(View.GONE);
                        // Retry calls the activity's getCommentList(false); the listener stays on
                        // ll_load_more after the footer leaves the failed state.
                        viewHolderThree.ll_load_more.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((ThemeInfoActivity) activity).getCommentList(false);
                            }
                        });
                        break;
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The count is reset and recomputed on every call, and getItemViewType reads the cached
        // value. So getItemViewType depends on getItemCount having run first after any data
        // change. Example: 2 top and 3 latest comments give 2 + 2 + 3 = 7, with the load row at
        // position 6.
        count = 2;
        // Only non-empty lists are added; a null list counts the same as an empty one.
        if (theme.top_comments != null && theme.top_comments.size() > 0) {
            count += theme.top_comments.size();
        }
        if (theme.comments != null && theme.comments.size() > 0) {
            count += theme.comments.size();
        }
        return count;
    }

    //设置列表的数据
    private void setListData(final ViewHolderTwo holder, final List<ThemeCommentInfo> commentInfos, final int position, String title) {
        // position here is an index into commentInfos, not a list position. Every view toggled
        // below is set in both branches because holders are recycled and would otherwise keep
        // another comment's state.
        if (commentInfos.get(position).user != null) {
            //设置头像和用户名称
            ImgUtils.commonHeadGlideLoad(activity, commentInfos.get(position).user.image_url, holder.img);
            holder.user.setText(commentInfos.get(position).user.nickname);
            // Raises the VIP badge above its sibling views before setVipHeadView sets up the head
            // and badge views.
            holder.vipTip.bringToFront();

            //Vip处理
            ImgUtils.setVipHeadView(commentInfos.get(position).user.vip, holder.headCommon, holder.vipTip, holder.user);
        } else {
            // A comment without a user gets the default head image from a null URL and a fixed
            // placeholder name.
            ImgUtils.commonHeadGlideLoad(activity, null, holder.img);
            holder.user.setText("匿名用户");
        }

        //设置时间和点赞数量
        holder.time.setText(commentInfos.get(position).created_at);
        holder.number.setText(String.valueOf(commentInfos.get(position).admire_count));

        //设置评论内容
        holder.content.setText(commentInfos.get(position).content);

        //显示或隐藏标头
        if (position == 0) {
            holder.shadow.setVisibility(View.VISIBLE);
            holder.type.setVisibility(View.VISIBLE);
            holder.type.setText(title);
        } else {
            holder.shadow.setVisibility(View.GONE);
            holder.type.setVisibility(View.GONE);
        }

        //设置点赞状态显示
        if (commentInfos.get(position).admire_status == 1) {
            holder.like.setImageResource(R.mipmap.icon_like_on);
        } else {
            holder.like.setImageResource(R.mipmap.icon_like_off);
        }

        //显示或隐藏长线
        if (position == commentInfos.size() - 1) {
            holder.lineShort.setVisibility(View.GONE);
            holder.line.setVisibility(View.VISIBLE);
        } else {
            holder.lineShort.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.GONE);
        }

        holder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // likeStatus is cleared and restored within this same handler, so the toggle below
                // runs on every click.
                if (likeStatus) {
                    likeStatus = false;
                    //修改点赞状态
                    if (commentInfos.get(position).admire_status == 0) {
                        holder.like.setImageResource(R.mipmap.icon_like_on);
                        holder.number.setText(String.valueOf(commentInfos.get(position).admire_count + 1));
                        commentInfos.get(position).admire_count = commentInfos.get(position).admire_count + 1;
                        commentInfos.get(position).admire_status = 1;
                    } else {
                        if (commentInfos.get(position).admire_count > 0) {
                            holder.number.setText(String.valueOf(commentInfos.get(position).admire_count - 1));
                            commentInfos.get(position).admire_count = commentInfos.get(position).admire_count - 1;
                        }
                        holder.like.setImageResource(R.mipmap.icon_like_off);
                        commentInfos.get(position).admire_status = 0;
                    }
                    likeStatus = true;
                }

                //发起点赞或者取消赞请求
                if (netStatus) {
                    netStatus = false;
                    postLikeState(String.valueOf(commentInfos.get(position).id));
                }
            }
        });

        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reply dialog opens only for comments whose user has a non-empty image URL;
                // other comments ignore the tap.
                if (commentInfos.get(position).user != null && !TextUtils.isEmpty(commentInfos.get(position).user.image_url)) {
                    //调起评论回复弹窗
                    ((ThemeInfoActivity) activity).commentReplyDialog = new CommentReplyDialog(commentInfos.get(position).user.image_url, String.valueOf(commentInfos.get(position).id), commentInfos.get(position).content);
                    ((ThemeInfoActivity) activity).commentReplyDialog.show(((ThemeInfoActivity) activity).getSupportFragmentManager(), "");
                }
            }
        });

        //设置回复内容
        if (commentInfos.get(position).reply_content != null) {
            // Builds a run of spaces from the reply nickname, four for each character in the CJK
            // ideograph range and two for any other, plus two more. For a nickname of two
            // ideographs and one Latin letter: 4 + 4 + 2 + 2 = 12 spaces.
            String space = "";
            for (int i = 0; i < commentInfos.get(position).reply_content.nickname.length(); i++) {
                String bb = commentInfos.get(position).reply_content.nickname.substring(i, i + 1);
                if (Pattern.matches("[\u4e00-\u9fa5]", bb)) {
                    space = space + "    ";
                } else {
                    space = space + "  ";
                }
            }
            space = space + "  ";
            // The nickname goes into its own view, while the reply text is prefixed with the
            // padding built above.
            holder.replyUser.setText(commentInfos.get(position).reply_content.nickname);
            holder.reply.setText(space + commentInfos.get(position).reply_content.content);
            holder.replyLayout.setVisibility(View.VISIBLE);
        } else {
            holder.replyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Title row holder; contentLayout is looked up but never set by this adapter.
     */
    class ViewHolderOne extends RecyclerView.ViewHolder {
        RelativeLayout contentLayout;
        TextView title;
        TextView content;
        TextView tips;

        public ViewHolderOne(View view) {
            super(view);
            contentLayout = (RelativeLayout) view.findViewById(R.id.rl_themeInfo_contentLayout);
            title = (TextView) view.findViewById(R.id.tv_themeInfo_title);
            content = (TextView) view.findViewById(R.id.tv_themeInfo_content);
            tips = (TextView) view.findViewById(R.id.tv_themeInfo_tips);
        }
    }

    /**
     * Comment row holder shared by the top, latest and no-top row types; vipCommon and comment are
     * looked up but never set by this adapter.
     */
    class ViewHolderTwo extends RecyclerView.ViewHolder {
        ImageView img;
        ImageView headCommon;
        ImageView vipCommon;
        ImageView vipTip;
        TextView user;
        TextView time;
        ImageView like;
        ImageView comment;
        TextView number;
        TextView content;
        RelativeLayout replyLayout;
        TextView reply;
        TextView replyUser;
        View lineShort;
        View line;
        LinearLayout likeLayout;
        RelativeLayout commentLayout;
        View shadow;
        TextView type;

        public ViewHolderTwo(View view) {
            super(view);
            img = (ImageView) view.findViewById(R.id.iv_themeInfoListItem_img);
            headCommon = (ImageView) view.findViewById(R.id.iv_themeInfoListItem_headCommon);
            vipCommon = (ImageView) view.findViewById(R.id.iv_themeInfoListItem_headVip);
            vipTip = (ImageView) view.findViewById(R.id.iv_themeInfoListItem_vip);
            user = (TextView) view.findViewById(R.id.tv_themeInfoListItem_user);
            time = (TextView) view.findViewById(R.id.tv_themeInfoListItem_time);
            like = (ImageView) view.findViewById(R.id.iv_themeInfoListItem_like);
            comment = (ImageView) view.findViewById(R.id.iv_themeInfoListItem_comment);
            number = (TextView) view.findViewById(R.id.tv_themeInfoListItem_number);
            content = (TextView) view.findViewById(R.id.tv_themeInfoListItem_content);
            replyLayout = (RelativeLayout) view.findViewById(R.id.rl_themeInfoListItem_reply);
            reply = (TextView) view.findViewById(R.id.tv_themeInfoListItem_reply);
            replyUser = (TextView) view.findViewById(R.id.tv_themeInfoListItem_replyUser);
            lineShort = (View) view.findViewById(R.id.view_themeInfoListItem_lineShort);
            line = (View) view.findViewById(R.id.view_themeInfoListItem_line);
            likeLayout = (LinearLayout) view.findViewById(R.id.ll_themeInfoListItem_like);
            commentLayout = (RelativeLayout) view.findViewById(R.id.rl_themeInfoListItem_comment);
            shadow = view.findViewById(R.id.view_themeInfoListItem_shadow);
            type = (TextView) view.findViewById(R.id.view_themeInfoListItem_type);
        }
    }

    /**
     * Load-more footer holder; iv_more and mProLoadMore are looked up, but the adapter only ever
     * hides iv_more.
     */
    class ViewHolderThree extends RecyclerView.ViewHolder {
        RelativeLayout ll_load_rootLayout;
        LinearLayout ll_load_more;
        ImageView iv_more;
        TextView mTvLoadMore;
        AVLoadingIndicatorView mProLoadMore;

        public ViewHolderThree(View view) {
            super(view);
            ll_load_rootLayout = (RelativeLayout) view.findViewById(R.id.ll_load_rootLayout);
            ll_load_more = (LinearLayout) view.findViewById(R.id.ll_load_more);
            iv_more = (ImageView) view.findViewById(R.id.iv_more);
            mTvLoadMore = (TextView) view.findViewById(R.id.tv_load_more_text);
            mProLoadMore = (AVLoadingIndicatorView) view.findViewById(R.id.pro_load_more);
        }
    }

    //发起点赞请求
    private void postLikeState(String cid) {
        //设置参数
        final Map<String, String> paramsMap = NetUtils.getCommonParamsMapNew();
        // Starts from the shared request parameters and adds the comment id as cid.
        paramsMap.put("cid", cid);
        // The POST is built only inside the timestamp callback, after _t_ has been added to the
        // same map the parameters are taken from.
        InitApiManager.getTimeStamp(activity, new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                paramsMap.put("_t_", time);
                HttpHelper.newTaskBuilder(MyApplication.getContext())
                        .url("https://api.platform.example/info/topic/comment_admire/post")
                        .params(paramsMap)
                        .clazz(BaseResponseData.class)
                        .method(HttpMethod.POST)
                        .threadType(ThreadType.MAIN_THREAD)
                        .dataMode(DataMode.DATA_FROM_NET)
                        .callback(null)
                        .build()
                        .execute();
            }
        }, "http://api.platform.example/initial", paramsMap);

        // Runs once getTimeStamp returns, which is not tied to the like request finishing.
        netStatus = true;
    }
}

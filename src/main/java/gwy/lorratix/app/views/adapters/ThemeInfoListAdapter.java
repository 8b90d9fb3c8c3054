/*
 * Builds the list for one topic page: a header row for the topic itself, then the pinned comments,
 * then the ordinary comments, then a footer that shows the loading state. getItemCount recomputes
 * the shared count field from the two comment lists. getItemViewType and onBindViewHolder both
 * read that field to place the footer and to turn a row position into an index into the right
 * list, so they rely on getItemCount having run for the current data. The host pushes new comments
 * through reFreshData and the footer state through reFreshState. Like taps update the comment in
 * place and then send a request, while reply taps and footer retries call back into the
 * ThemeInfoActivity the adapter was given.
 */
package gwy.lorratix.app.views.adapters;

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
import gwy.lorratix.app.utils.ViewUtils;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class ThemeInfoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Host screen; it is cast to ThemeInfoActivity for retries and reply dialogs, so it must be of
     * that type or those taps throw ClassCastException.
     */
    private Activity activity;

    /**
     * 当前页面获取的数据
     */
    private Theme theme;

    /**
     * 当前页面的总条目数
     */
    private int count;

    /**
     * 标题类型
     */
    private final static int ITEM_TYPE_TITLE = 10001;

    /**
     * 置一楼的评论
     */
    private final static int ITEM_TYPE_TOP = 10002;

    /**
     * 置顶和正常评论都有的
     */
    private final static int ITEM_TYPE_ALL = 10003;

    /**
     * 没有置顶
     */
    private final static int ITEM_TYPE_ALL_WITH_NOT_TOP = 10004;

    /**
     * 加载更多评论
     */
    private final static int ITEM_TYPE_LOAD = 10005;

    /**
     * 用户点赞，防止重复点击
     */
    private boolean likeStatus = true;

    /**
     * 用户点赞，防止重复点击
     */
    private boolean netStatus = true;

    /**
     * 加载中/没有更多/加载失败
     */
    private int loadType = 0;

    /**
     * 展开/收起的标识位
     */
    private boolean switchState = true;

    /**
     * count starts at 1 only until the first getItemCount call replaces it. theme is held by
     * reference, so reFreshData writes into the caller's object.
     */
    public ThemeInfoListAdapter(Activity activity, Theme theme) {
        this.count = 1;
        this.activity = activity;
        this.theme = theme;
    }

    /**
     * 刷新评论
     *
     * @param themeCommentInfos
     */
    public void reFreshData(List<ThemeCommentInfo> themeCommentInfos) {
        // Replaces only the ordinary comment list on the shared theme object; the pinned comments
        // stay as they were.
        theme.comments = themeCommentInfos;
        notifyDataSetChanged();
    }

    /**
     * 刷新状态
     *
     * @param loadType
     */
    public void reFreshState(int loadType) {
        // Footer codes read by onBindViewHolder: 1 loading, 2 no more data, 3 failed; any other
        // value leaves the footer views as they were last bound.
        this.loadType = loadType;
        notifyDataSetChanged();
    }

    /**
     * The order of checks matters: position 0 is always the header and count - 1 always the
     * footer, so with T pinned and C ordinary comments, positions 1..T are pinned and T+1..T+C are
     * ordinary. Example: T = 2, C = 3 gives count 7; position 2 is TOP, position 3 is ALL, and
     * position 6 is LOAD. If no branch matches, the type stays 0.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 0;
        if (position == 0) {
            type = ITEM_TYPE_TITLE;
        } else if (position == count - 1) {
            //加载更多类型
            type = ITEM_TYPE_LOAD;
        } else if (theme.top_comments != null && theme.top_comments.size() > 0 && position > 0 && position <= theme.top_comments.size()) {
            type = ITEM_TYPE_TOP;
        } else if (theme.comments != null && theme.comments.size() > 0) {
            if (theme.top_comments != null && theme.top_comments.size() > 0) {
                // With pinned comments present, ordinary rows start after them, so their list
                // index is the position minus 1 minus the pinned count.
                if (position > theme.top_comments.size() && position < count - 1) {
                    type = ITEM_TYPE_ALL;
                }
            } else {
                // Without pinned comments, every row between the header and the footer is an
                // ordinary comment.
                if (position > 0 && position < count - 1) {
                    type = ITEM_TYPE_ALL_WITH_NOT_TOP;
                }
            }
        }
        return type;
    }

    /**
     * The three comment types share one layout and holder; they differ only in which list and
     * offset onBindViewHolder reads. Layouts are inflated with the application context, not the
     * parent's context.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        switch (viewType) {
            case ITEM_TYPE_TITLE://主帖部分
                view = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.list_item_theme_info_title, parent, false);
                holder = new ViewHolderOne(view);
                break;

            case ITEM_TYPE_TOP:
            case ITEM_TYPE_ALL:
            case ITEM_TYPE_ALL_WITH_NOT_TOP://评论列表的展示
                view = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.list_item_theme_info_comment_list, parent, false);
                holder = new ViewHolderTwo(view);
                break;

            case ITEM_TYPE_LOAD://加载更多
                view = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.item_load_more_new, parent, false);
                holder = new ViewHolderThree(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The type is recomputed from the position instead of being read from the holder, so it
        // depends on count matching the current data.
        final int viewType = getItemViewType(position);
        switch (viewType) {
            case ITEM_TYPE_TITLE:
                //展示首页主帖部分
                final ViewHolderOne holderOne = ((ViewHolderOne) viewHolder);
                ViewUtils.commonGlideLoad(theme.topic.topic_image, holderOne.img, 0, 0);
                holderOne.title.setText(theme.topic.activity_title);
                holderOne.content.setText(theme.topic.activity_desc);
                if (theme.comments != null && theme.comments.size() > 0) {
                    holderOne.tips.setVisibility(View.GONE);
                } else {
                    holderOne.tips.setVisibility(View.VISIBLE);
                }
                // The line count is only known after layout, so the check is posted to run once
                // the text has been measured; content of three lines or fewer gets no
                // expand/collapse toggle.
                holderOne.content.post(new Runnable() {//获取行数，来判断加载不加载
                    @Override
                    public void run() {
                        if (holderOne.content.getLineCount() > 3) {
                            holderOne.switchLayout.setVisibility(View.VISIBLE);
                            // A new listener replaces the old one on each bind. switchState is a
                            // single adapter field, so the toggle state lives on the adapter
                            // rather than on the holder.
                            holderOne.contentLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // true means the content is currently shown in full, so this
                                    // tap collapses it to three lines ending in an ellipsis; the
                                    // next tap restores unlimited lines.
                                    if (switchState) {
                                        holderOne.switchImg.setImageResource(R.mipmap.icon_plus_off);
                                        holderOne.switchText.setText("点击收起");
                                        holderOne.content.setMaxLines(3);
                                        holderOne.content.setEllipsize(TextUtils.TruncateAt.END);
                                        switchState = false;
                                    } else {
                                        holderOne.switchImg.setImageResource(R.mipmap.icon_plus_on);
                                        holderOne.switchText.setText("点击展开");
                                        holderOne.content.setMaxLines(Integer.MAX_VALUE);
                                        holderOne.content.setEllipsize(null);
                                        switchState = true;
                                    }
                                }
                            });
                        }
                    }
                });
                break;

            case ITEM_TYPE_TOP:
                //展示置顶评论
                final ViewHolderTwo holderTwo = ((ViewHolderTwo) viewHolder);
                if (theme.top_comments != null && theme.top_comments.size() > 0) {
                    // Row 1 maps to pinned index 0, and only index 0 shows the section label.
                    setListData(holderTwo, theme.top_comments, position - 1, "最赞回应");
                }
                break;

            case ITEM_TYPE_ALL:
                //正常评论和置顶评论都有
                final ViewHolderTwo holderTwo1 = ((ViewHolderTwo) viewHolder);
                if (theme.comments != null && theme.comments.size() > 0) {
                    // Example: with 2 pinned comments, row 3 maps to ordinary index 3 - 1 - 2 = 0.
                    setListData(holderTwo1, theme.comments, position - 1 - theme.top_comments.size(), "最新回应");
                }
                break;

            case ITEM_TYPE_ALL_WITH_NOT_TOP:
                //没有置顶评论
                final ViewHolderTwo holderTwo2 = ((ViewHolderTwo) viewHolder);
                if (theme.comments != null && theme.comments.size() > 0) {
                    setListData(holderTwo2, theme.comments, position - 1, "最新回应");
                }
                break;

            case ITEM_TYPE_LOAD:
                //加载更多以及加载无更多

                ViewHolderThree viewHolderThree = ((ViewHolderThree) viewHolder);
                // The retry click listener is attached only in state 3; states 1 and 3 show the
                // text line and hide the arrow image.
                switch (loadType) {
                    case 1:
                        //加载中
                        viewHolderThree.ll_load_more.setVisibility(View.VISIBLE);
                        viewHolderThree.mTvLoadMore.setText("正在加载中......");
                        viewHolderThree.iv_more.setVisibility(View.GONE);
                        break;

                    case 2:
                        //加载无更多
                        viewHolderThree.ll_load_more.setVisibility(View.GONE);
                        // With no comments at all the whole footer is hidden, so the header's
                        // empty-list tip is the only message shown.
                        if (theme.comments != null && theme.comments.size() > 0) {
                            viewHolderThree.ll_load_rootLayout.setVisibility(View.VISIBLE);
                        } else {
                            viewHolderThree.ll_load_rootLayout.setVisibility(View.GONE);
                        }
                        break;

                    case 3:
                        //加载失败
                        viewHolderThree.ll_load_more.setVisibility(View.VISIBLE);
                        viewHolderThree.mTvLoadMore.setText("加载失败，点击重试");
                        viewHolderThree.iv_more.setVisibility(View.GONE);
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
        // The header and footer are always counted, so a theme with no comments still yields 2
        // rows. The sum is stored in count, which getItemViewType and onBindViewHolder read.
        count = 2;//首条item+加载更多
        if (theme.top_comments != null && theme.top_comments.size() > 0) {
            count += theme.top_comments.size();
        }
        if (theme.comments != null && theme.comments.size() > 0) {
            count += theme.comments.size();
        }
        return count;
    }

    /**
     * Binds one comment and wires its like and reply taps. position here is an index into the
     * given list, not the adapter position; title is the section label shown only above index 0.
     */
    private void setListData(final ViewHolderTwo holder, final List<ThemeCommentInfo> themeCommentInfos, final int position, String title) {
        if (themeCommentInfos.get(position).user != null) {
            ViewUtils.commonHeadGlideLoad(themeCommentInfos.get(position).user.image_url, holder.img);
            holder.user.setText(themeCommentInfos.get(position).user.nickname);
            ViewUtils.commonVipHeadView(themeCommentInfos.get(position).user.vip, holder.headCommon, holder.vipCommon, holder.vipTip, holder.user);
        } else {
            // A comment with no user gets the default avatar (loaded from null) and an anonymous
            // name.
            ViewUtils.commonHeadGlideLoad(null, holder.img);
            holder.user.setText("匿名用户");
        }
        holder.time.setText(themeCommentInfos.get(position).created_at);
        holder.number.setText(String.valueOf(themeCommentInfos.get(position).admire_count));
        holder.content.setText(themeCommentInfos.get(position).content);
        // Index 0 is the first comment of its section, so only it carries the shadow and the
        // section label.
        if (position == 0) {
            holder.shadow.setVisibility(View.VISIBLE);
            holder.type.setVisibility(View.VISIBLE);
            holder.type.setText(title);
        } else {
            holder.shadow.setVisibility(View.GONE);
            holder.type.setVisibility(View.GONE);
        }
        if (themeCommentInfos.get(position).admire_status == 1) {
            holder.like.setImageResource(R.mipmap.icon_like_on);
        } else {
            holder.like.setImageResource(R.mipmap.icon_like_off);
        }
        // The last comment of a section gets the full-width divider; every other comment gets the
        // short one.
        if (position == themeCommentInfos.size() - 1) {
            holder.lineShort.setVisibility(View.GONE);
            holder.line.setVisibility(View.VISIBLE);
        } else {
            holder.lineShort.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.GONE);
        }
        //点赞
        holder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap flips admire_status between 0 and 1 and moves admire_count by one,
                // writing both into the model so that a later rebind shows the same state.
                // Example: count 5 and not liked becomes 6 and liked; a second tap returns it to
                // 5.
                if (likeStatus) {
                    likeStatus = false;
                    if (themeCommentInfos.get(position).admire_status == 0) {
                        holder.like.setImageResource(R.mipmap.icon_like_on);
                        holder.number.setText(String.valueOf(themeCommentInfos.get(position).admire_count + 1));
                        themeCommentInfos.get(position).admire_count += 1;
                        themeCommentInfos.get(position).admire_status = 1;
                    } else {
                        // A count already at 0 stays at 0, while the status still flips to
                        // unliked.
                        if (themeCommentInfos.get(position).admire_count > 0) {
                            holder.number.setText(String.valueOf(themeCommentInfos.get(position).admire_count - 1));
                            themeCommentInfos.get(position).admire_count -= 1;
                        }
                        holder.like.setImageResource(R.mipmap.icon_like_off);
                        themeCommentInfos.get(position).admire_status = 0;
                    }
                    likeStatus = true;
                }
                // netStatus stops a second request from being started while it is false;
                // postLikeState sets it back as soon as the request is scheduled, not when a
                // response arrives.
                if (netStatus){
                    netStatus = false;
                    //点赞成功之后，通知服务端做修改——成功与失败均不给提示
                    postLikeState(String.valueOf(themeCommentInfos.get(position).id));
                }
            }
        });
        //评论
        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reply dialog opens only when the comment's author has a non-empty avatar
                // URL. The dialog is stored in the activity's commentReplyDialog field and then
                // shown with the activity's fragment manager.
                if(themeCommentInfos.get(position).user!=null&&!TextUtils.isEmpty(themeCommentInfos.get(position).user.image_url)){
                    ((ThemeInfoActivity)activity).commentReplyDialog
                            = new CommentReplyDialog(themeCommentInfos.get(position).user.image_url,String.valueOf(themeCommentInfos.get(position).id),themeCommentInfos.get(position).content);
                    ((ThemeInfoActivity)activity).commentReplyDialog.show(((ThemeInfoActivity)activity).getSupportFragmentManager(), "");
                }
            }
        });
        // Pads the reply text with leading spaces in proportion to the nickname. Each character in
        // the CJK ideograph range adds four spaces, every other character adds two, and two more
        // are added at the end. Example: two ideographs plus one letter give 4 + 4 + 2 + 2 = 12
        // spaces.
        if (themeCommentInfos.get(position).reply_content != null) {
            String space = "";
            for (int i = 0; i < themeCommentInfos.get(position).reply_content.nickname.length(); i++) {
                final String bb = themeCommentInfos.get(position).reply_content.nickname.substring(i, i + 1);
                if (Pattern.matches("[\u4E00-\u9FA5]", bb)) {
                    space = space + "    ";
                } else {
                    space = space + "  ";
                }
            }
            space = space + "  ";
            holder.replyUser.setText(themeCommentInfos.get(position).reply_content.nickname);
            holder.reply.setText(space + themeCommentInfos.get(position).reply_content.content);
            holder.replyLayout.setVisibility(View.VISIBLE);
        } else {
            holder.replyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the comment id as cid to the common parameters, then fetches a timestamp. In that
     * callback it adds the timestamp under _t_ and posts the request on the main-thread mode with
     * a null callback, so no result reaches the user.
     */
    private void postLikeState(final String cid){
        final Map<String, String> commonParamsMap = NetUtils.getCommonParamsMapNew();
        commonParamsMap.put("cid", cid);
        InitApiManager.getTimeStamp(activity, new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                commonParamsMap.put("_t_", time);
                HttpHelper.newTaskBuilder(MyApplication.getContext())
                        .url("https://api.example/info/topic/comment_admire/post")
                        .params(commonParamsMap)
                        .clazz(BaseResponseData.class)
                        .method(HttpMethod.POST)
                        .threadType(ThreadType.MAIN_THREAD)
                        .dataMode(DataMode.DATA_FROM_NET)
                        .callback(null)
                        .build()
                        .execute();
            }
        },"http://api.example/initial",commonParamsMap);
        // This runs right after the timestamp request is started, before the post completes, so
        // the next like tap can start another request as soon as this method returns.
        netStatus = true;
    }

    /**
     * 评论
     */
    class ViewHolderTwo extends RecyclerView.ViewHolder {
        ImageView img;//头像
        ImageView headCommon;//没有会员时候普通边框
        ImageView vipCommon;//有会员时候的边框
        ImageView vipTip;//会员标识
        TextView user;//用户昵称
        TextView time;//时间
        ImageView like;//点赞
        ImageView comment;//评论
        TextView number;//点赞数
        TextView content;//评论内容
        RelativeLayout replyLayout;//回复内容
        TextView reply;//回复
        TextView replyUser;//回复用户
        View lineShort;//短线
        View line;//长线
        LinearLayout likeLayout;//点赞布局
        RelativeLayout commentLayout;//评论布局
        View shadow;//阴影
        TextView type;//最赞/最新回应

        /**
         * Looks up every child view once per inflated row, so binding does not search the view
         * tree again.
         */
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
            lineShort = view.findViewById(R.id.view_themeInfoListItem_lineShort);
            line = view.findViewById(R.id.view_themeInfoListItem_line);
            likeLayout = (LinearLayout) view.findViewById(R.id.ll_themeInfoListItem_like);
            commentLayout = (RelativeLayout) view.findViewById(R.id.rl_themeInfoListItem_comment);
            shadow = view.findViewById(R.id.view_themeInfoListItem_shadow);
            type = (TextView) view.findViewById(R.id.view_themeInfoListItem_type);
        }
    }

    /**
     * 主贴
     */
    class ViewHolderOne extends RecyclerView.ViewHolder {
        RelativeLayout contentLayout;//内容布局
        ImageView img;//图片
        TextView title;//标题
        TextView content;//主贴
        TextView tips;//提示没有评论
        LinearLayout switchLayout;//展开/收起
        ImageView switchImg;//点击展开/点击收起的箭头
        TextView switchText;//点击展开/点击收起

        /**
         * Looks up the header's views once; the switch views are shown only when the content runs
         * longer than three lines.
         */
        public ViewHolderOne(View view) {
            super(view);
            contentLayout = (RelativeLayout) view.findViewById(R.id.rl_themeInfo_contentLayout);
            img = (ImageView) view.findViewById(R.id.iv_themeInfo_img);
            title = (TextView) view.findViewById(R.id.tv_themeInfo_title);
            content = (TextView) view.findViewById(R.id.tv_themeInfo_content);
            tips = (TextView) view.findViewById(R.id.tv_themeInfo_tips);
            switchLayout = (LinearLayout) view.findViewById(R.id.ll_themeInfo_switch);
            switchImg = (ImageView) view.findViewById(R.id.iv_themeInfo_switch);
            switchText = (TextView) view.findViewById(R.id.tv_themeInfo_switch);
        }
    }

    class ViewHolderThree extends RecyclerView.ViewHolder {
        RelativeLayout ll_load_rootLayout;
        LinearLayout ll_load_more;
        ImageView iv_more;
        TextView mTvLoadMore;
        AVLoadingIndicatorView mProLoadMore;

        /**
         * Footer holder; onBindViewHolder toggles its root and load-more rows according to
         * loadType.
         */
        public ViewHolderThree(View view) {
            super(view);
            ll_load_rootLayout = (RelativeLayout) view.findViewById(R.id.ll_load_rootLayout);
            ll_load_more = (LinearLayout) view.findViewById(R.id.ll_load_more);
            iv_more = (ImageView) view.findViewById(R.id.iv_more);
            mTvLoadMore = (TextView) view.findViewById(R.id.tv_load_more_text);
            mProLoadMore = (AVLoadingIndicatorView) view.findViewById(R.id.pro_load_more);
        }
    }
}

/*
 * Feeds a ListView with one row per comment in the given list, plus one trailing end row. Normal
 * rows show the author's avatar, nickname, rank and time. They also show either text or, when
 * contentType is "2", a play button for the audio named by reviewContent. Tapping that button
 * calls handleAudioClick, which checks the network and then either stops playback or starts
 * loading through the shared WLSAudioManager. The player's listener callbacks then change the
 * button's label, background and clickability. The adapter stores the caller's list reference, so
 * changes to that list appear on the next redraw.
 */
package gwy.lorratix.app.views.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorratix.audiolib.WLSAudioManager;
import com.lorratix.audiolib.bean.CloudAudioBean;
import com.lorratix.audiolib.callback.ManagerPlayListener;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.bean.CommentList.CommentListData.CommentListInfo;
import gwy.lorratix.app.utils.CheckUtils;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.views.CustomToast;

import java.util.ArrayList;
import java.util.Map;

/***************************************
 * 回答列表的adapter
 ***************************************/
public class AnserInfoListListAdapter extends BaseAdapter {

    /**
     * A ListView requires view types in the range 0 to getViewTypeCount()-1. These two values fall
     * inside it, and getViewTypeCount returns 2. So the recycler keeps normal rows and the end row
     * in separate pools.
     */
    private static final int type_nor = 0;
    private static final int type_end = 1;

    private Activity context;
    /**
     * The empty-list initializer is always replaced by the constructor argument; a null argument
     * makes getCount throw.
     */
    private ArrayList<CommentListInfo> questionReviewList = new ArrayList<>();

    public AnserInfoListListAdapter(Activity context, ArrayList<CommentListInfo> questionReviewList) {
        this.context = context;
        this.questionReviewList = questionReviewList;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two constants above, or the recycler could hand a row a view of the wrong
        // kind.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // With three comments, positions 0 to 2 are normal rows and position 3 is the end row.
        if (position < questionReviewList.size()) {
            return type_nor;
        } else {
            return type_end;
        }
    }

    @Override
    public int getCount() {
        // One extra slot for the end row, so an empty list still yields one row containing only
        // the end view.
        return questionReviewList.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        // Neither getItem nor getItemId carries data here, so list click handlers must look up
        // questionReviewList by position themselves.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // A recycled convertView always comes from the pool of the same row type. Only normal
            // rows carry a ViewHolder tag; the end row has none.
            if (getItemViewType(position) == type_nor) {
                convertView = View.inflate(context, R.layout.list_item_comment3, null);
                viewHolder = new ViewHolder();
                viewHolder.line = (LinearLayout) convertView.findViewById(R.id.ll_commentListItem_questionType);
                viewHolder.teacherHead = (ImageView) convertView.findViewById(R.id.iv_commentListItem_teacherHead);
                viewHolder.questionType = (TextView) convertView.findViewById(R.id.tv_commentListItem_questionType);
                viewHolder.teacherName = (TextView) convertView.findViewById(R.id.tv_commentListItem_teacherName);
                viewHolder.teacherRank = (TextView) convertView.findViewById(R.id.tv_commentListItem_teacherRank);
                viewHolder.content = (TextView) convertView.findViewById(R.id.tv_commentListItem_content);
                viewHolder.time = (TextView) convertView.findViewById(R.id.tv_commentListItem_time);
                viewHolder.clickPlay = (TextView) convertView.findViewById(R.id.btn_play_audio);
                convertView.setTag(viewHolder);
            } else {
                // The end row gets no ViewHolder tag and is never bound below, so its layout is
                // shown as inflated.
                convertView = CommonUtil.inflateView(R.layout.view_answer_end);
            }

        } else {
            // For the end row the holder stays null, which is harmless because the binding block
            // below is skipped for that type.
            if (getItemViewType(position) == type_nor) {
                viewHolder = (ViewHolder) convertView.getTag();
            }
        }

        if (getItemViewType(position) == type_nor) {
            // The first row hides the type header. Later rows label it "追加回答" when userInfo.type
            // is 1, and "追加问题" otherwise, including when userInfo is null.
            if (position == 0) {
                viewHolder.line.setVisibility(View.GONE);
            } else {
                viewHolder.line.setVisibility(View.VISIBLE);
                if (questionReviewList.get(position).userInfo != null && questionReviewList.get(position).userInfo.type == 1) {
                    viewHolder.questionType.setText("追加回答");
                } else {
                    viewHolder.questionType.setText("追加问题");
                }
            }

            final CommentListInfo commentListInfo = questionReviewList.get(position);
            if (commentListInfo != null) {
                String contentType = commentListInfo.contentType;
                // Comparing from the literal side means a null contentType falls through to the
                // text branch instead of throwing.
                if ("2".equals(contentType)) {
                    viewHolder.clickPlay.setVisibility(View.VISIBLE);
                    viewHolder.content.setVisibility(View.GONE);
                    //判断语音播放状态，展示播放状态
                    WLSAudioManager manager = WLSAudioManager.getManager(MyApplication.getContext());
                    // The label is recomputed from the manager on every bind, so a recycled row
                    // shows the playing state of its current item, not of the item it held before.
                    if (manager.isAudioPlaying(commentListInfo.reviewContent)) {
                        viewHolder.clickPlay.setText("播放中");
                    } else {
                        viewHolder.clickPlay.setText("点击播放");
                    }

                    // The anonymous listener can only capture a final variable. Resetting the
                    // listener on each bind makes a recycled button act on the comment now shown.
                    final ViewHolder finalViewHolder = viewHolder;
                    viewHolder.clickPlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleAudioClick(finalViewHolder.clickPlay, commentListInfo);
                        }
                    });
                } else {
                    // Text rows hide the play button and show reviewContent as plain text.
                    viewHolder.clickPlay.setVisibility(View.GONE);
                    viewHolder.content.setVisibility(View.VISIBLE);
                    viewHolder.content.setText(questionReviewList.get(position).reviewContent);
                }
            }

            // The same imageUrl is passed as both URL arguments to CheckUtils.checkImgUrl, which
            // fills teacherHead.
            CheckUtils.checkImgUrl(questionReviewList.get(position).userInfo.imageUrl, questionReviewList.get(position).userInfo.imageUrl, true, viewHolder.teacherHead);
            viewHolder.teacherName.setText(questionReviewList.get(position).userInfo.nickname);
            viewHolder.teacherRank.setText(questionReviewList.get(position).userInfo.ranks);

            // The 'T' separating date and time in commentTime becomes a space for display.
            viewHolder.time.setText(questionReviewList.get(position).commentTime.replace("T", " "));
        }
        // The end row returns here unchanged; only normal rows reach the binding block above.
        return convertView;
    }


    /**
     * Holds the row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    private class ViewHolder {
        LinearLayout line;
        ImageView teacherHead;
        TextView questionType;
        TextView teacherName;
        TextView teacherRank;
        TextView content;
        TextView time;
        TextView clickPlay;
    }

    /**
     * 语音播放点击事件
     *
     * @param clickPlay
     * @param commentListInfo
     */
    private void handleAudioClick(final TextView clickPlay, CommentListInfo commentListInfo) {
        // When offline the method shows a toast and returns without touching the button or the
        // player.
        if (!NetUtils.checkConnected(MyApplication.getContext())) {
            CustomToast.showToast("网络异常，无法播放语音！");
            return;
        }

        WLSAudioManager manager = WLSAudioManager.getManager(MyApplication.getContext());
        // The button acts as a toggle. stopAllPlayer stops every player the manager runs, not only
        // this comment's, and the label is reset at once.
        if (manager.isAudioPlaying(commentListInfo.reviewContent)) {
            //点击之后，停止操作
            manager.stopAllPlayer();
            clickPlay.setText("点击播放");
        } else {
            // Starts from the shared request parameters and adds parentCommentId as an empty
            // string before handing the map to playAnswerAudio.
            Map<String, String> commonParamsMap = NetUtils.getCommonParamsMap();
            commonParamsMap.put("parentCommentId", "");
            // The callbacks below only change the TextView captured at click time. The label goes
            // "加载中..." while loading, "播放中" once cached or started, and back to "点击播放" on failure
            // or end.
            manager.playAnswerAudio(commentListInfo.reviewContent, new ManagerPlayListener() {
                @Override
                public void onStartload() {
                    //开始加载回调
                    clickPlay.setText("加载中...");
                    clickPlay.setBackgroundResource(R.mipmap.ic_audio_downoading);
                    // Disabling the button while loading blocks repeated taps from starting more
                    // loads; every other callback re-enables it.
                    clickPlay.setClickable(false);
                }

                @Override
                public void onLoadFailed(int errorCode, String msg) {
                    //语音资源加载失败回调
                    clickPlay.setText("点击播放");
                    clickPlay.setClickable(true);
                    clickPlay.setBackgroundResource(R.mipmap.ic_audio_click_play);
                    CustomToast.showToast("网络异常加载失败");
                }

                @Override
                public void onDownloadCompelet(CloudAudioBean cloudAudioBean) {
                    //语音文件本地缓存完成回调
                    //继续等待播放
                    clickPlay.setText("播放中");
                    // Shows "播放中" as soon as the file is cached, before onPlayStart arrives.
                    clickPlay.setClickable(true);
                    clickPlay.setBackgroundResource(R.mipmap.ic_audio_click_play);
                }

                @Override
                public void onPlayStart() {
                    clickPlay.setText("播放中");
                    clickPlay.setClickable(true);
                    clickPlay.setBackgroundResource(R.mipmap.ic_audio_click_play);
                }

                @Override
                public void onPlaying(int position, int duration) {
                    //播放进度更新回调
                }

                @Override
                public void onPlayEnd() {
                    clickPlay.setText("点击播放");
                    clickPlay.setClickable(true);
                    clickPlay.setBackgroundResource(R.mipmap.ic_audio_click_play);
                }
            }, commonParamsMap);
        }
    }

}

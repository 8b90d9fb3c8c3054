/*
 * Binds one topic item: its image, title and participant count, plus an inner list of comments
 * when the topic has any. Tapping the item opens the topic by its id through IntentUtils.
 */
package gwy.lorratix.app.holder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gwy.lorratix.app.utils.ImgUtils;
import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.adapter.ThemeCommentListAdapter;
import gwy.lorratix.app.bean.ThemeInfo;
import gwy.lorratix.app.utils.IntentUtils;

public class TopicHolder extends BaseViewHolder<ThemeInfo> {
    LinearLayout layout;
    TextView title;
    TextView number;
    RecyclerView list;
    RelativeLayout commentLayout;
    ImageView img;
    ImageView line;

    public TopicHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void refreshView() {
        ImgUtils.commonGlideLoad(MyApplication.getContext(), tData.topic_image, img, 0, 0);
        title.setText(tData.title);
        // participant_count is converted with String.valueOf, so a count of 0 shows "0".
        number.setText(String.valueOf(tData.participant_count));
        // A null or empty comment list hides both the comment area and the divider line. This
        // reset matters because holders are reused, and a previous item may have shown them.
        if (tData.comment_list != null && tData.comment_list.size() > 0) {
            commentLayout.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            // A new layout manager and adapter are created on every bind, so the inner list always
            // reflects this item's comments.
            list.setLayoutManager(new LinearLayoutManager(MyApplication.getContext()));
            ThemeCommentListAdapter themeCommentListAdapter = new ThemeCommentListAdapter(MyApplication.getContext(), BaseRecyclerAdapter.MODE.NOR, null);
            themeCommentListAdapter.setData(tData.comment_list);
            list.setAdapter(themeCommentListAdapter);
        } else {
            commentLayout.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id is passed as a string.
                IntentUtils.commonToTheme(String.valueOf(tData.id));
            }
        });
    }

    @Override
    public void initView(View view) {
        layout = (LinearLayout) view.findViewById(R.id.ll_themeListItem_layout);
        img = (ImageView) view.findViewById(R.id.iv_themeListItem_img);
        title = (TextView) view.findViewById(R.id.tv_themeListItem_title);
        number = (TextView) view.findViewById(R.id.tv_themeListItem_number);
        list = (RecyclerView) view.findViewById(R.id.tv_themeListItem_commentList);
        commentLayout = (RelativeLayout) view.findViewById(R.id.rv_themeListItem_commentLayout);
        // Each lookup here supplies a field that refreshView relies on.
        line = (ImageView) view.findViewById(R.id.iv_themeListItem_line);
    }
}

/*
 * Binds one topic card: it loads the cover with a corner radius of 8, sets the title and a
 * participant count label, and opens the topic screen for topic_id when the image is tapped.
 */
package gwy.lorratix.quiz.holder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.utils.ImageUtils;
import gwy.lorratix.app.utils.IntentUtils;
import gwy.lorratix.quiz.bean.TopicInfo;

public class TopicPicHolder extends BaseViewHolder<TopicInfo> {

    SimpleDraweeView img;

    TextView title;
    /**
     *参与人数
     */
    TextView reportNum;

    RelativeLayout rootView;
    public TopicPicHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void refreshView() {
        ImageUtils.commonImgLoadWithCorner(tData.topic_image,img,8);
        title.setText(tData.topic_title);
        // Adds the suffix "人参与" to the count, so 25 reads "25人参与" (25 people taking part).
        reportNum.setText(String.valueOf(tData.participant_count)+"人参与");
        // Only the image handles taps; the click reads tData when tapped, not when bound.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//话题界面
                IntentUtils.commonToTheme(tData.topic_id);
            }
        });
    }

    @Override
    public void initView(View view) {
        // The casts require these ids in the card layout with matching view types.
        img = (SimpleDraweeView) view.findViewById(R.id.iv_listItemTopic_img);
        title = (TextView) view.findViewById(R.id.tv_listItemTopic_title);
        reportNum = (TextView) view.findViewById(R.id.tv_listItemTopic_contentNumber);
        rootView = (RelativeLayout) view.findViewById(R.id.ll_listItemTopic_rootView);
    }

}

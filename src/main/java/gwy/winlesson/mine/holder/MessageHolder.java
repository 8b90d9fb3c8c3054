package gwy.winlesson.mine.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.utils.ImgUtils;
import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.winlesson.app.R;
import gwy.winlesson.app.activity.MyApplication;
import gwy.winlesson.app.bus.CommentBus;
import gwy.winlesson.app.bus.UnReadMsgBusBean;
import gwy.winlesson.app.utils.IntentUtils;
import gwy.winlesson.app.utils.NetUtils;
import gwy.winlesson.mine.bean.MessageInfo;

public class MessageHolder extends BaseViewHolder<MessageInfo> {
    RelativeLayout layout;
    ImageView topicImage;
    TextView content;

    public MessageHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void refreshView() {
        content.setText(tData.msgContent);
        // Status 0 marks an unread message, shown in darker text. Any other value is treated as
        // read.
        if (tData.status == 0) {
            content.setTextColor(MyApplication.getContext().getResources().getColor(R.color.gray_333333));
        } else {
            content.setTextColor(MyApplication.getContext().getResources().getColor(R.color.gray_999999));
        }
        // Type 2 messages with a known sender prepend a notice with the sender's nickname,
        // replacing the text set above.
        if (tData.msgType == 2 && tData.userInfo != null) {
            content.setText("你收到了" + tData.userInfo.nickname + tData.msgContent);
        }
        // Without userInfo the avatar is not loaded, so a recycled view may still show an earlier
        // row's image.
        if (tData.userInfo != null) {
            ImgUtils.commonHeadGlideLoad(MyApplication.getContext(),tData.userInfo.imageUrl,topicImage);
        }
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Messages without an id do nothing on tap.
                if (!TextUtils.isEmpty(tData.msgId)) {
                    // The unread-message event is posted on every tap, even when the message was
                    // already read.
                    CommentBus.getInstance().post(new UnReadMsgBusBean());
                    if (tData.status == 0) {
                        // The message is marked read locally and redrawn before the server is
                        // told, so the colour changes straight away.
                        tData.status = 1;
                        if(mAdapter !=null)
                            mAdapter.notifyDataSetChanged();
                        NetUtils.updateMessageReadStatus(tData.msgId);
                    }

                    // Type 1 opens a web page by URL; every other type opens the answer page for
                    // objectId.
                    if (tData.msgType == 1) {
                        IntentUtils.h5ToWeb(tData.url, "示例学堂", false);
                    } else {
                        IntentUtils.commonToAnswerInfo(tData.objectId);
                    }
                }
            }
        });

    }

    @Override
    public void initView(View view) {
        layout = (RelativeLayout) view.findViewById(R.id.rl_notifyListItem_layout);
        topicImage = (ImageView) view.findViewById(R.id.iv_notifyListItem_topicImg);
        content = (TextView) view.findViewById(R.id.tv_notifyListItem_content);
    }
}

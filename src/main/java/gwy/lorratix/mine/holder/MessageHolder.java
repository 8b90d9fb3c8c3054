/*
 * Binds one notification row and handles taps on it. Text colour shows read state: status 0 stays
 * unread until a tap sets it to 1. For msgType 2 the sender's nickname goes in front of the
 * content. A tap posts an UnReadMsgBusBean on CommentBus, marks an unread message read both
 * locally and on the server, then opens a web page or an answer page.
 */
package gwy.lorratix.mine.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gwy.lorratix.app.utils.ImgUtils;
import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.bus.CommentBus;
import gwy.lorratix.app.bus.UnReadMsgBusBean;
import gwy.lorratix.app.utils.IntentUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.bean.Message.MessageData.MessageInfo;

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
        // Status 0 is drawn in the darker gray; any other value uses the lighter one.
        if (tData.status == 0) {
            content.setTextColor(MyApplication.getContext().getResources().getColor(R.color.gray_333333));
        } else {
            content.setTextColor(MyApplication.getContext().getResources().getColor(R.color.gray_999999));
        }
        // This overwrites the plain content set above; without userInfo a type 2 message shows
        // only msgContent.
        if (tData.msgType == 2 && tData.userInfo != null) {
            content.setText("你收到了" + tData.userInfo.nickname + tData.msgContent);
        }
        if (tData.userInfo != null) {
            ImgUtils.commonHeadGlideLoad(MyApplication.getContext(),tData.userInfo.imageUrl,topicImage);
        }
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A message without an id does nothing when tapped, not even navigation.
                if (!TextUtils.isEmpty(tData.msgId)) {
                    // The bus event is posted on every tap of a message with an id, read or not.
                    // The status change, adapter refresh and server update happen only while
                    // status is still 0.
                    CommentBus.getInstance().post(new UnReadMsgBusBean());
                    if (tData.status == 0) {
                        tData.status = 1;
                        if(mAdapter !=null)
                            mAdapter.notifyDataSetChanged();
                        NetUtils.updateMessageReadStatus(tData.msgId);
                    }

                    // Type 1 opens tData.url in the web view; every other type opens the answer
                    // with tData.objectId.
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

package gwy.lorratix.mine.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import gwy.lorratix.app.bean.Message.MessageData.MessageInfo;

import java.util.List;

/**
 * 我的消息列表（/api/bskgk/message）
 */
public class UserMessageBean extends BaseResponseData {

    public MessageResult result;

    public class MessageResult {
        private List<MessageInfo> msgList;

        public List<MessageInfo> getMsgList() {
            return msgList;
        }
    }
}

/*
 * Holds a chat-list response. Its result wraps the list of messages, and each message can be
 * sorted by creation time so the list can be shown in time order.
 */
package gwy.lorratix.course.bean;

import android.support.annotation.NonNull;

import com.lorratix.baselib.domain.BaseResponseData;

import gwy.lorratix.app.bean.UserInfo;

import java.util.List;

public class Chat extends BaseResponseData{

    public ChatData result;

    public class ChatData {
        public List<ChatInfo> chatList;

        public class ChatInfo implements Comparable<ChatInfo>{
            public int chatType; //  1:文本消息 2:图片消息
            public String content;
            public String courseId;
            public long createTime;
            public UserInfo userInfo;
            public String userId;

            @Override public int compareTo(@NonNull ChatInfo o) {
                // Returns only -1, 0 or 1, based on the sign of the time difference. For example,
                // createTime 100 against 250 gives -1, so older messages sort first.
                return (createTime - o.createTime) > 0 ? 1 : (createTime - o.createTime) < 0 ? -1
                                                                                               : 0;
            }
        }
    }
}

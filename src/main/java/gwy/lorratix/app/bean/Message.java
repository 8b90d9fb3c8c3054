/*
 * Response bean whose result holds msgList, each message having ids, int type and status codes,
 * text, a url and a UserInfo.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.io.Serializable;
import java.util.ArrayList;

public class Message extends BaseResponseData {
    public MessageData result;

    public class MessageData {
        public ArrayList<MessageInfo> msgList;

        public class MessageInfo  implements Serializable{
            public String objectId;
            /**
             * objectType and msgType are raw int codes with no values listed here.
             */
            public int objectType;
            public String msgContent;
            public String msgId;
            public int status;
            public UserInfo userInfo;

            public int msgType;
            public String url;
        }
    }
}

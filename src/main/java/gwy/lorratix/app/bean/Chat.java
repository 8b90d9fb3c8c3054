/*
 * Chat-list response whose result holds the messages, each with type, text, course, sender id,
 * user info and a creation time stored as a long.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.util.List;

public class Chat extends BaseResponseData {
	public ChatData result;
	
	public class ChatData {
		public List<ChatInfo> chatList;
		
		public class ChatInfo {
			public int chatType;
			public String content;
			public String courseId;
			public long createTime;
			public String userId;
			public UserInfo userInfo;
			
		}
	}
}

/*
 * Response listing comments on articles. Each comment carries the article id, its text, its
 * creation time as a String, and the commenting user's id and UserInfo.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.util.ArrayList;

public class DiscoveryComment extends BaseResponseData {

  public ArrayList<DiscoveryCommentData> comments;

  public class DiscoveryCommentData {
  	public int article_id;						// 文章ID
  	public String content;					// 内容
  	public String created_at;				// 评论时间
  	public String user_id;					// 用户ID
  	public UserInfo user;					// 用户
  }
}

/*
 * One comment on a topic, with author, text, like count and status, and reply details.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

public class ThemeCommentInfo extends BaseResponseData {



    public String topic_id;
    public int id;
    public UserInfo user;
    public String content;
    public String created_at;
    public int admire_count;//点赞数
    public String nickname;
    public int admire_status;//0无点赞，1点赞


    public int reply_count;
    public String reply_comment_id;
    /**
     * Same type as this class, so a reply can itself hold a reply.
     */
    public ThemeCommentInfo reply_content;
}

/*
 * A flat reply record used as Comment2's children; it also carries its own code field.
 */
package gwy.lorratix.app.bean;

public class CommentChildren {

    public String commentId;
    public String parentCommentId;
    public UserInfo userInfo;
    public String reviewContent;
    public String commentTime;
    public String code;

}

/*
 * Same shape as Comment, but with a commentTitle, a list named questionReviewList, the
 * package-level UserInfo for the author and CommentChildren for replies.
 */
package gwy.lorratix.app.bean;

import java.util.ArrayList;

public class Comment2 {

    public String code;
    public String msg;
    public Comment2Data result;

    public class Comment2Data {

        public ArrayList<Comment2Info> questionReviewList;

        public class Comment2Info {
            public String commentId;
            public String userId;
            public String courseId;
            public String commentTitle;
            public String parentCommentId;
            public String reviewPic;
            public String reviewContent;
            public String commentTime;
            public UserInfo userInfo;
            /**
             * Replies use the top-level CommentChildren bean, not a nested class.
             */
            public ArrayList<CommentChildren> children;

        }

    }

}

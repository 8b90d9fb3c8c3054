/*
 * Models a list of comments under code, msg and result, each with its author and a list of child
 * replies.
 */
package gwy.lorratix.app.bean;

import java.util.ArrayList;

public class Comment {

    public String code;
    public String msg;
    public CommentData result;

    public class CommentData {

        public ArrayList<CommentInfo> commentInfoList;

        public class CommentInfo {
            public String commentId;
            public String userId;
            public String courseId;
            public String parentCommentId;
            public String reviewPic;
            public String reviewContent;
            public String commentTime;
            /**
             * Here UserInfo resolves to the nested CommentInfo.UserInfo declared below, not the
             * package-level UserInfo, because the member class shadows it inside CommentInfo.
             */
            public UserInfo userInfo;
            public ArrayList<ChildrenInfo> children;

            public class ChildrenInfo {
                public String commentId;
                public String userId;
                public String courseId;
                public String parentCommentId;
                public String reviewPic;
                public String reviewContent;
                public String commentTime;
                /**
                 * Written fully qualified because inside CommentInfo the simple name UserInfo
                 * means the nested class, so replies use the package-level UserInfo while
                 * top-level comments use the nested one.
                 */
                public gwy.lorratix.app.bean.UserInfo userInfo;
            }

            public class UserInfo {
                public String userId;
                public String nickname;
                public String username;
                public String imageUrl;
                public int type;
            }

        }

    }

}

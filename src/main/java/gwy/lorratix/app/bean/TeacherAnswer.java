/*
 * Lists teacher answers, each with id, content, source, creation time and a collected flag, linked
 * to the question it answers through originQuestionInfo.
 */
package gwy.lorratix.app.bean;

import gwy.lorratix.subject.bean.SubjectInfo;
import java.io.Serializable;
import java.util.ArrayList;

public class TeacherAnswer implements Serializable {

    public String code;
    public String msg;
    public TeacherAnswerData result;

    public class TeacherAnswerData implements Serializable {
        public ArrayList<TeacherAnswerInfo> teacherAnsInfo;

        /**
         * Each level is a non-static inner class, so serializing a TeacherAnswerInfo or OriginInfo
         * also writes every enclosing object, and all of them must implement Serializable.
         */
        public class TeacherAnswerInfo implements Serializable {
            public String commentId; //评论ID
            public String customId;
            public String reviewContent;
            public int commentSource; //评论来源
            public UserInfo userInfo;
            /**
             * A long here, while OriginInfo keeps its commentTime as a String.
             */
            public long createTime; //评论时间
            public int isCollected;
            public OriginInfo originQuestionInfo; //关联的提问信息

            public class OriginInfo implements Serializable {
                public String commentId; //评论ID
                public String commentTitle;
                public String reviewContent;
                public SubjectInfo subjectInfo;
                public UserInfo userInfo;
                public int collectNum; //收藏数量
                public int reviewNum; //评论数量
                public String commentTime; //评论时间
            }
        }
    }

}

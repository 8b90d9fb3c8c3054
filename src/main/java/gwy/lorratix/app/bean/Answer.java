/*
 * Holds a list of question records under code, msg and result, each with its author, subject,
 * related course and counters.
 */
package gwy.lorratix.app.bean;

import gwy.lorratix.subject.bean.SubjectInfo;

import java.util.ArrayList;

public class Answer {

    public String code;
    public String msg;
    public AnswerData result;

    public class AnswerData {
        public ArrayList<AnswerInfo> questionInfoList;

        /**
         * Reused by Comment3 and MyAnswer as Answer.AnswerData.AnswerInfo, so changing its fields
         * changes those responses too.
         */
        public class AnswerInfo {
            public String userId;
            public String commentId;
            public String latestCommentId;
            public String reviewPic;
            public String reviewContent;
            public UserInfo userInfo;
            public SubjectInfo subjectInfo;
            /**
             * Uses the shared LessonInfo course model.
             */
            public LessonInfo courseInfo;
            public int viewNum; //围观数
            public int hasAnswered; //=0未回答 =1已回答
            public String commentTime;
            public int commentSource;
        }

    }

}

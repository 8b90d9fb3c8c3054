/*
 * Model of one question or answer entry in the quiz lists, with its content, author, related
 * course and subject, nested answers and view count.
 */
package gwy.lorratix.quiz.bean;

import gwy.lorratix.app.bean.UserInfo;
import gwy.lorratix.app.bean.CourseInfo;
import gwy.lorratix.subject.bean.SubjectInfo;

import java.util.List;

/**
 * 问答
 */

public class QuestionInfo {
    /**
     * 答案ID
     */
    public String commentId;
    /**
     * 答案图片
     */
    public String reviewPic;
    /**
     * 答案内容
     */
    public String reviewContent;
    /**
     * 地址
     */
    public int commentSource;

    /**
     * 检测问题是否被回答   1 已经回答     0未回答
     */
    public int hasAnswered;
    /**
     * 0：语音 1：文字 2：图文
     */
    public int contentType;

    public UserInfo userInfo;

    public List<QuestionInfo> questionReviewList;
    public CourseInfo courseInfo;
    public SubjectInfo subjectInfo;
    //"status":"0",
    public String status;
    public String userId;

    /**
     * QuestionListFragment sets only this field on an extra first row that carries the topic
     * header.
     */
    public List<TopicInfo> topics;
    public String question_page_title;
    public String commentTime;

    public int viewNum;
}

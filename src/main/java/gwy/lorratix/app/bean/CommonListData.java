/*
 * One row shape shared by many screens: articles, topics, comments, courses, orders, messages,
 * quiz items and answer reviews each fill part of it, leaving the rest null or 0. Nested types
 * link it to users, teachers, courses and subjects, and questionReviewList nests more rows of the
 * same type. Being Serializable, each non-transient field's type, list elements included, must be
 * serializable for the row to be written.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import gwy.lorratix.app.bean.CourseInfo;
import gwy.lorratix.subject.bean.SelectionInfo;
import gwy.lorratix.subject.bean.SubjectInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 社区模块具体实体类，头条帖子专属数据
 */
public class CommonListData extends BaseResponseData implements Serializable {

    /**
     * Row id; article_id below is a separate int used for article rows.
     */
    public int id;
    public int article_id;
    public int participant_count;//频道参与人次
    public String topic_image;//频道首图
    public String reviewContent;
    public String reviewPic;
    public String title;
    public String courseCover;
    public String courseName;
    public String thumbnail;
    public String created_at;
    public int comment_count;//频道评论数量
    public String share_url;
    public String short_url;
    /**
     * Kept as a String, so compare with "1", not the number 1.
     */
    public String source;//0: 普通文章 1: 直播 2: 回放
    public String paperId;
    public String paperTypeId;
    public String courseId;
    public int num;
    public String activity_title;//频道标题
    public String activity_desc;//频道简介
    public String activity_content;//频道详情
    public int view_count;//浏览人次
    public String background_image;//频道背景
    //点赞用到
    public String user_id;
    public int score;
    public String qr_code;
    public String original_link;
    public String word_num;
    public List<TeacherInfo> teacherInfo;
    /**
     * float here, while price below is a double; they are separate fields.
     */
    public float coursePrice;
    public String desc;
    public double price;
    public String image;
    public String author;
    public LatestVideoRecord latestVideoInfo;
    /**
     * userInfo and user are both UserInfo and are set independently of each other.
     */
    public UserInfo userInfo;
    public int isSubscribed;
    public int subscribeNum;
    /**
     * Separate from user_id above; neither value is copied into the other.
     */
    public String userId;
    public List<ThemeCommentInfo> comment_list;
    public UserInfo user;//文章作者
    public String handoutsUrl;

    /**
     * Elements are CommonListData themselves, so rows can nest to any depth.
     */
    public List<CommonListData> questionReviewList;//知识库评论，内心独白评论列表

    public String materialId;
    public String exaPoint;//题干
    public int payType;//1,微信2,支付宝

    public String orderId;
    public String msgId;//消息
    public String msgContent;
    public int msgType;//1 网页, 其他 答疑
    public int status;//0 未读
    public String url;
    public String objectId;
    public double payJe;

    public String contentType;
    public String content;
    public String createTime;
    public String commentId;
    public String commentTime;
    public int commentSource;
    public String section_code;

    public String materialDecript;
    public CommonType tag;
    //题库题目实体类
    public String subjectId;
    public String subjectType;
    public String subjectIndex;
    public String subjectDes;

    public int isArticle;
    public String latestCommentId;
    /**
     * Answer options of a quiz row; choseIndexList below holds chosen option indices.
     */
    public List<SelectionInfo> selections;
    public String question_page_id;
    public String question_page_title;

    public int is_completed;
    //收藏
    public int isCollected;
    //模拟测试
    public String confoundIndex;//迷惑项
    public String correctItem;//正确项
    public String answer;//答案
    public String analysis;//解析
    //个人选择题答题回看
    public int viewNum;
    /**
     * Counts for one answer review; nothing here keeps rightNum within totalNum.
     */
    public int totalNum;
    public int rightNum;
    public int videoNum;

    public int hasAnswered;
    /**
     * Indices are stored as strings, not ints.
     */
    public List<String> choseIndexList;
    public int ansWrongNum;
    public String article_title;

    public CourseInfo courseInfo;
    public SubjectInfo subjectInfo;
    public CommonType category;

    /**
     * A non-static inner class that implements Serializable, so a CommonListData whose
     * latestVideoInfo is set can be written.
     */
    public class LatestVideoRecord implements Serializable {
        public String videoName;
        public long beyondTime;
    }
}

/*
 * Holds the server addresses the app calls, as public string constants. Most are a path appended
 * to BASE_API_NEW, the chat endpoints hang off MSG_HOST, and a few pages, hosts and the download
 * are absolute. Being compile-time constants, they are inlined into every class that reads them,
 * so a changed value needs those classes rebuilt.
 */
package gwy.lorratix.app.utils;

public class API {
    /**
     * Root shared by most endpoints below. Changing it moves every constant built from it, but not
     * the absolute ones such as VIP_EXPLAIN, IMG_URL or MY_BALANCE.
     */
    public static final String BASE_API_NEW = "http://api.studyapp.example";


    public static final String APP_INIT = BASE_API_NEW + "/initial"; //APP初始化

    public static final String HOME_POP = BASE_API_NEW + "/home/popup";//首页弹窗

    /**
     * Ends with a question mark, so a query string can be appended to it directly without adding
     * one.
     */
    public static final String VIP_EXPLAIN = "http://h5.studyapp.example/e/e?";

    /**
     * Ends with a slash, so a relative image path can be appended directly.
     */
    public static final String IMG_URL = "http://203.0.113.10/";//图片加载路径

    /**
     * The only https address in this class; all the other entries use plain http.
     */
    public static final String USER_AGREEMENT_URL = "https://h5.studyapp.example/e/g";//用户协议

    /**
     * Also ends with a slash, and lives on its own host, separate from BASE_API_NEW.
     */
    public static final String UP_LOAD_PIC = "http://203.0.113.20/file/upload/";//图片上传

    public static final String APP_INIT_UPLOAD = BASE_API_NEW + "/app/active";

    public static final String CHECK_VERSION = BASE_API_NEW + "/api/version/app/new";

    public static final String UPLOAD_SHARE_COURCE_IMG = BASE_API_NEW + "/course/active/share/submit"; // 分享朋友圈课程

    public static final String GET_CODE = BASE_API_NEW + "/user/get/phone/verify_code"; //获取验证码

    /**
     * GET_CODE, REGIST and LOGIN all sit under /user, whereas the phone binding call below adds an
     * /api prefix, so the two families are not interchangeable.
     */
    public static final String REGIST = BASE_API_NEW + "/user/register/by_phone"; //注册

    public static final String LOGIN = BASE_API_NEW + "/user/login"; //登录

    public static final String SHARE_LOGIN_BIND_NEW = BASE_API_NEW + "/api/user/bind_phone";//第三方登录绑定手机号

    public static final String SHARE_LOGIN = BASE_API_NEW + "/user/third/login";//第三方登录

    public static final String UPDATE_USER_INFO = BASE_API_NEW + "/user/info/set"; //更新个人信息

    public static final String UPDATE_PWD = BASE_API_NEW + "/user/password/reset";//个人信息修改密码

    /**
     * Differs from UPDATE_USER_INFO only by the leading /api: /api/user/info/set versus
     * /user/info/set. The two resolve to different endpoints and must not be swapped.
     */
    public static final String UPDATE_ACCOUNT_INFO = BASE_API_NEW + "/api/user/info/set";//个人信息编辑提交

    public static final String FEEBACK = BASE_API_NEW + "/api/bskgk/feeback"; //意见反馈

    public static final String USER_COURSE_API = BASE_API_NEW + "/api/bskgk/user/my_course/by_category";

    public static final String GET_USER_LESSON_LIST_STATE = BASE_API_NEW + "/user/course/list/by_id"; // 根据课程id获取某个课程是否已添加
    public static final String GET_PAGE_INFO = BASE_API_NEW + "/content/operation/list/by_page"; //首页信息

    /**
     * Shares the /content/operation/list root with GET_PAGE_INFO, which adds /by_page, and
     * GET_LESSON_TYPE_LESSON, which adds /by_category; this one adds no suffix.
     */
    public static final String GET_LESSON_TYPE = BASE_API_NEW + "/content/operation/list";  //首页信息

    public static final String GET_SUBJECT_LIST = BASE_API_NEW + "/api/bskgk/subject/exam"; // 根据id获取试题详情

    public static final String POST_QUICK_ANSWER = BASE_API_NEW + "/api/bskgk/subject/paper/result"; // 提交答案，获取试卷结果
    /**
     * Creating a paper and fetching its result are sibling paths under /api/bskgk/subject/paper:
     * create here and result in POST_QUICK_ANSWER.
     */
    public static final String POST_QUICK_TEST = BASE_API_NEW + "/api/bskgk/subject/paper/create"; // 提交答案进行分析
    public static final String GET_LESSON_VOUCHER = BASE_API_NEW + "/api/user/voucher";

    public static final String GET_RECORD_LIST = BASE_API_NEW + "/api/bskgk/course/record"; // 获取试听课信息
    public static final String ADD_VIDEO_RECORD = BASE_API_NEW + "/api/bskgk/course/record/add"; // 添加试听课

    public static final String ORDER_VOUCHER = BASE_API_NEW + "/order/course/user/voucher";
    public static final String POST_ADD_VOUCHER = BASE_API_NEW + "/user/recieve/voucher";

    /**
     * Separate root for the chat endpoints. GET_LESSON_CHAT_LIST and POST_CHAT_INFO are built from
     * it, not from BASE_API_NEW, so moving BASE_API_NEW leaves them unchanged.
     */
    public static final String MSG_HOST =  " http://msg.studyapp.example";  //消息服务地址
    public static final String GET_LESSON_CHAT_LIST = MSG_HOST + "/api/bskgk/chat";  //获取课程流聊天信息
    public static final String POST_CHAT_INFO =  MSG_HOST + "/api/bskgk/chat/release";  //发布课程流留言

    /**
     * Absolute page address, not derived from BASE_API_NEW.
     */
    public static final String MY_BALANCE = "http://pages.studyapp.example/applandingpage/balance"; //余额

    public static final String GET_LESSON_VIDEOS = BASE_API_NEW + "/course/chapter/vip/videos";
    public static final String GET_LESSON_TYPE_LESSON = BASE_API_NEW + "/content/operation/list/by_category"; // 课程列表
    public static final String GET_COURSE_INFO = BASE_API_NEW + "/course/info/detail"; // 课程详情
    public static final String POST_COURSE_SHARE = BASE_API_NEW + "/course/share/submit"; // 提交分享，获取课币
    public static final String REGIST_LESSON = BASE_API_NEW + "/api/bskgk/course/subscribe"; // 免费试听课
    public static final String UPDATE_LESSON_STAR = BASE_API_NEW + "/api/bskgk/course/evaluate"; // 更新星级
    public static final String GET_ERROR_LIST = BASE_API_NEW + "/api/bskgk/user/my_wrong_book"; // 获取错题集
    /**
     * Same path as USER_COURSE_API minus the trailing /by_category segment.
     */
    public static final String GET_MY_COURSE_LIST = BASE_API_NEW + "/api/bskgk/user/my_course";
    public static final String GET_LESSON_TYPE_ALL_LESSON = BASE_API_NEW + "/course/info/list"; // 根据课程类型获取类型下属所有课程
    public static final String GET_QUESTION_TICKET_NUM = BASE_API_NEW + "/api/question_coupon/num"; // 获取问答券数量
    public static final String GET_QUESTION_TICKET_LIST = BASE_API_NEW + "/api/question_coupon/list"; // 获取问答券列表

    public static final String GET_USER_TOPIC_INFO = BASE_API_NEW + "/api/bskgk/subject/classify_info"; // 获取 用户分级后主题的部分内容
    public static final String GET_SUBJECT_ANALYSIS = BASE_API_NEW + "/api/bskgk/subject/analysis";

    public static final String GET_LEVEL_LIST = BASE_API_NEW + "/subject/user/levels"; // 获取据分级列表
    /**
     * Same tail as POST_QUICK_ANSWER, but without the /api/bskgk prefix, so it resolves to a
     * different endpoint.
     */
    public static final String GET_PAPER_RESULT = BASE_API_NEW + "/subject/paper/result";
    public static final String GET_USER_SPACE_INFO = BASE_API_NEW + "/subject/user/detail";
    public static final String GET_SEARCH_RESULT = BASE_API_NEW + "/subject/search";
    public static final String SEARCH_INIT = BASE_API_NEW + "/subject/search/init";
    public static final String GET_USER_EXAM = BASE_API_NEW + "/subject/user/home";

    public static final String GET_PAPER_SUBJECT_LIST = BASE_API_NEW + "/api/bskgk/expound/questions_and_answers"; // 获取论述题
    public static final String GET_PAPER_SUBJECT_MATERIAL_LIST = BASE_API_NEW + "/api/bskgk/expound/materials"; // 获取论述题  素材
    public static final String GET_PAPER_COLLECTION_STATE = BASE_API_NEW + "/api/bskgk/expound_paper/collect/status";  //获取论述题收藏状态
    /**
     * GET_PAGER_SUBJECT_LIST points at /api/bskgk/expounds and is a separate constant from
     * GET_PAPER_SUBJECT_LIST above; the two must not be confused.
     */
    public static final String GET_PAGER_SUBJECT_LIST = BASE_API_NEW + "/api/bskgk/expounds";
    /**
     * The v2 segment is a fixed part of this path. Versions differ per endpoint here (v2, v3, v5)
     * and are not shared through any constant, so bumping one means editing each path.
     */
    public static final String GET_HANDOUTS_LIST = BASE_API_NEW + "/api/bskgk/v2/course/my_handouts"; //课前讲义列表

    /**
     * Sits under /api/question/v5 rather than /api/bskgk, unlike most question endpoints around
     * it.
     */
    public static final String GET_QUESTION_LIST = BASE_API_NEW + "/api/question/v5/item_list/by_category";  //获取问答列表
    public static final String GET_NEWEST_QUESTION = BASE_API_NEW + "/api/bskgk/v2/question"; //获取问答列表
    public static final String POST_COMMENT = BASE_API_NEW + "/api/bskgk/v2/question/comment"; //发表评论
    public static final String POST_COMPLETE_QUESTION = BASE_API_NEW +"/api/bskgk/v2/questions/post"; //补充问题
    public static final String GET_HOT_QUESTION = BASE_API_NEW + "/api/question/hot_list";
    public static final String GET_COMMENT_INFO = BASE_API_NEW +"/api/bskgk/v2/question/detail"; //评论详情
    public static final String GET_COMMENT_LIST = BASE_API_NEW +"/api/bskgk/v2/question/review"; //评论列表
    public static final String POST_REALASE = BASE_API_NEW + "/api/bskgk/v2/question/release"; //发布评论
    public static final String GET_MY_QUESTION = BASE_API_NEW + "/api/bskgk/v2/question/my_question_new"; //我的问答

    public static final String UNREAD_MSG_API =BASE_API_NEW + "/api/bskgk/message/unread_num"; //获取消息未读数

    /**
     * The three full-mock-exam paths extend GET_SUBJECT_LIST's /api/bskgk/subject/exam with
     * /brief, /detail and /result in turn.
     */
    public static final String GET_TURE_SUBJECT_INFO = BASE_API_NEW + "/api/bskgk/subject/exam/brief"; // 获取全真模考考试信息
    public static final String POST_TURE_TEST = BASE_API_NEW + "/api/bskgk/subject/exam/detail";// 获取全真模考试题信息
    public static final String POST_TURE_TEST_ANSWER = BASE_API_NEW + "/api/bskgk/subject/exam/result";// 提交全真模考答案
    public static final String LIVE_STATUS = BASE_API_NEW + "/api/bskgk/video/live_status"; //获取直播状态

    public static final String POST_COLLENCTION = BASE_API_NEW + "/api/bskgk/collect";// 收藏、取消收藏
    public static final String GET_SUBJECT_COLLECTION = BASE_API_NEW + "/api/bskgk/user/my_item";
    /**
     * Extends POST_COLLENCTION's /api/bskgk/collect root with /status.
     */
    public static final String GET_COLLECTION_STATE = BASE_API_NEW + "/api/bskgk/collect/status";

    /**
     * JOIN_SIMULATE_TEST and GET_MY_SIMULATE_LIST extend GET_SIMULATE_LIST's
     * /api/bskgk/v2/exam/practice with /join and /mine.
     */
    public static final String JOIN_SIMULATE_TEST = BASE_API_NEW + "/api/bskgk/v2/exam/practice/join";
    public static final String GET_MY_SIMULATE_LIST = BASE_API_NEW + "/api/bskgk/v2/exam/practice/mine";

    public static final String GET_TYPE_TABS = BASE_API_NEW + "/api/bskgk/question/pages"; // 获取课程类型及tab

    public static final String GET_MESSAGE_LIST = BASE_API_NEW + "/api/bskgk/message";

    public static final String REFRESH_NOTIFY_STATUS = BASE_API_NEW + "/api/bskgk/message/status/update";

    public static final String UPDATE_ORDER = BASE_API_NEW+"/api/pay/order/update"; //订单提交

    public static final String CREAT_ORDER = BASE_API_NEW + "/api/pay/order_id/create"; //创建订单


    /**
     * Shares the /api/pay root with UPDATE_ORDER and CREAT_ORDER.
     */
    public static final String NOTIFY_URL = BASE_API_NEW + "/api/pay/beencloud/notify";

    public static final String GET_ORDER_LIST = BASE_API_NEW + "/api/bskgk/v3/user/orders"; //获取订单列表


    public static final String GET_SIMULATE_LIST = BASE_API_NEW + "/api/bskgk/v2/exam/practice";

    public static final String ADD_ADDRESS = BASE_API_NEW + "/api/bskgk/order/address/add"; //添加地址
    public static final String GET_AREA_LIST = BASE_API_NEW + "/api/bskgk/user/order/address"; ///获取可以送货的区域
    public static final String WEEKLY_RANK = BASE_API_NEW + "/user/subjects/week/rank"; //科目周排行榜


    /**
     * A fixed absolute address of the release package, independent of BASE_API_NEW.
     */
    public static final String DOWNLOAD_APK = "http://downloads.studyapp.example/android/app-release.apk";


    /**
     * GET_DISCOVERY_LIST_V5 is this same path with /by_category appended.
     */
    public static final String GET_DISCOVERY_INFOS_V5 = BASE_API_NEW + "/api/information/v5/article_list";

    /**
     * The article endpoints from here to GET_KEY_WORD_DISCOVERY_LIST all sit under /info/article,
     * without the /api prefix that the v5 article lists use.
     */
    public static final String GET_DISCOVERY_COMMENT_LIST = BASE_API_NEW + "/info/article/comment_list";//获取资讯评论列表

    public static final String GET_DISCOVERY_DETAIL = BASE_API_NEW +"/info/article/detail";//获取资讯文章详情

    public static final String POST_READ_STATE = BASE_API_NEW +"/info/article/read";//发送资讯阅读状态

    public static final String POST_DISCOVERY_COMMENT = BASE_API_NEW +"/info/article/comment/post";//发表资讯评论

    public static final String GET_MY_ARTICLE_LIST= BASE_API_NEW +"/info/article/collect/list";//获取我的资讯收藏列表

    /**
     * Saving and removing an article use the sibling paths collect/post and collect/del;
     * GET_MY_ARTICLE_LIST reads collect/list.
     */
    public static final String POST_DISCOVERY_COLLECT = BASE_API_NEW +"/info/article/collect/post";//发送资讯收藏

    public static final String POST_DISCOVERY_COLLECT_DELETE = BASE_API_NEW +"/info/article/collect/del";//资讯收藏删除

    public static final String GET_KEY_WORD = BASE_API_NEW +"/info/article/keywords";//获取关键词列表

    public static final String GET_KEY_WORD_DISCOVERY_LIST = BASE_API_NEW +"/info/article/tag_list";//获取关键词文章列表

    public static final String GET_DISCOVERY_LIST_V5 = BASE_API_NEW +"/api/information/v5/article_list/by_category";//获取类别文章列表

    /**
     * The list path uses the plural /info/topics, the comment paths use the singular /info/topic,
     * and the detail path is /info/topic_and_comments.
     */
    public static final String GET_THEME_LIST = BASE_API_NEW +"/info/topics";//获取话题列表
    public static final String GET_THEME_INFO = BASE_API_NEW +"/info/topic_and_comments";//获取话题详情
    public static final String GET_THEME_TOP_COMMENT_LIST = BASE_API_NEW +"/info/topic/top/comment_list";//获取话题热门评论

    public static final String GET_THEME_ALL_COMMENT_LIST = BASE_API_NEW +"/info/topic/comment_list";//获取话题所有评论

    public static final String POST_THEME_COMMENT = BASE_API_NEW +"/info/topic/comment/post";//话题发评论

    public static final String POST_THEME_LIKE_STATE = BASE_API_NEW +"/info/topic/comment_admire/post";//点赞评论

    public static final String MINE_USER_DATA = BASE_API_NEW +"/api/user_info/v5/item_count";

    /**
     * The only endpoint under the /stat_api prefix.
     */
    public static final String UPLOAD_USER_LAUNCH = BASE_API_NEW +"/stat_api/open_app";//上传用户启动信息
    public static final String GET_QQ_GROUP_INFO = BASE_API_NEW +"/api/bskgk/qq_group/key";//QQ群信息
    public static final String ENDLESS_QUESTIONS = BASE_API_NEW + "/api/bskgk/subject/endless";//无限支线题目
    /**
     * Extends ENDLESS_QUESTIONS with /paper/result, the same tail that POST_QUICK_ANSWER uses
     * directly under /subject.
     */
    public static final String ENDLESS_COMMIT = BASE_API_NEW + "/api/bskgk/subject/endless/paper/result";//无限支线答案提交

}

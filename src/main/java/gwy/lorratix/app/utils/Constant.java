/*
 * Holds app-wide constants. These include request keys, fixed ids, exam section names and their
 * instructions, Activity request and result codes, list type codes, and guide keys with their
 * versions.
 */
package gwy.lorratix.app.utils;

public class Constant {

    public static final String TIME_KEY = "_t_";

    /**
     * Fixed id of the free lesson, kept as a string like the other ids in this class.
     */
    public static final String FREE_LESSON_ID = "201703131201518576196927";

    public static final String DEVEICE = "phone";


    public static final String APP_TYPE = "2";

    public static final String DEV_TOKEN = "dev_token";


    /**
     * Unlike the other fields here, this one is not final, so code elsewhere can reassign it at
     * runtime.
     */
    public static String PLATFROM = "android";

    public static final String VOUCHER_NO_CHOICE = "voucher_no_choice";

    public static final String PAY_LESSON_RESULT_KEY = "pay_lesson_result_key";

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    //区域配置
    //区域 0：无需定位，1：需要定位
    public static final String NEEDE_AREA = "1";

    public static final String NEEDENT_AREA = "0";

    /**
     * SubjectType1 and SubjectType2 are fixed string ids of two subject types; compare them as
     * strings, not numbers.
     */
    public static final String SubjectType1 = "201607301639232601224301";

    public static final String SubjectType2 = "201609271721417481770429";

    /**
     * TestType1 to TestType6 are the Chinese display names of six exam sections. TestContentType1
     * to TestContentType5 are the instruction texts for the first five sections, matched by
     * number; the sixth section has none.
     */
    public static final String TestType1 = "常识判断";
    public static final String TestType2 = "言语理解与表达";
    public static final String TestType3 = "数量关系";
    public static final String TestType4 = "判断推理";
    public static final String TestType5 = "资料分析";
    public static final String TestType6 = "申论";

    public static final String TestContentType1 = "根据题目要求，在四个选项中选出一个最恰当的答案。";
    public static final String TestContentType2 = "本部分包括表达与理解两方面的内容。请根据题目要求，在四个选项中选出一个最恰当的答案。";

    public static final String TestContentType3 = "在这部分试题中，每道题呈现一段表述数字关系的文字，要求你迅速、准确地计算出答案。";

    public static final String TestContentType4 = "本部分包括图形推理、定义判断、类比推理与逻辑判断四种类型的试题。";
    public static final String TestContentType5 = "所给出的图、表、文字或综合性资料均有若干个问题要你回答。你应根据资料提供的信息进行分析、比较、计算和判断处理。";


    /**
     * Request code for starting the lesson payment screen. The three RESULT_CODE values that
     * follow are the outcomes told apart when that screen returns, so all four must stay distinct.
     */
    public static final int REQUEST_CODE_PAY_LESSON = 11000;

    public static final int RESULT_CODE_PAY_LESSON_SUC = 11001;

    public static final int RESULT_CODE_PAY_LESSON_FAILED = 11002;

    public static final int RESULT_CODE_PAY_LESSON_CANCEL = 11003;

    //MODEL
    public static final int MODEL_MY_ORDER = 10001;

    /**
     * These MODEL codes are what IntentUtils passes as the listType extra to the list screens.
     * Each one must name a single list and no two may be equal; the order of the values does not
     * matter.
     */
    public static final int MODEL_MY_RECORD = 10002;

    public static final int MODEL_MY_HANDOUTS = 10004;

    public static final int MODEL_ANSWER_LIST = 10008;

    public static final int MODEL_MESSAGE_LIST = 10007;

    public static final int MODEL_MY_ANSWER_LIST = 10010;

    public static final int MODEL_WEB_COMMNET_LIST = 10011;

    public static final int MODEL_ARTICAL_LIST = 10012;

    public static final int MODEL_TOPIC_LIST = 10013;

    public static final int MODEL_QUESTION_TICKET_LIST = 10014;

    public static final int MODEL_PAPER_SUBJECT_LIST = 10015;

    public static final int MODEL_MY_VOUCHER_LIST = 100017;

    public static final int MODEL_MY_LOSE_VOUCHER_LIST = 100018;

    public static final int MODEL_COURSE_LIST = 100019;


    /**
     * 存储引导页状态
     */
    //首页引导
    public static final String GUIDE_VERSION_KEY_HOME = "GUIDE_KEY_HOME";
    //课程引导页
    public static final String GUIDE_VERSION_KEY_PLAYER_LESSON = "GUIDE_PLAYER_LESSON";
    //个人信息页面
    public static final String GUIDE_VERSION_KEY_MINE = "GUIDE_KEY_MINE";
    //考题页面
    public static final String GUIDE_VERSION_KEY_TEST = "GUIDE_KEY_TEST";
    //自定义服务页面
    public static final String GUIDE_VERSION_KEY_LESSON_CUSTOM_SERVICE = "GUIDE_LESSON_CUSTOM_SERVICE";
    //文档申请打印
    public static final String GUIDE_VERSION_KEY_LESSON_HANDOUTS = "GUIDE_KEY_LESSON_HANDOUTS";
    //PDF
    public static final String GUIDE_VERSION_KEY_LESSON_PDF = "GUIDE_KEY_LESSON_PDF";


    /**
     * 存储引导版本号
     */
    //首页引导
    public static final String GUIDE_VERSION_HOME = "1";
    //自定义服务页面
    public static final String GUIDE_VERSION_LESSON_CUSTOM_SERVICE = "1";
    //文档申请打印
    public static final String GUIDE_VERSION_LESSON_HANDOUTS = "1";
    //课程引导页
    public static final String GUIDE_VERSION_PLAYER_LESSON = "1";
    //个人信息页面
    public static final String GUIDE_VERSION_MINE = "1";
    //考题页面
    public static final String GUIDE_VERSION_TEST = "1";

    //PDF
    public static final String GUIDE_VERSION_LESSON_PDF = "1";
}

/*
 * Shared request and result codes for the lesson payment flow, plus the Intent extra key that
 * carries its result.
 */
package gwy.lorratix.app.utils;

public class CommonConstants {
    //订阅课程
    public static final int REQUEST_CODE_PAY_LESSON = 11000;
    public static final int RESULT_CODE_PAY_LESSON_SUC = 11001;
    public static final int RESULT_CODE_PAY_LESSON_FAILED = 11002;
    public static final int RESULT_CODE_PAY_LESSON_CANCEL = 11003;
    public static final String PAY_LESSON_RESULT_KEY = "pay_lesson_result_key";

}

/*
 * Response wrapper for the user's own questions, read by MyQuestionListFragment.
 */
package gwy.lorratix.quiz.bean;

import com.lorratix.baselib.domain.BaseResponseData;

public class UserQuestionListBean extends BaseResponseData {

    public UserQuestionListResult result;
}

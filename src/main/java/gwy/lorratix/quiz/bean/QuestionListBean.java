/*
 * Response wrapper whose result holds a category's questions and topics.
 */
package gwy.lorratix.quiz.bean;

import com.lorratix.baselib.domain.BaseResponseData;

/**
 * 问答列表
 */

public class QuestionListBean extends BaseResponseData {

    public QuestionListResult result;
}

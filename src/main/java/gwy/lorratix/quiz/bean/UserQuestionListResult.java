/*
 * Payload of the user's questions; the getter and setter expose myQuestionInfo under the name
 * questionInfoList, which MyQuestionListFragment reads.
 */
package gwy.lorratix.quiz.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.util.List;

public class UserQuestionListResult extends BaseResponseData {
    public List<QuestionInfo> myQuestionInfo;

    public List<QuestionInfo> getQuestionInfoList() {
        return myQuestionInfo;
    }

    public void setQuestionInfoList(List<QuestionInfo> questionInfoList) {
        myQuestionInfo = questionInfoList;
    }
}

/*
 * Response model for the quiz tab list; result.questionPageList holds the page entries that
 * QuizFragment turns into tabs and pages.
 */
package gwy.lorratix.quiz.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import gwy.lorratix.app.bean.CommonType;

import java.util.List;

public class AnswerTab extends BaseResponseData {

    public AnswerTabData result;

    public class AnswerTabData {
        public List<CommonType> questionPageList;
    }
}

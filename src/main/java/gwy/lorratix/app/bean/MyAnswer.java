/*
 * Returns the user's own questions as a list of Answer.AnswerData.AnswerInfo records under
 * myQuestionInfo.
 */
package gwy.lorratix.app.bean;

import java.util.ArrayList;

public class MyAnswer {

    public String code;
    public String msg;
    public MyAnswerData result;

    public class MyAnswerData {

        public ArrayList<Answer.AnswerData.AnswerInfo> myQuestionInfo;

    }

}

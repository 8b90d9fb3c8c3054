/*
 * Wraps a single question record, reusing Answer's AnswerInfo rather than a list of them.
 */
package gwy.lorratix.app.bean;

public class Comment3 {

    public String code;
    public String msg;
    public Comment3Data result;

    public class Comment3Data {

        public Answer.AnswerData.AnswerInfo questionInfo;

    }

}

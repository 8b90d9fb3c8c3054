/*
 * Event payload holding one tip string, null until setQuestionTip is called.
 */
package gwy.lorratix.app.bus.bean;

public class QuestionTipBean {
    private String questionTip;

    public String getQuestionTip() {
        return questionTip;
    }

    public void setQuestionTip(String questionTip) {
        this.questionTip = questionTip;
    }
}

/*
 * Holds one answer sheet: paper id, name and type, plus an answerInfo list with one AnswerCardData
 * per question. When Gson is set to honour @Expose, remainTime and choseAnswers are left out of
 * the JSON.
 */
package gwy.lorratix.subject.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AnswerCard implements Serializable {

    @Expose
    public String paperId;
    @Expose
    public String paperName;
    @Expose
    public String paperTypeId;

    public String remainTime;

    @Expose
    public ArrayList<AnswerCardData>  answerInfo;

    /**
     * Non-static inner class, so each instance keeps a hidden reference to its enclosing
     * AnswerCard.
     */
    public class AnswerCardData implements Serializable{

        @Expose
        public String subjectId;
        @Expose
        public String choseItem;
        @Expose
        public String correctItem;
        @Expose
        public String costTime;
        @Expose
        public String subjectIndex;
        @Expose
        public String section_code;


        public List<String> choseAnswers = new ArrayList<String>();
    }
}

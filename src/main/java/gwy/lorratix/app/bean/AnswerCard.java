/*
 * Serializable answer-card model: the paper's identity plus one AnswerCardData per question,
 * holding the chosen and correct items, the time spent and the section.
 */
package gwy.lorratix.app.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 答题卡数据实体类
 */
public class AnswerCard implements Serializable{

    /**
     * Expose marks take effect only with a Gson built to exclude unmarked fields; in that case
     * remainTime and choseAnswers are skipped.
     */
    @Expose
    public ArrayList<AnswerCardData> answerInfo;

    @Expose
    public String paperId;

    @Expose
    public String paperName;

    @Expose
    public String paperTypeId;

    public String remainTime;

    public class AnswerCardData implements Serializable{
        @Expose
        public String choseItem;

        @Expose
        public String correctItem;

        @Expose
        public String costTime;

        @Expose
        public String section_code;

        @Expose
        public String subjectId;

        @Expose
        public String subjectIndex;

        public List<String> choseAnswers = new ArrayList<String>();
    }

}

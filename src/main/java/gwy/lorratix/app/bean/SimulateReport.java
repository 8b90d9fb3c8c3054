/*
 * Mock-exam report: an overall score, per-section results with per-question picks and timings, and
 * rank figures. Every nested type is a non-static Serializable inner class, so writing any inner
 * object also writes the objects enclosing it.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 模考报告
 */
public class SimulateReport extends BaseResponseData implements Serializable {

    public SimulateReportData result;

    public class SimulateReportData implements Serializable {
        /**
         * Total score as an int; per-section detail lives in subTypeResultList.
         */
        public int score;
        public ArrayList<SimulateReportInfo> subTypeResultList;
        public ScoreInfo wholeScoreInfo;

        public class SimulateReportInfo implements Serializable {
            public String section_code;
            public String subTypeId;
            public String subTypeName;
            public int totalNum;
            public int rightNum;
            public int totalTime;//多少秒
            public ArrayList<SubjectInfo> subjectList;

            /**
             * Distinct from gwy.lorratix.subject.bean.SubjectInfo; inside this file the name means
             * this nested class.
             */
            public class SubjectInfo implements Serializable {
                public String subjectId;
                public String correctItem;//正确项
                public String choseItem;//选择项
                public int costTime;//多少秒
                public String section_code;
            }
        }

        public class ScoreInfo implements Serializable {
            public int totalAnsNum;
            public int myRank;
            public int highestScore;
            public int averageScore;
        }
    }
}

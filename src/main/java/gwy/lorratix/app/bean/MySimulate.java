/*
 * Lists mock exam papers with difficulty, paper id, start and end times, duration, participant
 * count, paid flag, subject count and whether the user has joined.
 */
package gwy.lorratix.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MySimulate implements Serializable {

    public String code;
    public String msg;
    public SimulateData result;

    public class SimulateData {
        /**
         * Two names break the camelCase used elsewhere: this one starts with an uppercase letter,
         * and is_paid uses an underscore.
         */
        public ArrayList<SimulateInfo> MyPracticeExamList;

        public class SimulateInfo {
            public float difficulty; //题目难度
            public String paperName;
            public String paperId; //试卷编号
            public String startTime;
            public String endTime;
            public long examDuration; //模考时长
            public long joinNum; //参与人数
            public int is_paid; //是否付费
            public int subjectNum;
            public int hasJoin; //是否已经参与 =1已参与
        }

    }

}

/*
 * Holds mock-exam listings in two shapes: a top-level exams list of SimulateInfo, and a result
 * object whose practiceExamList holds PracticeExam entries. Both inner classes are non-static, so
 * each instance keeps a reference to its enclosing Simulate or SimulateData. Java serialization of
 * an entry therefore also writes that enclosing object.
 */
package gwy.lorratix.subject.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import gwy.lorratix.app.bean.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Simulate extends BaseResponseData implements Serializable {

    /**
     * The list read directly from the top level. Each SimulateInfo combines paper details, timing
     * text, course price and payment state, join counts and user lists.
     */
    public List<SimulateInfo> exams;

    /**
     * Older list shape read by SimulateTestFragment: result.practiceExamList.
     */
    public SimulateData result;

    public class SimulateData implements Serializable {
        public ArrayList<PracticeExam> practiceExamList;

        public class PracticeExam implements Serializable {
            public String paperName;
            public String paperId;
            public int subjectNum;
            public int hasJoin; // 1 = joined
            public String startTime;
            public String endTime;
            /**
             * examDuration and joinNum are long, while the matching values in SimulateInfo are
             * Strings or int, so the two shapes cannot be copied field for field.
             */
            public long examDuration;
            public float difficulty;
            public long joinNum;
        }
    }

    /**
     * Inner non-static class that is Serializable, like the outer Simulate.
     */
    public class SimulateInfo implements Serializable {

        public String paper_name;
        public String paperId;
        public String course_cover;
        public String desc;
        public String reportTime;
        public float difficulty;
        public int submit_status; // 提交状态 0 为没提交过，1 为提交成功，2 为提交中
        public String standardTime;
        public String play_time;
        public String examTime;
        public String endTime;
        public String startTime;
        public String startToEndTime; // 开始与结束之间的时间
        public String course_name;
        public double course_price;
        public String intro_pic;
        public int is_paid; // 是否付费
        public String extypeId;
        public int subscribeNum; // 预约人数
        public String rule_pic;
        public String subjectNum;
        public int joinNum; // 参与人数
        public int hasJoin; // 是否参加 0：没有参加 1：参加
        public String course_id; // 0是模拟考试
        public int showReport; // 是否显示了报告 0：不显示 1：显示
        /**
         * Numeric form of an end time, kept beside the endTime text. Nothing here keeps the two in
         * step.
         */
        public long endTimeSeconds;
        public int position; // 模拟考试课程跳转（0：上半部分支付吧 1：下半部分支付吧）
        public List<UserInfo> participater_rank_user_list; // 参与考试的用户列表（前6个）
        public List<UserInfo> participater_user_list; // 参与考试的用户列表
    }
}

/*
 * Response bean listing exams; each SimulateInfo carries paper, course, timing, price,
 * participation and status fields, plus two lists of UserInfo.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.io.Serializable;
import java.util.List;

/**
 * Exam list response; the nested SimulateInfo is Serializable too.
 */
public class Simulate extends BaseResponseData implements Serializable {
    public List<SimulateInfo> exams;

    /**
     * As an inner class, serializing a SimulateInfo also writes its enclosing Simulate through the
     * hidden outer reference.
     */
    public class SimulateInfo implements Serializable {

        public String subjectNum;
        public String paper_name;
        public int showReport;
        /**
         * Times come in several forms here: String endTime and startTime, long endTimeSeconds and
         * a combined startToEndTime string.
         */
        public String endTime;
        public String desc;
        public int joinNum;
        public int subscribeNum;
        public String paperId;
        public String reportTime;
        public int submit_status;
        public String play_time;
        /**
         * A double, while difficulty below is a float.
         */
        public double course_price;
        public String standardTime;
        public String course_id;
        public String course_cover;
        public String startTime;
        public String extypeId;
        public long endTimeSeconds;
        public int position;
        public float difficulty;
        public String rule_pic;
        public String examTime;
        public List<UserInfo> participater_rank_user_list;
        public List<UserInfo> participater_user_list;
        public String course_name;
        public int hasJoin;
        public String intro_pic;
        public String startToEndTime;
        public int is_paid;
    }
}

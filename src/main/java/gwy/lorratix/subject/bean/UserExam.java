/*
 * Gathers several blocks for one user in a single response: user info, course list, a rank
 * summary, default search text, operation images with link targets, and a rank message block with
 * scrolling messages.
 */
package gwy.lorratix.subject.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import gwy.lorratix.app.bean.UserInfo;
import gwy.lorratix.app.bean.CourseInfo;

import java.util.ArrayList;
import java.util.List;

public class UserExam extends BaseResponseData {

    public UserInfo user;
    public List<CourseInfo> user_courses; // 聪明记（数组）
    public UserRank user_rank;

    /**
     * Counts and ranks are int here, unlike the String fields of MyRanckInfo.
     */
    public class UserRank {

        public int total_num;
        public int right_num;
        public String subject_right_rate;
        public int rank;
        public int up_rank;
    }

    public String search_default_text;
    public List<OperationInfo> operation_list; // 运营图
    public RankMessageInfo rank_msg_info;

    public class OperationInfo {

        public String image;
        public int skip_type;
        public String h5_url;
        public String course_id;
        public String paper_id;
    }

    public class RankMessageInfo {

        public String oper_image; // 运营图
        public String h5_url;
        public ArrayList<String> msg; // 跑马灯消息
    }
}

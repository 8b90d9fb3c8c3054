/*
 * Response bean with rank figures, rank messages with an image and a URL, a default search text,
 * the user and their courses.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.util.ArrayList;
import java.util.List;

public class UserExam extends BaseResponseData {
    public UserRank user_rank;
    public RankMessageInfo rank_msg_info;
    public String search_default_text;
    public UserInfo user;
    public List<CourseInfo> user_courses;
    public class UserRank {
        /**
         * Counts are ints here, while MyRanckInfo holds the same names as Strings.
         */
        public int rank;
        public int right_num;
        public String subject_right_rate;
        public int total_num;
        public int up_rank;
    }

    public class RankMessageInfo {
        public ArrayList<String> msg;
        public String oper_image;
        public String h5_url;
    }
}

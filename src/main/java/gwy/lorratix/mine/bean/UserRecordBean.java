package gwy.lorratix.mine.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import gwy.lorratix.course.bean.CourseInfoOld;

import java.util.List;

/**
 * 最近观看的课程（/api/bskgk/course/record）
 */
public class UserRecordBean extends BaseResponseData {

    private RecordResult result;

    public RecordResult getResult() {
        return result;
    }

    public class RecordResult {
        private List<CourseInfoOld> recentCourseRecordList;

        public List<CourseInfoOld> getRecentCourseRecordList() {
            return recentCourseRecordList;
        }
    }
}

/*
 * Catch-all list response: a few lists sit at top level, the rest inside result, and nearly every
 * list holds CommonListData, so one element type serves comments, topics, orders, questions,
 * messages and materials. Readers pick the list they expect and must handle null, as nothing here
 * fills a default.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.util.List;

public class CommonList extends BaseResponseData {
    public List<CommonListData> comments;
    public List<CommonListData> topics;
    public List<CommonListData> myOrderList;
    public List<CommonListData> articles;
    public CommonResult result;

    public class CommonResult {
        public List<CommonListData> myCollectedSubjectList;
        public List<CommonListData> myWrongSubjectList;
        /**
         * Unlike every other list in this file, its elements are TeacherInfo rather than
         * CommonListData.
         */
        public List<TeacherInfo> teachers;
        public String teacher_desc;
        /**
         * A single row, not a list.
         */
        public CommonListData questionInfo;
        public List<CommonListData> myQuestionInfo;
        public List<CommonListData> questionList;
        public List<CommonListData> questionInfoList;
        public List<CommonListData> questionCouponList;
        public List<CommonListData> questionReviewList;
        public List<CommonListData> recentCourseRecordList;
        public List<CommonListData> msgList;
        public List<CommonListData> collect_list;
        public List<CommonListData> materialList;
        public List<CommonListData> handoutsList;
        public String questionCouponDesc;
        public String filePath;

    }

}

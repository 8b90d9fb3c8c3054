/*
 * Lists mock exams grouped by type: result.examListInfo holds one group per exam type, and each
 * group's exams list holds the papers.
 */
package gwy.lorratix.subject.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.util.ArrayList;

/**
 * 模拟考试Json
 */
public class TureSubject extends BaseResponseData {


    public SubjectData result;

    public class SubjectData {

        public ArrayList<SubjectInfo> examListInfo;

        /**
         * Inside TureSubject, this nested SubjectInfo hides the package's top-level SubjectInfo,
         * so references here mean the group type.
         */
        public class SubjectInfo {

            public String examTypeName;
            public int position;
            public ArrayList<TureSubjectInfo> exams;

            public class TureSubjectInfo {

                public String paper_name;
                public String paperId;
                public String extypeId;
                public String paperName;
                public String typeName;
                public int subjectNum;
                public String examTime;
                public int position;
                public String createTime;
                public float difficulty;
                public String reportTime;
            }
        }
    }
}

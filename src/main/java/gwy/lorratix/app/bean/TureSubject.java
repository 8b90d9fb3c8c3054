/*
 * Response bean listing exam groups: result holds examListInfo, and each group has a type name, a
 * position and a list of papers with their fields.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.util.ArrayList;

public class TureSubject extends BaseResponseData {

    public SubjectData result;


    public class SubjectData {
        public ArrayList<SubjectInfo> examListInfo;

        /**
         * Inside SubjectData this nested SubjectInfo hides the package-level SubjectInfo bean, so
         * the name here always means this class.
         */
        public class SubjectInfo {
            public String examTypeName;
            public int position;
            public ArrayList<TureSubjectInfo> exams;

            public class TureSubjectInfo {
                public String paper_name;
                public float difficulty;
                public String paperName;
                public String extypeId;
                public String typeName;
                public String examTime;
                public int position;
                public String createTime;
                public String reportTime;
                public String paperId;
                public int subjectNum;
            }
        }
    }
}

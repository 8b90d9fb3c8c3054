/*
 * Response bean whose result holds one paper's name and int question count.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

public class SubjectInfomation extends BaseResponseData {
    public SubjectInfomationData result;

    public class SubjectInfomationData {
        public TureSubjectInfo paperInfo;

        /**
         * Distinct from the same-named class nested in TureSubject.
         */
        public class TureSubjectInfo {
            public String paperName;
            public int subjectNum;
        }
    }

}

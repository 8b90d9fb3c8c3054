/*
 * Holds result.paperInfo, which has only a paper's name and its number of questions, nested two
 * levels below the response.
 */
package gwy.lorratix.subject.bean;

import com.lorratix.baselib.domain.BaseResponseData;

/**
 * 文 件 名: SubjectInfomation
 * 描    述:
 */

public class SubjectInfomation extends BaseResponseData {

    public SubjectInfomationData result;

    public class SubjectInfomationData {

        public TureSubjectInfo paperInfo;

        public class TureSubjectInfo {

            public String paperName;
            public int subjectNum;
        }
    }
}

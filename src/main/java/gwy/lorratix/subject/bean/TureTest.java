/*
 * Holds one mock exam's questions: result gives the paper id and name, and examDetailInfo is a
 * list of the package's top-level SubjectInfo.
 */
package gwy.lorratix.subject.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.util.ArrayList;

/**
 * 文 件 名: TureTest
 * 描    述: 某一套模拟考试的题目数据的Bean
 */

public class TureTest extends BaseResponseData {

    public TureTestData result;

    public class TureTestData {

        public ArrayList<SubjectInfo> examDetailInfo;
        public String paperId;
        public String paperName;
    }
}

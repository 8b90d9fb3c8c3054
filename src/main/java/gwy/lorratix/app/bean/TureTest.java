/*
 * Response bean for one paper's id, name and its list of package-level SubjectInfo entries.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.util.ArrayList;

public class TureTest extends BaseResponseData {
    public TureTestData result;

    public class TureTestData {
        public String paperId;
        public String paperName;
        public ArrayList<SubjectInfo> examDetailInfo;
    }
}

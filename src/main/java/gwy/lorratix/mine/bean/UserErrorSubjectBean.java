package gwy.lorratix.mine.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import gwy.lorratix.subject.bean.SubjectInfo;

import java.util.ArrayList;

/**
 * 错题本（/api/bskgk/user/my_wrong_book）
 */
public class UserErrorSubjectBean extends BaseResponseData {

    private ErrorSubjectResult result;

    public ErrorSubjectResult getResult() {
        return result;
    }

    public class ErrorSubjectResult {
        private ArrayList<SubjectInfo> myWrongSubjectList;

        public ArrayList<SubjectInfo> getMyWrongSubjectList() {
            return myWrongSubjectList;
        }
    }
}

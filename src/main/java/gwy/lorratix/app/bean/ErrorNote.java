/*
 * Response listing, under result, the subjects the user answered wrongly, as SubjectInfo entries.
 */
package gwy.lorratix.app.bean;

import gwy.lorratix.subject.bean.SubjectInfo;
import com.lorratix.baselib.domain.BaseResponseData;

import java.util.ArrayList;

public class ErrorNote extends BaseResponseData {

    public ErrorNoteData result;

    public class ErrorNoteData {
        public ArrayList<SubjectInfo> myWrongSubjectList;

    }

}

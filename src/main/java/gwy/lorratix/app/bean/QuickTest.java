/*
 * Response bean for one paper: its id, its name and the list of SubjectInfo entries it contains.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.io.Serializable;
import java.util.ArrayList;

public class QuickTest extends BaseResponseData  implements Serializable{
    public String paperId;
    public String paperName;
   public ArrayList<SubjectInfo>  subjectList;
}

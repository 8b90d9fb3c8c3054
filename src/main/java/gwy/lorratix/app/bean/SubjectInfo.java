/*
 * Serializable bean for one question with its id, type, correct item, index, SelectionInfo
 * options, the int ansWrongNum and String paper and section fields.
 */
package gwy.lorratix.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SubjectInfo implements Serializable {
    public String subjectId;
    public String subjectType;
    public String correctItem;
    public ArrayList<SelectionInfo>  selections;
    public int  ansWrongNum;
    public String subjectIndex;
    public String subjectDes;
    public String createTime;
    public String paperTypeId;
    public String section_code;
    public String materialDecript;
}

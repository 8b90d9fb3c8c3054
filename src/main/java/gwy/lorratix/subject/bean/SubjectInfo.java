/*
 * Holds one mock-exam question: ids, type, correct item, index, material, text, options as
 * SelectionInfo, and ansWrongNum. TureTest and QuickTest list these.
 */
package gwy.lorratix.subject.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 模拟考试类别的实体类
 */
public class SubjectInfo implements Serializable {


    public String subjectId;
    public String subjectType;
    public String correctItem;
    public String subjectIndex;
    public String paperId;
    public String section_code;
    public String materialDecript;
    public ArrayList<SelectionInfo> selections;
    public String title;
    public String paperTypeId;
    public String subjectDes;
    public int ansWrongNum;
    public String createTime;
    public int id;

}

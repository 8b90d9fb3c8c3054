/*
 * Response bean for question analyses: result carries an is_vip flag and a list of AnalysisInfo,
 * each with the question, its options, correct and chosen answers, analysis, video and counts.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.util.ArrayList;

public class SubjectInfo2 extends BaseResponseData {
    public SubjectInfo2Data result;

    public class SubjectInfo2Data {
       public boolean is_vip;
       public ArrayList<AnalysisInfo> subjectAnalysisInfo;

       public class AnalysisInfo {
           public String paperTypeId;
           public String materialDecript;
           public String correctIndex;
           public String subjectIndex;
           public String source;
           /**
            * A String here, while SubjectDataBean holds totalNum as an int.
            */
           public String totalNum;
           public String confoundIndex;
           public String difficulty;
           public String confounditem;
           public String exaPoint;
           public String subjectType;
           public ArrayList<SelectionInfo> selections;
           public String correctItem;
           public int rightNum;
           public String bookId;
           public String subjectDes;
           public String section_code;
           public String costTime;
           public AnalysisVideoBean video;
           public String rightAcc;
           /**
            * List forms of the chosen and correct answers sit beside the single-String choseItem,
            * correctIndex and correctItem; each is stored independently.
            */
           public ArrayList<String>  choseIndexList;
           public ArrayList<String>correctIndexeList;
           public String subjectId;
           public String choseItem;
           public String analysis;
           public int  isCollected;
       }
    }
}

/*
 * Carries answer-report data under result: a VIP flag and a list of AnalysisInfo, one per
 * question. Each entry joins the question text and options with the chosen and correct items,
 * index lists, explanation, counts, collection flag, source, time taken, rate and an optional
 * video.
 */
package gwy.lorratix.subject.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.util.ArrayList;

/**
 * 本地多选答题报告
 */

public class SubjectInfo2 extends BaseResponseData {

    public SubjectInfo2Data result;

    public class SubjectInfo2Data {

        public boolean is_vip;
        public ArrayList<AnalysisInfo> subjectAnalysisInfo;

        public class AnalysisInfo {

            public String subjectId;
            public String paperTypeId;
            public String section_code;
            public String subjectType;
            public String subjectDes;
            public String subjectIndex;
            public String difficulty;
            public ArrayList<SelectionInfo> selections;
            public String correctItem;
            public String choseItem;
            public ArrayList<String> choseIndexList;
            /**
             * Spelled correctIndexeList here, unlike correctIndexList in SubjectDataBean, so any
             * name-based mapping treats them as different keys.
             */
            public ArrayList<String> correctIndexeList;
            public String materialDecript;
            public String confounditem;
            public String confoundIndex;
            public String correctIndex;
            public String exaPoint;
            public String analysis;
            public int rightNum;
            /**
             * totalNum is a String here, while rightNum is an int.
             */
            public String totalNum;
            public int isCollected; // 是否收藏 0为没收藏，1为已收藏
            public String bookId;
            public String source; // 来源
            public String costTime; // 作答用时
            public String rightAcc; // 正确率
            public AnalysisVideoBean video;
        }
    }
}

/*
 * Carries the result of a finished endless-practice round: overall counts and time, the paper id,
 * sharing text and a score_info list that splits the round by sub-type. It is Serializable, and
 * Java serialization of it also needs each ScoreInfoBean in score_info to be Serializable, as that
 * class is.
 */
package gwy.lorratix.subject.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.io.Serializable;
import java.util.List;

/**
 * 文 件 名: EndlessComleteBean
 * 描    述: 无尽答题完成bean
 */

public class EndlessComleteBean extends BaseResponseData implements Serializable{

    /**
     * total_time : 520
     * total_num : 5
     * right_num : 5
     * paperId : 2243c07af5d347569535c56bc4cc61de
     * score_info : [{"totalTime":520,"subTypeName":"入门","section_code":"01","subjectList":[{"section_code":"01","subjectId":"8a8b771d760141b59671e9962df1a99b","choseItem":"C","correctItem":"C","total_num":1,"subjectIndex":1,"costTime":"126"},{"section_code":"01","subjectId":"ecda47f3672f409abef68be538e849d6","choseItem":"B","correctItem":"B","total_num":1,"subjectIndex":1,"costTime":"86"},{"section_code":"01","subjectId":"dad5aa71345b44bb8a0067596e7ac0c4","choseItem":"D","correctItem":"A","total_num":1,"subjectIndex":1,"costTime":"112"},{"section_code":"01","subjectId":"c56b32425310453a99d38775177ca6ca","choseItem":"A","correctItem":"D","total_num":1,"subjectIndex":1,"costTime":"116"},{"section_code":"01","subjectId":"c3298e9c5027504c9a24f38d64e39edb","choseItem":"B","correctItem":"B","total_num":1,"subjectIndex":1,"costTime":"80"}],"subTypeId":"100001","totalNum":5,"readableTotalTime":"8分","rightPercent":0,"rightNum":0},{"totalTime":308,"subTypeName":"入门","section_code":"01","subjectList":[{"section_code":"01","subjectId":"8a8b771d760141b59671e9962df1a99b","choseItem":"C","correctItem":"C","total_num":1,"subjectIndex":1,"costTime":"126"},{"section_code":"01","subjectId":"ecda47f3672f409abef68be538e849d6","choseItem":"B","correctItem":"B","total_num":1,"subjectIndex":1,"costTime":"86"},{"section_code":"01","subjectId":"dad5aa71345b44bb8a0067596e7ac0c4","choseItem":"D","correctItem":"A","total_num":1,"subjectIndex":1,"costTime":"112"},{"section_code":"01","subjectId":"c56b32425310453a99d38775177ca6ca","choseItem":"A","correctItem":"D","total_num":1,"subjectIndex":1,"costTime":"116"},{"section_code":"01","subjectId":"c3298e9c5027504c9a24f38d64e39edb","choseItem":"B","correctItem":"B","total_num":1,"subjectIndex":1,"costTime":"80"}],"subTypeId":"100001","totalNum":5,"readableTotalTime":"8分","rightPercent":0,"rightNum":0}]
     */

    public String total_time; // 总共用时
    /**
     * The counts and the time arrive as Strings, although the sample shows plain numbers. Parse
     * them before doing arithmetic, and expect a parse failure on null or non-numeric text.
     */
    public String total_num; // 总共做题数
    public String right_num; // 正确题目数
    /**
     * In the samples this paperId equals the one EndlessQuestionsBean returned when the round was
     * generated.
     */
    public String paperId;
    /**
     * One ScoreInfoBean per sub-type group. In the sample, each entry's subjectList holds five
     * subjects, which matches total_num 5.
     */
    public List<ScoreInfoBean> score_info; // 详情
    /**
     * share_url and share_title are absent from the sample, and a field with no matching value
     * stays null.
     */
    public String share_url;
    public String share_title;
}

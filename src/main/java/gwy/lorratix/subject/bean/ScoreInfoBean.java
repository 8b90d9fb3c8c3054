/*
 * Describes one sub-type group of a finished endless round, as listed in
 * EndlessComleteBean.score_info: name, id, section code, totals and the answered subjects.
 * subjectList reuses the nested SubjectInfo type from SimulateReport, so each entry has the shape
 * shown in the sample, with subjectId, choseItem, correctItem and costTime.
 */
package gwy.lorratix.subject.bean;

import gwy.lorratix.app.bean.SimulateReport;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 文 件 名: ScoreInfoBean
 * 描    述: 无尽答题完成bean
 */

public class ScoreInfoBean implements Serializable {


    /**
     * totalTime : 520
     * subTypeName : 入门
     * section_code : 01
     * subjectList : [{"section_code":"01","subjectId":"8a8b771d760141b59671e9962df1a99b","choseItem":"C","correctItem":"C","total_num":1,"subjectIndex":1,"costTime":"126"},{"section_code":"01","subjectId":"ecda47f3672f409abef68be538e849d6","choseItem":"B","correctItem":"B","total_num":1,"subjectIndex":1,"costTime":"86"},{"section_code":"01","subjectId":"dad5aa71345b44bb8a0067596e7ac0c4","choseItem":"D","correctItem":"A","total_num":1,"subjectIndex":1,"costTime":"112"},{"section_code":"01","subjectId":"c56b32425310453a99d38775177ca6ca","choseItem":"A","correctItem":"D","total_num":1,"subjectIndex":1,"costTime":"116"},{"section_code":"01","subjectId":"c3298e9c5027504c9a24f38d64e39edb","choseItem":"B","correctItem":"B","total_num":1,"subjectIndex":1,"costTime":"80"}]
     * subTypeId : 100001
     * totalNum : 5
     * readableTotalTime : 8分
     * rightPercent : 0
     * rightNum : 0
     */

    public int totalTime; // 用时总时间
    public String subTypeName; // 子类型名称
    public String section_code;
    public String subTypeId; // 子类型Id
    public int totalNum;
    /**
     * Ready-made display text sent alongside totalTime. Nothing here derives it, so changing
     * totalTime alone leaves this text unchanged.
     */
    public String readableTotalTime;
    /**
     * A float, unlike the int counts beside it; the sample sends 0.
     */
    public float rightPercent;
    public int rightNum;
    public ArrayList<SimulateReport.SimulateReportData.SimulateReportInfo.SubjectInfo> subjectList;
}

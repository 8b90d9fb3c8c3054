/*
 * Holds a freshly generated endless-practice paper: a VIP flag, the paper id and the questions as
 * SubjectDataBean objects. Unlike most beans here, its fields are private and reached through
 * getters and setters. The field names follow the JSON keys in the sample above: is_vip, paperId
 * and subjects. In the sample, each question's selections are tied to correctIndex and
 * confoundIndex by their itemIndex values, not by their order in the list.
 */
package gwy.lorratix.subject.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.util.List;

/**
 * 文 件 名: EndlessQuestionsBean
 * 描    述: 生成无尽题目bean
 */

public class EndlessQuestionsBean extends BaseResponseData{


    /**
     * is_vip : true
     * paperId : 2243c07af5d347569535c56bc4cc61de
     * subjects : [{"subjectId":"8a8b771d760141b59671e9962df1a99b","subjectIndex":1,"paperTypeId":"200001","section_code":"01","correctIndex":"1","confoundIndex":"2,3,4","subjectType":"1","difficulty":"1.0","correctIndexList":"1","exaPoint":null,"analysis":null,"subjectDes":"在0至40秒之内，卫星通过地球上距离接收天线  （如图）以等角速度转动，问卫星的角速度是多少？（R为1740千米(Km) 为卫星至地球中心的距离;H为35900千米(Km) 为地球的半径,φ为10°。）","confounditem":"xwsbhf,ydvykb,xpfntl,xpymje,juqvdy,xisugk,ouclmh","source":"cj","materialDecript":"null","selections":[{"itemId":"6cabf844747014a55f6cfa6c6697e885","itemDecript":"xwsbhf","itemIndex":"2"},{"itemId":"d2a911decbfc24b02b6009e2767d9893","itemDecript":"ydvykb","itemIndex":"3"},{"itemId":"57b3f0fac43cc5adc13b61e82d07a58f","itemDecript":"xpfntl","itemIndex":"4"},{"itemId":"abcbb548884efe11797c0aeef3b76fcd","itemDecript":"xpymje","itemIndex":"1"}],"rightNum":0,"totalNum":0},{"subjectId":"ecda47f3672f409abef68be538e849d6","subjectIndex":2,"paperTypeId":"200001","section_code":"01","correctIndex":"4","confoundIndex":"1,2,3","subjectType":"1","difficulty":"2.0","correctIndexList":"4","exaPoint":null,"analysis":null,"subjectDes":"以999 ^999的方式阶乘所剩末位数字是（）","confounditem":"xisxsp,nwpmqm,uxkcxz,ntklef,mlqkss,tuwnqb,xelxlh","source":"z","materialDecript":null,"selections":[{"itemId":"abcbb548884efe11797c0aeef3b76fcd","itemDecript":"xpymje","itemIndex":"4"},{"itemId":"57b3f0fac43cc5adc13b61e82d07a58f","itemDecript":"xpfntl","itemIndex":"1"},{"itemId":"ea2cc6ae43edec17ba031cae357bcf8e","itemDecript":"xisxsp","itemIndex":"2"},{"itemId":"69bf1f2f366579f12d3faaaaf94f5725","itemDecript":"nwpmqm","itemIndex":"3"}],"rightNum":0,"totalNum":0},{"subjectId":"dad5aa71345b44bb8a0067596e7ac0c4","subjectIndex":3,"paperTypeId":"200001","section_code":"01","correctIndex":"4","confoundIndex":"1,2,3","subjectType":"1","difficulty":"4.0","correctIndexList":"4","exaPoint":null,"analysis":null,"subjectDes":"主管机关以营利为目的的非法经营，量刑（）","confounditem":"mvoiug,wjjpjt,bbkvfs,zhyeye,mikcql,mhyoxv,rtqfkk","source":"z","materialDecript":null,"selections":[{"itemId":"6cabf844747014a55f6cfa6c6697e885","itemDecript":"xwsbhf","itemIndex":"1"},{"itemId":"ea2cc6ae43edec17ba031cae357bcf8e","itemDecript":"xisxsp","itemIndex":"2"},{"itemId":"abcbb548884efe11797c0aeef3b76fcd","itemDecript":"xpymje","itemIndex":"4"},{"itemId":"57b3f0fac43cc5adc13b61e82d07a58f","itemDecript":"xpfntl","itemIndex":"3"}],"rightNum":0,"totalNum":0},{"subjectId":"c56b32425310453a99d38775177ca6ca","subjectIndex":4,"paperTypeId":"200001","section_code":"01","correctIndex":"1","confoundIndex":"2,3,4","subjectType":"1","difficulty":"4.0","correctIndexList":"1","exaPoint":null,"analysis":null,"subjectDes":"中共领导下的工人运动从1921年2月到1924年1月大体经历了三个阶段，其中第一阶段的前期和后期体现了什么样的特征（）","confounditem":"xisxsp,nwpmqm,uxkcxz,ntklef,mlqkss,tuwnqb,xelxlh","source":"cj","materialDecript":null,"selections":[{"itemId":"57b3f0fac43cc5adc13b61e82d07a58f","itemDecript":"xpfntl","itemIndex":"4"},{"itemId":"abcbb548884efe11797c0aeef3b76fcd","itemDecript":"xpymje","itemIndex":"1"},{"itemId":"6cabf844747014a55f6cfa6c6697e885","itemDecript":"xwsbhf","itemIndex":"2"},{"itemId":"ea2cc6ae43edec17ba031cae357bcf8e","itemDecript":"xisxsp","itemIndex":"3"}],"rightNum":0,"totalNum":0},{"subjectId":"c3298e9c5027504c9a24f38d64e39edb","subjectIndex":5,"paperTypeId":"200001","section_code":"01","correctIndex":"2","confoundIndex":"1,3,4","subjectType":"1","difficulty":"2.0","correctIndexList":"2","exaPoint":"null","analysis":"null","subjectDes":"财业:水野：岩元:谦谦:鸿毛:鹄：（）","confounditem":"git,pcc,giss,vpvihdjw","source":"se","materialDecript":null,"selections":[{"itemId":"6cabf844747014a55f6cfa6c6697e885","itemDecript":"xwsbhf","itemIndex":"4"},{"itemId":"57b3f0fac43cc5adc13b61e82d07a58f","itemDecript":"xpfntl","itemIndex":"3"},{"itemId":"d2a911decbfc24b02b6009e2767d9893","itemDecript":"ydvykb","itemIndex":"1"},{"itemId":"362ea97f50ca10154f90d905e8e9a782","itemDecript":"xwpulb","itemIndex":"2"}],"rightNum":0,"totalNum":0}]
     */

    private boolean is_vip;
    /**
     * The sample shows the same value later returned as paperId by EndlessComleteBean, which links
     * the finished round to this paper.
     */
    private String paperId;
    /**
     * Questions in subjectIndex order, which runs 1 to 5 in the sample. In the first question
     * correctIndex is "1" and confoundIndex is "2,3,4", so between them they name all four
     * itemIndex values. The selection with itemIndex "1" is the right one even though it is listed
     * fourth.
     */
    private List<SubjectDataBean> subjects;

    /**
     * Returns the flag as stored. The method name mirrors the JSON key rather than the usual isXxx
     * getter pattern.
     */
    public boolean is_vip() {
        return is_vip;
    }

    public void setIs_vip(boolean is_vip) {
        this.is_vip = is_vip;
    }

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
     * bean. It is null until a list is set.
     */
    public List<SubjectDataBean> getSubjects() {
        return subjects;
    }

    /**
     * Keeps the caller's list by reference, so later changes to that list are seen through
     * getSubjects.
     */
    public void setSubjects(List<SubjectDataBean> subjects) {
        this.subjects = subjects;
    }

}

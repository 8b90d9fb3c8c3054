package gwy.lorratix.subject.bean;

/**
 * 文 件 名: SearchSubjectData
 * 描    述: 搜索试题结果
 */

public class SearchSubjectData {

    /**
     * subjectId : 4a4d414542fa47998ba9e7e90869c247
     * subjectName : 以无限分享的文化价值来培育、引导、支持更多的真假难分、庸 俗虚假、雷同冗长的 
     * subjectDes : 《阿凡达》再度让文化圈陷入为真文化而战的混乱。主创团队# 没有“全球文化 盟主”的野心，可笑可叹的是，一些人却假借“拯救美国大 片文化危机”的名义大举批判。 
     * materialDecript : 《阿凡达》再度让文化圈陷入为真文化而战的混乱。主创团队# 没有“全球文化 盟主”的野心，可笑可叹的是，一些人却假借“拯救美国大 片文化危机”的名义大举批判。 
     * analysis : 
     * rightNum : 0
     * totalNum : 0
     */

    public String subjectId;
    /**
     * Subject name and material text can be excerpts with stray spaces; the sample shows the name
     * cut off mid-phrase.
     */
    public String subjectName;
    public String subjectDes;
    public String materialDecript;
    public String analysis;
    public String source;
    /**
     * Right and total answer counts for the question, shown as 0 in the sample.
     */
    public int rightNum;
    public int totalNum;
}

/*
 * Plain bean for one question: VIP flag, options, correct and confusing answers, analysis, source
 * and counts, each private behind a getter and setter except the public video field. The correct
 * answer appears both as one correctIndex String and as correctIndexList, and the two are stored
 * independently, so setting one leaves the other unchanged.
 */
package gwy.lorratix.app.bean;

import java.util.List;

public class SubjectDataBean {
    /**
     * 是否开通VIP
     */
    private boolean is_vip;
    /**
     * 混淆项
     */
    private String confoundIndex;
    /**
     * 混淆项标题
     */
    private String confounditem;
    /**
     * 做对数量
     */
    private int rightNum;
    /**
     * 科目类型
     */
    private String subjectType;
    /**
     * 难度系数
     */
    private String difficulty;
    /**
     * 正确项
     */
    private String correctItem;
    /**
     * 考点
     */
    private String exaPoint;
    /**
     * 解析
     */
    private String analysis;
    /**
     * 正确项序号
     */
    private String correctIndex;
    /**
     * 多选标题
     */
    private String subjectDes;
    /**
     * 年份信息
     */
    private String paperTypeId;
    /**
     * 科目index
     */
    private String section_code;
    /**
     * 多选题目
     */
    private String materialDecript;
    /**
     * 多选择选项
     */
    private List<SelectionBean> selections;
    /**
     * 题目ID
     */
    private String subjectId;
    /**
     * 来源
     */
    private String source;
    /**
     * 科目名称
     */
    private String subjectName;
    /**
     * 题目解析id
     */
    private String materialId;
    /**
     * 正确选项index   序号选项
     */
    private List<String> correctIndexList;

    /**
     * Public and without accessors, unlike every other field; it stays null until assigned.
     */
    public AnalysisVideoBean video;

    /**
     * 做题总数
     */
    private int totalNum;


    /**
     * Named after the field itself, so under the JavaBeans naming pattern it does not pair with
     * setIs_vip.
     */
    public boolean is_vip() {
        return is_vip;
    }

    public void setIs_vip(boolean is_vip) {
        this.is_vip = is_vip;
    }

    /**
     * confoundIndex and confounditem are separate Strings with no link kept between them here.
     */
    public String getConfoundIndex() {
        return confoundIndex;
    }

    public void setConfoundIndex(String confoundIndex) {
        this.confoundIndex = confoundIndex;
    }

    public String getConfounditem() {
        return confounditem;
    }

    public void setConfounditem(String confounditem) {
        this.confounditem = confounditem;
    }

    /**
     * Returns 0 until set; with totalNum also 0, a rate of rightNum over totalNum would divide by
     * zero, so check totalNum first.
     */
    public int getRightNum() {
        return rightNum;
    }

    public void setRightNum(int rightNum) {
        this.rightNum = rightNum;
    }

    public String getSubjectType() {
        return subjectType;
    }

    public void setSubjectType(String subjectType) {
        this.subjectType = subjectType;
    }

    /**
     * Difficulty is text here, though Simulate stores it as a float.
     */
    public String getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public String getCorrectItem() {
        return correctItem;
    }

    public void setCorrectItem(String correctItem) {
        this.correctItem = correctItem;
    }

    public String getExaPoint() {
        return exaPoint;
    }

    public void setExaPoint(String exaPoint) {
        this.exaPoint = exaPoint;
    }

    public String getAnalysis() {
        return analysis;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    /**
     * A single String; the per-option list form is held separately in correctIndexList.
     */
    public String getCorrectIndex() {
        return correctIndex;
    }

    public void setCorrectIndex(String correctIndex) {
        this.correctIndex = correctIndex;
    }

    public String getSubjectDes() {
        return subjectDes;
    }

    public void setSubjectDes(String subjectDes) {
        this.subjectDes = subjectDes;
    }

    public String getPaperTypeId() {
        return paperTypeId;
    }

    public void setPaperTypeId(String paperTypeId) {
        this.paperTypeId = paperTypeId;
    }

    public String getSection_code() {
        return section_code;
    }

    public void setSection_code(String section_code) {
        this.section_code = section_code;
    }

    /**
     * materialDecript and materialId are set apart; nothing here ties one to the other.
     */
    public String getMaterialDecript() {
        return materialDecript;
    }

    public void setMaterialDecript(String materialDecript) {
        this.materialDecript = materialDecript;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this bean.
     */
    public List<SelectionBean> getSelections() {
        return selections;
    }

    /**
     * Keeps the given list, not a copy; later changes by the caller show in this bean too.
     */
    public void setSelections(List<SelectionBean> selections) {
        this.selections = selections;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    /**
     * Like getSelections, returns the stored list itself, and null until set.
     */
    public List<String> getCorrectIndexList() {
        return correctIndexList;
    }

    public void setCorrectIndexList(List<String> correctIndexList) {
        this.correctIndexList = correctIndexList;
    }

    public int getTotalNum() {
        return totalNum;
    }

    /**
     * Any int is stored as given; no check ties it to rightNum.
     */
    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }
}

/*
 * Holds one question as generated for endless practice: text, type, difficulty, options, correct
 * and confound indexes, source, material, analysis and counts, plus a VIP flag and an optional
 * explanation video. The fields are private with getter and setter pairs, except video, which is
 * public and has no accessors. EndlessQuestionsBean keeps a list of these, and each option is a
 * SelectionBean.
 */
package gwy.lorratix.subject.bean;

import java.util.List;

public class SubjectDataBean {
    private String subjectType;
    /**
     * Comma-separated words in the sample, kept as one String and not split here.
     */
    private String confounditem;
    /**
     * Comma-separated itemIndex values of the wrong options, for example "2,3,4" when correctIndex
     * is "1". Together with correctIndex it covers every option.
     */
    private String confoundIndex;
    private String source;
    private String subjectId;
    private String subjectName;
    private String materialId;
    /**
     * rightNum and totalNum are int here, and both are 0 in the sample for a fresh question.
     */
    private int rightNum;
    /**
     * Difficulty as text, such as "4.0". Parse it before comparing, since "10.0" sorts before
     * "4.0" as a string.
     */
    private String difficulty;
    private String correctItem;
    private String exaPoint;
    private String analysis;
    private String correctIndex;
    /**
     * Can hold several itemIndex values, unlike the single correctIndex String.
     */
    private List<String> correctIndexList;
    private String subjectDes;
    private String paperTypeId;
    private String section_code;
    private String materialDecript;
    /**
     * Options in server order, which need not follow itemIndex; the first sample question lists
     * itemIndex 2, 3, 4, 1.
     */
    private List<SelectionBean> selections;
    private int totalNum;
    /**
     * A per-question VIP flag, separate from the paper-level flag in EndlessQuestionsBean.
     */
    private boolean is_vip;
    /**
     * Public and without a getter or setter, so it is read and set directly. It holds null until
     * something assigns it.
     */
    public AnalysisVideoBean video;

    public boolean is_vip() {
        return is_vip;
    }

    public void setIs_vip(boolean is_vip) {
        this.is_vip = is_vip;
    }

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

    public String getMaterialDecript() {
        return materialDecript;
    }

    public void setMaterialDecript(String materialDecript) {
        this.materialDecript = materialDecript;
    }

    /**
     * Returns the stored list itself, so changes made through it affect this bean.
     */
    public List<SelectionBean> getSelections() {
        return selections;
    }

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

    public List<String> getCorrectIndexList() {
        return correctIndexList;
    }

    public void setCorrectIndexList(List<String> correctIndexList) {
        this.correctIndexList = correctIndexList;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }
}

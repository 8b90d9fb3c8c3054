/*
 * Event carrying a paper type id and a section code. ErrorSubjectListFragment adopts both, and
 * reloads, only when the paper type id is non-empty.
 */
package gwy.lorratix.mine.bus;

/**
 * 题目类型BUS
 **/
public class SubjectTypeBus {

    private String paperTypeId;
    private String sectionCode;

    public String getPaperTypeId() {
        return paperTypeId;
    }

    public void setPaperTypeId(String paperTypeId) {
        this.paperTypeId = paperTypeId;
    }

    public String getSectionCode() {
        return sectionCode;
    }

    public void setSectionCode(String sectionCode) {
        this.sectionCode = sectionCode;
    }
}

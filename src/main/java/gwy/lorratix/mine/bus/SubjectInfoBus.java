/*
 * Mutable event holder that pairs an integer collect type with a subject position; both stay zero
 * until they are set.
 */
package gwy.lorratix.mine.bus;

public class SubjectInfoBus {

    public int collectType;

    private int subjectPos;

    public int getCollectType() {
        return collectType;
    }

    public void setCollectType(int collectType) {
        this.collectType = collectType;
    }

    public int getSubjectPos() {
        return subjectPos;
    }

    public void setSubjectPos(int subjectPos) {
        this.subjectPos = subjectPos;
    }
}

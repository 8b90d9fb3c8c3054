/*
 * Event payload carrying one subject ID string, assigned in the constructor.
 */
package gwy.lorratix.app.bus.bean;

public class AnalysisPlayerEventBean {
    public String subjectId;

    public AnalysisPlayerEventBean(String subjectId) {
        this.subjectId=subjectId;
    }
}

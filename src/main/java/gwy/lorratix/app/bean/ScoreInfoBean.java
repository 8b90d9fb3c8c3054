/*
 * Serializable bean for one section's score: counts, total time as an int and as readable text, a
 * rate, and the subjects from a SimulateReport.
 */
package gwy.lorratix.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ScoreInfoBean implements Serializable {
    public int totalNum;
    public String section_code;
    public int totalTime;
    public int rightNum;
    public float rightPercent;
    public String readableTotalTime;
    public String subTypeId;
    public String subTypeName;
    public ArrayList<SimulateReport.SimulateReportData.SimulateReportInfo.SubjectInfo> subjectList;
}

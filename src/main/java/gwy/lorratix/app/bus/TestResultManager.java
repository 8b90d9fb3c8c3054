/*
 * Singleton store for exam outcome data: the simulated-exam report, the completion info and a
 * SubjectInfo list. Each setter keeps only the reference it is given and nothing clears it. Each
 * getter therefore returns whatever was last set, or null before any set. The report is held in an
 * instance field and the other two in static fields; because getInstance hands out a single
 * instance, all three behave alike.
 */
package gwy.lorratix.app.bus;

import gwy.lorratix.app.bean.SimulateReport;
import gwy.lorratix.subject.bean.EndlessComleteBean;
import gwy.lorratix.subject.bean.SubjectInfo;

import java.util.List;

/**
 * 全国模拟的 做完题之后的 结果
 */
public class TestResultManager {

    private SimulateReport testResult;

    /**
     * 全国模拟做完题后的报告单
     */
    public SimulateReport getTestResult() {
        return testResult;
    }

    private static EndlessComleteBean endlessComleteBean;

    /**
     * 做完题后的完成信息
     */
    public EndlessComleteBean getEndlessComlete(){
        return endlessComleteBean;
    }

    public void setEndlessComlete(EndlessComleteBean bean){
        endlessComleteBean=bean;
    }


    private static List<SubjectInfo> errorSubjectInfos;

    /**
     * Keeps the caller's list itself, so later changes to that list show up in
     * getErrorSubjectInfos.
     */
    public void setErrorSubjectInfos(List<SubjectInfo> result){
        errorSubjectInfos =result;
    }

    public List<SubjectInfo> getErrorSubjectInfos(){
        return errorSubjectInfos;
    }

    public void setTestResult(SimulateReport testResult) {
        this.testResult = testResult;
    }

    private TestResultManager(){

    }
    private static TestResultManager testResultManager;

    public static TestResultManager getInstance(){
        if(testResultManager==null){
            synchronized (TestResultManager.class){
                if(testResultManager==null){
                    testResultManager=new TestResultManager();
                }
            }
        }
        return testResultManager;
    }
}

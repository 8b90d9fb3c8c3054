package gwy.lorratix.subject.bus.bean;

/**
 * Otto event from SubjectPauseDialog to the question pages: tips "暂停" (pause) or "启动" (resume).
 */
public class TestPauseBean {
    /**
     * Null until setTips is called; no constructor sets it.
     */
    private String tips;

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}

package gwy.lorratix.app.bus.bean;

/**
 * Otto event posted before a past paper is opened; carries the paper's id.
 */
public class TrueTestBusBean {
    /**
     * May be null if the poster never set it.
     */
    private String paperId;

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }
}

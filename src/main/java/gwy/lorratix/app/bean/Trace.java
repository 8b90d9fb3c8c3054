/*
 * Read-only holder for one tracking step.
 */
package gwy.lorratix.app.bean;

/**
 * 一条物流轨迹：时间和站点描述
 */
public class Trace {

    /**
     * The class has no setters, so nothing in it assigns these two strings.
     */
    private String acceptTime;
    private String acceptStation;

    public String getAcceptTime() {
        return acceptTime;
    }

    public String getAcceptStation() {
        return acceptStation;
    }
}

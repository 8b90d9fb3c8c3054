/*
 * Holds the delivery state and its list of tracking steps.
 */
package gwy.lorratix.app.bean;

import java.util.List;

/**
 * 快递物流跟踪：state "2" 已发货（在途），"3" 已签收；traces 按时间先后排列
 */
public class TraceInfo {

    private String state;
    /**
     * Only this field has a setter. The state can be read but not set through the class.
     */
    private List<Trace> traces;

    public String getState() {
        return state;
    }

    public List<Trace> getTraces() {
        return traces;
    }

    public void setTraces(List<Trace> traces) {
        this.traces = traces;
    }
}

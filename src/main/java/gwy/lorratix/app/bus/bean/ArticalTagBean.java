/*
 * Event payload holding one tag ID string, null until setTagId is called.
 */
package gwy.lorratix.app.bus.bean;

public class ArticalTagBean {
    private String tadId;

    public String getTagId() {
        return tadId;
    }

    public void setTagId(String tadId) {
        this.tadId = tadId;
    }
}

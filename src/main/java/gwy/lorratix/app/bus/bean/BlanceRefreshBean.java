/*
 * Event payload with one public boolean flag, assigned by the constructor.
 */
package gwy.lorratix.app.bus.bean;

public class BlanceRefreshBean {
    public boolean refresh;

    public BlanceRefreshBean(boolean refresh) {
        this.refresh=refresh;
    }
}

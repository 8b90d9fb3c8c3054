/*
 * Event payload with one public boolean flag, false until assigned.
 */
package gwy.lorratix.app.bus.bean;

public class CheckShowMarketBean {
    public boolean show;
}

/*
 * Event payload whose public boolean stays false until the sender sets it.
 */
package gwy.lorratix.app.bus.bean;

/**
 * 首页刷新
 */

public class HomeRefreshBean {
    public boolean refreshHome;
}

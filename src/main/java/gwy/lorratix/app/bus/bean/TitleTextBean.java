/*
 * Event payload carrying one title string, assigned by the constructor.
 */
package gwy.lorratix.app.bus.bean;

public class TitleTextBean {
    public String title;
    public TitleTextBean(String title){
        this.title=title;
    }
}

/*
 * Event payload carrying a title and a description string, both assigned by the constructor.
 */
package gwy.lorratix.app.bus.bean;

public class UrlShareBean {
    public String title;
    public String desc;
    public UrlShareBean(String title,String desc){
        this.title=title;
        this.desc=desc;
    }
}

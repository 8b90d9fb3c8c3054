/*
 * Event payload pairing a search key with an int action code; neither value is interpreted here.
 */
package gwy.lorratix.app.bus.bean;

public class SearchActionBean {
    public String key;
    public int action;
    public SearchActionBean(String key,int action){
        this.key=key;
        this.action=action;
    }
}

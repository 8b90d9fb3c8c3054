/*
 * Event payload holding one keyword string, stored exactly as passed, including null.
 */
package gwy.lorratix.app.bus;

/**
 * 用来传递默认的搜索关键字
 */
public class SearchDefaultKey {
    public String defaultKey;
    public SearchDefaultKey(String defaultKey){
        this.defaultKey=defaultKey;
    }
}

/*
 * Pairs a keyword string with an int action code, both set through the constructor.
 */
package gwy.lorratix.app.bean;

public class SearchKeywordsBean {

    public String keywords;
    public int action;

    public SearchKeywordsBean(String keywords, int action) {
        this.keywords = keywords;
        this.action = action;
    }
}

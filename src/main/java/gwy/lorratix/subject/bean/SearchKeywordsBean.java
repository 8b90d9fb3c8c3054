/*
 * Pairs a keyword with an int action. Only this constructor is declared, so there is no
 * no-argument one.
 */
package gwy.lorratix.subject.bean;

public class SearchKeywordsBean {
    public String keywords;
    public int action;

    public SearchKeywordsBean(String keywords,int action) {
        this.keywords = keywords;
        this.action = action;
    }
}

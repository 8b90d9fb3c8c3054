/*
 * Holds one hot search word with its id, text and int position.
 */
package gwy.lorratix.app.bean;

/**
 * 搜索热词Bean
 */
public class SearchKeyBean {
    public String id;
    public String text;
    public int position;
}

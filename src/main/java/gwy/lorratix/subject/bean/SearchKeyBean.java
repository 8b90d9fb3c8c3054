/*
 * Holds one search keyword entry: its text, its id and an int position.
 */
package gwy.lorratix.subject.bean;

public class SearchKeyBean {
    public String text;
    public String id;
    public int position;
}

package gwy.lorratix.subject.bean;

/**
 * One local search-history row (table wl_search_record_table: userId, keyWords, createTime in ms).
 */
public class SearchRecordBean {
    public String userId;
    public String keyWords;
    public long createTime;

    /**
     * Only keyWords has a getter; the other fields are read directly.
     */
    public String getKeyWords() {
        return keyWords;
    }
}

/*
 * Plain bean for one answer option, holding its id, text and index as Strings.
 */
package gwy.lorratix.app.bean;

/**
 * Description:选项
 */
public class SelectionBean {

    /**
     * 选项编号
     */
    private String itemId;
    /**
     * 选项标题
     */
    private String itemDecript;

    /**
     * 选项序号
     */
    private String itemIndex;

    /**
     * The only constructor, so every instance starts with all three values; no no-arg constructor
     * exists.
     */
    public SelectionBean(String itemId, String itemDecript, String itemIndex) {
        this.itemId = itemId;
        this.itemDecript = itemDecript;
        this.itemIndex = itemIndex;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemDecript() {
        return itemDecript;
    }

    public void setItemDecript(String itemDecript) {
        this.itemDecript = itemDecript;
    }

    /**
     * The index is a String, not an int, so comparisons against it are text comparisons.
     */
    public String getItemIndex() {
        return itemIndex;
    }

    public void setItemIndex(String itemIndex) {
        this.itemIndex = itemIndex;
    }
}

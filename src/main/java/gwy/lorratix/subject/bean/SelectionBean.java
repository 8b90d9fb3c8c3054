/*
 * Holds one answer option with its id, text and index, all Strings. They are set in the
 * constructor and can be changed through setters.
 */
package gwy.lorratix.subject.bean;

/**
 *
 *     desc   : 每个选项的实体类
 */

public class SelectionBean {

    private String itemId;
    private String itemDecript;
    /**
     * A String such as "1". In the EndlessQuestionsBean sample, correctIndex and confoundIndex
     * refer to these values, not to the option's position in the list.
     */
    private String itemIndex;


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

    public String getItemIndex() {
        return itemIndex;
    }

    public void setItemIndex(String itemIndex) {
        this.itemIndex = itemIndex;
    }
}

/*
 * Holds one option as shown on screen: its id and text, plus flags for tap and long-press state,
 * both of which start false.
 */
package gwy.lorratix.subject.bean;

import java.io.Serializable;

public class SelectionInfo implements Serializable {
    /**
     * 选项点击状态。
     */
    public boolean clickState;
    /**
     * 长按选项状态
     */
    public boolean longClickState;
    /**
     * 选项ID
     */
    public String itemId;
    /**
     * 选项描述
     */
    public String itemDecript;

}

/*
 * Serializable option holding an id, its text and two boolean flags for click and long-click
 * state.
 */
package gwy.lorratix.app.bean;

import java.io.Serializable;

public class SelectionInfo implements Serializable {
    public String itemId;
    public String itemDecript;
    public boolean clickState;
    public boolean longClickState;
}

package gwy.lorratix.mine.bean;

import java.io.Serializable;

/**
 * 代金券；canUse 和 selected 只在本地使用，不由服务器下发
 */
public class VoucherInfo implements Serializable {

    private String id;
    private String name;
    private String description;
    private String value;
    private String minValue;
    private String scopeDesc;
    private String inValidTime;
    private boolean canUse;
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getValue() {
        return value;
    }

    public String getMinValue() {
        return minValue;
    }

    public String getScopeDesc() {
        return scopeDesc;
    }

    public String getInValidTime() {
        return inValidTime;
    }

    public boolean isCanUse() {
        return canUse;
    }

    public void setCanUse(boolean canUse) {
        this.canUse = canUse;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

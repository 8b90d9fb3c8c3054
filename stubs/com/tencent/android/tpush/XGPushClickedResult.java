// Stand-in for Tencent XG push's XGPushClickedResult (3.x API): a clicked notification's action type and custom JSON content.
package com.tencent.android.tpush;

public class XGPushClickedResult {
    private final long actionType;
    private final String customContent;

    public XGPushClickedResult(long actionType, String customContent) {
        this.actionType = actionType;
        this.customContent = customContent;
    }

    public long getActionType() {
        return actionType;
    }

    public String getCustomContent() {
        return customContent;
    }
}

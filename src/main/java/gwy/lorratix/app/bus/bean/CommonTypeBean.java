/*
 * Event wrapper for one CommonType, which can be read through the public field or through the
 * accessors alike.
 */
package gwy.lorratix.app.bus.bean;

import gwy.lorratix.app.bean.CommonType;

public class CommonTypeBean {
    public CommonType commonType;

    public CommonType getCommonType() {
        return commonType;
    }

    public void setCommonType(CommonType commonType) {
        this.commonType = commonType;
    }
}

/*
 * Event wrapper holding one AddressInfoBean by reference; getAddressInfoBean returns null until
 * the setter is called.
 */
package gwy.lorratix.app.bus.bean;

import gwy.lorratix.app.bean.AddressInfoBean;

public class AddressBean {
    private AddressInfoBean addressInfoBean;

    public AddressInfoBean getAddressInfoBean() {
        return addressInfoBean;
    }

    public void setAddressInfoBean(AddressInfoBean addressInfoBean) {
        this.addressInfoBean = addressInfoBean;
    }
}

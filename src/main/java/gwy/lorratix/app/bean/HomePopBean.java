/*
 * Home popup response; the popup is private and reached only through getPopup and setPopup.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

/**
 * Home页弹窗
 */
public class HomePopBean extends BaseResponseData {

    private HomePopInfo popup;

    public HomePopInfo getPopup() {
        return popup;
    }

    public void setPopup(HomePopInfo popup) {
        this.popup = popup;
    }
}

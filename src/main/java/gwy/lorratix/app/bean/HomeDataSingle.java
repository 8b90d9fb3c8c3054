/*
 * Response wrapping a single home category, kept in cate_info as a HomeType.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

public class HomeDataSingle extends BaseResponseData {
    public HomeType cate_info;
}

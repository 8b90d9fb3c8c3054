/*
 * Response bean that adds one HomeType field, cate_info, to BaseResponseData.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

public class HomeModule extends BaseResponseData {


    public HomeType cate_info;

}

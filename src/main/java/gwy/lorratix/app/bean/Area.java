/*
 * Area lists wrapped in a response: result holds province, city and district lists, each made of
 * AreaInfo id-and-name entries.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.util.List;

public class Area extends BaseResponseData {

    public AreaData result;

    /**
     * Non-static inner class, so building an AreaData by hand needs an Area instance.
     */
    public class AreaData {
        public List<AreaInfo> province_list;//省列表
        public List<AreaInfo> city_list;//市列表
        public List<AreaInfo> district_list;//区列表
    }
}

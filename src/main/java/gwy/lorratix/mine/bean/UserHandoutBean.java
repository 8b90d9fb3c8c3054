package gwy.lorratix.mine.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.util.List;

/**
 * 我的讲义列表（/api/bskgk/v2/course/my_handouts）
 */
public class UserHandoutBean extends BaseResponseData {

    private HandoutResult result;

    public HandoutResult getResult() {
        return result;
    }

    public class HandoutResult {
        private List<HandoutInfo> handoutsList;

        public List<HandoutInfo> getHandoutsList() {
            return handoutsList;
        }
    }
}

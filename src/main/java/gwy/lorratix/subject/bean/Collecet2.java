package gwy.lorratix.subject.bean;

import com.lorratix.baselib.domain.BaseResponseData;

/**
 * 文 件 名: Collecet2(单选、单选题收藏)
 * 描    述:
 */

public class Collecet2 extends BaseResponseData {

    /**
     * Collect-state response for single-choice questions.
     */
    public CollecetData result;

    public class CollecetData {
        /**
         * Collect flag; other beans here use 0 for not collected and 1 for collected.
         */
        public int isCollected;
    }
}

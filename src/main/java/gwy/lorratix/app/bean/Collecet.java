/*
 * Response whose result holds a single int flag telling whether something is collected.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

public class Collecet extends BaseResponseData {

    public CollecetData result;

    public class CollecetData {
        public int isCollected;//0未收藏，1已收藏
    }
}

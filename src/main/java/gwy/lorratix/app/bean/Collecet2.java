/*
 * Response whose result carries only an int flag saying whether the item is collected.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

public class Collecet2 extends BaseResponseData {
    public CollecetData result;

    public class CollecetData {
        public int isCollected;
    }
}

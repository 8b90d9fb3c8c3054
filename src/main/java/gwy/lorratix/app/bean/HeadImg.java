/*
 * Response whose result holds a single file path for the head image.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

public class HeadImg extends BaseResponseData {
    public HeadImgData result;

    public class HeadImgData {
        public String filePath;
    }
}

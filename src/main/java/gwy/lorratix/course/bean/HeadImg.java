/*
 * Wraps a response whose result carries the relative path of a head image file.
 */
package gwy.lorratix.course.bean;

import com.lorratix.baselib.domain.BaseResponseData;

public class HeadImg extends BaseResponseData{

    public HeadImgData result;
    public class HeadImgData {
        public String filePath; // 头像文件的相对路径。
    }
}

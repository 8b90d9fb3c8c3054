/*
 * App version response: result.versionInfo gives a version string, a download URL and the update
 * text.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

/**
 * 版本更新信息
 */
public class Update extends BaseResponseData {

    public UpdateData result;

    public class UpdateData {
        public UpdateInfo versionInfo;

        public class UpdateInfo {
            public String version;
            public String downloadUrl;
            public String updateContent;
        }
    }

}

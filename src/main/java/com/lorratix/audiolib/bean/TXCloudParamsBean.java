/*
 * Response model that adds a result object to the fields of BaseResponseData; the result carries a
 * bucket_sign string and an appid.
 */
package com.lorratix.audiolib.bean;

import com.lorratix.baselib.domain.BaseResponseData;

public class TXCloudParamsBean extends BaseResponseData {

    private TXCloudParamsResult result;

    public TXCloudParamsResult getResult() {
        return result;
    }

    public void setResult(TXCloudParamsResult result) {
        this.result = result;
    }

    /**
     * A non-static inner class, so creating it directly needs an enclosing TXCloudParamsBean
     * instance.
     */
    public class TXCloudParamsResult {

        private String bucket_sign;

        private String appid;
        public String getBucket_sign() {
            return bucket_sign;
        }


        public void setBucket_sign(String bucket_sign) {
            this.bucket_sign = bucket_sign;
        }

        public String getAppId() {
            return appid;
        }

        public void setAppId(String appId) {
            this.appid = appId;
        }

    }
}

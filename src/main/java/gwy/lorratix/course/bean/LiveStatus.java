/*
 * Wraps a live-stream status response behind getters and setters. The result holds a status
 * string, an optional message and an int isAccelerated flag.
 */
package gwy.lorratix.course.bean;

import com.lorratix.baselib.domain.BaseResponseData;

public class LiveStatus extends BaseResponseData{

    /**
     * liveStatus : NORMAL
     * liveStatusMsg : null
     * isAccelerated : 0
     */

    private LiveStatusResult result;

    public LiveStatusResult getResult() {
        return result;
    }

    public void setResult(LiveStatusResult result) {
        this.result = result;
    }

    public class LiveStatusResult {

        private String liveStatus;
        private String liveStatusMsg;
        private int isAccelerated;

        /**
         * Keeps the lower-case "is" from the field name, so the accessors are getisAccelerated and
         * setisAccelerated rather than getIsAccelerated and setIsAccelerated.
         */
        public int getisAccelerated() {
            return isAccelerated;
        }

        public void setisAccelerated(int isAccelerated) {
            this.isAccelerated = isAccelerated;
        }

        public String getLiveStatusMsg() {
            return liveStatusMsg;
        }

        public void setLiveStatusMsg(String liveStatusMsg) {
            this.liveStatusMsg = liveStatusMsg;
        }

        public String getLiveStatus() {
            return liveStatus;
        }

        public void setLiveStatus(String liveStatus) {
            this.liveStatus = liveStatus;
        }
    }
}

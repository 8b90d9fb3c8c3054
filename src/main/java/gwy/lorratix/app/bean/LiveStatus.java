/*
 * Response bean whose one private result field holds the live status text, its message and an int
 * acceleration flag, all reached through getters and setters.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

public class LiveStatus extends BaseResponseData {


    /**
     * Null until set, so callers of getResult must check it before use.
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
         * Returns 0 when the value was never set.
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

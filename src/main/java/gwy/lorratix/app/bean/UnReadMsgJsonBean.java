/*
 * Unread-message count response: result is private and the count sits one level down, so read it
 * as getResult().getUnReadNum(); getResult() returns null until set.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

/**
 * 未读消息
 */
public class UnReadMsgJsonBean extends BaseResponseData {
    private UnReadNum result;
    public UnReadNum getResult() {
        return result;
    }

    public void setResult(UnReadNum result) {
        this.result = result;
    }

    public class UnReadNum{
        private int unReadNum;

        public int getUnReadNum() {
            return unReadNum;
        }

        public void setUnReadNum(int unReadNum) {
            this.unReadNum = unReadNum;
        }
    }
}

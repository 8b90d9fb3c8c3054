/*
 * Response for an order update; its only payload is the UpdateOrderResult kept in result, reached
 * through the getter and setter.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

public class UpdateOrderJsonBean extends BaseResponseData {
    private UpdateOrderResult result;

    public UpdateOrderResult getResult() {
        return result;
    }

    public void setResult(UpdateOrderResult result) {
        this.result = result;
    }
}

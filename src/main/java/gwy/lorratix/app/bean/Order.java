/*
 * Lists the user's orders with course, creation time, payType and payJe; unlike the other
 * responses here, the list sits directly on the object, not under result.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.io.Serializable;
import java.util.ArrayList;

public class Order extends BaseResponseData implements Serializable {

	public ArrayList<OrderInfo> myOrderList;

	public class OrderInfo implements Serializable {
		public String orderId;
		public String courseId;
		public String courseName;
		public String courseCover;
		public String createTime;
		public int payType;
		public double payJe;
	}

}

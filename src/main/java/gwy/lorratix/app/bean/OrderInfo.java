/*
 * Order confirmation response: result holds the product, prices, balance, voucher options and the
 * delivery address when one is needed.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import gwy.lorratix.mine.bean.VoucherInfo;

import java.util.List;

public class OrderInfo extends BaseResponseData {

	public OrderInfoData result;

	public class OrderInfoData{
		public String orderId;
		public String productName;//产品名称
		public String originalprice;
		public String balance;
		/**
		 * A String, unlike the int flag supportBalance.
		 */
		public String needAddress;//是否需要地址
		public double productPrice;//产品价格
		public int supportBalance;//是否支持余额抵用
		public List<VoucherInfo> voucherList;
		public int discountType ;
		public AddressInfoBean address_info;
	}
}

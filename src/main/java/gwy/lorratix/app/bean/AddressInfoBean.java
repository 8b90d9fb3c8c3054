/*
 * Plain holder for one contact's name, phone number and address, carried by OrderInfo as
 * address_info.
 */
package gwy.lorratix.app.bean;

public class AddressInfoBean {
	//联系人
	public String contactName;
	//电话
	public String contactNumber;
	//地址
	public String contactAddress;
}

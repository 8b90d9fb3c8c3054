/*
 * Title and position reported when a push is opened, both as strings.
 */
package gwy.lorratix.app.bean;

public class EventParamter {
	public String title;//推送标题
	public String position;//推送位置
}

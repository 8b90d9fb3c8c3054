/*
 * Generic reply in which result is typed Object, so its shape is left to the caller.
 */
package gwy.lorratix.app.bean;

public class Common {
	public String code;
	public String msg;
	public Object result;
}

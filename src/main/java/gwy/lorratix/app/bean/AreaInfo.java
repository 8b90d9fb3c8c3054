/*
 * One area entry, an id and a display name, both kept as strings.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

public class AreaInfo extends BaseResponseData {
	public String id;
	public String name;
}

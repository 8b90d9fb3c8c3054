/*
 * Small id-and-label holder that also carries a paper page id and a question section code.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

public class CommonType extends BaseResponseData{
	public String id;
	public String title;
	public String name;
    public int position;
    public String page_id;//试卷id
    public String section_code;//题型id
}

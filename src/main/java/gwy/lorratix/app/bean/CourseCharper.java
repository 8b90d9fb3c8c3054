/*
 * Chapter filter entry holding a type code, its display name and a video type.
 */
package gwy.lorratix.app.bean;

public class CourseCharper {
	public String typeCode;	//1:代表未听，2：代表已听，3：代表重听
	public String typeName;
	public String videoTypeId;	//0代表普通视频，1代表直播课视频
}

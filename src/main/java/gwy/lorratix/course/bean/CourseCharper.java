/*
 * Names one course chapter by its display name, code and id.
 */
package gwy.lorratix.course.bean;

public class CourseCharper {

    public String typeName;     //  章节名
    public String typeCode;     //  章节code
    public String videoTypeId;  //  章节id
}

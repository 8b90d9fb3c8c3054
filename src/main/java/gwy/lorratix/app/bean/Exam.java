/*
 * Serializable exam-point tree. result holds the top sections, each with up to two nested levels
 * of children, and every node carries its section code, name, done count and total count.
 * ChildrenInfo2 has no children field, so the tree stops at three levels.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 考点信息
 */
public class Exam extends BaseResponseData implements Serializable {

	public ExamData result;
	
	public class ExamData implements Serializable {
		public ArrayList<SubjectInfo> userSubjectTree;
		
		public class SubjectInfo implements Serializable {
			public String section_code;		//考点类别id
			public String subTypeName;		//考点类别名称
			public int doNums;				//本考点下已做题数
			public int subjectNums;			//本考点下题目总数
			public ArrayList<ChildrenInfo> children;//子考点列表
			
			public class ChildrenInfo implements Serializable{
				public String section_code;	
				public String subTypeName;	
				public int doNums;			
				public int subjectNums;		
				public ArrayList<ChildrenInfo2> children;
				
				public class ChildrenInfo2 implements Serializable{
					public String section_code;	
					public String subTypeName;	
					public int doNums;			
					public int subjectNums;		
				}
				
			}
			
		}
	}
	
}

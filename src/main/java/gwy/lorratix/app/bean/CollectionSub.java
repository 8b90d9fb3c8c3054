/*
 * Response listing the user's collected subjects, under result, as SubjectInfo from the subject
 * package.
 */
package gwy.lorratix.app.bean;

import gwy.lorratix.subject.bean.SubjectInfo;
import com.lorratix.baselib.domain.BaseResponseData;

import java.util.ArrayList;

public class CollectionSub extends BaseResponseData {

	public CollectionSubData result;
	
	public class CollectionSubData {
		public ArrayList<SubjectInfo> myCollectedSubjectList;
	}
	
		
}

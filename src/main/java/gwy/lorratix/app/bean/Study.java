/*
 * Carries one userStudyInfo record of practice and calculation counters under result, with
 * BaseResponseData as its base.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

public class Study extends BaseResponseData {

	public StudyData result;

	public class StudyData {
		public StudyInfo userStudyInfo;

		public class StudyInfo {

			public int needPractiseNumA;
			public int needPractiseNumB;
			public int needPractiseNumC;
			public int calculateNumA;
			public int calculateNum;
		}
	}

}

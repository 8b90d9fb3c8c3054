/*
 * Response model for question analysis. code and msg describe the reply, and result holds
 * per-subject info with chosen and correct indexes, source and accuracy.
 */
package gwy.lorratix.app.bean;

import java.util.ArrayList;

public class Analysis {

	public String code;
	public String msg;
	public AnalysisData result;

	public class AnalysisData {
		public ArrayList<AnalysisInfo> subjectAnalysisInfo;

		public class AnalysisInfo {
			public String analysis;
			public ArrayList<String> choseIndexList;
			public String confoundIndex;
			public ArrayList<String> correctIndexeList;
			public String exaPoint;
			public String rightAcc;
			public String source;
			public String subjectId;
			public String totalNum;
		}
	}

}

/*
 * Response carrying one group-join record, nested at result.groupKey, with separate keys for iOS
 * and Android.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

public class QQGroup extends BaseResponseData {

	public QQGroupData result;

	public class QQGroupData {
		public QQGroupInfo groupKey;

		public class QQGroupInfo {
			public int id;			
			public String iosGroupKey;
			public String androidGroupKey;
			public String createTime;
			public int status;
		}
	}
}

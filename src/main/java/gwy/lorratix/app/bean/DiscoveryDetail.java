/*
 * Article detail response holding the article plus an int collected flag.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

public class DiscoveryDetail extends BaseResponseData {

  public int is_collect;				// 是否收藏
  public DiscoveryData article;			// 文章
}

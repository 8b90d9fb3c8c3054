package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

/**
 * One news article with counts and its tag and category.
 */
public class DiscoveryData extends BaseResponseData {

  public int id;						// 资讯ID
  public String title;					// 资讯标题
  public String desc;						// 资讯摘要
  public String short_url;				// 短链接
  public String qr_code;					// 二维码图片地址
  public String original_link;			// 资讯原文链接
  public String thumbnail;				// 资讯封面
  public String author;					// 资讯作者
  public String created_at;				// 资讯添加时间
  public int view_count;				// 浏览数
  public int comment_count;			// 评论数
  public CommonType tag;			// 标签
  public CommonType category;		// 资讯分类
}

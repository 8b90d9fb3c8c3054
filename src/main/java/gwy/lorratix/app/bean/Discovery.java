/*
 * Discovery page response with three lists: area tags, carousel banners, and categories that each
 * hold their own articles as DiscoveryData.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.util.ArrayList;

public class Discovery extends BaseResponseData {

  public ArrayList<CommonType> areas;

  public ArrayList<DiscoveryBanner> infos;

  public ArrayList<DiscoveryList> categories;


  public class DiscoveryBanner {

  	public String content;
  	public int type;			// 类型 1内链 2外链 3文章
  	public String title;
  	public String carousel_pic;	// 轮播图片
    public int sort_id;
  	/**
  	 * Kept as a String; how it is used depends on type.
  	 */
  	public String info_id;	// 参数
  }

  public class DiscoveryList {
  	public int id;			// 分类ID
  	public String name;	// 分类名称
  	public String title_img;// 分类图片
  	public int position;	// 是否为加粗
  	public ArrayList<DiscoveryData> articles;	// 新闻列表
  }
}

/*
 * Response with one HomeType cate_info and a list of HomeType categories.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.util.ArrayList;

/**
 * 首页分类数据
 */
public class HomeData extends BaseResponseData {

  public HomeType cate_info;

  public ArrayList<HomeType> category_list;

}

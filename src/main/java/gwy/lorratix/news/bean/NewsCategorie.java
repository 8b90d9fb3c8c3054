package gwy.lorratix.news.bean;

import java.util.List;

/**
 * 资讯分类信息
 */

public class NewsCategorie {

    //分类标题
    public String name;

    //栏目Id
    public int id;

    //标题图片
    public String title_img;
    //分类排序
    public int position;
    //分类文章
    public List<ArticleInfo> articles;
}

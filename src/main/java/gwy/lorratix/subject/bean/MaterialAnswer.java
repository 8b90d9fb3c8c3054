package gwy.lorratix.subject.bean;

/**
 * 文 件 名: MaterialAnswer
 * 描    述:
 */

public class MaterialAnswer {
    public String answer;
    public String createTime;
    public String desc;
    public int id;
    /**
     * 1 means an article is linked and 0 means none.
     */
    public int isArticle; // 是否关联文章 1：有 0：无
    public String materialId;
    public String paperId;
    public int score;
    public String title;
    /**
     * 0 means not collected and 1 means collected.
     */
    public int isCollected; // 是否已收藏 0为没收藏，1为已收藏
    public String word_nu;
    public String article_title;
}

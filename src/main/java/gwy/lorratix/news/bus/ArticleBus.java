/*
 * Event carrying the list position of a collected article to remove from UserArticleListFragment.
 */
package gwy.lorratix.news.bus;

/**
 * 文章信息
 */
public class ArticleBus {

    //文章展示位置
    public int articlePos;

    public int getArticlePos() {
        return articlePos;
    }

    public void setArticlePos(int articlePos) {
        this.articlePos = articlePos;
    }
}

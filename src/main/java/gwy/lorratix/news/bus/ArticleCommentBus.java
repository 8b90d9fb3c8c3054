/*
 * Event carrying a comment-send message; ArtcicleCommentListFragment reloads only on the exact
 * success text.
 */
package gwy.lorratix.news.bus;

/**
 * 文章评论
 */
public class ArticleCommentBus {

    public String articleMessage;

    public String getArticleMessage() {
        return articleMessage;
    }

    public void setArticleMessage(String articleMessage) {
        this.articleMessage = articleMessage;
    }
}

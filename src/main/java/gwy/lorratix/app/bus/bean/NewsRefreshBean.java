/*
 * Event payload carrying one News object by reference in a public field.
 */
package gwy.lorratix.app.bus.bean;

import gwy.lorratix.news.bean.News;

/**
 * App 最新资讯刷新
 *
 */
public class NewsRefreshBean {
    public News news;
}

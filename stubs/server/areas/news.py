# Server stand-in for the app's back end: news area (article categories and lists, article detail and page, read counts, comments, collections, keywords).
"""Articles live in STATE["news_articles"] (id -> record, read count and comment count kept on it), their
comments in STATE["news_comments"] (a list, newest last) and each user's collected article ids in
STATE["news_collections"] (user_id -> list, newest first). The seed is seed/news.json.

Shapes (the app's beans): News {categories[]}, NewsSingle {category{..., articles[]}} and
UserArticleBean {articles[]} hold ArticleInfo; DiscoveryDetail {is_collect, article}; CommonList
{comments[] | articles[]}; DiscoveryTypes {tags[]}. An article's short_url is its page on this server
(/info/article/page/<id>), an HTML page with its title, read count and content.
"""
import html
import time

from core import STATE, ApiError, Reply, current_user, ok, optional_user, page, route, seed, user_brief, users

SEED = seed("news")
CATEGORIES = {c["id"]: c for c in SEED.get("categories", [])}
KEYWORDS = {k["id"]: k for k in SEED.get("keywords", [])}
ARTICLES = STATE.setdefault("news_articles", {a["id"]: dict(a) for a in SEED.get("articles", [])})
COMMENTS = STATE.setdefault("news_comments", [dict(c) for c in SEED.get("comments", [])])
COLLECTIONS = STATE.setdefault("news_collections",
                               {uid: list(ids) for uid, ids in SEED.get("collections", {}).items()})


def _int(value):
    try:
        return int(value)
    except (TypeError, ValueError):
        return None


def _article(req, name="aid"):
    a = ARTICLES.get(_int(req.get(name)))
    if a is None:
        raise ApiError("文章不存在")
    return a


def _category(req):
    c = CATEGORIES.get(_int(req.get("category_id")))
    if c is None:
        raise ApiError("该分类不存在")
    return c


def _comment_count(a):
    return sum(1 for c in COMMENTS if c["article_id"] == a["id"])


def _info(req, a, with_content=False):
    """ArticleInfo / DiscoveryData / CommonListData (the article fields they share)."""
    cat = CATEGORIES.get(a["category_id"], {})
    kw = KEYWORDS.get(a.get("keyword_id"))
    d = {"id": a["id"], "article_id": a["id"], "title": a["title"], "desc": a.get("desc", ""),
         "author": a.get("author", ""), "created_at": a["created_at"], "view_count": a["view_count"],
         "comment_count": _comment_count(a), "thumbnail": a.get("thumbnail", ""),
         "image_url": a.get("image_url", ""), "show_top_data": a.get("show_top_data", 0),
         "short_url": "%s/info/article/page/%d" % (req.base_url, a["id"]), "original_link": "", "qr_code": "",
         "tag": {"id": str(kw["id"]), "name": kw["name"]} if kw else {"id": "", "name": ""},
         "category": {"id": str(cat.get("id", "")), "name": cat.get("name", "")}}
    if with_content:
        d["content"] = a.get("content", "")
    return d


def _in_category(cat_id, tag_id=None):
    arts = [a for a in ARTICLES.values() if a["category_id"] == cat_id and (tag_id is None or a.get("keyword_id") == tag_id)]
    return sorted(arts, key=lambda a: (a["created_at"], a["id"]), reverse=True)


def _category_answer(req, c, articles):
    return {"id": c["id"], "name": c["name"], "title_img": c.get("title_img", ""), "position": c["position"],
            "articles": [_info(req, a) for a in articles]}


@route("/api/information/v5/article_list")
def article_list(req):
    """NewsFragment: the categories (tabs), in their order, each with its latest few articles."""
    cats = sorted(CATEGORIES.values(), key=lambda c: c["position"])
    return ok(categories=[_category_answer(req, c, _in_category(c["id"])[:3]) for c in cats])


@route("/api/information/v5/article_list/by_category")
def article_list_by_category(req):
    """ArticleListFragment: category_id, pageNum, pageSize -> NewsSingle {category{..., articles[]}}."""
    c = _category(req)
    return ok(category=_category_answer(req, c, page(_in_category(c["id"]), req, 20)))


@route("/info/article/category_list")
def category_list(req):
    """CommonListActivity list type 10012 with a category: category_id, tag_id (optional), page, page_count
    -> CommonList {articles[]}."""
    c = _category(req)
    tag = req.get("tag_id")
    if tag and _int(tag) not in KEYWORDS:
        raise ApiError("该标签不存在")
    return ok(articles=[_info(req, a) for a in page(_in_category(c["id"], _int(tag) if tag else None), req, 20)])


@route("/info/article/keywords")
def keywords(req):
    """CommonListActivity: the tags of a category -> DiscoveryTypes {tags[]}."""
    c = _category(req)
    return ok(tags=[{"id": str(k["id"]), "name": k["name"]} for k in KEYWORDS.values() if k["category_id"] == c["id"]])


@route("/info/article/read")
def read(req):
    """NetUtils.addArticalReadNumber: aid -> the article's read count goes up by one."""
    a = _article(req)
    a["view_count"] += 1
    return ok(view_count=a["view_count"])


@route("/info/article/detail")
def detail(req):
    """WebActivity: aid (+ user_id) -> DiscoveryDetail {is_collect, article}."""
    a = _article(req)
    u = optional_user(req)
    collected = u is not None and a["id"] in COLLECTIONS.get(u["user_id"], [])
    return ok(is_collect=1 if collected else 0, article=_info(req, a, with_content=True))


@route("/info/article/page/<aid>")
def article_page(req, aid):
    """The article's page (its short_url): title, author, date, read count and content; a share button
    that calls the app's JS bridge (appshareurl) with the title and description."""
    a = ARTICLES.get(_int(aid))
    if a is None:
        return Reply("<html><body><p>文章不存在</p></body></html>".encode("utf-8"), "text/html; charset=utf-8", 404)
    t, d = html.escape(a["title"]), html.escape(a.get("desc", ""))
    body = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>%s</title>"
            "<meta name=\"description\" content=\"%s\"></head><body>"
            "<h1>%s</h1><p class=\"meta\">%s · %s · <span id=\"views\">%d阅读</span></p>%s"
            "<button onclick=\"window.appshareurl.shareUrlWithTitleAndDescription("
            "document.title, document.getElementsByName('description')[0].content)\">分享</button>"
            "</body></html>") % (t, d, t, html.escape(a.get("author", "")), html.escape(a["created_at"]),
                                 a["view_count"], a.get("content", ""))
    return Reply(body.encode("utf-8"), "text/html; charset=utf-8")


@route("/info/article/collect/post")
def collect(req):
    """WebActivity star: aid, user_id -> the article joins the user's collection (newest first)."""
    u = current_user(req)
    a = _article(req)
    ids = COLLECTIONS.setdefault(u["user_id"], [])
    if a["id"] not in ids:
        ids.insert(0, a["id"])
    return ok("收藏成功")


@route("/info/article/collect/del")
def uncollect(req):
    """WebActivity star / my articles swipe: aid, user_id -> the article leaves the user's collection."""
    u = current_user(req)
    a = _article(req)
    ids = COLLECTIONS.get(u["user_id"], [])
    if a["id"] in ids:
        ids.remove(a["id"])
    return ok("取消收藏成功")


@route("/info/article/collect/list")
def collect_list(req):
    """UserArticleListFragment (and CommonList 10012): user_id, page, page_count -> {articles[]}."""
    u = current_user(req)
    ids = COLLECTIONS.get(u["user_id"], [])
    return ok(articles=[_info(req, ARTICLES[i]) for i in page(ids, req, 20) if i in ARTICLES])


@route("/info/article/comment_list")
def comment_list(req):
    """Comments of an article, newest first: aid, page, page_count -> CommonList / ArticleComment {comments[]}."""
    a = _article(req)
    mine = [c for c in reversed(COMMENTS) if c["article_id"] == a["id"]]
    out = []
    for c in page(mine, req, 20):
        u = users().get(c["user_id"])
        out.append({"content": c["content"], "created_at": c["created_at"], "user_id": c["user_id"],
                    "article_id": a["id"], "user": user_brief(u) if u else None})
    return ok(comments=out)


@route("/info/article/comment/post")
def comment_post(req):
    """InputView: user_id, content, aid -> the comment is stored under the article."""
    u = current_user(req)
    a = _article(req)
    content = req.get("content").strip()
    if not content:
        raise ApiError("评论内容不能为空")
    COMMENTS.append({"article_id": a["id"], "user_id": u["user_id"], "content": content,
                     "created_at": time.strftime("%Y-%m-%d %H:%M")})
    return ok("评论成功")

# Server stand-in for the app's back end: Q&A area (question pages, questions and their threads, follow-ups, teacher replies, voice replies, question tickets, topics).
"""State (seeded from seed/quiz.json):
STATE["quiz_questions"]   list of questions, newest first: {id, user_id, page_id, source (1 general, 2 a
                          practice subject, 4 a course), custom_id, content, pic, views, completed, created,
                          replies: [{id, user_id, parent_id, content_type "1" text / "2" voice, content, pic,
                          created}]}; a question counts as answered once a teacher replied.
STATE["question_tickets"] user_id -> question tickets left. Asking spends one while the /initial switch
                          pay_answer is on and the user is not VIP. (A paid ticket order, productType 7, is
                          credited here by the payment area.)
STATE["quiz_topics"]      topics with their comments (likes = set of user ids).
Content is answered in the shapes the app's beans read: quiz.bean.QuestionInfo (list rows),
app.bean.CommonListData (thread), app.bean.Theme / ThemeInfo / ThemeCommentInfo (topics).
"""
import base64
import hashlib
import hmac
import random
import struct
import time
import zlib
from datetime import datetime

from core import STATE, ApiError, Reply, current_user, new_id, ok, page, route, seed, user_brief, users

SEED = seed("quiz")
FILES = STATE.setdefault("files", {})  # the file store system.py serves: (bucket, path) -> (bytes, type)
CATEGORIES = SEED.get("categories", [])
PEOPLE = {p["user_id"]: p for p in SEED.get("people", [])}
TEACHERS = SEED.get("teachers", {})
COURSES = SEED.get("courses", {})
CLOUD = SEED.get("cloud", {})
FILE_HOST = "http://upload.cloud.example"
DEFAULT_HEAD = FILE_HOST + "/files/img/default_head.png"


def _png(rgb, size=48):
    """A plain one-colour PNG (placeholder art for covers, avatars, topic pictures)."""
    raw = b"".join(b"\x00" + bytes(rgb) * size for _ in range(size))

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def _wav(seconds, rate=8000):
    """A short 16-bit mono tone, the seeded teacher's voice reply."""
    n = seconds * rate
    frames = b"".join(struct.pack("<h", int(8000 * ((i // 20) % 2 * 2 - 1))) for i in range(n))
    return (b"RIFF" + struct.pack("<I", 36 + len(frames)) + b"WAVEfmt " + struct.pack("<IHHIIHH", 16, 1, 1, rate, rate * 2, 2, 16)
            + b"data" + struct.pack("<I", len(frames)) + frames)


def _stamp(text):
    return time.mktime(datetime.strptime(text, "%Y-%m-%dT%H:%M:%S").timetuple())


def _load_seed():
    FILES[("img", "default_head.png")] = (_png((200, 200, 200)), "image/png")
    qs = []
    for s in SEED.get("questions", []):
        if s.get("pic"):
            FILES[("img", s["pic"].split("/files/img/")[-1])] = (_png((120, 160, 220)), "image/png")
        q = {"id": s["id"], "user_id": s["user_id"], "page_id": s["page_id"], "source": int(s["source"]),
             "custom_id": s.get("custom_id", ""), "content": s["content"],
             "pic": FILE_HOST + s["pic"] if s.get("pic") else "", "views": int(s.get("views", 0)),
             "completed": int(s.get("completed", 0)), "created": _stamp(s["created"]), "replies": []}
        parent = q["id"]
        for r in s.get("replies", []):
            content = r["content"]
            if r["content_type"] == "2":  # a voice reply: the clip is served from the cloud-file store
                FILES[("audio", content)] = (_wav(int(r.get("seconds", 2))), "audio/wav")
                content = FILE_HOST + "/files/audio/" + content
            q["replies"].append({"id": r["id"], "user_id": r["user_id"], "parent_id": parent,
                                 "content_type": r["content_type"], "content": content,
                                 "pic": r.get("pic", ""), "created": _stamp(r["created"])})
            parent = r["id"]
        qs.append(q)
    for c in COURSES.values():
        FILES[("img", c["courseCover"].split("/files/img/")[-1])] = (_png((230, 180, 90)), "image/png")
    STATE["quiz_questions"] = sorted(qs, key=lambda q: -q["created"])
    STATE["question_tickets"] = {k: int(v) for k, v in SEED.get("tickets", {}).items()}
    topics = []
    for t in SEED.get("topics", []):
        FILES[("img", "topic_%d.png" % t["id"])] = (_png((110, 190, 140)), "image/png")
        topics.append({"id": int(t["id"]), "title": t["title"], "activity_title": t.get("activity_title", t["title"]),
                       "activity_desc": t.get("activity_desc", ""), "participants": int(t.get("participants", 0)),
                       "image": FILE_HOST + "/files/img/topic_%d.png" % t["id"],
                       "comments": [{"id": int(c["id"]), "user_id": c["user_id"], "content": c["content"],
                                     "created": c["created"], "likes": set(c.get("likes", [])),
                                     "reply_to": c.get("reply_to")} for c in t.get("comments", [])]})
    STATE["quiz_topics"] = topics
    for p in SEED.get("ticket_products", []):
        FILES[("img", "ticket_%s.png" % p["id"])] = (_png((250, 190, 70)), "image/png")


_load_seed()
QUESTIONS = STATE["quiz_questions"]
TICKETS = STATE["question_tickets"]
TOPICS = STATE["quiz_topics"]

# ---------------------------------------------------------------- helpers


def _person(uid):
    """UserInfo of an account (with a teacher's rank) or of a seeded author; avatar defaults to a plain head."""
    u = users().get(uid)
    info = user_brief(u) if u else {"userId": uid, "user_id": uid, "username": "", "nickname": PEOPLE.get(uid, {}).get("nickname", "用户" + uid),
                                   "imageUrl": "", "image_url": "", "sex": 0,
                                   "vip": int(PEOPLE.get(uid, {}).get("vip", 0)), "type": 0}
    if not info["image_url"]:
        info["imageUrl"] = info["image_url"] = DEFAULT_HEAD
    if uid in TEACHERS:
        info["ranks"] = TEACHERS[uid].get("ranks", "")
    return info


def _is_teacher(uid):
    u = users().get(uid)
    return bool(u and int(u.get("type") or 0) == 1)


def _iso(ts):
    return datetime.fromtimestamp(ts).strftime("%Y-%m-%dT%H:%M:%S")


def _question(qid):
    q = next((q for q in QUESTIONS if q["id"] == qid), None)
    if q is None:
        raise ApiError("该问题不存在或已删除")
    return q


def _category(page_id):
    return next((c for c in CATEGORIES if c["page_id"] == str(page_id)), None)


def _subject(sid):
    """The practice bank's question a question of commentSource 2 is about."""
    from areas import practice
    q = practice.QUESTIONS.get(sid)
    if q is None:
        return {"subjectId": sid, "subjectDes": "", "selections": []}
    return practice.subject_json(q)


def _course(cid):
    if cid not in COURSES:  # a course of the courses area's catalogue
        from areas import courses
        c = courses.COURSES.get(cid)
        return {"courseId": cid, "course_id": cid, "courseName": c["course_name"] if c else "",
                "courseCover": courses._cover(c) if c else ""}
    c = COURSES[cid]
    return {"courseId": cid, "course_id": cid, "courseName": c.get("courseName", ""),
            "courseCover": FILE_HOST + c["courseCover"] if c.get("courseCover") else ""}


def _answered(q):
    return 1 if any(_is_teacher(r["user_id"]) for r in q["replies"]) else 0


def _reply_row(r, q):
    return {"commentId": r["id"], "userInfo": _person(r["user_id"]), "reviewContent": r["content"],
            "reviewPic": r["pic"], "contentType": r["content_type"], "commentTime": _iso(r["created"]),
            "question_page_title": (_category(q["page_id"]) or {}).get("title", "")}


def _question_row(q, audio=True):
    """A question as QuestionInfo (list rows) and CommonListData (thread) both read it."""
    cat = _category(q["page_id"]) or {}
    row = {"commentId": q["id"], "userId": q["user_id"], "userInfo": _person(q["user_id"]),
           "reviewContent": q["content"], "reviewPic": q["pic"], "contentType": "1",
           "commentSource": q["source"], "hasAnswered": _answered(q), "is_completed": q["completed"],
           "status": str(q["completed"]), "viewNum": q["views"], "commentTime": _iso(q["created"]),
           "question_page_id": q["page_id"], "question_page_title": cat.get("title", ""),
           "latestCommentId": q["replies"][-1]["id"] if q["replies"] else "",
           "questionReviewList": [_reply_row(r, q) for r in q["replies"] if audio or r["content_type"] != "2"]}
    if q["source"] == 2:
        row["subjectInfo"] = _subject(q["custom_id"])
    elif q["source"] == 4:
        row["courseInfo"] = _course(q["custom_id"])
    return row


def _topic_info(t):
    return {"topic_id": str(t["id"]), "topic_title": t["title"], "topic_image": t["image"],
            "participant_count": _participants(t)}


def _participants(t):
    return t["participants"] + len({c["user_id"] for c in t["comments"]})


def _topic_comment(c, t, uid):
    out = {"id": c["id"], "topic_id": str(t["id"]), "user": _person(c["user_id"]), "content": c["content"],
           "created_at": c["created"], "admire_count": len(c["likes"]),
           "admire_status": 1 if uid in c["likes"] else 0}
    parent = next((p for p in t["comments"] if p["id"] == c.get("reply_to")), None)
    if parent is not None:
        out["reply_comment_id"] = str(parent["id"])
        out["reply_content"] = {"id": parent["id"], "nickname": _person(parent["user_id"])["nickname"],
                                "content": parent["content"]}
    return out


def _topic(tid):
    t = next((t for t in TOPICS if str(t["id"]) == str(tid)), None)
    if t is None:
        raise ApiError("话题不存在")
    return t

# ---------------------------------------------------------------- question pages and lists


@route("/api/bskgk/question/pages")
def question_pages(req):
    """QuizFragment tabs / ReleaseActivity categories -> AnswerTab.result.questionPageList."""
    return ok(result={"questionPageList": [dict(c) for c in CATEGORIES]})


@route("/api/question/v5/item_list/by_category")
def questions_by_category(req):
    """QuestionListFragment: user_id, pageNum, pageSize, category_id ("0" = all) -> QuestionListBean."""
    cat = req.get("category_id") or "0"
    items = [q for q in QUESTIONS if cat == "0" or q["page_id"] == cat]
    return ok(result={"questions": [_question_row(q) for q in page(items, req)],
                      "topics": [_topic_info(t) for t in TOPICS]})


@route("/api/bskgk/v2/question/my_question_new")
def my_questions(req):
    """MyQuestionListFragment: userid, pageNum, pageSize -> UserQuestionListBean.result.myQuestionInfo."""
    u = current_user(req)
    mine = [q for q in QUESTIONS if q["user_id"] == u["user_id"]]
    return ok(result={"myQuestionInfo": [_question_row(q) for q in page(mine, req)]})


@route("/api/bskgk/v2/question", "/api/demo/v2/question")
def questions_about(req):
    """The questions about one practice subject (commentSource 2) or course (4): customId, commentSource;
    without customId the newest questions. Paged by pageNum/pageSize or limit -> result.questionInfoList."""
    cid, src = req.get("customId"), req.get("commentSource")
    items = [q for q in QUESTIONS if (not cid or q["custom_id"] == cid) and (not src or str(q["source"]) == src)]
    return ok(result={"questionInfoList": [_question_row(q) for q in page(items, req)]})

# ---------------------------------------------------------------- asking, threads, replies


@route("/api/bskgk/v2/question/release")
def release(req):
    """ReleaseActivity: userid, reviewContent, pageId, commentSource (1/2/4), customId, reviewPic."""
    u = current_user(req)
    content = req.get("reviewContent").strip()
    if not content:
        raise ApiError("请输入问题内容")
    if _category(req.get("pageId")) is None:
        raise ApiError("请先选择您的问题类别")
    source = int(req.get("commentSource") or 1)
    if source not in (1, 2, 4) or (source != 1 and not req.get("customId")):
        raise ApiError("问题关联的内容不存在")
    if int(STATE.get("switches", {}).get("pay_answer", 0)) == 1 and int(u.get("vip") or 0) != 1:
        left = TICKETS.get(u["user_id"], 0)
        if left < 1:
            raise ApiError("您的提问券已用完，请先购买")
        TICKETS[u["user_id"]] = left - 1
    q = {"id": new_id("q"), "user_id": u["user_id"], "page_id": req.get("pageId"), "source": source,
         "custom_id": req.get("customId") if source != 1 else "", "content": content,
         "pic": req.get("reviewPic"), "views": 0, "completed": 0, "created": time.time(), "replies": []}
    QUESTIONS.insert(0, q)
    return ok("提问成功", result={"commentId": q["id"]})


@route("/api/bskgk/v2/question/detail")
def detail(req):
    """AnswerInfoActivity: userid, commentId -> CommonList.result.questionInfo (each open counts a view)."""
    q = _question(req.get("commentId"))
    q["views"] += 1
    row = _question_row(q)
    row.pop("questionReviewList")
    return ok(result={"questionInfo": row})


@route("/api/bskgk/v2/question/review")
def review(req):
    """AnswerInfoActivity: commentId, supportAudio, userid -> result.questionReviewList, oldest first
    (voice replies only for a client that says supportAudio=1)."""
    q = _question(req.get("commentId"))
    return ok(result={"questionReviewList": _question_row(q, req.get("supportAudio") == "1")["questionReviewList"]})


@route("/api/bskgk/v2/question/comment")
def comment(req):
    """A reply in a thread: a teacher's reply (text, picture or voice: contentType 2 with the clip's url as
    reviewContent) or the asker's follow-up while the question is open. userid (+ token for voice),
    customId = the question, parentCommentId, reviewContent, reviewPic."""
    u = current_user(req)
    q = _question(req.get("customId"))
    content = req.get("reviewContent").strip()
    kind = req.get("contentType") or "1"
    if not content:
        raise ApiError("回复内容不能为空")
    if kind == "2" and not content.startswith("http"):
        raise ApiError("语音地址无效")
    if not _is_teacher(u["user_id"]):
        if u["user_id"] != q["user_id"]:
            raise ApiError("只有提问者和老师可以回复")
        if q["completed"]:
            raise ApiError("问题已完结，不能再追问")
    r = {"id": new_id("r"), "user_id": u["user_id"], "parent_id": req.get("parentCommentId") or q["id"],
         "content_type": kind, "content": content, "pic": req.get("reviewPic"), "created": time.time()}
    q["replies"].append(r)
    return ok("评论成功", result={"commentId": r["id"]})


@route("/api/bskgk/v2/questions/post")
def complete(req):
    """The teacher's "完结": commentId -> the question is closed (no more follow-ups)."""
    q = _question(req.get("commentId"))
    q["completed"] = 1
    return ok("问题已完结")


@route("/api/bskgk/share/question/detail")
def share_page(req):
    """The page a shared question links to."""
    q = _question(req.get("commentId"))
    body = "<html><head><meta charset='utf-8'><title>%s</title></head><body><h3>%s</h3>%s</body></html>" % (
        q["content"], q["content"], "".join("<p>%s：%s</p>" % (_person(r["user_id"])["nickname"],
                                                               "[语音]" if r["content_type"] == "2" else r["content"])
                                           for r in q["replies"]))
    return Reply(body.encode("utf-8"), "text/html; charset=utf-8")


@route("/api/bskgk/v2/bucket/sign")
def bucket_sign(req):
    """WLSAudioManager.init (userid + token): a signature for the voice bucket, valid for an hour,
    made like the cloud's v4 signature (base64 of hmac-sha1 + the signed text) -> result{bucket_sign, appid}."""
    u = current_user(req, token_required=True)
    now = int(time.time())
    text = "a=%s&b=%s&k=%s&e=%d&t=%d&r=%d&u=%s&f=" % (CLOUD["appid"], CLOUD["bucket"], CLOUD["secret_id"],
                                                       now + 3600, now, random.randint(0, 10 ** 9), u["user_id"])
    mac = hmac.new(CLOUD["secret_key"].encode(), text.encode(), hashlib.sha1).digest()
    return ok(result={"bucket_sign": base64.b64encode(mac + text.encode()).decode(), "appid": CLOUD["appid"]})

# ---------------------------------------------------------------- question tickets


@route("/api/question_coupon/num")
def ticket_num(req):
    """ReleaseActivity: user_id -> QuestionTicket.result{is_vip, totalCouponNum}."""
    u = current_user(req)
    return ok(result={"is_vip": int(u.get("vip") or 0), "totalCouponNum": TICKETS.get(u["user_id"], 0)})


@route("/api/question_coupon/list")
def ticket_list(req):
    """QuziTicketListFragment -> QuizTick.result.questionCouponList (what can be bought)."""
    return ok(result={"questionCouponList": [
        {"id": p["id"], "title": p["title"], "desc": p["desc"], "num": p["num"], "price": p["price"],
         "image": FILE_HOST + "/files/img/ticket_%s.png" % p["id"]} for p in SEED.get("ticket_products", [])]})

# ---------------------------------------------------------------- topics


@route("/info/topics")
def topics(req):
    """TopicListFragment: page, page_count -> Theme.topics (each with its three most liked comments)."""
    out = []
    for t in page(TOPICS, req):
        best = sorted(t["comments"], key=lambda c: -len(c["likes"]))[:3]
        out.append({"id": t["id"], "title": t["title"], "topic_image": t["image"],
                    "participant_count": _participants(t),
                    "comment_list": [_topic_comment(c, t, "") for c in best]})
    return ok(topics=out)


@route("/info/topic_and_comments")
def topic_and_comments(req):
    """ThemeInfoActivity: tid, page, page_count, count, user_id -> Theme{topic, top_comments (the `count`
    most liked, liked at least once), comments (newest first, paged)}."""
    t = _topic(req.get("tid"))
    uid = req.get("user_id")
    newest = sorted(t["comments"], key=lambda c: c["id"], reverse=True)
    liked = sorted([c for c in t["comments"] if c["likes"]], key=lambda c: -len(c["likes"]))
    top = liked[:int(req.get("count") or 5)]
    return ok(topic={"id": t["id"], "title": t["title"], "topic_image": t["image"],
                     "activity_title": t["activity_title"], "activity_desc": t["activity_desc"],
                     "participant_count": _participants(t)},
              top_comments=[_topic_comment(c, t, uid) for c in top],
              comments=[_topic_comment(c, t, uid) for c in page(newest, req, 20)])


@route("/info/topic/comment/post")
def topic_comment(req):
    """ThemeInfoActivity / CommentReplyDialog: user_id, tid, content, reply_comment_id."""
    u = current_user(req)
    t = _topic(req.get("tid"))
    content = req.get("content").strip()
    if not content:
        raise ApiError("评论内容不能为空")
    reply_to = req.get("reply_comment_id")
    if reply_to and not any(str(c["id"]) == reply_to for c in t["comments"]):
        raise ApiError("回复的评论不存在")
    cid = max([c["id"] for tp in TOPICS for c in tp["comments"]] + [0]) + 1
    t["comments"].append({"id": cid, "user_id": u["user_id"], "content": content,
                          "created": datetime.now().strftime("%Y-%m-%d %H:%M"), "likes": set(),
                          "reply_to": int(reply_to) if reply_to else None})
    return ok("评论成功")


@route("/info/topic/comment_admire/post")
def topic_like(req):
    """ThemeInfoListAdapter: user_id, cid -> the user's like of that comment is turned on or off."""
    u = current_user(req)
    c = next((c for t in TOPICS for c in t["comments"] if str(c["id"]) == req.get("cid")), None)
    if c is None:
        raise ApiError("评论不存在")
    c["likes"] ^= {u["user_id"]}
    return ok(admire_status=1 if u["user_id"] in c["likes"] else 0, admire_count=len(c["likes"]))

# ---------------------------------------------------------------- test hooks


@route("/__test/quiz/tickets")
def test_tickets(req):
    """Sets a user's question tickets: user_id, num."""
    TICKETS[req.get("user_id")] = int(req.get("num") or 0)
    return ok(tickets=dict(TICKETS))

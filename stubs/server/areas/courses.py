# Server stand-in for the app's back end: courses area (course detail, chapters and videos, lesson files and handouts, watch records, live chat, my courses, course share; the questions about a course are the Q&A area's).
"""Content comes from seed/courses.json. State:
STATE["user_courses"]    user_id -> [course_id, ...] the courses a user holds (shared with the areas
                         that list or sell courses; a payment adds the course here).
STATE["course_records"]  user_id -> [{course_id, video_id, beyond, at}], newest first, one per course
                         (the recently-watched list); STATE["course_progress"] user_id -> {video_id:
                         seconds} (the position of every video, shown in the chapter list).
STATE["course_chat"]     course_id -> [{user_id, content, chatType, createTime (ms)}], oldest first.
STATE["course_shares"] (user, course) shares
                         made; STATE["course_scores"] (user, video) -> stars given at a video's end.
Lesson files (one small file made per video, size_kb) are served by /course/video/<id>.mp4 and handout
PDFs by /files/handouts/<course>.pdf (system.py's store); both honour Range.
"""
import re
import struct
import time
import zlib

from core import (LOCK, STATE, ApiError, Reply, current_user, ok, optional_user, page, route, seed, user_brief,
                  users)
from areas import system

SEED = seed("courses")
HOST = "http://api.courses.example"
FILES = STATE.setdefault("files", {})  # system.py's store: (bucket, path) -> (bytes, content type)
COURSES = {c["course_id"]: c for c in SEED.get("courses", [])}
TEACHERS = SEED.get("teachers", {})
USER_COURSES = STATE.setdefault("user_courses", {})
RECORDS = STATE.setdefault("course_records", {})
PROGRESS = STATE.setdefault("course_progress", {})
CHAT = STATE.setdefault("course_chat", {})
SHARES = STATE.setdefault("course_shares", set())
SCORES = STATE.setdefault("course_scores", {})
TRANSFER = {"mode": "ok"}  # lesson file transfers: ok, cut (full answers break off halfway), fail (503), hold (wait until another mode is set),
# stall (as cut, and Range answers wait until another mode is set: a download stalls halfway)
STARTED = time.time()

# ---------------------------------------------------------------- content made at start


def _png(name):
    """A plain placeholder picture, its colour taken from its name."""
    h = zlib.crc32(name.encode()) & 0xFFFFFF
    raw = b"".join(b"\x00" + bytes([h >> 16, (h >> 8) & 255, h & 255]) * 32 for _ in range(32))

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xFFFFFFFF)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", 32, 32, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def _pdf(title, pages):
    """A small PDF with the given number of pages."""
    kids = " ".join("%d 0 R" % (3 + i) for i in range(pages))
    objs = ["<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [%s] /Count %d >>" % (kids, pages)]
    objs += ["<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 400] >>"] * pages
    body = "%%PDF-1.4\n%% %s\n" % title.encode("unicode_escape").decode()
    body += "".join("%d 0 obj\n%s\nendobj\n" % (i + 1, o) for i, o in enumerate(objs))
    return (body + "trailer\n<< /Root 1 0 R >>\n%EOF\n").encode("latin-1")


def _lesson_file(vid, size_kb):
    """A lesson file: an MP4 'ftyp' box, then bytes that depend on the video id and the offset."""
    head = struct.pack(">I", 24) + b"ftypisom" + b"\x00\x00\x02\x00isomiso2"
    seed_ = zlib.crc32(vid.encode())
    return head + bytes((seed_ + i * 7) & 0xFF for i in range(size_kb * 1024 - len(head)))


def _stamp(t):
    return time.strftime("%Y-%m-%d %H:%M:%S", time.localtime(t))


def _load():
    for c in COURSES.values():
        FILES[("courses", "cover-%s.png" % c["course_id"])] = (_png(c["course_id"]), "image/png")
        if c.get("handouts"):
            FILES[("handouts", "%s.pdf" % c["course_id"])] = (_pdf(c["course_name"], c["handouts"]["pages"]),
                                                                "application/pdf")
        for ch in c["chapters"]:
            for v in ch["videos"]:
                FILES[("lessons", v["videoId"] + ".mp4")] = (_lesson_file(v["videoId"], v["size_kb"]), "video/mp4")
                if v.get("handout_pages"):
                    FILES[("handouts", v["videoId"] + ".pdf")] = (_pdf(v["videoName"], v["handout_pages"]),
                                                                    "application/pdf")
    for t in TEACHERS:
        FILES[("courses", "teacher-%s.png" % t)] = (_png(t), "image/png")
    _seed_state()


def _seed_state():
    """The users' courses, records and chat as seeded (at start and by /__test/courses/reset)."""
    for uid, ids in SEED.get("user_courses", {}).items():
        held = USER_COURSES.setdefault(uid, [])
        held[:] = [i for i in held if i not in COURSES] + list(ids)
    for d in (RECORDS, PROGRESS, CHAT, SCORES):
        d.clear()
    SHARES.clear()
    TRANSFER["mode"] = "ok"
    for n, m in enumerate(SEED.get("chat", [])):
        CHAT.setdefault(m["course_id"], []).append(
            {"user_id": m["user_id"], "content": m["content"], "chatType": m["chatType"],
             "createTime": int((STARTED - 600 + n) * 1000)})


_load()

# ---------------------------------------------------------------- shapes


def _course(cid):
    c = COURSES.get(cid)
    if c is None:
        raise ApiError("课程不存在")
    return c


def _holds(u, c):
    return u is not None and c["course_id"] in USER_COURSES.get(u["user_id"], [])


def _videos(c):
    return [v for ch in c["chapters"] for v in ch["videos"]]


def _teacher(tid):
    t = TEACHERS[tid]
    pic = "%s/files/courses/teacher-%s.png" % (HOST, tid)
    return {"teacherId": tid, "teacherName": t["teacherName"], "teacherDes": t["teacherDes"], "teacherPic": pic,
            "teacher_id": tid, "teacher_name": t["teacherName"], "teacher_des": t["teacherDes"], "teacher_head": pic}


def _handouts_url(c):
    return "%s/files/handouts/%s.pdf" % (HOST, c["course_id"]) if c.get("handouts") else ""


def _cover(c):
    return "%s/files/courses/cover-%s.png" % (HOST, c["course_id"])


def course_info(c):
    """app.bean.CourseInfo as the detail, the lists and my courses read it (snake_case names)."""
    d = {"course_id": c["course_id"], "course_name": c["course_name"], "course_cover": _cover(c),
         "course_price": c["course_price"], "average_score": c["average_score"], "evaluate_num": c["evaluate_num"],
         "subscribe_num": c["subscribe_num"], "video_num": len(_videos(c)), "handouts_url": _handouts_url(c),
         "isLive": 1 if c.get("live") else 0, "teachers": [_teacher(t) for t in c["teachers"]]}
    if c.get("share"):
        d["course_share"] = {"course_id": c["course_id"], "id": c["share"]["id"], "price": c["share"]["price"],
                             "msg": c["share"]["msg"]}
    return d


def lesson_info(c, u):
    """app.bean.LessonInfo (camelCase names, averageScore out of 5) for the course lists of the study and mine screens."""
    return {"courseId": c["course_id"], "courseName": c["course_name"], "courseCover": _cover(c),
            "coursePrice": c["course_price"], "averageScore": c["average_score"] / 2,
            "evaluateNum": str(c["evaluate_num"]), "subscribeNum": c["subscribe_num"], "videoNum": len(_videos(c)),
            "handoutsUrl": _handouts_url(c), "isSubscribed": 1 if _holds(u, c) else 0,
            "isLive": 1 if c.get("live") else 0, "teacherInfo": [_teacher(t) for t in c["teachers"]]}


def _video(c, v, u):
    """LessonChapter.ChapterData.VideoInfo.Video."""
    d = {"videoId": v["videoId"], "videoName": v["videoName"], "duration": v["duration"],
         "beyondTime": PROGRESS.get(u["user_id"], {}).get(v["videoId"], 0) if u else 0,
         "videoAdressMp4Bq": "%s/course/video/%s.mp4" % (HOST, v["videoId"]), "videoSize": v["size_kb"] * 1024,
         "isSubscribed": 1 if _holds(u, c) else 0, "lessonId": c["course_id"], "lessonName": c["course_name"],
         "is_vip": 0, "isLive": 0,
         "handoutsUrl": "%s/files/handouts/%s.pdf" % (HOST, v["videoId"]) if v.get("handout_pages") else ""}
    if c.get("live"):  # on air from a day before the server started until a day after
        d.update(isLive=1, liveUrl="rtmp://live.courses.example/live/" + v["videoId"], channelId="ch-" + v["videoId"],
                 startTime=_stamp(STARTED - 86400), endTime=_stamp(STARTED + 86400))
    return d


def _latest(u, cid):
    return next((r for r in RECORDS.get(u["user_id"], []) if r["course_id"] == cid), None) if u else None

# ---------------------------------------------------------------- course screen


@route("/course/info/detail")
def detail(req):
    """VideoIntroductionFragment / DownloadLessonMananger: course_id (+ user_id) -> CourseData."""
    c = _course(req.get("course_id"))
    u = optional_user(req)
    res = ok(course_info=course_info(c), has_buy=_holds(u, c), course_list_name="目录", customer_service="")
    if c.get("share"):
        res["course_share_price"] = {"course_id": c["course_id"], "share_id": str(c["share"]["id"]),
                                     "price": c["share"]["price"], "review_text": c["share"]["msg"]}
    r = _latest(u, c["course_id"])
    if r:
        res["latest_video_record"] = {"videoId": r["video_id"], "beyondTime": r["beyond"],
                                      "videoAdressMp4Bq": "%s/course/video/%s.mp4" % (HOST, r["video_id"])}
    return res


@route("/course/chapter/vip/videos")
def chapters(req):
    """VideoListFragment: courseId -> LessonChapter {is_vip, result{timestamp, videoList[VideoInfo]}}."""
    c = _course(req.get("courseId"))
    u = optional_user(req)
    groups = [{"typeName": ch["typeName"], "typeCode": "%s-%d" % (c["course_id"], n + 1),
               "videoTypeId": "%s-%d" % (c["course_id"], n + 1), "videos": [_video(c, v, u) for v in ch["videos"]]}
              for n, ch in enumerate(c["chapters"])]
    return ok(is_vip=False, result={"timestamp": str(int(time.time())), "videoList": groups})


@route("/course/video/<name>")
def lesson_file(req, name):
    """A video's lesson file (played, and downloaded by DownloadTaskNew with Range resume)."""
    while TRANSFER["mode"] == "hold" or (TRANSFER["mode"] == "stall" and req.headers.get("Range")):  # handlers run under LOCK: let the others run meanwhile
        LOCK.release()
        time.sleep(0.05)
        LOCK.acquire()
    if TRANSFER["mode"] == "fail":
        return Reply(b"temporarily unavailable", "text/plain", 503)
    rep = system.serve_file(req, "lessons", name)
    if TRANSFER["mode"] in ("cut", "stall") and rep.status == 200 and req.method != "HEAD":
        # the connection breaks off halfway: the full length is announced, half is sent, then closed
        rep.headers = {"Content-Length": str(len(rep.body)), "Connection": "close"}
        rep.body = rep.body[:len(rep.body) // 2]
    return rep


@route("/api/bskgk/course/record/add")
def record_add(req):
    """LessonVideoActivity, where a video stopped: courseId, videoId, beyondTime (s)."""
    u = current_user(req)
    c = _course(req.get("courseId"))
    vid = req.get("videoId")
    if vid not in [v["videoId"] for v in _videos(c)]:
        raise ApiError("视频不存在")
    beyond = max(0, int(float(req.get("beyondTime") or 0)))
    PROGRESS.setdefault(u["user_id"], {})[vid] = beyond
    recs = [r for r in RECORDS.get(u["user_id"], []) if r["course_id"] != c["course_id"]]
    RECORDS[u["user_id"]] = [{"course_id": c["course_id"], "video_id": vid, "beyond": beyond, "at": time.time()}] + recs
    return ok("成功")


@route("/api/bskgk/course/record")
def records(req):
    """RecentWatchActivity / RecordListFragment: limit -> RecentLesson.result.recentCourseRecordList."""
    u = current_user(req)
    rows = []
    for r in page(RECORDS.get(u["user_id"], []), req):
        c = COURSES[r["course_id"]]
        v = next(v for v in _videos(c) if v["videoId"] == r["video_id"])
        row = lesson_info(c, u)
        row["latestVideoInfo"] = {"videoId": v["videoId"], "videoName": v["videoName"], "beyondTime": r["beyond"]}
        rows.append(row)
    return ok(result={"recentCourseRecordList": rows})


@route("/api/bskgk/course/evaluate")
def evaluate(req):
    """Stars given at the end of a video (score out of 10): courseId, videoId, score; the course's
    average and count follow."""
    u = current_user(req)
    c = _course(req.get("courseId"))
    score = int(req.get("score") or 0)
    if not 1 <= score <= 10:
        raise ApiError("请选择评分")
    key = (u["user_id"], req.get("videoId"))
    if key not in SCORES:
        c["average_score"] = round((c["average_score"] * c["evaluate_num"] + score) / (c["evaluate_num"] + 1), 1)
        c["evaluate_num"] += 1
    SCORES[key] = score
    return ok("感谢您的评价")

# ---------------------------------------------------------------- live chat


@route("/api/bskgk/chat")
def chat(req):
    """VideoChatFragment: courseId[, latestTime (ms)] -> Chat.result.chatList, newest first (the newest
    50; with latestTime only the newer ones)."""
    current_user(req)
    cid = _course(req.get("courseId"))["course_id"]
    after = int(req.get("latestTime") or 0)
    msgs = [m for m in CHAT.get(cid, []) if m["createTime"] > after][-50:]
    return ok(result={"chatList": [{"chatType": m["chatType"], "content": m["content"], "courseId": cid,
                                    "createTime": m["createTime"], "userId": m["user_id"],
                                    "userInfo": user_brief(users()[m["user_id"]])} for m in reversed(msgs)]})


@route("/api/bskgk/chat/release")
def chat_release(req):
    """ChatDialog send: courseId, content, chatType (1 student, 2 teacher); only who holds the course."""
    u = current_user(req)
    c = _course(req.get("courseId"))
    content = req.get("content").strip()
    if not content:
        raise ApiError("请输入内容")
    if not _holds(u, c):
        raise ApiError("报名后才能发言")
    CHAT.setdefault(c["course_id"], []).append({"user_id": u["user_id"], "content": content,
                                                "chatType": 2 if req.get("chatType") == "2" and u["type"] == 1 else 1,
                                                "createTime": int(time.time() * 1000)})
    return ok("发送成功")

# ---------------------------------------------------------------- my courses, handouts, share


def _held(u):
    return [COURSES[i] for i in USER_COURSES.get(u["user_id"], []) if i in COURSES]


@route("/api/bskgk/user/my_course")
def my_course(req):
    """MyCourseActivity -> MyLesson.result.myCourseList[LessonInfo]."""
    u = current_user(req)
    return ok(result={"myCourseList": [lesson_info(c, u) for c in _held(u)]})


@route("/api/bskgk/user/my_course/by_category")
def my_course_by_category(req):
    """UserCourseActivity / UserCourseFragment: pageNum, pageSize, category (1 paid, 0 free; none: both)
    -> UserCourseBean.result{paid_course_list, free_course_list}."""
    u = current_user(req)
    cat = req.get("category")
    paid = [course_info(c) for c in _held(u) if c["course_price"] > 0] if cat in ("", "1") else []
    free = [course_info(c) for c in _held(u) if c["course_price"] <= 0] if cat in ("", "0") else []
    return ok(result={"paid_course_list": page(paid, req, size=20), "free_course_list": page(free, req, size=20)})


@route("/api/bskgk/v2/course/my_handouts")
def my_handouts(req):
    """MyHandoutsActivity / HandoutListFragment: the handouts of the courses the user holds."""
    u = current_user(req)
    return ok(result={"handoutsList": [{"handoutsName": c["handouts"]["name"], "courseName": c["course_name"],
                                        "handoutsUrl": _handouts_url(c)} for c in _held(u) if c.get("handouts")]})


@route("/course/share/submit")
def share_submit(req):
    """A course shared (NetUtils.postCourseShare): user_id, course_id, share_id. The first share of a
    course earns its reward on the user's balance."""
    u = current_user(req)
    c = _course(req.get("course_id"))
    if not c.get("share") or req.get("share_id") != str(c["share"]["id"]):
        raise ApiError("分享活动已结束")
    key = (u["user_id"], c["course_id"])
    if key in SHARES:
        return ok("分享成功")
    SHARES.add(key)
    u["balance"] = "%.2f" % (float(u.get("balance") or 0) + c["share"]["price"])
    return ok("分享成功，获得%.2f元奖励" % c["share"]["price"])

# ---------------------------------------------------------------- test hooks


@route("/__test/courses/transfer")
def test_transfer(req):
    """Test hook: mode=cut (every full lesson-file answer breaks off halfway; Range answers get through),
    fail (lesson files answer HTTP 503), hold (lesson-file answers wait until another mode is set), stall (as cut, and Range answers wait until
    another mode is set) or ok."""
    if req.get("mode") not in ("ok", "cut", "fail", "hold", "stall"):
        raise ApiError("mode: ok, cut, fail, hold or stall")
    TRANSFER["mode"] = req.get("mode")
    return ok(mode=TRANSFER["mode"])


@route("/__test/courses/reset")
def test_reset(req):
    """Test hook: the courses area's state back to its seed (holdings, records, chat, shares)."""
    _seed_state()
    return ok()

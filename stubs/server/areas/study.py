# Server stand-in for the app's back end: study area (Study tab categories and operation pages, course category lists, the user's courses, teacher push, home pop-up).
"""Content comes from seed/study.json and is kept in STATE["study"]. Pages are built on every request
from the seed's modules and the course records, so a change to the state (a renamed module, a course
the user now holds) shows in the next answer.

The courses are the courses area's (same ids, names and prices as seed/courses.json); the seed adds what
the study screens show of them. Which courses a user holds is kept in STATE["user_courses"] (user_id ->
[course_id, ...]), shared with the courses area (a payment adds a course there).
"""
import json
import struct
import zlib

from core import STATE, ApiError, Reply, current_user, find, ok, page, route, seed

H5 = "http://h5.platform.example"   # host of the h5 pages and pictures named in the content

_SEED = seed("study")
ST = STATE.setdefault("study", {})
USER_COURSES = STATE.setdefault("user_courses", {})


def _load_seed():
    """Puts the seed's content into the state (at start, and again on /__test/study/reset)."""
    ST["categories"] = [dict(c) for c in _SEED.get("categories", [])]
    ST["pages"] = {k: {"title": p["title"], "modules": [dict(m) for m in p["modules"]]}
                   for k, p in _SEED.get("pages", {}).items()}
    ST["courses"] = {c["course_id"]: dict(c) for c in _SEED.get("courses", [])}
    ST["teachers"] = dict(_SEED.get("teachers", {}))
    ST["course_categories"] = list(_SEED.get("course_categories", []))
    ST["h5"] = dict(_SEED.get("h5", {}))
    ST["teacher_pushes"] = dict(_SEED.get("teacher_pushes", {}))
    ST["popup"] = _SEED.get("popup")
    ST["fail_next"] = {}     # path -> number of requests still to answer with a failure
    for uid, ids in _SEED.get("user_courses", {}).items():   # the seeded holdings among these courses
        held = USER_COURSES.setdefault(uid, [])
        held[:] = [i for i in held if i not in ST["courses"]] + [i for i in ids]


_load_seed()


def _url(path):
    return path if not path or path.startswith("http") else H5 + path


def _img(name):
    return "%s/study/img/%s.png" % (H5, name)


def _check_fail(req):
    """A failure that /__test/study/fail asked for (so a test can see the app's error path)."""
    left = ST["fail_next"].get(req.path, 0)
    if left > 0:
        ST["fail_next"][req.path] = left - 1
        raise ApiError("服务器繁忙，请稍后再试", "500")


def _teacher(tid):
    t = dict(ST["teachers"].get(tid, {}))
    t["teacher_head"] = _url(t.get("teacher_head", ""))
    return t


def course_info(c):
    """gwy.lorratix.app.bean.CourseInfo as the lists read it."""
    teacher = _teacher(c.get("teacher"))
    return {"course_id": c["course_id"], "course_name": c["course_name"], "course_desc": c.get("course_desc", ""),
            "course_cover": _img("course-" + c["course_id"]), "teacher_super_cover": _img("course-" + c["course_id"]),
            "course_price": c.get("course_price", 0.0), "video_num": c.get("video_num", 0),
            "subscribe_num": c.get("subscribe_num", 0), "average_score": c.get("average_score", 0),
            "evaluate_num": c.get("evaluate_num", 0), "is_live": c.get("is_live", 0),
            "tag": {"id": c.get("tag", ""), "name": c.get("tag", "")},
            "teachers": [teacher] if teacher else []}


def _course_row(ref, module, position):
    """One Course of a course module (HomeType.HomePage.Module.contentpagecourse_datas)."""
    c = ST["courses"].get(ref["course_id"])
    if c is None:
        return None
    return {"id": position + 1, "position": position, "course_id": c["course_id"], "course_title": c["course_name"],
            "course_desc": c.get("course_desc", ""), "course_image": _img("course-" + c["course_id"]),
            "course_time_desc": c.get("course_time_desc", ""), "show_type": ref.get("show_type", 1),
            "is_for_deadline_time": 0, "buyState": 0, "label_id": c["course_id"],
            "paramters": {"title": module["title"], "position": str(position)}, "course": course_info(c)}


def _item(i, module, position):
    """One CommonInfo of a banner / offline / h5 module."""
    d = {"id": i["id"], "title": i["title"], "position": position, "label_id": str(i["id"]),
         "paramters": {"title": i["title"], "position": str(position)}}
    if module["type"] == 1:
        d.update(web_new_imageurl=_img(i["image"]), skip_type=i["skip_type"], skip_id=i.get("skip_id", ""),
                 skip_web_content=_url(i.get("skip_web_content", "")))
    elif module["type"] == 5:
        d.update(web_url=_url(i["web_url"]), web_imageurl=_img(i["image"]), lesson_time=i["lesson_time"],
                 sign_num=i["sign_num"], site=i["site"])
    else:
        d.update(web_url=_url(i["web_url"]))
    return d


LISTS = {1: "contentpageslideshow_datas", 3: "contentpagelivevideo_datas", 4: "contentpagecourse_datas",
         5: "contentpageofflinecourse_datas", 7: "contentpagehfive_datas"}


def _module(m, position):
    d = {"id": m["id"], "title": m["title"], "content_module_type": m["type"], "position": position,
         "show_head": m.get("show_head", 1), "module_desc": m.get("module_desc", ""),
         "event_id": "study_module_%s" % m["id"]}
    if m.get("course_skip_category_id"):
        d["course_skip_category_id"] = m["course_skip_category_id"]
    if m.get("skip_page_id"):
        d["skip_page_id"] = m["skip_page_id"]
    if m["type"] in (3, 4):
        rows = [_course_row(r, m, n) for n, r in enumerate(m.get("courses", []))]
        d[LISTS[m["type"]]] = [r for r in rows if r]
    else:
        d[LISTS[m["type"]]] = [_item(i, m, n) for n, i in enumerate(m.get("items", []))]
    return d


def _cate_info(cid, title, page_id):
    p = ST["pages"].get(page_id)
    if p is None:
        raise ApiError("该页面不存在")
    return {"id": cid, "title": title, "category_type": "0", "content_page_id": page_id,
            "page": {"modules": [_module(m, n) for n, m in enumerate(p["modules"])] + p.get("raw", [])}}


def _category(c):
    return {"id": c["id"], "title": c["title"], "en_title": c.get("en_title", ""),
            "category_type": c["category_type"], "content_page_id": c.get("page_id", ""),
            "category_weburl_content": _url(c.get("web", ""))}


@route("/content/operation/list")
def home_categories(req):
    """StudyFragment: the Study tab's categories -> HomeData {category_list[HomeType]}."""
    _check_fail(req)
    return ok(category_list=[_category(c) for c in ST["categories"]])


@route("/content/operation/list/by_category")
def category_page(req):
    """ChoiseFragment of a Study tab category: category_id -> HomeDataSingle {cate_info{title, page{modules}}}."""
    _check_fail(req)
    cid = req.get("category_id")
    c = next((c for c in ST["categories"] if c["id"] == cid and c["category_type"] == "0"), None)
    if c is None:
        raise ApiError("该分类不存在")
    return ok(cate_info=_cate_info(c["id"], c["title"], c["page_id"]))


@route("/content/operation/list/by_page")
def content_page(req):
    """ChoiseFragment in PageListActivity (a module's "more"): page_id -> HomeDataSingle."""
    _check_fail(req)
    pid = req.get("page_id")
    p = ST["pages"].get(pid)
    return ok(cate_info=_cate_info("", p["title"] if p else "", pid))


def _holdings(uid):
    return USER_COURSES.setdefault(uid, [])


@route("/user/course/list/by_id")
def user_course_state(req):
    """NetUtils.getUserCoursesPayState / AllLessonActivity: which of course_ids the user holds
    -> LessonUserState {user_course_list[{user_id, course_id}], push (a teacher's push to the user, if any)}."""
    u = current_user(req)
    ids = [i for i in req.get("course_ids").split(",") if i]
    held = _holdings(u["user_id"])
    res = {"user_course_list": [{"user_id": u["user_id"], "course_id": i} for i in ids if i in held]}
    push = ST["teacher_pushes"].get(u["user_id"])
    if push:
        res["push"] = dict(push, url=_url(push["url"]), head_url=_url(push["head_url"]))
    return ok(**res)


@route("/course/info/list")
def course_list(req):
    """Courses of a course category (CourseListFragment, BaseListFragmentActivity type 100019, and
    AllLessonActivity): category_id, tag_id (optional), page, page_count
    -> {course_info_list[CourseInfo], categories[CommonType], filter{value[CommonType]}}."""
    _check_fail(req)
    cid, tag = req.get("category_id"), req.get("tag_id")
    found = [c for c in ST["courses"].values() if c.get("category_id") == cid and (not tag or c.get("tag") == tag)]
    tags = sorted({c.get("tag") for c in ST["courses"].values() if c.get("category_id") == cid})
    return ok(course_info_list=[course_info(c) for c in page(found, req, size=20)],
              categories=[{"id": k["id"], "name": k["name"], "title": k["name"]} for k in ST["course_categories"]],
              filter={"value": [{"id": t, "name": t, "title": t} for t in tags]})


def my_courses(req):
    """My courses (UserCourseActivity, UserCourseListActivity): pageNum, pageSize, category (1 paid,
    0 free; none: both) -> UserCourseBean {result{paid_course_list, free_course_list}}."""
    u = current_user(req)
    held = [ST["courses"][i] for i in _holdings(u["user_id"]) if i in ST["courses"]]
    cat = req.get("category")
    paid = [course_info(c) for c in held if c.get("course_price", 0) > 0] if cat in ("", "1") else []
    free = [course_info(c) for c in held if c.get("course_price", 0) <= 0] if cat in ("", "0") else []
    return ok(result={"paid_course_list": page(paid, req, size=20), "free_course_list": page(free, req, size=20)})


# The courses area answers this path where it is loaded (it holds the full course records); it is loaded
# before this module, so the study area registers its own answer only when that one is missing.
if find("/api/bskgk/user/my_course/by_category")[0] is None:
    route("/api/bskgk/user/my_course/by_category")(my_courses)


@route("/home/popup")
def home_popup(req):
    """AdManager.showHomeAd: the current home pop-up -> HomePopBean {popup{id, title, thumbnail, pop_way,
    web_url, course_id}} (no popup field when there is none)."""
    p = ST["popup"]
    if not p:
        return ok()
    return ok(popup=dict(p, thumbnail=_url(p["thumbnail"]), web_url=_url(p.get("web_url", ""))))


@route("/study/h5/<name>")
def h5_page(req, name):
    """The h5 pages the content links to (category web page, offline class, push, pop-up)."""
    p = ST["h5"].get(name)
    if p is None:
        return Reply(b"not found", "text/plain", status=404)
    html = "<html><head><meta charset='utf-8'><title>%s</title></head><body><h1>%s</h1><p>%s</p></body></html>" % (
        p["title"], p["title"], p["text"])
    return Reply(html.encode("utf-8"), "text/html; charset=utf-8")


@route("/study/img/<name>")
def picture(req, name):
    """A placeholder picture: a plain square whose colour comes from its name."""
    h = zlib.crc32(name.encode()) & 0xFFFFFF
    rgb = bytes([(h >> 16) & 0xFF, (h >> 8) & 0xFF, h & 0xFF])
    size = 64
    raw = b"".join(b"\x00" + rgb * size for _ in range(size))

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xFFFFFFFF)
    png = (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
           + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))
    return Reply(png, "image/png")


@route("/__test/study/fail")
def test_fail(req):
    """Test hook: the next `count` (default 1) requests of `path` answer code "500"."""
    ST["fail_next"][req.get("path")] = int(req.get("count") or 1)
    return ok(fail_next=ST["fail_next"])


@route("/__test/study/reset")
def test_reset(req):
    """Test hook: the study content and the seeded users' courses as the seed has them."""
    _load_seed()
    return ok()


@route("/__test/study/raw_module")
def test_raw_module(req):
    """Test hook (content editing): page=<id>, module=<JSON>: the page also sends that module, as given."""
    ST["pages"][req.get("page")].setdefault("raw", []).append(json.loads(req.get("module")))
    return ok()


@route("/__test/study/copies")
def test_copies(req):
    """Test hook (content editing): course=<id>, count=<n>: n copies of that course ("<name> 1".."<name> n",
    held by no one), listed ahead of all other courses."""
    c = ST["courses"][req.get("course")]
    ids = ["%s-%d" % (c["course_id"], n) for n in range(1, int(req.get("count")) + 1)]
    copies = {i: dict(c, course_id=i, course_name="%s %d" % (c["course_name"], n + 1)) for n, i in enumerate(ids)}
    ST["courses"] = dict(copies, **ST["courses"])
    return ok()


@route("/__test/study/rename")
def test_rename(req):
    """Test hook (content editing): category=<id> or module=<id>, title=<new title>."""
    title = req.get("title")
    for c in ST["categories"]:
        if c["id"] == req.get("category"):
            c["title"] = title
            return ok()
    for p in ST["pages"].values():
        for m in p["modules"]:
            if str(m["id"]) == req.get("module"):
                m["title"] = title
                return ok()
    raise ApiError("not found", "404")

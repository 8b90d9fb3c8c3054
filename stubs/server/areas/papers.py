# Server stand-in for the app's back end: papers (past papers, mock exams, essay papers, answer-card input, endless practice, wrong-answer book, collections, search).
"""Its own small question bank and papers from seed/papers.json, kept under these STATE keys (the
practice question bank and quick-test scoring live in areas/practice.py):

  paper_questions  subjectId -> question (SubjectInfo shape; correctItem is the key answers are scored against)
  papers           paperId -> past paper or mock exam {paperId, paperName, subjects, mock?, start, duration}
  essays           paperId -> essay paper {materials, questions, article}
  paper_results    (paperId, user_id) -> the report of the user's last submission of that paper
  mock_joins       paperId -> [user_id] who signed up for a mock exam
  wrong_book       user_id -> subjectId -> {"wrong": n, "time": first wrong at}
  collects         user_id -> [(collectType, objectId, paperId, collected at)]
  endless          endless paperId -> {"user", "served": [subjectId], "answers": [answer dicts]}

Times the app parses are "yyyy-MM-dd HH:mm:ss" in the stand-in's local time. Mock exams are placed
relative to the stand-in's start; a test can move one with /__test/mock_exam_time.
"""
import json
import time
import uuid

from core import STATE, ApiError, current_user, ok, page, route, seed, user_brief, users

SEED = seed("papers")
XINGCE = "201607301639232601224301"   # 行测 paperTypeId (TureTestActivity, AnswerCardInputActivity, ...)
SHENLUN = "201609271721417481770429"  # 申论 paperTypeId (ErrorSubjectListActivity's sixth chip)
SECTION_NAMES = SEED.get("section_names", {})
SECTION_ORDER = SEED.get("section_order", ["00", "01", "03", "04", "02"])
LETTERS = "ABCD"

QUESTIONS = STATE.setdefault("paper_questions", {})
PAPERS = STATE.setdefault("papers", {})
PAPER_GROUPS = STATE.setdefault("paper_groups", [])
ESSAYS = STATE.setdefault("essays", {})
ESSAY_GROUPS = STATE.setdefault("essay_groups", [])
RESULTS = STATE.setdefault("paper_results", {})
JOINS = STATE.setdefault("mock_joins", {})
WRONG = STATE.setdefault("wrong_book", {})
COLLECTS = STATE.setdefault("collects", {})
ENDLESS = STATE.setdefault("endless", {})


def _fmt(t):
    return time.strftime("%Y-%m-%d %H:%M:%S", time.localtime(t))


def _load_seed():
    now = time.time()
    for q in SEED.get("questions", []):
        q = dict(q)
        q["selections"] = [{"itemId": LETTERS[i], "itemDecript": d} for i, d in enumerate(q["selections"])]
        q.setdefault("materialDecript", "")
        q["paperTypeId"] = XINGCE
        QUESTIONS[q["subjectId"]] = q
    for g in SEED.get("past_papers", []):
        PAPER_GROUPS.append({"examTypeName": g["examTypeName"], "papers": [p["paperId"] for p in g["papers"]]})
        for p in g["papers"]:
            PAPERS[p["paperId"]] = dict(p, mock=False, typeName=g["examTypeName"], createTime=p["examTime"] + " 09:00:00")
    for m in SEED.get("mock_exams", []):
        start = int(now // 60 * 60 + m["start_in_min"] * 60)
        PAPERS[m["paperId"]] = dict(m, paperName=m["paper_name"], mock=True, start=start,
                                    duration=m["duration_min"] * 60, createTime=_fmt(start))
    for uid, rows in SEED.get("wrong_book", {}).items():
        WRONG[uid] = {r["subjectId"]: {"wrong": r["wrong"], "time": r["time"]} for r in rows}
    for g in SEED.get("essay_papers", []):
        ESSAY_GROUPS.append({"examTypeName": g["examTypeName"], "papers": [p["paperId"] for p in g["papers"]]})
        for p in g["papers"]:
            ESSAYS[p["paperId"]] = dict(p, createTime=p["examTime"] + " 09:00:00")


_load_seed()

# ---------------------------------------------------------------- helpers


def _subject_info(sid, index=None):
    """A question as gwy.lorratix.subject.bean.SubjectInfo (what TureTest, the wrong-answer book and the
    collections read)."""
    q = QUESTIONS[sid]
    d = {k: q.get(k, "") for k in ("subjectId", "subjectType", "subjectDes", "materialDecript", "correctItem",
                                    "section_code", "paperTypeId")}
    d["selections"] = [dict(s) for s in q["selections"]]
    if index is not None:
        d["subjectIndex"] = str(index)
    return d


def _ordered(sids):
    """A paper's questions in the order the app loads its sections (00, 01, 03, 04, 02)."""
    return [s for code in SECTION_ORDER for s in sids if QUESTIONS[s]["section_code"][:2] == code]


def _uid(req):
    return current_user(req)["user_id"]


def _right(sid, chose):
    """Scores one answer against the bank's key; chose is "A" or "A,C" ("0"/"" = not answered)."""
    key = QUESTIONS[sid]["correctItem"]
    got = [c.strip() for c in (chose or "").split(",") if c.strip() and c.strip() != "0"]
    return bool(got) and sorted(got) == sorted(key.split(","))


def _paper_result(req):
    try:
        card = json.loads(req.get("paperResult") or "{}")
    except ValueError:
        raise ApiError("答题数据格式错误")
    return card if isinstance(card, dict) else {}


def note_answers(uid, answers):
    """Wrong answers go into the user's wrong-answer book (count per question). Also called by practice.py's
    /api/bskgk/subject/paper/result, where wrong-answer practice (InfinityTestActivity) sends each answer."""
    book = WRONG.setdefault(uid, {})
    for a in answers:
        sid = a.get("subjectId")
        if sid in QUESTIONS and (a.get("choseItem") or "0") != "0" and not _right(sid, a.get("choseItem")):
            e = book.setdefault(sid, {"wrong": 0, "time": _fmt(time.time())})
            e["wrong"] += 1

# ---------------------------------------------------------------- past papers, mock exams, answer-card input


def _paper_brief(p):
    """TureSubject...TureSubjectInfo."""
    return {"paperId": p["paperId"], "paper_name": p["paperName"], "paperName": p["paperName"],
            "typeName": p.get("typeName", ""), "subjectNum": len(p["subjects"]), "examTime": p.get("examTime", ""),
            "createTime": p["createTime"], "difficulty": p.get("difficulty", 0)}


@route("/api/bskgk/subject/exam")
def past_paper_list(req):
    """TestPaperListFragment (行测 tab), AnswerCardInputActivity -> TureSubject."""
    groups = [{"examTypeName": g["examTypeName"], "position": i,
               "exams": [_paper_brief(PAPERS[pid]) for pid in g["papers"]]} for i, g in enumerate(PAPER_GROUPS)]
    return ok(result={"examListInfo": groups})


@route("/api/bskgk/subject/exam/detail")
def paper_detail(req):
    """TureTestActivity / AnswerCardInputActivity load a paper one section at a time
    (paperId, sectionCode 00, 01, 03, 04, 02) -> TureTest; an unknown section answers an empty list."""
    p = PAPERS.get(req.get("paperId"))
    if p is None:
        raise ApiError("试卷不存在")
    if p["mock"]:
        uid = _uid(req)
        if uid not in JOINS.get(p["paperId"], []):
            raise ApiError("您没有报名本次模考")
    code = req.get("sectionCode")
    order = _ordered(p["subjects"])
    info = [_subject_info(s, order.index(s) + 1) for s in order if QUESTIONS[s]["section_code"][:2] == code]
    return ok(result={"paperId": p["paperId"], "paperName": p["paperName"], "examDetailInfo": info})


def _report(pid, uid):
    """SimulateReport for the user's stored submission of a paper; rank among everyone who submitted it."""
    mine = RESULTS[(pid, uid)]
    scores = sorted((r["score"] for (p, _), r in RESULTS.items() if p == pid), reverse=True)
    whole = {"totalAnsNum": len(scores), "myRank": scores.index(mine["score"]) + 1,
             "highestScore": scores[0], "averageScore": int(round(sum(scores) / float(len(scores))))}
    return ok(result={"score": mine["score"], "subTypeResultList": mine["sections"], "wholeScoreInfo": whole})


@route("/api/bskgk/subject/exam/result")
def paper_submit(req):
    """TureTestActivity / AnswerCardInputActivity submit (paperType 1 past paper, 2 mock exam; paperResult =
    AnswerCard JSON) -> SimulateReport, scored against the bank. SimulateTestListAdapter asks for an
    existing mock report with paperResult "{}"."""
    uid = _uid(req)
    pid = req.get("paperId")
    p = PAPERS.get(pid)
    if p is None:
        raise ApiError("试卷不存在")
    card = _paper_result(req)
    answers = {a.get("subjectId"): a for a in card.get("answerInfo") or [] if isinstance(a, dict)}
    if not answers:
        if (pid, uid) not in RESULTS:
            raise ApiError("还没有提交过这套试卷")
        if p["mock"] and time.time() < p["start"] + p["duration"]:
            raise ApiError("模考结束后才出报告")
        return _report(pid, uid)
    if p["mock"] and uid not in JOINS.get(pid, []):
        raise ApiError("您没有报名本次模考")
    sections, right_all = [], 0
    order = _ordered(p["subjects"])
    for code in SECTION_ORDER:
        sids = [s for s in order if QUESTIONS[s]["section_code"][:2] == code]
        if not sids:
            continue
        rows = []
        for s in sids:
            a = answers.get(s, {})
            rows.append({"subjectId": s, "correctItem": QUESTIONS[s]["correctItem"],
                         "choseItem": a.get("choseItem") or "0", "costTime": int(a.get("costTime") or 0),
                         "section_code": QUESTIONS[s]["section_code"]})
        right = sum(1 for r in rows if _right(r["subjectId"], r["choseItem"]))
        right_all += right
        sections.append({"section_code": code, "subTypeId": code, "subTypeName": SECTION_NAMES.get(code, code),
                         "totalNum": len(rows), "rightNum": right, "totalTime": sum(r["costTime"] for r in rows),
                         "subjectList": rows})
    score = int(round(100.0 * right_all / len(order))) if order else 0
    RESULTS[(pid, uid)] = {"score": score, "sections": sections, "time": time.time()}
    note_answers(uid, [r for s in sections for r in s["subjectList"]])
    return _report(pid, uid)


def _mock_card(p, uid):
    """Simulate.SimulateInfo: the card state is computed by the app from standardTime/startTime/endTime."""
    start, end = p["start"], p["start"] + p["duration"]
    joined = JOINS.get(p["paperId"], [])
    ranked = sorted(((r["score"], u) for (pid, u), r in RESULTS.items() if pid == p["paperId"]), reverse=True)
    begin, finish = time.localtime(start), time.localtime(end)
    return {"paperId": p["paperId"], "paper_name": p["paperName"], "subjectNum": str(len(p["subjects"])),
            "standardTime": _fmt(time.time()), "startTime": _fmt(start), "endTime": _fmt(end), "reportTime": _fmt(end),
            "endTimeSeconds": end,
            "startToEndTime": time.strftime("%m月%d日 %H:%M-", begin) + time.strftime("%H:%M", finish),
            "hasJoin": 1 if uid in joined else 0, "submit_status": 1 if (p["paperId"], uid) in RESULTS else 0,
            "showReport": 1 if time.time() >= end else 0, "joinNum": len(joined), "subscribeNum": len(joined),
            "desc": p.get("desc", ""), "course_id": p.get("course_id", ""), "course_name": p.get("course_name", ""),
            "play_time": p.get("play_time", ""), "rule_pic": "", "difficulty": 0,
            "participater_user_list": [user_brief(users()[u]) for u in joined if u in users()],
            "participater_rank_user_list": [user_brief(users()[u]) for _, u in ranked[:5] if u in users()]}


@route("/api/bskgk/v2/exam/practice")
def mock_list(req):
    """SimulateTestActivity 全民模考 -> Simulate {exams}, newest start first."""
    uid = _uid(req)
    mocks = sorted((p for p in PAPERS.values() if p["mock"]), key=lambda p: -p["start"])
    return ok(exams=[_mock_card(p, uid) for p in mocks][:int(req.get("limit") or 50)])


@route("/api/bskgk/v2/exam/practice/mine")
def my_mock_list(req):
    """SimulateTestActivity 我的模考: the mock exams the user signed up for."""
    uid = _uid(req)
    mocks = sorted((p for p in PAPERS.values() if p["mock"] and uid in JOINS.get(p["paperId"], [])),
                   key=lambda p: -p["start"])
    return ok(exams=[_mock_card(p, uid) for p in mocks][:int(req.get("limit") or 50)])


@route("/api/bskgk/v2/exam/practice/join")
def mock_join(req):
    """报名 (paperId) -> BaseResponseData; not after the first 30 minutes of the exam."""
    uid = _uid(req)
    p = PAPERS.get(req.get("paperId"))
    if p is None or not p["mock"]:
        raise ApiError("模考不存在")
    if time.time() >= p["start"] + 1800:
        raise ApiError("报名已截止")
    joined = JOINS.setdefault(p["paperId"], [])
    if uid not in joined:
        joined.append(uid)
    return ok("报名成功")


@route("/__test/mock_exam_time")
def test_place_mock(req):
    """Test hook: /__test/mock_exam_time?paperId=p2-mock-1&start_in=<seconds from now>[&duration=<s>][&reset=1] moves
    a mock exam in time; reset=1 also clears its sign-ups and submissions."""
    p = PAPERS.get(req.get("paperId"))
    if p is None or not p["mock"]:
        raise ApiError("no such mock exam", "404")
    p["start"] = int(time.time()) + int(req.get("start_in") or 0)
    if req.get("duration"):
        p["duration"] = int(req.get("duration"))
    if req.get("reset") == "1":
        JOINS.pop(p["paperId"], None)
        for k in [k for k in RESULTS if k[0] == p["paperId"]]:
            del RESULTS[k]
    return ok(startTime=_fmt(p["start"]), endTime=_fmt(p["start"] + p["duration"]))

# ---------------------------------------------------------------- essay papers


@route("/api/bskgk/expounds")
def essay_list(req):
    """TestPaperListFragment (申论 tab) -> TureSubject."""
    groups = []
    for i, g in enumerate(ESSAY_GROUPS):
        exams = [{"paperId": e["paperId"], "paper_name": e["paperName"], "paperName": e["paperName"],
                  "subjectNum": len(e["questions"]), "examTime": e["examTime"], "createTime": e["createTime"],
                  "difficulty": e.get("difficulty", 0)} for e in (ESSAYS[pid] for pid in g["papers"])]
        groups.append({"examTypeName": g["examTypeName"], "position": i, "exams": exams})
    return ok(result={"examListInfo": groups})


def _essay(req):
    e = ESSAYS.get(req.get("paperId"))
    if e is None:
        raise ApiError("试卷不存在")
    return e


@route("/api/bskgk/expound/materials")
def essay_materials(req):
    """MaterialFragment -> MaterialListBean {result.materialList}."""
    e = _essay(req)
    return ok(result={"materialList": [dict(m, paperId=e["paperId"], createTime=e["createTime"]) for m in e["materials"]]})


def _essay_question(e, q):
    return {"id": q["id"], "paperId": e["paperId"], "materialId": q["materialId"], "score": q["score"],
            "title": q["title"], "desc": q["desc"], "answer": q["answer"], "isArticle": 0,
            "createTime": e["createTime"], "word_nu": str(len(q["answer"])), "isCollected": 0}


@route("/api/bskgk/expound/questions_and_answers")
def essay_questions(req):
    """PaperSubjectListFragment (isArticle 0: the questions) and PaperFragment (isArticle 1: the model
    essay) -> MaterialListBean {result.questionList}."""
    e = _essay(req)
    if req.get("isArticle") == "1":
        a = e["article"]
        rows = [{"id": 0, "paperId": e["paperId"], "isArticle": 1, "article_title": a["article_title"],
                 "answer": a["answer"], "title": a["article_title"], "createTime": e["createTime"]}]
    else:
        rows = [_essay_question(e, q) for q in e["questions"]]
    return ok(result={"questionList": rows, "materialList": []})


def _collected(uid, ctype, oid):
    return any(c[0] == ctype and c[1] == oid for c in COLLECTS.get(uid, []))


@route("/api/bskgk/expound_paper/collect/status")
def essay_collect_status(req):
    """PaperSubjectListFragment: the collect flag of each question of the paper, in list order -> CommonList
    {result.collect_list[{isCollected}]}."""
    uid = _uid(req)
    e = _essay(req)
    return ok(result={"collect_list": [{"id": q["id"], "isCollected": 1 if _collected(uid, "5", str(q["id"])) else 0}
                                       for q in e["questions"]]})

# ---------------------------------------------------------------- collections and the wrong-answer book


@route("/api/bskgk/collect")
def collect(req):
    """collectAction 1/0, collectType 1 (question, objectId = subjectId) or 5 (essay question, objectId = its
    id, plus paperId) -> BaseResponseData."""
    uid = _uid(req)
    ctype, oid = req.get("collectType") or "1", req.get("objectId")
    if ctype == "1" and oid not in QUESTIONS:
        raise ApiError("题目不存在")
    if ctype == "5" and not any(str(q["id"]) == oid for e in ESSAYS.values() for q in e["questions"]):
        raise ApiError("题目不存在")
    mine = COLLECTS.setdefault(uid, [])
    mine[:] = [c for c in mine if not (c[0] == ctype and c[1] == oid)]
    if req.get("collectAction") == "1":
        mine.append((ctype, oid, req.get("paperId"), _fmt(time.time())))
        return ok("收藏成功")
    return ok("取消收藏成功")


@route("/api/bskgk/collect/status")
def collect_status(req):
    """objectId -> Collecet / Collecet2 {result.isCollected} for a question."""
    uid = _uid(req)
    return ok(result={"isCollected": 1 if _collected(uid, "1", req.get("objectId")) else 0})


@route("/api/bskgk/user/my_item")
def my_collections(req):
    """Collections: collectType 1 questions (SubjectInfo), 5 essay questions ({id, title, paperId}) ->
    UserSubjectCollectionBean {result.myCollectedSubjectList}, newest first, paged (pageNum/pageSize)."""
    uid = _uid(req)
    ctype = req.get("collectType") or "1"
    rows = []
    for c in reversed(COLLECTS.get(uid, [])):
        if c[0] != ctype:
            continue
        if ctype == "1":
            rows.append(dict(_subject_info(c[1]), createTime=c[3]))
        else:
            q = next(q for e in ESSAYS.values() for q in e["questions"] if str(q["id"]) == c[1])
            rows.append({"id": q["id"], "title": q["title"], "paperId": c[2], "createTime": c[3]})
    return ok(result={"myCollectedSubjectList": page(rows, req, 20)})


@route("/api/bskgk/user/my_wrong_book")
def wrong_book(req):
    """ErrorSubjectListFragment (paperTypeId, sectionCode 00-04, pageNum/pageSize) -> UserErrorSubjectBean
    {result.myWrongSubjectList[SubjectInfo + ansWrongNum, createTime]}, most often wrong first."""
    uid = _uid(req)
    ptype, code = req.get("paperTypeId") or XINGCE, req.get("sectionCode")
    rows = [dict(_subject_info(sid), ansWrongNum=e["wrong"], createTime=e["time"])
            for sid, e in WRONG.get(uid, {}).items()
            if QUESTIONS[sid]["paperTypeId"] == ptype and (not code or QUESTIONS[sid]["section_code"].startswith(code))]
    rows.sort(key=lambda r: (-r["ansWrongNum"], r["createTime"]))
    return ok(result={"myWrongSubjectList": page(rows, req, 20)})

# ---------------------------------------------------------------- endless practice


def _endless_subject(sid):
    """EndlessQuestionsBean.subjects[] (SubjectDataBean) with how often the question was answered and answered
    right in endless practice, and the wrong option picked most often (confoundIndex, 1-based)."""
    q = QUESTIONS[sid]
    answered = [a for e in ENDLESS.values() for a in e["answers"] if a.get("subjectId") == sid]
    keys = q["correctItem"].split(",")
    wrong_picks = [c for a in answered for c in (a.get("choseItem") or "").split(",") if c in LETTERS and c not in keys]
    confound = max(sorted(set(wrong_picks)), key=wrong_picks.count) if wrong_picks else ""
    return {"subjectId": sid, "subjectType": q["subjectType"], "subjectDes": q["subjectDes"],
            "materialDecript": q.get("materialDecript") or None, "section_code": q["section_code"],
            "paperTypeId": q["paperTypeId"], "correctItem": q["correctItem"],
            "correctIndex": ",".join(str(LETTERS.index(k) + 1) for k in keys),
            "correctIndexList": [str(LETTERS.index(k) + 1) for k in keys],
            "confoundIndex": str(LETTERS.index(confound) + 1) if confound else "",
            "analysis": q.get("analysis", ""), "exaPoint": q.get("exaPoint", ""), "source": q.get("source", ""),
            "selections": [dict(s, itemIndex=str(i + 1)) for i, s in enumerate(q["selections"])],
            "rightNum": sum(1 for a in answered if _right(sid, a.get("choseItem"))), "totalNum": len(answered)}


@route("/api/bskgk/subject/endless")
def endless_questions(req):
    """EndlessTestManager.getEndlessTestList (userid, paperTypeId, limit, paperId after the first batch) ->
    EndlessQuestionsBean: the next questions of the pool this endless paper has not served yet, starting the
    pool again when it runs out, so questions keep coming."""
    uid = _uid(req)
    pid = req.get("paperId")
    e = ENDLESS.get(pid)
    if e is None or e["user"] != uid:
        pid = "p2-endless-" + uuid.uuid4().hex[:10]
        e = ENDLESS[pid] = {"user": uid, "served": [], "answers": []}
    pool = [s for s in SEED.get("endless_pool", []) if QUESTIONS[s]["paperTypeId"] == (req.get("paperTypeId") or XINGCE)]
    limit = max(1, int(req.get("limit") or 10))
    batch = []
    while pool and len(batch) < limit:
        sid = pool[len(e["served"]) % len(pool)]
        e["served"].append(sid)
        batch.append(_endless_subject(sid))
    return ok(paperId=pid, is_vip=bool(users()[uid].get("vip")), subjects=batch)


@route("/api/bskgk/subject/endless/paper/result")
def endless_submit(req):
    """EndlessTestManager: answered questions of an endless paper (paperId, paperResult = AnswerCard JSON)."""
    uid = _uid(req)
    e = ENDLESS.get(req.get("paperId"))
    if e is None or e["user"] != uid:
        raise ApiError("试卷不存在")
    answers = [a for a in _paper_result(req).get("answerInfo") or []
               if isinstance(a, dict) and a.get("subjectId") in QUESTIONS]
    e["answers"].extend(answers)
    note_answers(uid, answers)
    return ok("提交成功")


@route("/subject/paper/result")
def endless_report(req):
    """EndlessAnalysisActivity (userid, paperId) -> EndlessComleteBean computed from the answers submitted to
    the endless paper, per section."""
    uid = _uid(req)
    e = ENDLESS.get(req.get("paperId"))
    if e is None or e["user"] != uid:
        raise ApiError("试卷不存在")
    info, right_all, time_all = [], 0, 0
    for code in SECTION_ORDER:
        rows = [{"subjectId": a["subjectId"], "choseItem": a.get("choseItem") or "0",
                 "correctItem": QUESTIONS[a["subjectId"]]["correctItem"], "costTime": int(a.get("costTime") or 0),
                 "section_code": QUESTIONS[a["subjectId"]]["section_code"]}
                for a in e["answers"] if QUESTIONS[a["subjectId"]]["section_code"][:2] == code]
        if not rows:
            continue
        right = sum(1 for r in rows if _right(r["subjectId"], r["choseItem"]))
        spent = sum(r["costTime"] for r in rows)
        right_all, time_all = right_all + right, time_all + spent
        info.append({"subTypeName": SECTION_NAMES.get(code, code), "section_code": code, "subTypeId": code,
                     "totalNum": len(rows), "rightNum": right, "rightPercent": round(100.0 * right / len(rows), 1),
                     "totalTime": spent, "readableTotalTime": "%d分%d秒" % divmod(spent, 60), "subjectList": rows})
    return ok(paperId=req.get("paperId"), total_num=str(len(e["answers"])), right_num=str(right_all),
              total_time=str(time_all), score_info=info, share_title="", share_url="")

# ---------------------------------------------------------------- search


@route("/subject/search/init")
def search_init(req):
    """SearchRecommenFragment -> SearchRecommendBean {search_default, search_host_list[{text,id,position}]}."""
    s = SEED.get("search", {})
    return ok(search_default=s.get("default", ""),
              search_host_list=[{"text": t, "id": str(i + 1), "position": i} for i, t in enumerate(s.get("hot", []))])


@route("/subject/search")
def search(req):
    """SearchResultFragment (search_query, page, page_count) -> SearchResultBean {subject_datas}:
    questions of the bank whose stem, material, options or analysis hold the words."""
    words = (req.get("search_query") or "").split()
    if not words:
        raise ApiError("请输入关键词")
    hits = []
    for sid in sorted(QUESTIONS):
        q = QUESTIONS[sid]
        text = " ".join([q["subjectDes"], q.get("materialDecript", ""), q.get("analysis", ""), q.get("exaPoint", ""),
                         SECTION_NAMES.get(q["section_code"][:2], "")] + [s["itemDecript"] for s in q["selections"]])
        if all(w in text for w in words):
            hits.append({"subjectId": sid, "subjectName": q["subjectDes"], "subjectDes": q["subjectDes"],
                         "materialDecript": q.get("materialDecript", ""), "analysis": q.get("analysis", ""),
                         "source": q.get("source", ""), "rightNum": 0, "totalNum": 0})
    return ok(subject_datas=page(hits, req, 20))

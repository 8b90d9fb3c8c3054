# Server stand-in for the app's back end: practice area (question bank, quick papers and their scoring, analysis, topic tree, exam home, weekly rank, levels, user space).
"""The question bank and every answer given are kept here, in STATE, for all practice routes
(papers.py reads them too). Seeded from seed/practice.json.

STATE["questions"]     subjectId -> question {subjectId, paperTypeId, section_code, subjectType ("1" single
                       choice, "2" indefinite choice), subjectDes, materialDecript, selections [{itemId "A".."D",
                       itemDecript}], correctItem (the key: "A" or "A,C"), analysis, exaPoint, source}; bank order
                       is seed order.
STATE["topic_tree"]    paperTypeId -> [{subTypeName, section_code, children [...]}] (three levels for 行测).
                       行测 section_code prefixes: 00 常识判断, 01 言语理解与表达, 02 资料分析, 03 数量关系,
                       04 判断推理 (as TureTestActivity loads 00,01,03,04,02 and labels them 常识..资料).
STATE["quick_papers"]  paperId -> {user_id, paperTypeId, sectionCode, paperName, subjectIds, submitted} for the
                       papers /api/bskgk/subject/paper/create made.
STATE["answer_log"]    every scored answer, oldest first: {user_id, subjectId, choseItem ("" = not answered),
                       right, costTime, paperId, at (unix s)}. Weekly counts, rank, levels, right rates and the
                       analysis' "your answer" are all computed from it.
STATE["practice_feed"] the latest results, newest first, as the exam home's ticker shows them.
STATE["levels"]        [{grade, name, experience, level_image}] (experience = questions answered right).

Helpers for other areas: question(sid), subject_json(q, index, paper_id), score_answers(user, paper_id,
answer_info, what) -> (right, total, answered).

Routes here: /subject/user/home, /subject/user/levels, /subject/user/detail, /user/subjects/week/rank,
/api/bskgk/subject/paper/create, /api/bskgk/subject/paper/result, /api/bskgk/subject/analysis (and the
/api/demo/... form AnalysisFragment calls), /api/bskgk/subject/classify_info (past papers are papers.py's).
"""
import datetime
import json
import time

from core import STATE, ApiError, current_user, new_id, ok, optional_user, route, seed, users

XINGCE = "201607301639232601224301"
SHENLUN = "201609271721417481770429"
QUICK_PAPER_SIZE = 10

_seed = seed("practice")
QUESTIONS = STATE.setdefault("questions", {})
TOPIC_TREE = STATE.setdefault("topic_tree", {})
QUICK_PAPERS = STATE.setdefault("quick_papers", {})
ANSWER_LOG = STATE.setdefault("answer_log", [])
FEED = STATE.setdefault("practice_feed", [])
LEVELS = STATE.setdefault("levels", [])


def _load_seed():
    for q in _seed.get("questions", []):
        rec = dict(q)
        rec.setdefault("paperTypeId", XINGCE)
        rec.setdefault("materialDecript", "")
        rec["selections"] = [{"itemId": "ABCD"[i], "itemDecript": text} for i, text in enumerate(q["selections"])]
        QUESTIONS[rec["subjectId"]] = rec
    TOPIC_TREE.update(_seed.get("topic_tree", {}))
    LEVELS.extend(sorted(_seed.get("levels", []), key=lambda lv: lv["experience"]))
    done = {}
    for a in _seed.get("answers_this_week", []):
        done.setdefault(a["user_id"], []).append(a)
    for uid, answers in done.items():  # scored like any practice, so they count this week
        score_answers(users()[uid], "", answers, "练习")


def _keys(item):
    """'C,A' -> {'A','C'}; '', '0' and None -> empty (TureTestActivity sends '0' for a blank)."""
    return {k.strip().upper() for k in (item or "").split(",") if k.strip() and k.strip() != "0"}


# ---------------------------------------------------------------- the bank


def question(sid):
    q = QUESTIONS.get(sid)
    if q is None:
        raise ApiError("题目不存在或已下线")
    return q


def subject_json(q, index=None, paper_id=""):
    """A bank question as the app's SubjectInfo reads it."""
    return {"subjectId": q["subjectId"], "subjectType": q["subjectType"], "correctItem": q["correctItem"],
            "subjectIndex": "" if index is None else str(index), "paperId": paper_id,
            "section_code": q["section_code"], "materialDecript": q["materialDecript"],
            "selections": [dict(s) for s in q["selections"]], "paperTypeId": q["paperTypeId"],
            "subjectDes": q["subjectDes"]}


def _node_name(paper_type, code):
    def walk(nodes):
        for n in nodes or []:
            if n["section_code"] == code:
                return n["subTypeName"]
            got = walk(n.get("children"))
            if got:
                return got
        return None
    return walk(TOPIC_TREE.get(paper_type, []))

# ---------------------------------------------------------------- answers, weeks, ranks, levels


def score_answers(user, paper_id, answer_info, what):
    """Scores answer cards ({subjectId, choseItem, costTime}) against the bank's keys, logs each one
    (STATE["answer_log"]) and adds a line to the home ticker. Answers to unknown questions are skipped.
    -> (right, total, answered)."""
    before = _rank_of(user["user_id"])
    now, right, total, answered = int(time.time()), 0, 0, 0
    for a in answer_info:
        q = QUESTIONS.get(str(a.get("subjectId") or ""))
        if q is None:
            continue
        chose = ",".join(sorted(_keys(a.get("choseItem"))))
        ok_ = bool(chose) and _keys(chose) == _keys(q["correctItem"])
        total += 1
        answered += 1 if chose else 0
        right += 1 if ok_ else 0
        cost = str(a.get("costTime") or "0")
        ANSWER_LOG.append({"user_id": user["user_id"], "subjectId": q["subjectId"], "choseItem": chose,
                           "right": ok_, "costTime": cost if cost.isdigit() else "0", "paperId": paper_id or "",
                           "at": now})
    STATE.setdefault("practice_rank_before", {})[user["user_id"]] = before
    if answered:
        FEED.insert(0, "%s 刚完成「%s」，答对%d/%d题" % (user.get("nickname") or "考生", what, right, total))
        del FEED[10:]
    return right, total, answered


def _week_start():
    today = datetime.date.today()
    monday = today - datetime.timedelta(days=today.weekday())
    return int(time.mktime(monday.timetuple()))


def _week_stats():
    """user_id -> {"total": answered this week, "right": right this week}."""
    start, stats = _week_start(), {}
    for a in ANSWER_LOG:
        if a["at"] >= start and a["choseItem"]:
            s = stats.setdefault(a["user_id"], {"total": 0, "right": 0})
            s["total"] += 1
            s["right"] += 1 if a["right"] else 0
    return stats


def _ranking():
    """This week's ranked user ids, best first: more right answers, then a higher rate, then the lower id."""
    stats = _week_stats()
    return sorted((uid for uid in stats if uid in users()),
                  key=lambda uid: (-stats[uid]["right"], -stats[uid]["right"] / stats[uid]["total"], uid))


def _rank_of(uid):
    order = _ranking()
    return order.index(uid) + 1 if uid in order else 0


def _rate(right, total):
    return "%d%%" % (right * 100 // total) if total else "0%"


def _up_rank(uid):
    """Places gained with the user's last paper (0 when none or when it did not help)."""
    before, now = STATE.get("practice_rank_before", {}).get(uid), _rank_of(uid)
    if not now or before is None:
        return 0
    if before == 0:
        return len(_ranking()) - now + 1
    return max(0, before - now)


def _user_rank(uid):
    s = _week_stats().get(uid, {"total": 0, "right": 0})
    return {"total_num": s["total"], "right_num": s["right"], "subject_right_rate": _rate(s["right"], s["total"]),
            "rank": _rank_of(uid), "up_rank": _up_rank(uid)}


def _experience(uid):
    return sum(1 for a in ANSWER_LOG if a["user_id"] == uid and a["right"])


def _level(uid):
    exp = _experience(uid)
    reached = [lv for lv in LEVELS if lv["experience"] <= exp]
    lv = reached[-1] if reached else LEVELS[0]
    return {"name": lv["name"], "grade": lv["grade"], "experience": exp}


def _user_json(u):
    return {"userId": u["user_id"], "user_id": u["user_id"], "username": u.get("phone", ""),
            "nickname": u.get("nickname", ""), "image_url": u.get("image_url", ""), "imageUrl": u.get("image_url", ""),
            "sex": int(u.get("sex") or 0), "vip": int(u.get("vip") or 0), "type": int(u.get("type") or 0),
            "level": _level(u["user_id"]), "subject_right_num": _experience(u["user_id"])}


_load_seed()


def _target_user(req):
    uid = req.get("userid", "user_id", "userId")
    u = users().get(uid)
    if u is None:
        raise ApiError("用户不存在")
    return u

# ---------------------------------------------------------------- exam home, levels, rank, user space


@route("/subject/user/home")
def user_home(req):
    """ExamFragment: userid (+ user_id) -> UserExam {user{nickname,image_url,vip,level{name,grade}},
    user_rank{total_num,right_num,subject_right_rate,rank,up_rank}, rank_msg_info{msg[],h5_url}, search_default_text}."""
    u = current_user(req)
    return ok(user=_user_json(u), user_rank=_user_rank(u["user_id"]),
              rank_msg_info={"msg": list(FEED[:5]), "h5_url": _seed.get("rank_rule_url", "")},
              search_default_text=_seed.get("search_default_text", ""))


@route("/subject/user/levels")
def user_levels(req):
    """LevelAcitivity: userid -> Level {levels[{name, grade, experience, msg, level_image, level_show}]};
    msg tells the user where they stand against each level."""
    u = current_user(req)
    exp = _experience(u["user_id"])
    out = []
    for lv in LEVELS:
        if exp >= lv["experience"]:
            msg = "已达成，你已答对%d题" % exp
        else:
            msg = "再答对%d题即可升级为%s" % (lv["experience"] - exp, lv["name"])
        out.append({"name": lv["name"], "grade": lv["grade"], "experience": lv["experience"], "msg": msg,
                    "level_image": lv.get("level_image", ""),
                    "level_show": "累计答对%d题" % lv["experience"] if lv["experience"] else ""})
    return ok(levels=out)


@route("/user/subjects/week/rank")
def week_rank(req):
    """WeeklyRankActivity: user_id, page, page_count -> WeeklyRankBean {rank_list[UserRanck], user_rank
    MyRanckInfo (all Strings), rank_msg}."""
    me = current_user(req)
    stats, order = _week_stats(), _ranking()
    week = str(datetime.date.today().isocalendar()[1])
    try:
        page_no = max(1, int(req.get("page") or 1))
        size = max(1, int(req.get("page_count") or 30))
    except ValueError:
        raise ApiError("参数错误")
    before = STATE.get("practice_rank_before", {})
    rows = []
    for i, uid in enumerate(order[(page_no - 1) * size:page_no * size], (page_no - 1) * size + 1):
        u, s = users()[uid], stats[uid]
        prev = before.get(uid)
        change = 0 if prev is None or prev == i else (1 if prev == 0 or prev > i else 2)
        rows.append({"user_id": uid, "username": u.get("phone", ""), "nickname": u.get("nickname", ""),
                     "sex": int(u.get("sex") or 0), "image_url": u.get("image_url", ""), "vip": int(u.get("vip") or 0),
                     "right_num": str(s["right"]), "subject_right_num": str(s["right"]), "total_num": str(s["total"]),
                     "subject_right_rate": _rate(s["right"], s["total"]), "rank_index": str(i), "type": change,
                     "week": week})
    mine = _user_rank(me["user_id"])
    rank = mine["rank"]
    return ok(rank_list=rows, rank_msg="本周共有%d人上榜，按答对题数排名" % len(order),
              user_rank={"week": week, "right_num": str(mine["right_num"]), "total_num": str(mine["total_num"]),
                         "up_rank": str(mine["up_rank"]), "subject_right_rate": mine["subject_right_rate"],
                         "rank": str(rank) if rank else "未上榜",
                         "rank_rate": "%d%%" % (rank * 100 // len(order)) if rank else ""})


@route("/subject/user/detail")
def user_detail(req):
    """UserSpaceActivity: userid (the user shown), pageNum, pageSize -> UserExam {user, user_rank}."""
    u = _target_user(req)
    return ok(user=_user_json(u), user_rank=_user_rank(u["user_id"]))

# ---------------------------------------------------------------- quick papers


@route("/api/bskgk/subject/paper/create")
def paper_create(req):
    """QuickTestActivity: userid, paperTypeId (行测 when absent), sectionCode (a topic node; optional) ->
    QuickTest {paperId, paperName, subjectList[SubjectInfo]}: up to 10 bank questions of that type and
    node, the ones the user has answered least often first (bank order among equals). No question -> an
    empty list."""
    u = current_user(req)
    paper_type = req.get("paperTypeId") or XINGCE
    code = req.get("sectionCode")
    seen = {}
    for a in ANSWER_LOG:
        if a["user_id"] == u["user_id"]:
            seen[a["subjectId"]] = seen.get(a["subjectId"], 0) + 1
    pool = [q for q in QUESTIONS.values() if q["paperTypeId"] == paper_type and q["section_code"].startswith(code)]
    turn, order = {}, []  # the sections take turns, so a paper covers every part of the node
    for i, q in sorted(enumerate(pool), key=lambda iq: (seen.get(iq[1]["subjectId"], 0), iq[0])):
        part = q["section_code"][:len(code) + 2]
        turn[part] = turn.get(part, 0) + 1
        order.append((seen.get(q["subjectId"], 0), turn[part], i, q))
    picked = [q for *_, q in sorted(order, key=lambda t: t[:3])[:QUICK_PAPER_SIZE]]
    paper_id = new_id("quick-")
    name = (_node_name(paper_type, code) if code else None) or "快速出题"
    QUICK_PAPERS[paper_id] = {"user_id": u["user_id"], "paperTypeId": paper_type, "sectionCode": code,
                              "paperName": name, "subjectIds": [q["subjectId"] for q in picked], "submitted": False}
    return ok(paperId=paper_id, paperName=name,
              subjectList=[subject_json(q, i + 1, paper_id) for i, q in enumerate(picked)])


@route("/api/bskgk/subject/paper/result")
def paper_result(req):
    """QuickTestActivity (whole paper) and InfinityTestActivity (one card, paperId ""): paperResult = AnswerCard
    JSON {paperId, paperName, paperTypeId, answerInfo[{subjectId, choseItem, correctItem, costTime, ...}]},
    userid -> BaseResponseData (+ result{paperId, total_num, right_num}). Scored against the bank's keys,
    never the card's correctItem; a quick paper is taken once, by the user it was made for. Answers to
    questions of the papers' bank (wrong-answer book and collections) go to its wrong-answer book."""
    u = current_user(req)
    try:
        card = json.loads(req.get("paperResult") or "")
        answers = list(card.get("answerInfo") or [])
    except (ValueError, AttributeError, TypeError):
        raise ApiError("答题卡数据有误")
    paper_id = card.get("paperId") or ""
    paper = QUICK_PAPERS.get(paper_id)
    if paper_id and paper is None:
        raise ApiError("该试卷不存在")
    if paper is not None:
        if paper["user_id"] != u["user_id"]:
            raise ApiError("该试卷不属于当前用户")
        if paper["submitted"]:
            raise ApiError("该试卷已经交过了")
        answers = [a for a in answers if a.get("subjectId") in paper["subjectIds"]]
        paper["submitted"] = True
    right, total, _ = score_answers(u, paper_id, answers, paper["paperName"] if paper else "练习")
    from areas import papers
    papers.note_answers(u["user_id"], answers)
    return ok("提交成功", result={"paperId": paper_id, "total_num": total, "right_num": right})

# ---------------------------------------------------------------- analysis and topics


@route("/api/bskgk/subject/analysis", "/api/demo/subject/analysis")
def analysis(req):
    """AnalysisFragment: subjectId, userid -> SubjectInfo2 {result{is_vip, subjectAnalysisInfo[{..., selections,
    choseIndexList (the user's last answer), correctIndexeList, analysis, exaPoint, source, rightNum,
    totalNum (String), confoundIndex (the wrong option chosen most), costTime}]}}."""
    u = optional_user(req)
    q = question(req.get("subjectId"))
    done = [a for a in ANSWER_LOG if a["subjectId"] == q["subjectId"] and a["choseItem"]]
    mine = [a for a in ANSWER_LOG if u and a["user_id"] == u["user_id"] and a["subjectId"] == q["subjectId"]]
    last = mine[-1] if mine else None
    wrong = {}
    for a in done:
        for k in _keys(a["choseItem"]) - _keys(q["correctItem"]):
            wrong[k] = wrong.get(k, 0) + 1
    confound = sorted(wrong, key=lambda k: (-wrong[k], k))[0] if wrong else ""
    info = subject_json(q)
    info.update({"choseItem": last["choseItem"] if last else "",
                 "choseIndexList": sorted(_keys(last["choseItem"])) if last else [],
                 "correctIndexeList": sorted(_keys(q["correctItem"])), "correctIndex": q["correctItem"],
                 "analysis": q.get("analysis", ""), "exaPoint": q.get("exaPoint", ""), "source": q.get("source", ""),
                 "rightNum": sum(1 for a in done if a["right"]), "totalNum": str(len(done)),
                 "confoundIndex": confound, "costTime": "%s秒" % last["costTime"] if last else "",
                 "rightAcc": _rate(sum(1 for a in done if a["right"]), len(done))})
    return ok(result={"is_vip": bool(u and u.get("vip")), "subjectAnalysisInfo": [info]})


@route("/api/bskgk/subject/classify_info")
def classify_info(req):
    """TopicType1Fragment: userid, paperTypeId -> Exam {result{userSubjectTree[{subTypeName, section_code, doNums,
    subjectNums, children[...]}]}}: subjectNums = bank questions under the node, doNums = those the user answered."""
    u = current_user(req)
    paper_type = req.get("paperTypeId") or XINGCE
    done = {a["subjectId"] for a in ANSWER_LOG if a["user_id"] == u["user_id"] and a["choseItem"]}
    bank = [q for q in QUESTIONS.values() if q["paperTypeId"] == paper_type]

    def node(n, depth):
        under = [q for q in bank if q["section_code"].startswith(n["section_code"])]
        out = {"subTypeName": n["subTypeName"], "section_code": n["section_code"], "subjectNums": len(under),
               "doNums": sum(1 for q in under if q["subjectId"] in done)}
        if depth < 3:
            out["children"] = [node(c, depth + 1) for c in n.get("children") or []]
        return out
    return ok(result={"userSubjectTree": [node(n, 1) for n in TOPIC_TREE.get(paper_type, [])]})

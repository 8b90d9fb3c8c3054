# Server stand-in for the app's back end: account area (SMS codes, register, login, third-party login and phone binding, profile, feedback).
"""Users are kept in STATE["users"] (user_id -> record), logins in STATE["tokens"] (token -> user_id),
the last SMS code per phone in STATE["sms"]. A password is stored exactly as the app sends it (the
app sends md5(password) in lower-case hex; seed/account.json holds the plain text and it is hashed
the same way on load) and compared exactly.
"""
import hashlib
import random
import time

from core import STATE, ApiError, Reply, current_user, issue_token, log, ok, route, seed, tokens, users

SMS = STATE.setdefault("sms", {})          # phone -> (code, sent at)
FEEDBACK = STATE.setdefault("feedback", [])
SMS_VALID_SECONDS = 15 * 60


def _load_seed():
    for s in seed("account").get("users", []):
        u = {"user_id": str(s["user_id"]), "phone": s.get("phone", ""), "nickname": s.get("nickname", ""),
             "image_url": s.get("image_url", ""), "sex": str(s.get("sex", "0")), "type": int(s.get("type", 0)),
             "classId": int(s.get("classId", 0)), "subject_right_num": str(s.get("subject_right_num", "0")),
             "balance": str(s.get("balance", "0.00")), "vip": int(s.get("vip", 0)), "openids": [],
             "password": hashlib.md5(s["password"].encode()).hexdigest() if s.get("password") else ""}
        users()[u["user_id"]] = u
        if s.get("token"):  # a login that is live from the start (a test may put it in the app's cache)
            tokens()[s["token"]] = u["user_id"]


_load_seed()


def _new_user(phone="", password="", nickname="", image_url=""):
    uid = str(max([10000] + [int(k) for k in users() if k.isdigit()]) + 1)
    u = {"user_id": uid, "phone": phone, "password": password,
         "nickname": nickname or ("用户" + phone[-4:] if phone else "用户" + uid),
         "image_url": image_url, "sex": "0", "type": 0, "classId": 0, "subject_right_num": "0",
         "balance": "0.00", "vip": 0, "openids": []}
    users()[uid] = u
    return u


def _by_phone(phone):
    return next((u for u in users().values() if phone and u["phone"] == phone), None)


def _userinfo(u, token=None):
    """User.UserData.UserInfo (sex and subject_right_num are Strings there, type and classId ints)."""
    live = [t for t, owner in tokens().items() if owner == u["user_id"]]
    return {"username": u["phone"], "nickname": u["nickname"], "user_id": u["user_id"], "sex": u["sex"],
            "image_url": u["image_url"], "type": u["type"], "token": token or (live[-1] if live else ""),
            "classId": u["classId"], "subject_right_num": u["subject_right_num"]}


def _login_answer(u, msg):
    """Answer shaped as gwy.lorratix.app.bean.User, with a fresh token."""
    return ok(msg, result={"userinfo": _userinfo(u, issue_token(u["user_id"])),
                           "bind_phone": 1 if u["phone"] else 0})


def _check_code(phone, code):
    sent = SMS.get(phone)
    if not code:
        raise ApiError("请输入验证码")
    if not sent or sent[0] != code.strip() or time.time() - sent[1] > SMS_VALID_SECONDS:
        raise ApiError("验证码错误或已过期")
    del SMS[phone]


@route("/user/get/phone/verify_code")
def send_code(req):
    """NetUtils.getCode: username=<phone> -> BaseResponseData; the code is readable at /__test/sms."""
    phone = req.get("username").strip()
    if len(phone) != 11 or not phone.isdigit():
        raise ApiError("请输入正确的手机号码！")
    code = "%06d" % random.randint(0, 999999)
    SMS[phone] = (code, time.time())
    log.info("SMS to %s: %s", phone, code)
    return ok("验证码已发送")


@route("/user/register/by_phone")
def register(req):
    """RegistDialog: username, password (md5, lower-case), verify_code -> BaseResponseData."""
    phone, password = req.get("username").strip(), req.get("password")
    if not phone or not password:
        raise ApiError("请输入手机号和密码")
    if _by_phone(phone):
        raise ApiError("该手机号已注册，请直接登录")
    _check_code(phone, req.get("verify_code"))
    _new_user(phone, password)
    return ok("注册成功")


@route("/user/login")
def login(req):
    """LoginActivity, RegistDialog, NetUtils.login: username, password -> User
    {"result":{"userinfo":{username,nickname,user_id,sex,image_url,type,token,classId,subject_right_num},"bind_phone":1}}."""
    u = _by_phone(req.get("username").strip())
    if u is None:
        raise ApiError("该手机号未注册")
    if not u["password"] or u["password"] != req.get("password"):
        raise ApiError("手机号或密码错误")
    return _login_answer(u, "登录成功")


@route("/user/third/login")
def third_login(req):
    """LoginActivity.shareLogin: uid, nickname, iconurl -> User (username "" and bind_phone 0 until a
    phone is bound through /api/user/bind_phone)."""
    uid = req.get("uid")
    if not uid:
        raise ApiError("授权失败，请重试")
    u = next((x for x in users().values() if uid in x["openids"]), None)
    if u is None:
        u = _new_user(nickname=req.get("nickname"), image_url=req.get("iconurl"))
        u["openids"].append(uid)
    return _login_answer(u, "登录成功")


@route("/api/user/bind_phone")
def bind_phone(req):
    """ShareLoginActivity: user_id, username=<phone>, openid, password (md5 as sent), verify_code -> User.
    A new phone is set on the third-party account; a phone that already has an account links the
    openid to that account when the password matches."""
    tp = current_user(req)
    phone, password = req.get("username").strip(), req.get("password")
    if tp["phone"]:
        raise ApiError("该账号已绑定手机号")
    _check_code(phone, req.get("verify_code"))
    other = _by_phone(phone)
    if other is None:
        tp["phone"], tp["password"] = phone, password
        return _login_answer(tp, "绑定成功")
    if other["password"] != password:
        raise ApiError("该手机号已注册，密码错误")
    other["openids"] += [o for o in tp["openids"] + [req.get("openid")] if o and o not in other["openids"]]
    tp["openids"] = []
    return _login_answer(other, "绑定成功")


@route("/user/password/reset")
def reset_password(req):
    """ResetDialog types 2 and 3: username, password (md5, lower-case), verify_code -> BaseResponseData."""
    u = _by_phone(req.get("username").strip())
    if u is None:
        raise ApiError("该手机号未注册")
    if not req.get("password"):
        raise ApiError("请输入新密码")
    _check_code(u["phone"], req.get("verify_code"))
    u["password"] = req.get("password")
    return ok("密码修改成功")


@route("/api/user/info/set", "/user/info/set")
def set_info(req):
    """ResetDialog type 1 (change phone): userid, username=<new phone>, verify_code.
    Profile edit (UserInfoActivity is missing in the tree; this is the contract for it): userid or
    user_id (or token), any of nickname, image_url (or imageUrl/head_img/headImg/avatar), sex.
    -> {"result":{"userinfo":{...as in /user/login}}} with the user as it is now."""
    u = current_user(req)
    phone, msg = req.get("username").strip(), "修改成功"
    if phone and (phone != u["phone"] or req.get("verify_code")):
        if phone == u["phone"]:
            raise ApiError("新手机号与当前手机号相同")
        if _by_phone(phone):
            raise ApiError("该手机号已被其他账号使用")
        _check_code(phone, req.get("verify_code"))
        u["phone"], msg = phone, "手机号修改成功"
    if "nickname" in req.params:
        nickname = req.get("nickname").strip()
        if not nickname or len(nickname) > 20:
            raise ApiError("昵称需为1到20个字")
        u["nickname"] = nickname
    image = req.get("image_url", "imageUrl", "head_img", "headImg", "avatar")
    if image:
        u["image_url"] = image
    if req.get("sex") in ("0", "1", "2"):
        u["sex"] = req.get("sex")
    return ok(msg, result={"userinfo": _userinfo(u, req.get("token") or None)})


@route("/api/bskgk/feeback")
def feedback(req):
    """CommitActivity: NetUtils.getCommonParamsMap (token, userid, username, ...) + content -> BaseResponseData."""
    u = current_user(req, token_required=True)
    content = req.get("content").strip()
    if len(content) < 5:
        raise ApiError("请输入不小于5个字的内容！")
    FEEDBACK.append({"user_id": u["user_id"], "content": content, "time": int(time.time())})
    return ok("提交成功，感谢您的反馈")


@route("/api/static/upload/agreement.htm", "/e/g")
def agreement(req):
    """The user agreement page (AboutActivity's 用户协议, RegistDialog's 用户服务协议), from seed/account.json."""
    a = seed("account").get("agreement", {})
    body = "".join("<h3>%s</h3><p>%s</p>" % (h, t) for h, t in a.get("sections", []))
    page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>%s</title></head><body><h2>%s</h2>%s</body></html>" % (
        a.get("title", ""), a.get("title", ""), body)
    return Reply(page.encode("utf-8"), "text/html; charset=utf-8")

# ---------------------------------------------------------------- test hooks (see server.py)


@route("/__test/sms")
def test_sms(req):
    sent = SMS.get(req.get("phone"))
    if not sent:
        raise ApiError("no code sent to %s" % req.get("phone"), "404")
    return ok(sms_code=sent[0])


@route("/__test/expire")
def test_expire(req):
    u = _by_phone(req.get("phone")) or users().get(req.get("user_id"))
    if u is None:
        raise ApiError("no such user", "404")
    gone = [t for t, owner in tokens().items() if owner == u["user_id"]]
    for t in gone:
        del tokens()[t]
    return ok("logins ended", expired=len(gone))


@route("/__test/feedback")
def test_feedback(req):
    """The feedback CommitActivity sent, oldest first; user_id narrows it to one user."""
    uid = req.get("user_id")
    return ok(feedback=[f for f in FEEDBACK if not uid or f["user_id"] == uid])

# Server stand-in for the app's back end: core (route registry, request parsing, JSON answers, state, login checks, paging).
"""Everything an area module (stubs/server/areas/<area>.py) needs:

    from core import route, ok, fail, STATE, seed, current_user, page

    @route("/api/some/path")               # path only: any host, any method; trailing '/' and query ignored
    def some_path(req):                    # also "/files/<bucket>/<path:rest>" -> handler(req, bucket=.., rest=..)
        user = current_user(req)           # raises NotLoggedIn -> {"code":"100"} when not logged in
        items = page(STATE["things"], req) # page/pageNum + pageSize/limit/page_count
        return ok("成功", result={"list": items})   # -> {"code":"200","msg":"成功","result":{...}}

A handler returns a dict (sent as JSON, HTTP 200) or a Reply (raw bytes). Raising ApiError(msg, code)
answers {"code": code, "msg": msg}. Handlers run one at a time (under LOCK), so state needs no locking.
STATE is shared by all areas; account.py owns STATE["users"] (user_id -> record), STATE["tokens"]
(token -> user_id) and STATE["sms"]; system.py owns STATE["files"] and STATE["switches"].
"""
import json
import logging
import os
import re
import threading
import uuid
from urllib.parse import parse_qs, unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
LOCK = threading.RLock()
STATE = {}
log = logging.getLogger("stand-in")

# ---------------------------------------------------------------- route registry
_EXACT = {}      # normalised path -> handler
_PATTERNS = []   # (regex, pattern, handler)


def norm_path(path):
    """'/user//login/' -> '/user/login'; '' -> '/'."""
    path = re.sub(r"/{2,}", "/", "/" + (path or "").strip())
    return path.rstrip("/") or "/"


def route(*paths):
    """Register a handler under one or more paths. A path may hold <name> (one segment) and
    <path:name> (the rest); their values are passed to the handler as keyword arguments."""
    def deco(fn):
        for p in paths:
            p = norm_path(p)
            if p in _EXACT or any(p == q for _, q, _ in _PATTERNS):
                raise ValueError("route registered twice: %s (%s)" % (p, fn.__module__))
            if "<" in p:
                rx = re.sub(r"<(path:)?(\w+)>",
                            lambda m: "(?P<%s>%s)" % (m.group(2), ".+" if m.group(1) else "[^/]+"), p)
                _PATTERNS.append((re.compile("^" + rx + "$"), p, fn))
            else:
                _EXACT[p] = fn
        return fn
    return deco


def find(path):
    if path in _EXACT:
        return _EXACT[path], {}
    for rx, _, fn in _PATTERNS:
        m = rx.match(path)
        if m:
            return fn, m.groupdict()
    return None, None


def routes():
    return sorted(list(_EXACT) + [p for _, p, _ in _PATTERNS])

# ---------------------------------------------------------------- requests


class Request:
    """One parsed request: method, host, path (normalised), params (query + form fields, one value
    each, the last one wins), files (multipart parts with a filename), headers and raw body."""

    def __init__(self, method, target, headers, body, scheme):
        self.method, self.headers, self.body, self.scheme = method, headers, body, scheme
        parts = urlsplit(target)  # absolute URI (proxy request) or plain path
        self.host = parts.netloc or headers.get("Host", "localhost")
        self.path = norm_path(unquote(parts.path))
        self.query = parse_qs(parts.query, keep_blank_values=True)
        self.form, self.files = {}, {}
        ctype = headers.get("Content-Type", "") or ""
        if ctype.startswith("application/x-www-form-urlencoded"):
            self.form = parse_qs(body.decode("utf-8", "replace"), keep_blank_values=True)
        elif ctype.startswith("multipart/"):
            self.form, self.files = parse_multipart(body, ctype)
        self.params = {k: v[-1] for k, v in self.query.items()}
        self.params.update({k: v[-1] for k, v in self.form.items()})

    def get(self, *names, default=""):
        """The first of several parameter names that is present (the app is not consistent:
        user_id / userid / userId)."""
        for n in names:
            if n in self.params:
                return self.params[n]
        return default

    def file(self, name="file"):
        """(filename, bytes, content_type) of an uploaded part, or None."""
        got = self.files.get(name) or (list(self.files.values())[0] if self.files else None)
        return got[-1] if got else None

    @property
    def base_url(self):
        return "%s://%s" % (self.scheme, self.host)


def parse_multipart(body, ctype):
    m = re.search(r'boundary="?([^";]+)"?', ctype)
    form, files = {}, {}
    if not m:
        return form, files
    for part in body.split(b"--" + m.group(1).encode())[1:]:
        if part.startswith(b"--"):
            break
        head, _, data = part.partition(b"\r\n\r\n")
        if data.endswith(b"\r\n"):
            data = data[:-2]
        head = head.decode("utf-8", "replace")
        name = re.search(r'name="([^"]*)"', head)
        if not name:
            continue
        fname = re.search(r'filename="([^"]*)"', head)
        pctype = re.search(r"Content-Type:\s*([^\r\n]+)", head, re.I)
        if fname:
            files.setdefault(name.group(1), []).append(
                (fname.group(1), data, pctype.group(1).strip() if pctype else "application/octet-stream"))
        else:
            form.setdefault(name.group(1), []).append(data.decode("utf-8", "replace"))
    return form, files

# ---------------------------------------------------------------- answers


class Reply:
    """A raw answer (files, pages). Handlers usually return a dict instead."""

    def __init__(self, body, ctype="application/json; charset=utf-8", status=200, headers=None):
        self.body, self.ctype, self.status, self.headers = body, ctype, status, headers or {}


class ApiError(Exception):
    def __init__(self, msg, code="201"):
        super().__init__(msg)
        self.msg, self.code = msg, str(code)


class NotLoggedIn(Exception):
    pass


def ok(msg="成功", **fields):
    d = {"code": "200", "msg": msg}
    d.update(fields)
    return d


def fail(msg, code="201", **fields):
    d = {"code": str(code), "msg": msg}
    d.update(fields)
    return d


def need_login():
    return {"code": "100", "msg": "登录已失效，请重新登录"}


def json_reply(obj, status=200):
    return Reply(json.dumps(obj, ensure_ascii=False).encode("utf-8"), status=status)


def dispatch(req):
    """Run the handler of req.path and turn its result into a Reply. Unknown paths answer
    {"code":"404"} (HTTP 200) and are logged."""
    fn, kwargs = find(req.path)
    if fn is None:
        log.warning("UNKNOWN PATH %s %s%s params=%s", req.method, req.host, req.path, sorted(req.params))
        return json_reply(fail("unknown path %s" % req.path, "404"))
    try:
        with LOCK:
            res = fn(req, **kwargs)
    except NotLoggedIn:
        res = need_login()
    except ApiError as e:
        res = fail(e.msg, e.code)
    except Exception as e:  # a fault of the stand-in itself: say so plainly
        log.exception("handler %s failed", fn.__name__)
        return json_reply(fail("stand-in error: %r" % e, "500"), status=500)
    if isinstance(res, dict):
        log.info("%s %s%s -> %s %s", req.method, req.host, req.path, res.get("code"), res.get("msg", ""))
        return json_reply(res)
    log.info("%s %s%s -> HTTP %s (%d bytes)", req.method, req.host, req.path, res.status, len(res.body))
    return res

# ---------------------------------------------------------------- seed and state


def seed(area):
    """The parsed stubs/server/seed/<area>.json ({} when there is none)."""
    path = os.path.join(HERE, "seed", area + ".json")
    if not os.path.exists(path):
        return {}
    with open(path, encoding="utf-8") as f:
        return json.load(f)


def new_id(prefix=""):
    return prefix + uuid.uuid4().hex[:12]

# ---------------------------------------------------------------- login checks


def users():
    return STATE.setdefault("users", {})


def tokens():
    return STATE.setdefault("tokens", {})


def issue_token(user_id):
    t = uuid.uuid4().hex
    tokens()[t] = user_id
    return t


def logged_in(user_id):
    return user_id in tokens().values()


def current_user(req, token_required=False):
    """The logged-in user of a request, else NotLoggedIn (-> code "100").
    With a token: it must be a live token (and match user_id/userid if those are sent too).
    Without one (most requests of the app send only user_id/userid): the user must exist and hold a
    live token, i.e. be logged in somewhere. token_required=True for the requests that send "token"
    (NetUtils.getCommonParamsMap), where a missing token also means "not logged in"."""
    token = req.get("token")
    uid = req.get("user_id", "userid", "userId")
    if token:
        owner = tokens().get(token)
        if owner is None or (uid and uid != owner):
            raise NotLoggedIn()
        return users()[owner]
    if token_required or uid not in users() or not logged_in(uid):
        raise NotLoggedIn()
    return users()[uid]


def optional_user(req):
    try:
        return current_user(req)
    except NotLoggedIn:
        return None


def user_brief(u):
    """A user as content embeds it (gwy.lorratix.app.bean.UserInfo: userId/user_id, imageUrl/image_url, int sex)."""
    return {"userId": u["user_id"], "user_id": u["user_id"], "username": u.get("phone", ""),
            "nickname": u.get("nickname", ""), "imageUrl": u.get("image_url", ""),
            "image_url": u.get("image_url", ""), "sex": int(u.get("sex") or 0),
            "vip": int(u.get("vip") or 0), "type": int(u.get("type") or 0)}

# ---------------------------------------------------------------- paging


def page(items, req, size=10):
    """One page of a list: page number from page/pageNum/page_num (1-based), size from
    pageSize/page_size/limit/page_count."""
    def num(names, default):
        try:
            return max(1, int(req.get(*names) or default))
        except ValueError:
            return default
    n = num(("page", "pageNum", "page_num"), 1)
    size = num(("pageSize", "page_size", "limit", "page_count"), size)
    items = list(items)
    return items[(n - 1) * size:n * size]

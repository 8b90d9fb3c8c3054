# Server stand-in for the app's back end: /initial, the file stores (/upload, /files/..., the app's /file/upload/) and test hooks.
import mimetypes
import os
import re
import time

from core import ApiError, Reply, STATE, current_user, new_id, ok, route, routes, seed

# /initial switches (InitSwitches, ints, 1 = on); seed/system.json may override, /__test/switches too.
SWITCHES = STATE.setdefault("switches", {"dns": 0, "count": 1, "p2p": 0, "localRate": 1,
                                          "mandatory_update": 0, "mock_exam": 1, "pay_answer": 1})
SWITCHES.update(seed("system").get("switches", {}))
FILES = STATE.setdefault("files", {})  # (bucket, path) -> (bytes, content type)


@route("/initial")
def initial(req):
    """InitApiManager.getTimeStamp on every host -> ServerInitJsonBean."""
    return {"code": "200", "msg": "成功", "server_time": str(int(time.time())), "switches": dict(SWITCHES)}


def _store(bucket, path, data, ctype):
    path = path.strip("/")
    if not path or ".." in path.split("/"):
        raise ApiError("bad path")
    if not ctype or ctype == "application/octet-stream":
        ctype = mimetypes.guess_type(path)[0] or "application/octet-stream"
    FILES[(bucket, path)] = (data, ctype)
    return path


@route("/upload")
def upload(req):
    """Generic file store (cloud-upload stand-in, host upload.cloud.example): multipart bucket, path,
    file -> {"code":0,"access_url":"http://upload.cloud.example/files/<bucket>/<path>"}."""
    f, bucket, path = req.file("file"), req.get("bucket"), req.get("path")
    if not f or not bucket or not path:
        return {"code": 1, "msg": "bucket, path and file are required"}
    try:
        path = _store(bucket, path, f[1], f[2])
    except ApiError as e:
        return {"code": 1, "msg": e.msg}
    return {"code": 0, "msg": "ok", "access_url": "http://upload.cloud.example/files/%s/%s" % (bucket, path)}


@route("/file/upload")
def upload_image(req):
    """NetUtils.upLoadImg: multipart (base params + userid, part "file") to http://203.0.113.82/file/upload/
    -> CommonList / HeadImg: {"result":{"filePath":"<url it is served from>"}}."""
    current_user(req)
    f = req.file("file")
    if not f or not f[1]:
        raise ApiError("上传失败，没有收到图片")
    ext = os.path.splitext(f[0])[1].lower() or ".jpg"
    path = _store("img", new_id() + ext, f[1], f[2])
    return ok("上传成功", result={"filePath": "%s/files/img/%s" % (req.base_url, path)})


@route("/files/<bucket>/<path:rest>")
def serve_file(req, bucket, rest):
    """The stored bytes (HTTP 404 when none); honours a 'Range: bytes=a-b' header (resumed downloads)."""
    got = FILES.get((bucket, rest.strip("/")))
    if got is None:
        return Reply(b"not found", "text/plain", 404)
    data, ctype = got
    m = re.match(r"bytes=(\d*)-(\d*)", req.headers.get("Range") or "")
    if m and data and (m.group(1) or m.group(2)):
        start = int(m.group(1)) if m.group(1) else len(data) - int(m.group(2))
        end = int(m.group(2)) if m.group(1) and m.group(2) else len(data) - 1
        if start >= len(data):
            return Reply(b"", ctype, 416, {"Content-Range": "bytes */%d" % len(data)})
        end = min(end, len(data) - 1)
        return Reply(data[start:end + 1], ctype, 206,
                     {"Content-Range": "bytes %d-%d/%d" % (start, end, len(data)), "Accept-Ranges": "bytes"})
    return Reply(data, ctype, 200, {"Accept-Ranges": "bytes"})


@route("/__test/switches")
def test_switches(req):
    for k in SWITCHES:
        if req.get(k) != "":
            SWITCHES[k] = int(req.get(k))
    return ok(switches=dict(SWITCHES))


@route("/__test/routes")
def test_routes(req):
    return ok(routes=routes())

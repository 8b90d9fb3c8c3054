# Server stand-in for the app's back end: entry point (HTTP on 127.0.0.1:80, HTTPS on 127.0.0.1:443, one threaded process).
"""Run: stubs/server/start.sh (background, waits until it answers) / stubs/server/stop.sh,
or in the foreground: python3 stubs/server/server.py [--http-port 80] [--https-port 443].

Routing is by path only: every host name the app uses lands on the same routes, and proxy requests
with an absolute URI (`POST http://203.0.113.82/file/upload/ HTTP/1.1`, how the JVM sends plain-http
traffic for the fixed IPs) are routed by their path too. The routes live in areas/<area>.py (each
module in areas/ is loaded at start) and the seed content in seed/<area>.json. State is kept in
memory for the life of the process. An unknown path answers {"code":"404","msg":"unknown path <path>"}
and is logged (the log: target/server-stand-in/server.log when started by start.sh).

Hooks for tests (this server only; the app never calls them):
  GET /__test/sms?phone=13800000001   -> {"code":"200","sms_code":"123456"}: the last SMS code "sent"
                                         to that phone ({"code":"404",...} when none was sent)
  GET /__test/expire?phone=...        -> ends every login (token) of that user (user_id=... works
                                         too), so its next request answers code "100"
  GET /__test/switches?pay_answer=0   -> sets switches that /initial reports (any of dns, count, p2p,
                                         localRate, mandatory_update, mock_exam, pay_answer) and
                                         answers them
  GET /__test/routes                  -> the registered paths
  GET /__test/quit                    -> {"code":"200",...}, then the server shuts down (how start.sh stops
                                         a stand-in that already answers)
"""
import argparse
import importlib
import logging
import os
import socket
import ssl
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
sys.dont_write_bytecode = True  # no __pycache__ in the source tree
sys.path.insert(0, HERE)
import core  # noqa: E402


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    server_version = "ServerStandIn/1.0"
    timeout = 60

    def setup(self):
        super().setup()
        if isinstance(self.connection, ssl.SSLSocket):
            self.connection.do_handshake()  # here, on the request's own thread

    def _body(self):
        if "chunked" in (self.headers.get("Transfer-Encoding") or "").lower():
            out = b""
            while True:
                size = int(self.rfile.readline().split(b";")[0].strip() or b"0", 16)
                if size == 0:
                    self.rfile.readline()
                    return out
                out += self.rfile.read(size)
                self.rfile.readline()
        return self.rfile.read(int(self.headers.get("Content-Length") or 0))

    def _answer(self, send_body=True):
        scheme = "https" if isinstance(self.connection, ssl.SSLSocket) else "http"
        req = core.Request(self.command, self.path, self.headers, self._body(), scheme)
        res = core.dispatch(req)
        self.send_response(res.status)
        self.send_header("Content-Type", res.ctype)
        self.send_header("Content-Length", str(len(res.body)))
        for k, v in res.headers.items():
            self.send_header(k, v)
        self.end_headers()
        if send_body:
            self.wfile.write(res.body)

    def do_GET(self):
        self._answer()

    do_POST = do_PUT = do_DELETE = do_PATCH = do_OPTIONS = do_GET

    def do_HEAD(self):
        self._answer(send_body=False)

    def log_message(self, fmt, *args):  # dispatch() logs every request already
        pass


class Server(ThreadingHTTPServer):
    daemon_threads = True
    allow_reuse_address = True

    def handle_error(self, request, client_address):
        e = sys.exc_info()[1]
        if isinstance(e, (ssl.SSLError, ConnectionError, socket.timeout, TimeoutError)):
            core.log.info("connection from %s dropped: %r", client_address, e)
        else:
            core.log.exception("error on a connection from %s", client_address)


def load_areas():
    for name in sorted(os.listdir(os.path.join(HERE, "areas"))):
        if name.endswith(".py") and not name.startswith("_"):
            importlib.import_module("areas." + name[:-3])


def main():
    ap = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    ap.add_argument("--host", default="127.0.0.1")
    ap.add_argument("--http-port", type=int, default=80)
    ap.add_argument("--https-port", type=int, default=443)
    args = ap.parse_args()
    logging.basicConfig(stream=sys.stderr, level=logging.INFO, format="%(asctime)s %(message)s")

    load_areas()
    plain = Server((args.host, args.http_port), Handler)
    tls = Server((args.host, args.https_port), Handler)
    ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    ctx.load_cert_chain(os.path.join(HERE, "cert.pem"), os.path.join(HERE, "key.pem"))
    tls.socket = ctx.wrap_socket(tls.socket, server_side=True, do_handshake_on_connect=False)

    @core.route("/__test/quit")
    def test_quit(req):
        threading.Thread(target=plain.shutdown).start()  # serve_forever below returns, the process ends
        return core.ok()

    threading.Thread(target=tls.serve_forever, daemon=True).start()
    core.log.info("server stand-in: http://%s:%d https://%s:%d, %d routes, pid %d",
                  args.host, args.http_port, args.host, args.https_port, len(core.routes()), os.getpid())
    try:
        plain.serve_forever()
    except KeyboardInterrupt:
        pass
    plain.server_close()
    tls.server_close()


if __name__ == "__main__":
    main()

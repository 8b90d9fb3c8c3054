#!/bin/sh
# Server stand-in for the app's back end: starts server.py in the background, then waits until it answers.
# A stand-in that already answers (an earlier run's, with that run's state) is asked to stop (GET /__test/quit) first,
# so each run starts from the seed.
# Pid and log: target/server-stand-in/server.pid and server.log (STANDIN_RUN_DIR overrides the folder).
HERE=$(cd "$(dirname "$0")" && pwd)
RUN=${STANDIN_RUN_DIR:-$HERE/../../target/server-stand-in}
PY=${PYTHON:-python3}
mkdir -p "$RUN" && RUN=$(cd "$RUN" && pwd) || exit 1

answers() {   # true when GET http://127.0.0.1/initial gives the stand-in's answer
  "$PY" - <<'PYEOF' 2>/dev/null
import json, sys, urllib.request
opener = urllib.request.build_opener(urllib.request.ProxyHandler({}))
try:
    sys.exit(0 if "server_time" in json.load(opener.open("http://127.0.0.1/initial", timeout=2)) else 1)
except Exception:
    sys.exit(1)
PYEOF
}

quit_it() {   # GET http://127.0.0.1/__test/quit: the stand-in answers, then shuts down
  "$PY" - <<'PYEOF' 2>/dev/null
import urllib.request
urllib.request.build_opener(urllib.request.ProxyHandler({})).open("http://127.0.0.1/__test/quit", timeout=2).read()
PYEOF
}

if answers; then
  echo "server stand-in already answers on 127.0.0.1:80/443: stopping it"
  quit_it
  i=0
  while answers && [ $i -lt 50 ]; do sleep 0.1; i=$((i + 1)); done
fi
if command -v setsid >/dev/null 2>&1; then DETACH=setsid; else DETACH=; fi
$DETACH nohup "$PY" "$HERE/server.py" >>"$RUN/server.log" 2>&1 </dev/null &
echo $! >"$RUN/server.pid"
i=0
while [ $i -lt 100 ]; do
  if answers; then
    echo "server stand-in started (pid $(cat "$RUN/server.pid"), log $RUN/server.log)"
    exit 0
  fi
  if ! kill -0 "$(cat "$RUN/server.pid")" 2>/dev/null; then break; fi
  sleep 0.2; i=$((i + 1))
done
echo "server stand-in did not start; end of $RUN/server.log:" >&2
tail -20 "$RUN/server.log" >&2
exit 1

#!/bin/sh
# Server stand-in for the app's back end: stops the server.py that start.sh started (by its pid file).
HERE=$(cd "$(dirname "$0")" && pwd)
RUN=$(cd "${STANDIN_RUN_DIR:-$HERE/../../target/server-stand-in}" 2>/dev/null && pwd)
[ -n "$RUN" ] || { echo "server stand-in is not running (no run folder)"; exit 0; }
PID=$(cat "$RUN/server.pid" 2>/dev/null)
if [ -z "$PID" ] || ! kill -0 "$PID" 2>/dev/null; then
  echo "server stand-in is not running (no live pid in $RUN/server.pid)"
  rm -f "$RUN/server.pid"
  exit 0
fi
kill "$PID"
i=0
while kill -0 "$PID" 2>/dev/null && [ $i -lt 50 ]; do sleep 0.1; i=$((i + 1)); done
kill -0 "$PID" 2>/dev/null && kill -9 "$PID"
rm -f "$RUN/server.pid"
echo "server stand-in stopped (pid $PID)"

#!/usr/bin/env bash
# Starts rentapp's local backend on this machine: Debian's PostgreSQL 15 with a fresh, empty database
# "parse", then Parse Server (config.json) on http://127.0.0.1:1337/parse in the background.
# Its PID is kept in server/parse-server.pid; stop it with: kill "$(cat server/parse-server.pid)"
set -euo pipefail
cd "$(dirname "$0")"
if [ -f parse-server.pid ]; then kill "$(cat parse-server.pid)" 2>/dev/null || true; rm -f parse-server.pid; sleep 1; fi
pg_lsclusters -h | grep -q '^15 *main ' || pg_createcluster 15 main
pg_ctlcluster 15 main status >/dev/null || pg_ctlcluster 15 main start
runuser -u postgres -- psql -q -v ON_ERROR_STOP=1 <<'SQL'
DROP DATABASE IF EXISTS parse;
DROP ROLE IF EXISTS parse;
CREATE ROLE parse LOGIN PASSWORD 'parse';
CREATE DATABASE parse OWNER parse;
SQL
mkdir -p logs
PARSE_SERVER_LOGS_FOLDER="$PWD/logs" nohup node_modules/.bin/parse-server config.json > logs/server.out 2>&1 &
echo $! > parse-server.pid
for _ in $(seq 1 60); do
    if curl -sf http://127.0.0.1:1337/parse/health > /dev/null; then exit 0; fi
    sleep 1
done
echo "Parse Server did not start:" >&2
cat logs/server.out >&2
exit 1

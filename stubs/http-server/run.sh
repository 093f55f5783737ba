#!/usr/bin/env bash
# Starts the HTTP API stand-in (see src/main/java/standin/http/HttpStandIn.java) on 127.0.0.1.
# usage: stubs/http-server/run.sh [port]   (default 8780; the JDK alone is needed)
set -e
here=$(cd "$(dirname "$0")" && pwd)
out=${TMPDIR:-/tmp}/http-standin-classes
mkdir -p "$out"
javac -d "$out" $(find "$here/src/main/java" -name '*.java')
exec java -cp "$out" standin.http.HttpStandIn "$@"

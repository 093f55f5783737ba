#!/bin/sh
# Builds and starts the push server stand-in (JDK only). Options: see src/stubs/push/PushServer.java.
# Publish to the subscribers of a subject: curl --data-binary 'payload' 'http://127.0.0.1:5228/publish?subject=/mysingle/SQ/P/42_7'
set -e
cd "$(dirname "$0")"
mkdir -p target/classes
javac -d target/classes $(find src -name '*.java')
exec java -cp target/classes stubs.push.PushServer "$@"

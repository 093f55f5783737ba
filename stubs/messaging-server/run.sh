#!/bin/sh
# Builds and starts the messaging server stand-in (JDK only). Options: see src/stubs/messaging/MessagingServer.java.
set -e
cd "$(dirname "$0")"
mkdir -p target/classes
javac -d target/classes $(find src -name '*.java')
exec java -cp target/classes stubs.messaging.MessagingServer "$@"

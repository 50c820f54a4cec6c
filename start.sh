#!/bin/sh
# Builds the game and starts it in MicroEmulator's window on a 240x320 device, together with the
# score server stand-in (stubs/ScoreServer.java) that the game's score server host is pointed at.
set -e
cd "$(dirname "$0")"
port=${SCORE_PORT:-8089}
mvn -q package -DskipTests
java stubs/ScoreServer.java "$port" &
server=$!
trap 'kill $server' EXIT
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" -cp "target/classes:$(cat target/classpath.txt)" \
  org.microemu.app.Main --resizableDevice 240 320 ShootGameMIDlet

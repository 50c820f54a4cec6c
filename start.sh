#!/bin/sh
# Builds the game and starts it in MicroEmulator's window on a 240x320 device.
set -e
cd "$(dirname "$0")"
mvn -q package -DskipTests
exec java -cp "target/classes:$(cat target/classpath.txt)" \
  org.microemu.app.Main --resizableDevice 240 320 ShootGameMIDlet

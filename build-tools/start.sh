#!/usr/bin/env bash
# Starts the app on Robolectric with the backend stand-in: runs the stand-in on 127.0.0.1:8787,
# runs the AppStart example (prints the screen, saves target/start-screen.png), stops the stand-in.
set -eu
cd "$(dirname "$0")/.."
java stubs/server/BackendStub.java 8787 stubs/server/data &
server=$!
trap 'kill $server' EXIT
until (: </dev/tcp/127.0.0.1/8787) 2>/dev/null; do kill -0 $server; sleep 0.5; done
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false

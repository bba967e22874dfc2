#!/usr/bin/env bash
# Starts the app-server.example stand-in (stubs/test/stubs/AppServer.java) on port 7001,
# runs the given command with CLASSPATH set to the built classes and their
# dependencies, then stops the stand-in.
# Usage, after mvn -B verify: bash stubs/app-server.sh COMMAND [ARGS...]
set -eu
cd "$(dirname "$0")/.."
export CLASSPATH="target/classes:target/test-classes:$(cat target/classpath)"
java stubs.AppServer 7001 &
trap 'kill $!' EXIT
until (exec 3<>/dev/tcp/127.0.0.1/7001) 2>/dev/null; do kill -0 $! || exit 1; sleep 0.2; done
"$@"

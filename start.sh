#!/bin/sh
# Starts the API server stand-in (stubs/) on this machine, then the app under Robolectric from its
# manifest's launcher activity, pointed at that server; prints what the first screen shows and
# saves target/login-screen.png. Settings go after the command as -Dname=value (see README.md).
set -e
cd "$(dirname "$0")"
PORT="${PORT:-8090}"
mvn -q -B -ntp test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=runtime
java -cp "target/classes:$(cat target/classpath.txt)" com.zallenix.qianjiao.stub.ApiServer "$PORT" $LATEST_VERSION &
SERVER=$!
trap 'kill $SERVER' EXIT
sleep 2
mvn -q -B -ntp surefire:test -Dtest=AppStart -Dapi.base.url="http://127.0.0.1:$PORT/" "$@"

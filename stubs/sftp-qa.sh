#!/usr/bin/env bash
# Runs MainJ against the sftp-qa.example stand-in (stubs/test/stubs/SftpQaServer.java)
# on port 22, serving FOLDER as /; stops the stand-in when MainJ is done.
# Usage, after mvn -B verify: bash stubs/sftp-qa.sh FOLDER
set -eu
FOLDER=$(realpath "$1")
cd "$(dirname "$0")/.."
CP="target/classes:target/test-classes:$(cat target/classpath)"
HOME_DIR=target/sftp-qa-home
rm -f "$HOME_DIR/.ssh/known_hosts"
java -cp "$CP" stubs.SftpQaServer "$FOLDER" 22 USERNAME PASSWORD "$HOME_DIR" &
trap 'kill $!' EXIT
while [ ! -f "$HOME_DIR/.ssh/known_hosts" ]; do kill -0 $! || exit 1; sleep 0.2; done
java -Djdk.net.hosts.file=stubs/hosts -Duser.home="$HOME_DIR" -cp "$CP" com.mivofen.fileutility.file.MainJ

#!/bin/sh
# Stand-in for JBoss's standalone.sh (see README.md): runs the stand-in server in the foreground,
# with JAVA_HOME's java when it has one.
JBOSS_HOME=$(cd "$(dirname "$0")/.." && pwd)
JAVA=java
if [ -x "$JAVA_HOME/bin/java" ]; then JAVA="$JAVA_HOME/bin/java"; fi
mkdir -p "$JBOSS_HOME/standalone/tmp"
echo $$ > "$JBOSS_HOME/standalone/tmp/server.pid"
exec "$JAVA" -Djava.rmi.server.hostname=localhost "$JBOSS_HOME/bin/StandInServer.java" "$JBOSS_HOME"

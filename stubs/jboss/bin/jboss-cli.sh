#!/bin/sh
# Stand-in for JBoss's jboss-cli.sh (see README.md): whatever the command, it shuts down the
# stand-in server that standalone.sh started.
JBOSS_HOME=$(cd "$(dirname "$0")/.." && pwd)
kill "$(cat "$JBOSS_HOME/standalone/tmp/server.pid")"

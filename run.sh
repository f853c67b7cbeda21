#!/bin/bash
# Starts the app on this host, under Robolectric (no device): builds it, then runs
# com.bralefen.launcher.Launcher, which reads commands from standard input, one a line:
#   tap <text-or-id>, longtap <text-or-id>, swipe up|down|left|right, type <text>, back, wait <ms>,
#   allow, deny, packet <push|chatroom|im> <json>, quit
#   ./run.sh < commands.txt        or interactively: ./run.sh   (end with quit or Ctrl-D)
# Arguments go to the JVM, e.g. ./run.sh -Dbralefen.data=other-data.json
# The screens are saved as target/screens/NNN-command.png.
set -euo pipefail
cd "$(dirname "$0")"
# Maven must not eat the commands on stdin; its messages go to stderr.
mvn -q -B test-compile </dev/null >&2
mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/cp.txt -DexcludeTypes=aar </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED -Xmx3g "$@" \
  -cp "target/test-classes:target/classes:$(cat target/cp.txt)" \
  org.junit.runner.JUnitCore com.bralefen.launcher.Launcher

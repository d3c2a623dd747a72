#!/bin/sh
# STAND-IN start: lays out a run folder for the proxy stand-in (net.md_5.bungee.BungeeCord) and starts it there.
# Usage, after `mvn -B verify`: sh stubs/start.sh [run folder, default: run]
# The plug-in jar goes to plugins/; AutoStart.sh, AutoStartTemp.sh and the game server stand-in (as the Status jar)
# go to plugins/BSS2.0-Lite/utils/, so the plug-in downloads nothing; bStats' own switch is set off.
set -e
root=$(cd "$(dirname "$0")/.." && pwd)
run=${1:-run}
mkdir -p "$run/plugins/BSS2.0-Lite/utils" "$run/plugins/bStats"
cp "$root/target/BSS2.0-Lite.jar" "$run/plugins/"
cp "$root/stubs/AutoStart.sh" "$root/stubs/AutoStartTemp.sh" "$run/plugins/BSS2.0-Lite/utils/"
cp "$root/target/BSS2.0-Lite-status.jar" "$run/plugins/BSS2.0-Lite/utils/BSS2.0-Lite-Status.jar"
[ -e "$run/plugins/bStats/config.yml" ] || printf 'enabled: false\n' > "$run/plugins/bStats/config.yml"
cd "$run"
exec java -cp "$root/target/BSS2.0-Lite-proxy.jar:$root/target/lib/*" net.md_5.bungee.BungeeCord

#!/bin/bash
# STAND-IN for the maker's AutoStart.sh, which the plug-in downloads into utils/ (its server can't be had here);
# written from its callers: ScreenServerControl.startServer runs `AutoStart.sh <dir> <ram...> <jar>` in a screen
# session (the ram setting comes unquoted, as one word per java option).
# Runs the jar in <dir> again after each stop, until STOPP.util is in <dir> (ScreenServerControl.markAndStopServer),
# or until `stop` is typed into the session within 5 seconds after a stop: the plug-in types it when the server
# reported Offline (ServerStatusHandler, ServerCopyControl.stopScreenAndWait) and starts it again itself on a restart;
# a server that ends without reporting (a crash) is started again here.
args=("$@")
jar=${args[-1]}
cd "$1" || exit 1
while true; do
	java "${args[@]:1:$#-2}" -jar "$jar"
	if [ -e STOPP.util ]; then
		rm -f STOPP.util
		exit 0
	fi
	echo "Restart in 5 seconds, type stop to end"
	while read -r -t 5 line; do
		[ "$line" = stop ] && exit 0
	done
done

#!/bin/bash
# STAND-IN for the maker's AutoStartTemp.sh, which the plug-in downloads into utils/ (its server can't be had here);
# written from its caller: TempServerControl.copyAndStartServer copies the server folder into the temp folder and runs
# `AutoStartTemp.sh <tempdir> <ram...> <jar> <name> <serverdir> <temproot>` there in a screen session (the ram
# setting comes unquoted, as one word per java option).
# Runs the jar from the copy in <tempdir> again after each stop, each time from a fresh copy of <serverdir>,
# until STOPP.util is in <tempdir> (TempServerControl.stopServerInTemp).
args=("$@")
jar=${args[-4]}
serverdir=${args[-2]}
cd "$1" || exit 1
while true; do
	java "${args[@]:1:$#-5}" -jar "$jar"
	if [ -e STOPP.util ]; then
		rm -f STOPP.util
		exit 0
	fi
	rsync -a --exclude logs/ "$serverdir"/ "$1"/
done

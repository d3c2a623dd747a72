#!/bin/bash
# STAND-IN for the maker's AutoStartTemp.sh, which the plug-in downloads into utils/ (its server can't be had here);
# written from its caller: TempServerControl.copyAndStartServer copies the server folder into the temp folder and runs
# `AutoStartTemp.sh <tempdir> <ram> <jar> <name> <serverdir> <temproot>` there in a screen session.
# Runs the jar from the copy in <tempdir> again after each stop, each time from a fresh copy of <serverdir>,
# until STOPP.util is in <tempdir> (TempServerControl.stopServerInTemp).
cd "$1" || exit 1
while true; do
	java $2 -jar "$3"
	if [ -e STOPP.util ]; then
		rm -f STOPP.util
		exit 0
	fi
	rsync -a --exclude logs/ "$5"/ "$1"/
done

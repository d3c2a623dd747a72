package app.process;

import app.bungee.tools.ServerConfig;
import app.core.ProxyPlugin;

import java.io.IOException;

/**
 * Startet und stoppt Server in einer Screensession über das AutoStart-Skript.
 */
public class ScreenServerControl extends ProxyPlugin {

    /**
     * Startet den Server über utils/AutoStart.sh in einer Screensession mit dem Namen des Servers.
     *
     * @param Server       Die Servereinzelconfig
     */
    public static void startServer(ServerConfig Server) {
        // Paths and names reach the script as $1 to $5 instead of being spliced into it. $4, the
        // RAM value, is left unquoted so it can split into several arguments.
        ProcessBuilder server = new ProcessBuilder("/bin/sh", "-c", "cd \"$1\"/utils && export Dir=$(pwd) && cd \"$2\" && screen -AmdS \"$3\" \"$Dir\"/AutoStart.sh \"$2\" $4 \"$5\"",
                "sh", String.valueOf(dataPath), String.valueOf(Server.getDirectory()), String.valueOf(Server.getServerName()), String.valueOf(Server.getRam()), String.valueOf(Server.getJar()));

        try {
            // This is not awaited. screen -d -m detaches at once.
            server.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sendet den stop Befehl an die Screensession des Servers.
     *
     * @param Server       Die einzel config des Servers
     */
    public static void stopServer(ServerConfig Server) {
        ProcessBuilder server = new ProcessBuilder("/bin/sh", "-c", "screen -S \"$1\" -X stuff \"\\nstop\\n\"", "sh", String.valueOf(Server.getServerName()));
        try {
            server.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Legt STOPP.util im Serververzeichnis an und stoppt danach den Server.
     *
     * @param Server einzel config
     */
    public static void markAndStopServer(ServerConfig Server) {
        // The marker file must exist before the stop is typed, and the waitFor below keeps that
        // order.
        ProcessBuilder server = new ProcessBuilder("/bin/sh", "-c", "cd \"$1\" && echo 'Dieser text ist irrelevant herzlichen glueckwunsch du hast ein secret gefunden! aber dadurch starten deine server nicht mehr :L' > STOPP.util && chmod +xrw STOPP.util", "sh", String.valueOf(Server.getDirectory()));

        if (debugMode) {
            System.out.println("STOPP created: " + Server.getDirectory());
        }

        // stuff types newline, "stop", newline into the session. The leading newline ends any
        // half-typed input first.
        ProcessBuilder ServerStop = new ProcessBuilder("/bin/sh", "-c", "screen -S \"$1\" -X stuff \"\\nstop\\n\"", "sh", String.valueOf(Server.getServerName()));
        try {
            Process warten = server.start();
            warten.waitFor();
            ServerStop.start();
        } catch (InterruptedException | IOException e) {
            e.printStackTrace();
        }
    }
}

package app.process;

import app.bungee.tools.ServerConfig;
import app.core.ProxyPlugin;

import java.io.IOException;

/**
 * Startet und stoppt einen Server direkt per java -jar in einer Screensession.
 */
public class SimpleServerControl extends ProxyPlugin {

    /**
     * Startet die Jar des Servers in einer eigenen Screensession mit dem Namen des Servers.
     *
     * @param Server übergiebt den server
     */
    public static void startServerJar(ServerConfig Server) {
        // The jar runs from the server directory. The session takes the server name, which
        // stopScreen uses to reach it.
        ProcessBuilder server = new ProcessBuilder("/bin/sh", "-c", "cd \"$1\" && screen -AmdS \"$2\" java $3 -jar \"$4\"",
                "sh", String.valueOf(Server.getDirectory()), String.valueOf(Server.getServerName()), String.valueOf(Server.getRam()), String.valueOf(Server.getJar()));

        try {
            server.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stoppt die Screensession des Simpleserver.
     *
     * @param Server übergiebt den server
     */
    public static void stopScreen(ServerConfig Server) {
        ProcessBuilder server = new ProcessBuilder("/bin/sh", "-c", "screen -S \"$1\" -X stuff \"\\nstop\\n\"", "sh", String.valueOf(Server.getServerName()));
        try {
            // This is not awaited. The stop is only typed into the session.
            server.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

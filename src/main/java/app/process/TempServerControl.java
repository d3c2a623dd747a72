/*
 * Copies a server into the temp directory with rsync and runs it there through
 * utils/AutoStartTemp.sh in a detached screen. The start follows a fixed order: write TempDir and
 * reload=false into the server's plugin yml, rsync the directory, delete STOPP.util and
 * RESTART.util in the copy, then launch. stopScreenSession sends "stop" into the session.
 * stopServerInTemp first writes STOPP.util into the temp copy and then sends "stop".
 */
package app.process;

import app.bungee.tools.ServerConfig;
import app.core.ProxyPlugin;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

/**
 * Kopiert einen Server in das Temp-Verzeichnis, startet ihn dort und stoppt
 * ihn wieder.
 */
public class TempServerControl extends ProxyPlugin {
    /**
     * Trägt das Temp-Verzeichnis in die Pluginconfig des Servers ein, kopiert den
     * Server per rsync dorthin, löscht die Markierungsdateien und startet ihn über
     * utils/AutoStartTemp.sh in einer Screensession.
     *
     * @param Server ServerConfig des server
     */
    public static void copyAndStartServer(ServerConfig Server) {
        String VerzeichnisTemp = tempDirPath + "/" + Server.getServerName();

        //Kopier vorgang via RSync
        try {
            // The yml is saved before rsync runs, so the copy holds the new values. A load or save
            // failure returns before anything is copied or started.
            Configuration BSS = ConfigurationProvider.getProvider(YamlConfiguration.class).load(new File(Server.getDirectory(), getInstance().getDescription().getName() + ".yml"));
            BSS.set("TempDir", tempDirPath + "/" + Server.getServerName());
            BSS.set("reload", false);
            ConfigurationProvider.getProvider(YamlConfiguration.class).save(BSS, new File(Server.getDirectory(), getInstance().getDescription().getName() + ".yml"));
            // The trailing slash on the source copies its contents rather than the directory
            // itself, and logs/ is excluded. Discarding rsync's merged output keeps its pipe from
            // filling while waitFor blocks.
            Process kopieren = new ProcessBuilder("/bin/sh", "-c", "rsync -av --progress \"$1\"/ \"$2\"/\"$3\"/ --exclude logs/",
                    "sh", String.valueOf(Server.getDirectory()), String.valueOf(tempDirPath), String.valueOf(Server.getServerName())).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            try {
                kopieren.waitFor();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        //löschen der markierungsdateien
        ProcessBuilder loeschen = new ProcessBuilder("/bin/sh", "-c", "cd \"$1\" && rm STOPP.util && rm RESTART.util", "sh", VerzeichnisTemp);
        // Arguments reach the script in this order: temp copy, unquoted RAM, jar, server name,
        // original directory, temp root. The session is named after the server.
        ProcessBuilder server = new ProcessBuilder("/bin/sh", "-c", "cd \"$1\"/utils && export Dir=$(pwd) && cd \"$2\" && screen -AmdS \"$3\" \"$Dir\"/AutoStartTemp.sh \"$2\" $4 \"$5\" \"$3\" \"$6\" \"$7\"",
                "sh", String.valueOf(dataPath), VerzeichnisTemp, String.valueOf(Server.getServerName()), String.valueOf(Server.getRam()), String.valueOf(Server.getJar()), String.valueOf(Server.getDirectory()), String.valueOf(tempDirPath));


        try {
            // The server is started only after rm finishes. Because of the &&, RESTART.util is
            // removed only if removing STOPP.util succeeded, and the exit code is not checked
            // before starting.
            Process warten = loeschen.start();
            warten.waitFor();
            server.start();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }

    }

    //Sendet stop an die Screensession und wartet auf den Befehl
    public static void stopScreenSession(ServerConfig Server) {
        ProcessBuilder ServerStop = new ProcessBuilder("/bin/sh", "-c", "screen -S \"$1\" -X stuff \"\\nstop\\n\"", "sh", String.valueOf(Server.getServerName()));

        try {
            // waitFor covers only the screen command that types "stop", not the server's shutdown.
            Process ServerWarten = ServerStop.start();
            ServerWarten.waitFor();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes STOPP.util into the temp copy and waits for that, pauses one second, then sends
     * "stop" to the session without waiting for it.
     */
    public static void stopServerInTemp(ServerConfig Server) {

        try {//STOPP.util im Temp-Verzeichnis anlegen
            String VerzeichnisTemp = tempDirPath + "/" + Server.getServerName();
            ProcessBuilder Datei = new ProcessBuilder("/bin/sh", "-c", "cd \"$1\" && echo 'Dieser text ist irrelevant herzlichen glueckwunsch du hast ein secret gefunden! aber dadurch starten deine server nicht mehr :L' > STOPP.util && chmod +xrw STOPP.util", "sh", VerzeichnisTemp);
            ProcessBuilder ServerStoppen = new ProcessBuilder("/bin/sh", "-c", "screen -S \"$1\" -X stuff \"\\nstop\\n\"", "sh", String.valueOf(Server.getServerName()));
            Process warten = Datei.start();
            warten.waitFor();
            TimeUnit.SECONDS.sleep(1);
            ServerStoppen.start();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Runs a server from a copy in the temp directory. copyAndStartServer waits until no screen
 * session matches the server name and until no plain file sits at the temp path. It then writes
 * TempDir and reload=false into the server's plugin yml, copies the directory with cp -R and
 * starts java in a detached screen inside the copy. The other methods send stop to the session and
 * delete the copy. Server values reach the shell as positional parameters ($1, $2 …) rather than
 * being spliced into the script text.
 */
package app.process;

import app.bungee.tools.ServerConfig;
import app.core.ProxyPlugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

import org.jline.utils.InputStreamReader;

/**
 * Kopiert einen Server in das Temp-Verzeichnis und startet ihn dort, stoppt
 * einen Server per Screensession und löscht die kopierten Serverdateien.
 */
public class ServerCopyControl extends ProxyPlugin {

    /**
     * Wartet bis die Screensession des Servers beendet ist, kopiert den Server
     * in das Temp-Verzeichnis und startet ihn dort in einer Screensession.
     *
     * @param Server ServerConfig des server
     */
    public static void copyAndStartServer(ServerConfig Server) {
        // The same path is the copy target and the working directory for the start.
        String VerzeichnisTemp = tempDirPath + "/" + Server.getServerName();
        try {//Screen abfrage
            // grep -q matches substrings, so a session whose name merely contains this server's
            // name also keeps the loop waiting.
            ProcessBuilder checkScreen = new ProcessBuilder("/bin/sh", "-c", "if screen -list | grep -q \"$1\"; then echo 1; else echo x; fi", "sh", String.valueOf(Server.getServerName()));
            Process StartCheck = checkScreen.start();
            BufferedReader brV = new BufferedReader(new InputStreamReader(StartCheck.getInputStream()));
            String line = brV.readLine();
            // The check is re-run every 500 ms with a fresh process and reader.
            while (line.equals("1")) {
                Thread.sleep(500);
                StartCheck = checkScreen.start();
                brV = new BufferedReader(new InputStreamReader(StartCheck.getInputStream()));
                line = brV.readLine();
            }
            brV.close();
            // Mark Datei Abfrage
            while (new File(VerzeichnisTemp).isFile()) {
                Thread.sleep(500);
            }
            Configuration BSS = ConfigurationProvider.getProvider(YamlConfiguration.class).load(new File(Server.getDirectory(), getInstance().getDescription().getName() + ".yml"));
            // The yml is saved before the copy, so the temp copy carries TempDir and reload=false.
            BSS.set("TempDir", tempDirPath + "/" + Server.getServerName());
            BSS.set("reload", false);
            ConfigurationProvider.getProvider(YamlConfiguration.class).save(BSS, new File(Server.getDirectory(), getInstance().getDescription().getName() + ".yml"));
            // Copying "/." copies the directory's contents, hidden files included, into
            // tempDirPath/name/.
            Process kopieren = new ProcessBuilder("/bin/sh", "-c", "cp -R \"$1\"/. \"$2\"/\"$3\"/",
                    "sh", String.valueOf(Server.getDirectory()), String.valueOf(tempDirPath), String.valueOf(Server.getServerName())).start();
            try {
                kopieren.waitFor();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
            // An I/O failure or interrupt while polling, reading the yml or copying returns
            // without starting the server.
            return;
        }
        // $3 is unquoted, so the RAM value may split into several java arguments; the jar path
        // stays one argument.
        ProcessBuilder server = new ProcessBuilder("/bin/sh", "-c", "cd \"$1\" && screen -AmdS \"$2\" java $3 -jar \"$4\"",
                "sh", VerzeichnisTemp, String.valueOf(Server.getServerName()), String.valueOf(Server.getRam()), String.valueOf(Server.getJar()));

        try {
            server.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Serverstop befehl, der auf den Screen-Befehl wartet
     * @param Server ServerConfig des server
     */
    public static void stopScreenAndWait(ServerConfig Server) {
        try {
            Process server = new ProcessBuilder("/bin/sh", "-c", "screen -S \"$1\" -X stuff \"\\nstop\\n\"", "sh", String.valueOf(Server.getServerName())).start();
            // waitFor waits only for the screen command to deliver "stop", not for the server to
            // shut down.
            server.waitFor();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Kopie im Temp-Verzeichnis löschen
     * @param Server ServerConfig des server
     */
    public static void deleteTempCopy(ServerConfig Server) {
        try {
            // Removes tempDirPath/<server name> and blocks until rm finishes.
            Process server = new ProcessBuilder("/bin/sh", "-c", "rm -rf \"$1\"/\"$2\"", "sh", String.valueOf(tempDirPath), String.valueOf(Server.getServerName())).start();
            server.waitFor();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Creates the default main config and brings runtime state back in line with it.
 * createDefaultConfig fills an empty main config with defaults for maxServers numbered servers.
 * reload checks the chosen language file and stops if that fails; otherwise it has ServerManager
 * load the servers, prepares the temporary start directory, and refreshes debugMode and
 * statusJarUrl. prepareTempDir deletes the previous temporary directory when the configured path
 * has changed and no temp server has status 1, and it deletes leftover folders of temp servers
 * whose status is 2.
 */
package app.control;

import app.bungee.tools.ServerManager;
import app.core.ProxyPlugin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

import net.md_5.bungee.config.Configuration;

/**
 * Sorgt dafür das alle Ordner vorhanden sind
 */
public class SetupManager extends ProxyPlugin {

    /**
     * Runs only when the main config file is empty or missing, so existing settings are never
     * overwritten.
     */
    public static void createDefaultConfig() {
        //Hauptkonfiguration, Server-Metadate
        if (configFiles.get(0).length() == 0) {
            Configuration bss = loadMainConfig();
            bss.set("tempstartdir", "/home/TempServer");
            bss.set("serversdir", "/");
            bss.set("ip", "localhost");
            bss.set("socketport", "9898");
            bss.set("languagefile", "language_EN.yml");

            ArrayList<String> startupstart = new ArrayList<>();
            startupstart.add("Server1");
            bss.set("onstartupstart", startupstart);

            bss.set("serverstatuschangelog", true);
            bss.set("groupstatuschangelog", true);

            ArrayList<String> priorities = new ArrayList<>();
            priorities.add("Server1");
            bss.set("firstjoinservers", priorities);

            bss.set("config.info.configcreated", true);
            bss.set("config.info.configrenamed", true);
            bss.set("config.info.parameteradded", true);
            bss.set("config.info.parameterchanged", true);

            // Ports are built as text from ping, which starts at 10 and rises by 10: Server1 gets
            // "200"+"10" = 20010, Server9 gets 20090, and from Server10 the other branch gives
            // "20"+"100" = 20100.
            int ping = 10;
            for (int i = 1; i <= maxServers; i++) {
                bss.set("Server" + i + ".enabled", false);
                bss.set("Server" + i + ".autostart", false);
                bss.set("Server" + i + ".tempstart", false);
                bss.set("Server" + i + ".servername", "Servername");
                bss.set("Server" + i + ".dir", "/home/Server");
                if (ping < 100) {
                    bss.set("Server" + i + ".port", "200" + ping);
                } else {
                    bss.set("Server" + i + ".port", "20" + ping);
                }
                bss.set("Server" + i + ".motd", "Server" + i);
                bss.set("Server" + i + ".ram", "-Xms128M -Xmx1G");
                bss.set("Server" + i + ".jar", "spigot.jar");
                ping += 10;
            }
            bss.set("debug", false);
            // The current value of the statusJarUrl field becomes the default written to the file.
            bss.set("statusjarurl", statusJarUrl);
            saveMainConfig(bss);
        }
    }

    public static boolean reload() {
        boolean error = false;
        // A failed language check returns at once, so servers are not loaded and the temp dir is
        // not touched.
        error = checkLanguageFile();
        //Wenn ein Error aufgetreten ist, wird dieser wahrscheinlich mit der Language file zusammenhängen ( nicht gefunden, ... )
        if (error) {
            return true;
        }
        // From here the result comes from ServerManager.loadServers; the steps after it run
        // whatever it returns.
        error = ServerManager.loadServers();
        prepareTempDir();

        Configuration Config = loadMainConfig();
        debugMode = Config.getBoolean("debug");
        // Using the current field as the default keeps it unchanged when the key is absent.
        statusJarUrl = Config.getString("statusjarurl", statusJarUrl);

        return error;
    }

    //Prüft ob die eingestellte Language file vorhanden ist
    public static boolean checkLanguageFile() {
        // An empty languagefile skips the check and counts as success.
        if (!loadMainConfig().getString("languagefile").isEmpty()) {
            //Überprüfen ob die benutzerdefinierte Language file vorhanden ist, wenn nicht wird ein Fehler gemeldet
            File[] liste = new File(dataPath + "/language").listFiles();

            Boolean gefunden = false;
            for (File datei : liste) {
                // Names match case-insensitively, and the scan continues after a match.
                if (loadMainConfig().getString("languagefile").equalsIgnoreCase(datei.getName())) {
                    gefunden = true;
                }
            }

            if (gefunden) {
                // Slot 5 holds the active language file, which ConfigWatcher also sets on change.
                configFiles.set(5,new File(dataPath + "/language", loadMainConfig().getString("languagefile")));
            } else {
                Configuration Config = loadMainConfig();
                Config.set("languagefile", "language_EN.yml");
                // The message reloads the main config, which still has the old name because Config
                // is saved only afterwards, so the name of the missing file is what gets printed.
                console.sendMessage(new StringBuilder().append("\u00a79BSS \u00a77| \u00a7cThe language file \u00a7e").append(loadMainConfig().getString("languagefile")).append(" \u00a7ccould not be found in the dir \u00a7e").append(dataPath).append("/languages/").toString());
                saveMainConfig(Config);
                // After resetting the setting to language_EN.yml and saving it, this still reports
                // failure to the caller.
                return true;
            }
        }
        return false;
    }

    //Funktion um den temporaeren Ordner vorzubereiten
    public static void prepareTempDir() {
        try {
            //Configs laden
            Configuration Config = loadMainConfig();
            Configuration ConfigStatus = loadStatusConfig();

            Path Tempdir = Paths.get(Config.getString("tempstartdir"));
            Path LastTempdir = Paths.get(ConfigStatus.getString("lasttempdir"));

            //Wenn der Ordnerort du letzter Ordnerort sich unterscheiden, wird der alte Ordner gelöscht
            if (!Tempdir.toString().equals(LastTempdir.toString())) {
                //Wenn es die Datei zum letzten Ordner nicht mehr gibt, wird der aktuelle als letzer abgespeichert
                if (Files.exists(LastTempdir)) {
                    //Wenn Server am laufen sind wird der Ordnerpfad nicht gelöscht
                    Boolean ServerOnline = false;
                    // Any temp server with status 1 blocks deleting the old directory.
                    for (int x = 0; x < tempStartServers.size(); x++) {
                        if (ConfigStatus.getString(tempStartServers.get(x) + ".status").equals("1")) {
                            ServerOnline = true;
                            break;
                        }
                    }
                    if (!ServerOnline) {
                        // Reverse path order puts files and subfolders before their parents, so
                        // each directory is empty by the time delete reaches it.
                        Files.walk(LastTempdir)
                                .map(Path::toFile)
                                .sorted((o1, o2) -> -o1.compareTo(o2))
                                .forEach(File::delete);
                    }
                } else {
                    ConfigStatus.set("lasttempdir", Tempdir.toString());
                }
                // The status config is saved in both branches.
                saveStatusConfig(ConfigStatus);
            }

            //Ordner der Server mit Status 2 werden im temporaeren Ordner gelöscht
            if (Files.exists(Tempdir)) {
                for (int x = 0; x < tempStartServers.size(); x++) {
                    // Each temp server with status 2 has its folder, named after its servername,
                    // removed from the current temp dir.
                    if (ConfigStatus.getString(tempStartServers.get(x) + ".status").equals("2")) {
                        Path Server = Paths.get(Tempdir + "/" + Config.getString(tempStartServers.get(x) + ".servername"));
                        if (Files.exists(Server)) {
                            Files.walk(Server)
                                    .map(Path::toFile)
                                    .sorted((o1, o2) -> -o1.compareTo(o2))
                                    .forEach(File::delete);
                        }
                    }
                }
            } else {
                // createDirectory makes only the last level; a missing parent raises an
                // IOException, which is printed below, and tempDirPath is then left as it was.
                Files.createDirectory(Tempdir);
            }
            //Temporaerer Ordner wird abgespeichert
            tempDirPath = Config.getString("tempstartdir");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Loads the enabled "ServerN" sections of the main config into the shared maps and lists inherited
 * from ProxyPlugin. For each server it checks the directory and jar, guards against port clashes
 * and prepares the folder through /bin/sh scripts. loadServers clears and rebuilds all of that
 * state and writes an online or offline entry per server to the status config. prepareServer
 * repeats the checks for one server found by name through findServerKey, so serversByConfigServer
 * must already be filled. Both check methods return true when they stop early after sending a
 * message.
 */
package app.bungee.tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Map;
import java.util.Objects;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.config.Configuration;

import org.jline.utils.InputStreamReader;

import app.control.SetupManager;
import app.core.ProxyPlugin;

public class ServerManager extends ProxyPlugin {

    /**
     * Rebuilds all server state from scratch, so a server removed from the config disappears on
     * the next call. Slots Server1 up to SetupManager.maxServers are read, and disabled slots are
     * skipped. A missing directory, a missing jar or a port clash sends a message and returns true
     * at once, so later slots stay unloaded. The failing server is then in serversByName but not
     * in serversByConfigServer.
     */
    public static boolean loadServers() {

        CommandSender sender = console;
        serversByName.clear();
        serversByConfigServer.clear();
        autoStartServers.clear();
        tempStartServers.clear();
        onlineServers.clear();
        offlineServers.clear();
        Configuration config = loadMainConfig();
        for (int i = 1; i <= SetupManager.maxServers; i++) {
            if (config.getBoolean("Server" + i + ".enabled")) {
                // The port is kept as a string in the config and parsed here, so a non-numeric
                // value throws NumberFormatException out of the method.
                final ServerConfig server = new ServerConfig(
                        config.getBoolean("Server" + i + ".autostart"),
                        config.getBoolean("Server" + i + ".tempstart"),
                        config.getString("Server" + i + ".servername"),
                        config.getString("Server" + i + ".dir"),
                        Integer.valueOf(config.getString("Server" + i + ".port")),
                        config.getString("Server" + i + ".motd"),
                        config.getString("Server" + i + ".ram"),
                        config.getString("Server" + i + ".jar"),
                        "Server" + i
                );

                serversByName.put(config.getString("Server" + i + ".servername"), server);

                // Check if server directory exists
                String out = "x";
                try {
                    // The directory is passed as positional argument $1 ("sh" fills $0), so the
                    // quoted "$1" stays one word even if it has spaces; the script prints "1" when
                    // the path is not a directory.
                    Process checkDirectory = new ProcessBuilder(
                            "/bin/sh", "-c",
                            "if [ ! -d \"$1\" ]; then echo 1; else echo x; fi", "sh", server.getDirectory())
                            .start();
                    BufferedReader dirReader = new BufferedReader(new InputStreamReader(checkDirectory.getInputStream()));
                    out = dirReader.readLine();
                    dirReader.close();
                    if (out.equalsIgnoreCase("1")) {
                        sender.sendMessage(Language.getMessage("serverdirnotfound", "{SERVER}" + server.getServerName()));
                        return true;
                    }

                    // JAR Etc
                    Process checkJar = new ProcessBuilder(
                            "/bin/sh", "-c",
                            "cd \"$1\" && if [ ! -e \"$2\" ]; then echo 2; else echo x; fi", "sh", server.getDirectory(), server.getJar())
                            .start();
                    // The jar name arrives as $2 and is tested relative to the server directory;
                    // the script prints "2" when no file by that name exists there.
                    BufferedReader jarReader = new BufferedReader(new InputStreamReader(checkJar.getInputStream()));
                    out = jarReader.readLine();
                    jarReader.close();
                    if (out.equalsIgnoreCase("2")) {
                        sender.sendMessage(Language.getMessage("serverjarnotfound", "{SERVER}" + server.getServerName()));
                        return true;
                    }

                    // Walks the keys Server1, Server2, … and counts hits in y until every entry
                    // has been seen, so gaps are skipped. With Server1 and Server3 loaded: x=1
                    // hits (y=2), x=2 misses, x=3 hits (y=3) and the loop ends. Only servers from
                    // earlier iterations are compared, because this one is added after the checks.
                    for (int x = 1, y = 1; y <= serversByConfigServer.size(); x++) {
                        if (serversByConfigServer.containsKey("Server" + x)) {
                            if (Objects.equals(serversByConfigServer.get("Server" + x).getPort(), server.getPort())) {
                                sender.sendMessage(Language.getMessage("serverportalreadyinuse", ""));
                                return true;
                            }
                            y++;
                        }
                    }

                    // Change Port
                    ProcessBuilder changePort = new ProcessBuilder(
                            "/bin/sh", "-c",
                            "cd \"$1\"" +
                                    " && sed -i 's/server-port.*$/server-port=" + server.getPort() + "/' server.properties", "sh", server.getDirectory());
                    // sed replaces everything from "server-port" to the end of that line in
                    // server.properties with the configured port. The process is started but not
                    // waited for, so it can still be running during the next script.
                    changePort.start();

                    // The steps are chained with &&, so the first failing step skips the rest. In
                    // order, the script ensures a utils folder under dataPath, downloads the
                    // status jar and the two AutoStart scripts only if they are absent, and makes
                    // them executable. It then keeps the utils path in Dir, deletes STOPP.util and
                    // RESTART.util in the server directory and copies the status jar into its
                    // plugins folder if it is not there yet.
                    Process checkDir = new ProcessBuilder(
                            "/bin/sh", "-c",
                            "cd " + dataPath + " && " +
                                    "if [ ! -d \"utils\" ]; then mkdir utils; fi && cd utils " +
                                    "&& if [ ! -e " + getInstance().getDescription().getName() + "-Status.jar ]; then " +
                                    "wget -O " + getInstance().getDescription().getName() + "-Status.jar " + statusJarUrl + "; fi " +
                                    "&& if [ ! -e AutoStart.sh ]; then wget -O AutoStart.sh https://downloads.example/AutoStart.sh; fi " +
                                    "&& if [ ! -e AutoStartTemp.sh ]; then wget -O AutoStartTemp.sh https://downloads.example/AutoStartTemp.sh; fi " +
                                    "&& chmod +xrw * " +
                                    "&& export Dir=$(pwd) && cd \"$1\" " +
                                    "&& if [ -e STOPP.util ]; then rm STOPP.util; fi " +
                                    "&& if [ -e RESTART.util ]; then rm RESTART.util; fi " +
                                    "&& cd plugins" +
                                    " && if [ ! -e " + getInstance().getDescription().getName() + "-Status.jar ]; then cp $Dir/" + getInstance().getDescription().getName() + "-Status.jar " + getInstance().getDescription().getName() + "-Status.jar; fi", "sh", server.getDirectory())
                            .redirectErrorStream(true).start();
                    // Blocks until the preparation script ends, with stderr merged into stdout.
                    checkDir.waitFor();
                } catch (InterruptedException | IOException e) {
                    // An I/O error or interruption is only printed, and the server is still
                    // registered below.
                    e.printStackTrace();
                }

                // Registered under its section key only after the checks passed; the port scans
                // and findServerKey search this map.
                serversByConfigServer.put("Server" + i, server);
                if (server.isAutoStart()) autoStartServers.add("Server" + i);
                if (server.isTempStart()) tempStartServers.add("Server" + i);
                Configuration status;
                // Status "1" marks a server whose port PortChecker reports in use, "2" any other,
                // and player and group are reset to a single space. The status file is loaded and
                // saved once per server.
                boolean serverOnline = PortChecker.isPortInUse(server.getPort());
                status = loadStatusConfig();
                if (serverOnline) {
                    onlineServers.add("Server" + i);
                    status.set("Server" + i + ".status", "1");
                } else {
                    offlineServers.add("Server" + i);
                    status.set("Server" + i + ".status", "2");
                }
                status.set("Server" + i + ".player", " ");
                status.set("Server" + i + ".group", " ");
                saveStatusConfig(status);
            }
        }
        return false;
    }

    /**
     * Returns the "ServerN" key whose server name equals serverName exactly, or an empty string
     * when none matches, using the same gap-skipping scan as the port check.
     */
    public static String findServerKey(String serverName) {

        String configServer = "";

        for (int x = 1, y = 1; y <= serversByConfigServer.size(); x++) {
            if (serversByConfigServer.containsKey("Server" + x)) {
                if (serversByConfigServer.get("Server" + x).getServerName().equals(serverName)) {
                    configServer = "Server" + x;
                    break;
                }
                y++;
            }
        }

        return configServer;

    }

    /**
     * Writes the editable fields back under the server's section key and leaves "enabled"
     * untouched. Port and ram go through String.valueOf, so a null becomes the text "null", which
     * loadServers cannot parse as a port.
     */
    public static void saveServerConfig(ServerConfig server) {

        String configServer = server.getConfigServer();
        Configuration config = loadMainConfig();
        config.set(configServer + ".autostart", server.isAutoStart());
        config.set(configServer + ".tempstart", server.isTempStart());
        config.set(configServer + ".servername", server.getServerName());
        config.set(configServer + ".dir", server.getDirectory());
        config.set(configServer + ".port", String.valueOf(server.getPort()));
        config.set(configServer + ".motd", server.getMotd());
        config.set(configServer + ".ram", String.valueOf(server.getRam()));
        config.set(configServer + ".jar", server.getJar());
        saveMainConfig(config);

    }

    /**
     * Linear scan that returns the first key, in the map's iteration order, whose value matches
     * (null-aware through Objects.equals); returns null when nothing matches or the map is empty.
     */
    public static <T, E> T findKeyByValue(Map<T, E> map, E value) {
        for(Map.Entry<T, E> entry : map.entrySet()) {
            if(Objects.equals(value, entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Repeats loadServers' per-server checks and preparation for one already loaded server looked
     * up by name. The port check ignores entries with the same name, so the server does not clash
     * with itself. Returns true after a failed check's message, and false on success or after a
     * printed I/O error.
     */
    public static boolean prepareServer(CommandSender sender, String serverName, Boolean updateStatus) {

        String configServer = findServerKey(serverName);
        ServerConfig server = serversByConfigServer.get(configServer);

        String out = "x";
        try {
            Process checkDirectory = new ProcessBuilder(
                    "/bin/sh", "-c",
                    "if [ ! -d \"$1\" ]; then echo 1; else echo x; fi", "sh", server.getDirectory())
                    .start();
            BufferedReader dirReader = new BufferedReader(new InputStreamReader(checkDirectory.getInputStream()));
            out = dirReader.readLine();
            dirReader.close();
            if (out.equalsIgnoreCase("1")) {
                sender.sendMessage(Language.getMessage("serverdirnotfound", "{SERVER}" + server.getServerName()));
                return true;
            }

            // JAR Etc
            Process checkJar = new ProcessBuilder(
                    "/bin/sh", "-c",
                    "cd \"$1\" && if [ ! -e \"$2\" ]; then echo 2; else echo x; fi", "sh", server.getDirectory(), server.getJar())
                    .start();
            BufferedReader jarReader = new BufferedReader(new InputStreamReader(checkJar.getInputStream()));
            out = jarReader.readLine();
            jarReader.close();
            if (out.equalsIgnoreCase("2")) {
                sender.sendMessage(Language.getMessage("serverjarnotfound", "{SERVER}" + server.getServerName()));
                return true;
            }

            for (int x = 1, y = 1; y <= serversByConfigServer.size(); x++) {
                if (serversByConfigServer.containsKey("Server" + x)) {
                    if (Objects.equals(serversByConfigServer.get("Server" + x).getPort(), server.getPort()) && !Objects.equals(serversByConfigServer.get("Server" + x).getServerName(), serverName)) {
                        sender.sendMessage("Port " + server.getPort() + " gibts schon");
                        return true;
                    }
                    y++;
                }
            }

            // Change Port
            ProcessBuilder changePort = new ProcessBuilder(
                    "/bin/sh", "-c",
                    "cd \"$1\"" +
                            " && sed -i 's/server-port.*$/server-port=" + server.getPort() + "/' server.properties", "sh", server.getDirectory());
            changePort.start();

            Process checkDir = new ProcessBuilder(
                    "/bin/sh", "-c",
                    "cd " + dataPath + " && " +
                            "if [ ! -d \"utils\" ]; then mkdir utils; fi && cd utils " +
                            "&& if [ ! -e " + getInstance().getDescription().getName() + "-Status.jar ]; then " +
                            "wget -O " + getInstance().getDescription().getName() + "-Status.jar " + statusJarUrl + "; fi " +
                            "&& if [ ! -e AutoStart.sh ]; then wget -O AutoStart.sh https://downloads.example/AutoStart.sh; fi " +
                            "&& if [ ! -e AutoStartTemp.sh ]; then wget -O AutoStartTemp.sh https://downloads.example/AutoStartTemp.sh; fi " +
                            "&& chmod +xrw * " +
                            "&& export Dir=$(pwd) && cd \"$1\" " +
                            "&& if [ -e STOPP.util ]; then rm STOPP.util; fi " +
                            "&& if [ -e RESTART.util ]; then rm RESTART.util; fi " +
                            "&& cd plugins" +
                            " && if [ ! -e " + getInstance().getDescription().getName() + "-Status.jar ]; then cp $Dir/" + getInstance().getDescription().getName() + "-Status.jar " + getInstance().getDescription().getName() + "-Status.jar; fi", "sh", server.getDirectory())
                    .redirectErrorStream(true).start();
            checkDir.waitFor();

            // Only with updateStatus set is the status entry rewritten, using the same "1"/"2"
            // scheme as loadServers; the online and offline lists are not touched.
            if (updateStatus) {
                Configuration status;
                boolean serverOnline = PortChecker.isPortInUse(server.getPort());
                status = loadStatusConfig();
                if (serverOnline) {
                    status.set(server.getConfigServer() + ".status", "1");
                } else {
                    status.set(server.getConfigServer() + ".status", "2");
                }
                status.set(server.getConfigServer() + ".player", " ");
                status.set(server.getConfigServer() + ".group", " ");
                saveStatusConfig(status);
            }

            return false;
        } catch (InterruptedException | IOException e) {
            e.printStackTrace();
        }
        return false;
    }
	 
}

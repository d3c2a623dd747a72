/*
 * Starts a backend server behind the BungeeCord proxy when a sender asks for it. startServer looks
 * up the server's config key and stored status and passes only statuses 1, 2, 4 and 9 on to
 * runStartServer; for any other status it reports the status instead. runStartServer refuses
 * servers that are already online, except at status 9. It then writes a per-server settings YAML
 * into the server directory, registers the server with BungeeServerSync, records who started it
 * for status 2, and broadcasts an update. Finally it hands off to one of four process controllers,
 * chosen by the autostart and tempstart flags.
 */
package app.commands;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.config.Configuration;

import app.bungee.tools.Language;
import app.bungee.tools.ServerConfig;
import app.bungee.tools.ServerManager;
import app.control.BungeeServerSync;
import app.control.ServerStatus;
import app.control.SetupManager;
import app.core.MessageSender;
import app.core.ProxyPlugin;
import app.process.ScreenServerControl;
import app.process.ServerCopyControl;
import app.process.SimpleServerControl;
import app.process.TempServerControl;

public class ServerStartCommand extends ProxyPlugin {

    public static void startServer(CommandSender sender, String ServerName) {

        Configuration Status = loadStatusConfig();
        // The display name is resolved to its config key first, because serversByConfigServer and
        // every status entry are keyed by that key, not by the name.
        String ConfigServer = ServerManager.findServerKey(ServerName);
        ServerConfig Server = serversByConfigServer.get(ConfigServer);

        if (Server == null) {
            sender.sendMessage(Language.getMessage("servernotfound", "{SERVER}" + ServerName));
            return;
        }

        String statusValue = Status.getString(ConfigServer + ".status");
        // Only these four status values lead to a start attempt, so a server already at status 3,
        // which runStartServer itself writes, only gets a status message.
        if (statusValue.equals("2") || statusValue.equals("1") || statusValue.equals("4") || statusValue.equals("9")) {
            runStartServer(sender, ServerName);
        } else {
            ServerStatus.sendStatusMessage(sender, Server);
        }
    }

    public static void runStartServer(CommandSender sender, String ServerName) {

        Configuration Config = loadMainConfig();
        Configuration Status = loadStatusConfig();
        String ConfigServer = ServerManager.findServerKey(ServerName);
        ServerConfig Server = serversByConfigServer.get(ConfigServer);
        String statusValue = Status.getString(ConfigServer + ".status");

        // A server listed in onlineServers is refused unless its status is 9, which goes ahead
        // even while online.
        if (onlineServers.contains(ConfigServer) && !statusValue.equals("9")) {
            if (statusValue.equals("8")) {
                // For status 8 the stored group name is mapped through groupIndexes to the numeric
                // key under which the groups config holds that group's statusmessage flag, and the
                // message is sent only if that flag is true.
                int GroupZahl = groupIndexes.get(Status.get(Server.getConfigServer() +".group"));
                Configuration Groups = loadGroupsConfig();
                if (Groups.getBoolean(GroupZahl +".statusmessage")) {
                    sender.sendMessage(Language.getMessage("startserveronline", "{SERVER}" +ServerName));
                }
            } else {
                sender.sendMessage(Language.getMessage("startserveronline", "{SERVER}" + ServerName));
            }
            return;
        }

        // Write the plugin's settings file into the server directory
        File bssFile = new File(Server.getDirectory(), getInstance().getDescription().getName() +".yml");
        if (bssFile.exists()) {
            bssFile.delete();
        }
        try {
            bssFile.createNewFile();
            bssFile.setReadable(true);
            FileWriter fileWriter = new FileWriter(bssFile);
            try (BufferedWriter writer = new BufferedWriter(fileWriter)) {

                writer.write("Server: " +ConfigServer +"\n");
                writer.write("socketport: " +Config.getString("socketport") +"\n");

                // Write the absolute paths from configFiles
                writer.write("bssConfigyml: " + configFiles.get(0).getAbsolutePath() + "\n"); // Main Config Path
                writer.write("bssStatusyml: " + configFiles.get(1).getAbsolutePath() + "\n"); // Status Config Path
                writer.write("bssGroupsyml: " + configFiles.get(2).getAbsolutePath() + "\n"); // Groups Config Path
                writer.write("bssServerConfigsyml: " + configFiles.get(3).getAbsolutePath() + "\n"); // ServerConfigs Config Path
                writer.write("bssLanguageyml: " + configFiles.get(5).getAbsolutePath() + "\n"); // Language Config Path

                writer.write("autostart: "+ Server.isAutoStart() +"\n");
                writer.write("tempstart: "+ Server.isTempStart() +"\n");
                // reload is always written as false, and as the last entry it has no trailing
                // newline.
                writer.write("reload: false");
            }
            // Registration happens only after try-with-resources has closed the writer; an
            // IOException skips both registration and the start itself.
            BungeeServerSync.addServer(ServerName);

        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // Statuses 4 and 9 start without a message or a status change, 8 sends a message only if
        // its group allows it, and 2 sends a message and saves status 3 with the starter; 1 falls
        // through silently.
        if (!statusValue.equals("4") && !statusValue.equals("9")) {
            if (statusValue.equals("8")) {
                int GroupZahl = groupIndexes.get(Status.get(Server.getConfigServer() +".group"));
                Configuration Groups = loadGroupsConfig();
                if (Groups.getBoolean(GroupZahl +".statusmessage")) {
                    sender.sendMessage(Language.getMessage("serverstarting", "{SERVER}" + ServerName));
                }
            } else if (statusValue.equals("2")) {
                sender.sendMessage(Language.getMessage("serverstarting", "{SERVER}" + ServerName));
                Status.set(ConfigServer +".status", "3");
                if (sender.equals(ProxyServer.getInstance().getConsole())) {
                    // The console is recorded under a fixed string instead of a sender name, and
                    // the group field is reset to a single space.
                    Status.set(ConfigServer + ".player", "\u20acon$o1e");
                } else {
                    Status.set(ConfigServer + ".player", sender.getName());
                }
                Status.set(ConfigServer + ".group", " ");
                saveStatusConfig(Status);
            }
        }

        // Only status 8 skips the update broadcast; every other path tells all servers that this
        // config key changed.
        if (!statusValue.equals("8")) {
            MessageSender.sendToAllServers("update", "server:" + ConfigServer);
        }

        if (Server.isTempStart()) {
            // The temp directory is prepared before either of the two temp-start branches below
            // runs.
            SetupManager.prepareTempDir();
        }

        // The combined autostart and tempstart case must be tested first, or the single-flag
        // branches would catch it; neither flag falls through to SimpleServerControl.
        if (Server.isAutoStart() && Server.isTempStart()) {
            TempServerControl.copyAndStartServer(Server);

        } else if (Server.isTempStart()) {
            ServerCopyControl.copyAndStartServer(Server);

        } else if (Server.isAutoStart()) {
            ScreenServerControl.startServer(Server);

        } else {
            SimpleServerControl.startServerJar(Server);
        }
    }
}

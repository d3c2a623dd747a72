/*
 * Stops a backend server when a sender asks for it, mirroring the start command. stopServer
 * resolves the server's config key and moves on to runStopServer only for status 1 or 2; for any
 * other status it reports the status. runStopServer refuses servers not in onlineServers, saves
 * status 5 and the stopper for status 1, and broadcasts an update unless the status is 10. It then
 * calls the stop routine of whichever controller the server's autostart and tempstart flags
 * select.
 */
package app.commands;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.config.Configuration;

import app.bungee.tools.Language;
import app.bungee.tools.ServerConfig;
import app.bungee.tools.ServerManager;
import app.control.ServerStatus;
import app.core.MessageSender;
import app.core.ProxyPlugin;
import app.process.ScreenServerControl;
import app.process.ServerCopyControl;
import app.process.SimpleServerControl;
import app.process.TempServerControl;

public class ServerStopCommand extends ProxyPlugin {

    public static void stopServer(CommandSender sender, String ServerName) {

        Configuration Status = loadStatusConfig();
        String ConfigServer = ServerManager.findServerKey(ServerName);
        ServerConfig Server = serversByConfigServer.get(ConfigServer);

        if (Server == null) {
            sender.sendMessage(Language.getMessage("servernotfound", "{SERVER}" + ServerName));
            return;
        }

        String statusValue = Status.getString(ConfigServer + ".status");
        // Only statuses 1 and 2 can be stopped, so status 5, written below, and every other value
        // just get a status message.
        if (statusValue.equals("1") || statusValue.equals("2")) {
            runStopServer(sender, ServerName);
        } else {
            ServerStatus.sendStatusMessage(sender, Server);
        }
    }

    public static void runStopServer(CommandSender sender, String ServerName) {

        Configuration Status = loadStatusConfig();
        String ConfigServer = ServerManager.findServerKey(ServerName);
        ServerConfig Server = serversByConfigServer.get(ConfigServer);
        String statusValue = Status.getString(ConfigServer +".status");

        if (!onlineServers.contains(ConfigServer)) {
            // Status 10 is checked against its group's statusmessage flag through groupIndexes, in
            // the same way as status 8 in the start command.
            if (statusValue.equals("10")) {
                int GroupZahl = groupIndexes.get(Status.get(Server.getConfigServer() +".group"));
                Configuration Groups = loadGroupsConfig();
                if (Groups.getBoolean(GroupZahl +".statusmessage")) {
                    sender.sendMessage(Language.getMessage("stopserveroffline", "{SERVER}" + ServerName));
                }
            } else {
                sender.sendMessage(Language.getMessage("stopserveroffline", "{SERVER}" + ServerName));
            }
            return;
        }

        // Only 10 and 1 produce a message here; any other status, including 2, stops silently
        // without changing the stored status.
        if (!statusValue.equals("4") && !statusValue.equals("9")) {
            if (statusValue.equals("10")) {
                int GroupZahl = groupIndexes.get(Status.get(Server.getConfigServer() +".group"));
                Configuration Groups = loadGroupsConfig();
                if (Groups.getBoolean(GroupZahl +".statusmessage")) {
                    sender.sendMessage(Language.getMessage("serverstopping", "{SERVER}" + ServerName));
                }
            } else if (statusValue.equals("1")) {
                sender.sendMessage(Language.getMessage("serverstopping", "{SERVER}" + ServerName));
                // Status 5 is saved on its own first; the config is then reloaded, and the sender
                // and the blank group are saved in a second write.
                Status.set(ConfigServer + ".status", "5");
                saveStatusConfig(Status);
                Status = loadStatusConfig();
                if (sender.equals(ProxyServer.getInstance().getConsole())) {
                    Status.set(ConfigServer + ".player", "\u20acon$o1e");
                } else {
                    Status.set(ConfigServer + ".player", sender.getName());
                }
                Status.set(ConfigServer + ".group", " ");
                saveStatusConfig(Status);
            }
        }

        if (!statusValue.equals("10")) {
            MessageSender.sendToAllServers("update", "server:" + ConfigServer);
        }

        // Each flag combination reaches the stop method of the controller the start command uses
        // for it, so the two branch orders must stay aligned.
        if (Server.isAutoStart() && Server.isTempStart()) {
            TempServerControl.stopServerInTemp(Server);

        } else if (Server.isTempStart()) {
            ServerCopyControl.stopScreenAndWait(Server);

        } else if (Server.isAutoStart()) {
            ScreenServerControl.markAndStopServer(Server);

        } else {
            SimpleServerControl.stopScreen(Server);
        }
    }
}

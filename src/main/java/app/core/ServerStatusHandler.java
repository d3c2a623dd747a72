/*
 * Reacts to a status report ("Online", "Reload" or "Offline") for one server. It reads the
 * server's stored status code and the player to notify from the status config. It then updates the
 * online/offline sets, logs to the console, counts stats, messages that player and writes the next
 * code back. For the group codes 8, 9, 10 and 12 it raises the group's bungee.nummer in the groups
 * config, saves it and hands the group name to GroupManager. The method is static synchronized, so
 * two calls never interleave their load-modify-save of the config files.
 */
package app.core;

import app.bungee.tools.Language;
import app.bungee.tools.ServerConfig;
import app.commands.GroupManager;
import app.control.StatsManager;
import app.process.ServerCopyControl;

import java.io.File;
import java.io.IOException;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

/**
 * Reagiert auf den Statuswechsel eines Servers, pflegt die Statusconfig,
 * zählt die Statistiken und benachrichtigt Spieler, Konsole und Gruppen.
 */
public class ServerStatusHandler extends ProxyPlugin {

    /**
     * Verarbeitet einen neuen Status eines Servers anhand des in der Statusconfig
     * hinterlegten Statuscodes.
     *
     * @param ConfigServer der aktuelle Config Server
     * @param Status       der neue Status: "Online", "Reload" oder "Offline"
     */
    public static synchronized void handleStatusChange(String ConfigServer, String Status) {
        //Configs laden
        Configuration Config = loadMainConfig();
        // Both configs are loaded from disk on every call, so values changed elsewhere since the
        // last call are seen here.
        Configuration ConfigStatus = loadStatusConfig();
        ServerConfig Server = serversByConfigServer.get(ConfigServer);

        // state is the code stored before this event and is never re-read, so every later check in
        // this call, including the save and broadcast guards, sees the old code even after
        // ConfigStatus.set has replaced it.
        String state = ConfigStatus.getString(ConfigServer + ".status"); //get current status
        // A null value or the fixed marker string keeps the console as recipient; any other value
        // is taken as a player name.
        String HashPlayer = ConfigStatus.getString(Server.getConfigServer() + ".player");
        CommandSender Player = console;
        if (HashPlayer == null) {
            Player = console;
        } else {
            if (!HashPlayer.equals("€on$o1e")) {
                Player = ProxyServer.getInstance().getPlayer((ConfigStatus.getString(Server.getConfigServer() + ".player")));
            }
        }
        //Suchen ob der Player Online ist
        try {
            // If the named player is not connected, getPlayer yields null and Player.getName()
            // throws, so the catch falls back to the console and later sendMessage calls still
            // have a recipient.
            if (Player != console) {
                BungeeCord.getInstance().getPlayer(Player.getName());
            }
        } catch (Exception ex) {
            Player = console;
        }
        if (Status.equals("Online")) {
            //Datenverwaltung
            if (!state.equals("9")) {
                offlineServers.remove(ConfigServer);
                onlineServers.add(ConfigServer);
            }
            //Server Status veränderungs Logfunktion
            if (Config.getBoolean("serverstatuschangelog")) {
                // Codes 4 and 9 are logged as a restart and every other code as coming online.
                if (state.equals("4") || state.equals("9")) {
                    console.sendMessage(Language.getMessage("serverstatuschangelogrestart", "{SERVER}" + Server.getServerName()));
                } else {
                    console.sendMessage(Language.getMessage("serverstatuschangelogonline", "{SERVER}" + Server.getServerName()));
                }
            }
            //status ändern
            if (state.equals("2")) {
                // Online transitions: 2 becomes 1 silently, while 3 and 4 become 1 with a message
                // to Player and the stored player reset. For example, state 4 counts
                // servers.restarted, sends serverrestarted and stores status 1.
                StatsManager.addStat("servers.started", 1);
                ConfigStatus.set(ConfigServer + ".status", "1");
            } else if (state.equals("3")) {
                StatsManager.addStat("servers.started", 1);
                ConfigStatus.set(ConfigServer + ".status", "1");
                Player.sendMessage(Language.getMessage("serverstarted", "{SERVER}" + Server.getServerName()));
                // A single space replaces the name instead of removing the key, so the next call
                // sends it through the player lookup rather than the null check.
                ConfigStatus.set(Server.getConfigServer() + ".player", " ");
            } else if (state.equals("4")) {
                StatsManager.addStat("servers.restarted", 1);
                ConfigStatus.set(ConfigServer + ".status", "1");
                Player.sendMessage(Language.getMessage("serverrestarted", "{SERVER}" + Server.getServerName()));
                ConfigStatus.set(Server.getConfigServer() + ".player", " ");
            } else if (state.equals("8") || state.equals("9")) {
                // groupIndexes turns the group name stored under .group into the numeric key used
                // in the groups config, unboxed to int.
                int GroupZahl = groupIndexes.get(ConfigStatus.getString(Server.getConfigServer() + ".group"));
                Configuration Groups = loadGroupsConfig();
                // The group's statusmessage flag decides whether Player is told. The GroupManager
                // call below runs either way.
                if (Groups.getBoolean(GroupZahl + ".statusmessage")) {
                    if (state.equals("8")) {
                        Player.sendMessage(Language.getMessage("serverstarted", "{SERVER}" + Server.getServerName()));
                    } else {
                        Player.sendMessage(Language.getMessage("serverrestarted", "{SERVER}" + Server.getServerName()));
                    }
                }
                //nummer für client vorbereiten
                Groups.set(GroupZahl + ".bungee.nummer", Groups.getInt(GroupZahl + ".bungee.nummer") + 1);
                // Saving and reloading before GroupManager runs means the file on disk already
                // holds the incremented counter when the group action starts.
                saveGroupsConfig(Groups);
                Groups = loadGroupsConfig();
                // Code 8 continues as a group start and code 9 as a group restart, both with the
                // same Player as sender.
                if (state.equals("8")) {
                    GroupManager.start(Groups.getString(GroupZahl + ".name"), Player);
                } else {
                    GroupManager.restart(Groups.getString(GroupZahl + ".name"), Player);
                }
            }
            // Codes 8 and 9 set nothing on ConfigStatus in this branch, so skipping the save loses
            // nothing.
            if (!state.equals("8") && !state.equals("9")) {
                saveStatusConfig(ConfigStatus);
            }
        } else if (Status.equals("Reload")) {
            //Server Status veränderungs Logfunktion
            if (Config.getBoolean("serverstatuschangelog")) {
                console.sendMessage(Language.getMessage("serverstatuschangelogreload", "{SERVER}" + Server.getServerName()));
            }
            //status ändern
            if (state.equals("1")) {
                // Code 1 only counts the reload. The status stays 1, and the unchanged config is
                // still saved below.
                StatsManager.addStat("servers.reloaded", 1);
                //stats setzen
            } else if (state.equals("7")) {
                // Code 7 becomes 1, with a serverreloaded message and the stored player reset.
                StatsManager.addStat("servers.reloaded", 1);
                ConfigStatus.set(ConfigServer + ".status", "1");
                Player.sendMessage(Language.getMessage("serverreloaded", "{SERVER}" + Server.getServerName()));
                ConfigStatus.set(Server.getConfigServer() + ".player", " ");
            } else if (state.equals("12")) {
                // Code 12 follows the same group pattern as codes 8 and 9, ending in
                // GroupManager.reload.
                int GroupZahl = groupIndexes.get(ConfigStatus.getString(Server.getConfigServer() + ".group"));
                Configuration Groups = loadGroupsConfig();
                if (Groups.getBoolean(GroupZahl + ".statusmessage")) {
                    Player.sendMessage(Language.getMessage("serverreloaded", "{SERVER}" + Server.getServerName()));
                }
                //nummer für client vorbereiten
                Groups.set(GroupZahl + ".bungee.nummer", Groups.getInt(GroupZahl + ".bungee.nummer") + 1);
                saveGroupsConfig(Groups);
                Groups = loadGroupsConfig();
                //bungee = reloaded
                GroupManager.reload(Groups.getString(GroupZahl + ".name"), Player);
            }
            if (!state.equals("12")) {
                saveStatusConfig(ConfigStatus);
            }
        } else if (Status.equals("Offline")) {
            // Only for auto-start servers that are not temp-started: this sends stop to the screen
            // session and waits for the screen command before any bookkeeping.
            if (Server.isAutoStart() && !Server.isTempStart()) {
                ServerCopyControl.stopScreenAndWait(Server);
            }
            //Datenverwaltung
            if (!state.equals("9")) {
                onlineServers.remove(ConfigServer);
                offlineServers.add(ConfigServer);
            }
            //Server Status veränderungs Logfunktion
            if (Config.getBoolean("serverstatuschangelog")) {
                // Codes 4 and 9 get no offline log line. When they come back online, the Online
                // branch logs them as a restart.
                if (!state.equals("4") && !state.equals("9")) {
                    console.sendMessage(Language.getMessage("serverstatuschangelogoffline", "{SERVER}" + Server.getServerName()));
                }
            }
            //status ändern
            if (state.equals("1")) {
                //stats setzen
                StatsManager.addStat("servers.stopped", 1);
                // Code 1 becomes 2 and is counted as a stop, with no message.
                ConfigStatus.set(ConfigServer + ".status", "2");
            } else if (state.equals("4")) {
                // Code 4 keeps its status here. Once the started server reports Online, that
                // branch counts it as restarted and sets 1.
                try {
                    Configuration ServerBSS = ConfigurationProvider.getProvider(YamlConfiguration.class).load(new File(Server.getDirectory(), getInstance().getDescription().getName() + ".yml"));
                    // "s start" is dispatched as Player unless the server's own yml has autostart
                    // true and the server is temp-started. For example, autostart true with
                    // tempStart false still dispatches it.
                    if (!ServerBSS.getBoolean("autostart") || (!Server.isTempStart())) {
                        ProxyServer.getInstance().getPluginManager().dispatchCommand(Player, "s start " + Server.getServerName());
                    }
                } catch (IOException ex) {
                    // If the yml can't be read, no start is dispatched, but the status config is
                    // still saved below.
                    ex.printStackTrace();
                }
            } else if (state.equals("5")) {
                // Code 5 becomes 2, counted as a stop, with a serverstopped message and the stored
                // player reset.
                StatsManager.addStat("servers.stopped", 1);
                ConfigStatus.set(ConfigServer + ".status", "2");
                Player.sendMessage(Language.getMessage("serverstopped", "{SERVER}" + Server.getServerName()));
                ConfigStatus.set(Server.getConfigServer() + ".player", " ");
            } else if (state.equals("6")) {
                // Code 6 becomes 2 with a serverkilled message but adds no stat.
                ConfigStatus.set(ConfigServer + ".status", "2");
                Player.sendMessage(Language.getMessage("serverkilled", "{SERVER}" + Server.getServerName()));
                ConfigStatus.set(Server.getConfigServer() + ".player", " ");
            } else if (state.equals("9") || state.equals("10")) {
                //Group Zahl aus identifikation ziehen
                int GroupZahl = groupIndexes.get(ConfigStatus.getString(Server.getConfigServer() + ".group"));
                Configuration Groups = loadGroupsConfig();
                if (Groups.getBoolean(GroupZahl + ".statusmessage")) {
                    if (state.equals("10")) {
                        Player.sendMessage(Language.getMessage("serverstopped", "{SERVER}" + Server.getServerName()));
                    }
                    if (state.equals("11")) {
                        Player.sendMessage(Language.getMessage("serverkilled", "{SERVER}" + Server.getServerName()));
                    }
                }
                // Code 9 dispatches a start as code 4 does and leaves the group counter alone.
                // Code 10 raises the counter and calls GroupManager.stop.
                if (state.equals("9")) {
                    try {
                        Configuration ServerBSS = ConfigurationProvider.getProvider(YamlConfiguration.class).load(new File(Server.getDirectory(), getInstance().getDescription().getName() + ".yml"));
                        if (!ServerBSS.getBoolean("autostart") || (!Server.isTempStart())) {
                            ProxyServer.getInstance().getPluginManager().dispatchCommand(Player, "s start " + Server.getServerName());
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                } else {
                    //nummer für client vorbereiten
                    Groups.set(GroupZahl + ".bungee.nummer", Groups.getInt(GroupZahl + ".bungee.nummer") + 1);
                    saveGroupsConfig(Groups);
                    Groups = loadGroupsConfig();
                    if (state.equals("10")) {
                        GroupManager.stop(Groups.getString(GroupZahl + ".name"), Player);
                    } else {
                        GroupManager.kill(Groups.getString(GroupZahl + ".name"), Player);
                    }
                }
            }
            // Codes 9 and 10 set nothing on ConfigStatus, so skipping the save loses nothing.
            if (!state.equals("9") && !state.equals("10") && !state.equals("11")) {
                saveStatusConfig(ConfigStatus);
            }
        }
        if (!state.equals("8") && !state.equals("9") && !state.equals("10") && !state.equals("11")) {
            // The broadcast of "update" with "server:" plus the config key runs after any save
            // above. Codes 8 to 11 skip it, and a Status other than the three known strings still
            // sends it.
            MessageSender.sendToAllServers("update", "server:" + ConfigServer);
        }
    }
}

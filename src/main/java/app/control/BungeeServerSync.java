/*
 * Rebuilds the proxy's server list and join priorities from the plugin's own server definitions.
 * syncServers clears every servers entry in the Bungee config. If serversByConfigServer is empty
 * it writes a single NO-SERVERS entry and stops; otherwise it calls addServer for each configured
 * server and rebuilds the first listener's priorities from firstjoinservers. addServer and
 * removeServer each load, change and save the Bungee config themselves and also update the running
 * proxy's server map, so syncServers reloads the file after calling them rather than saving an
 * older copy over their writes.
 */
package app.control;

import app.bungee.tools.ServerConfig;
import app.bungee.tools.ServerManager;
import app.core.ProxyPlugin;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.config.Configuration;

public class BungeeServerSync extends ProxyPlugin {

    public static void syncServers(){
        try {
            //Configs laden
            Configuration Config = loadMainConfig();
            // firstjoinservers holds config keys such as Server1, not server names; they are
            // mapped to names further down.
            ArrayList<String> ConfigFirstServer = (ArrayList<String>) Config.getList("firstjoinservers");

            Configuration Bungee = loadBungeeConfig();
            ArrayList<LinkedHashMap> listeners = (ArrayList<LinkedHashMap>) Bungee.getList("listeners");
            // Only the first listener is read and rewritten; other listeners in the list are
            // written back as they were loaded.
            LinkedHashMap<String, Serializable> listener = listeners.get(0);
            //First-Server laden
            ArrayList<String> BungeeFirstServer = (ArrayList<String>) listener.get("priorities");

            ArrayList<String> BungeeServerListe = new ArrayList<>();
            // Snapshot of the server names currently in the Bungee config, used only to clear each
            // of their entries below.
            BungeeServerListe.addAll(Bungee.getSection("servers").getKeys());

            //Reseten der Server Map in Bungee
            for (int x = 0; x < BungeeServerListe.size(); x++) {
                Bungee.set("servers." + BungeeServerListe.get(x), null);
            }
            // Saving and reloading puts the emptied servers section on disk before addServer and
            // removeServer, which each load the file on their own.
            saveBungeeConfig(Bungee);
            Bungee = loadBungeeConfig();

            //Wenn keine Server in BSS-Config eingetragen wurde ein Dummy-Listener hochgeladen und beendet
            if (serversByConfigServer.size() == 0) {
                // The priorities then name only NO-SERVERS, so the listener points at an entry
                // that exists in the servers section.
                BungeeFirstServer.clear();
                BungeeFirstServer.add("NO-SERVERS");
                Bungee.set("servers.NO-SERVERS.motd", "No Servers Enabled in the BSS Config!");
                Bungee.set("servers.NO-SERVERS.address", "localhost:12345");
                Bungee.set("servers.NO-SERVERS.restricted", false);
                listener.put("priorities", BungeeFirstServer);
                listeners.set(0, listener);
                Bungee.set("listeners", listeners);
                saveBungeeConfig(Bungee);
                return;
            } else {
                removeServer("NO-SERVERS");
                saveBungeeConfig(Bungee);
            }

            // x walks the key suffixes Server1, Server2, ... while y counts hits, so gaps in
            // numbering are skipped: with keys Server1 and Server3, x reaches 3 before y passes
            // the size of 2. The loop assumes every key has the ServerN form.
            int x = 1;
            int y = 1;
            while (y <= serversByConfigServer.size()) {
                if (serversByConfigServer.containsKey("Server" + x)) {
                    addServer(serversByConfigServer.get("Server" + x).getServerName());
                    y++;
                }
                x++;
            }

            // Reloaded because each addServer call saved its own changes to the file.
            Bungee = loadBungeeConfig();
            //Bungee Liste der First-Joins updaten
            BungeeFirstServer.clear();
            //Kontrolle ob die Sever die in der Config stehen über haupt vorhanden sind
            for (int x1 = 0; x1 < ConfigFirstServer.size(); x1++) {
                // Keys that are not configured are dropped, and a server named twice keeps only
                // its first place, so the order follows firstjoinservers.
                if (serversByConfigServer.containsKey(ConfigFirstServer.get(x1)) && !BungeeFirstServer.contains(serversByConfigServer.get(ConfigFirstServer.get(x1)).getServerName())) {
                    BungeeFirstServer.add(serversByConfigServer.get(ConfigFirstServer.get(x1)).getServerName());
                }
            }

            // listener is the map taken from the list loaded before the wipe, so its other
            // settings are written back from that copy.
            listener.put("priorities", BungeeFirstServer);
            listeners.set(0, listener);
            Bungee.set("listeners", listeners);
            saveBungeeConfig(Bungee);

            //Wenn keine First-Joins vorhanden sind, wird der erste Server eingefügt
            Bungee = loadBungeeConfig();
            listeners = (ArrayList<LinkedHashMap>) Bungee.getList("listeners");
            listener = listeners.get(0);
            BungeeFirstServer = (ArrayList<String>) listener.get("priorities");
            // If no valid first-join server remained, this tries Server1, Server2, ... until a key
            // exists and adds that server's name; the size check ends the loop after the first
            // hit.
            for (int x1 = 1; BungeeFirstServer.size() == 0; x1++) {
                if (serversByConfigServer.containsKey("Server" + x1)) BungeeFirstServer.add(serversByConfigServer.get("Server" + x1).getServerName());
            }

            listener.put("priorities", BungeeFirstServer);
            listeners.set(0, listener);
            Bungee.set("listeners", listeners);
            saveBungeeConfig(Bungee);


        } catch (Exception e) {
            // Any exception, such as a failed cast on a config list, is printed and the sync stops
            // part way, leaving whatever was already saved.
            e.printStackTrace();
        }
    }

    //Server Map für Bungecord ergänzen und erstellen
    public static void addServer(String ServerName) throws IOException {
        Configuration Bungee = loadBungeeConfig();

        Configuration Config = loadMainConfig();
        // Maps the server name back to its config key so its ServerConfig can supply the port and
        // motd.
        String ConsoleServer = ServerManager.findServerKey(ServerName);
        ServerConfig Server = serversByConfigServer.get(ConsoleServer);

        // The host comes from the main config ip and the port from the server's config; the same
        // pair is written as host:port text below.
        InetSocketAddress address = new InetSocketAddress(String.valueOf(Config.get("ip")), Server.getPort());
        ServerInfo info = ProxyServer.getInstance().constructServerInfo(ServerName, address, Server.getMotd(), false);

        // Both branches write the same three fields; the else branch first removes the old entry
        // so no stale keys survive, then reloads because removeServer saved the file.
        if (Bungee.get("servers." + ServerName) == null) {
            //Fügt Server ein
            Bungee.set("servers." + ServerName + ".motd", Server.getMotd());
            Bungee.set("servers." + ServerName + ".address", Config.get("ip") + ":" + Server.getPort());
            Bungee.set("servers." + ServerName + ".restricted", false);
            saveBungeeConfig(Bungee);
            // Puts the ServerInfo into the proxy's server map under the same name as the config
            // entry.
            ProxyServer.getInstance().getServers().put(ServerName, info);
        } else {
            //Ersetzt Server weil es den Namen schon gab
            removeServer(ServerName);
            Bungee = loadBungeeConfig();
            Bungee.set("servers." + ServerName + ".motd", Server.getMotd());
            Bungee.set("servers." + ServerName + ".address", Config.get("ip") + ":" + Server.getPort());
            Bungee.set("servers." + ServerName + ".restricted", false);
            saveBungeeConfig(Bungee);
            ProxyServer.getInstance().getServers().put(ServerName, info);
        }
    }

    /**
     * Removes the name from the proxy's server map and deletes its section from the Bungee config.
     * A name that is absent in either place is simply not there to remove.
     */
    public static void removeServer(String ServerName) throws IOException{
        Configuration Bungee = loadBungeeConfig();
        ProxyServer.getInstance().getServers().remove(ServerName);
        Bungee.set("servers." + ServerName, null);
        saveBungeeConfig(Bungee);
    }

}

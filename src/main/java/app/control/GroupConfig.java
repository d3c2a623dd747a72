/*
 * Maintains the group definitions kept in the groups config under numeric keys, and the in-memory
 * maps built from them. initGroups seeds an empty file with a group count of 0, then loadGroups
 * scans the numeric keys, drops groups named bungeeStart or bungeeEnd, and registers the rest in
 * groupIndexes and groupNames after cleanGroupServers prunes their server lists. sendGroupStatus
 * turns a group's stored bungee status code into a localized message for a command sender.
 */
package app.control;

import app.bungee.tools.Language;
import app.core.ProxyPlugin;

import java.util.ArrayList;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.config.Configuration;

public class GroupConfig extends ProxyPlugin {

    public static void initGroups() {
        // File.length is 0 both for an empty file and for one that does not exist.
        if (configFiles.get(2).length() == 0) {
            Configuration groups = loadGroupsConfig();
            groups.set("groups", 0);
            saveGroupsConfig(groups);
        }
        loadGroups();
    }

    public static void loadGroups() {
        //Config laden
        Configuration groups = loadGroupsConfig();
        groupIndexes.clear();
        //Zahlen für For-Schleifen etc.
        int y = 0;

        // Scans at most keys 0 to 50. y counts the groups found, so the scan stops once it reaches
        // the stored count: with groups set to 2 and groups at keys 0 and 7, the loop ends at x =
        // 7.
        for (int x = 0; x < 51; x++) {
            if (groups.contains(String.valueOf(x))) {
                y += 1;
                // Groups with these two names are deleted from the file and the count is lowered;
                // the file is then reloaded so later reads see the change.
                if (groups.getString(x + ".name").equals("bungeeStart") || groups.getString(x + ".name").equals("bungeeEnd")) {
                    groups.set(String.valueOf(x), null);
                    groups.set("groups", groups.getInt("groups") - 1);
                    saveGroupsConfig(groups);

                    groups = loadGroupsConfig();
                } else {
                    groupIndexes.put(groups.getString(x + ".name"), x);
                    groupNames.add(groups.getString(x + ".name"));
                    // cleanGroupServers saves its own copy of the file, so the loop reloads
                    // afterwards instead of keeping a stale one.
                    cleanGroupServers(x);
                    groups = loadGroupsConfig();
                }
            }

            if (y == groups.getInt("groups")) {
                break;
            }
        }
    }

    //Bereinigt die Namen der Server in den Gruppen falls es die Servername in der BSS-Config nicht mehr gibt
    public static void cleanGroupServers(int GroupZahl) {
        Configuration groups = loadGroupsConfig();

        // The group's server list holds config keys, which are checked against the keys of
        // serversByConfigServer.
        ArrayList<String> serverListe = (ArrayList<String>) groups.getList(GroupZahl + ".servers");
        //Schleife die geht um alle Server der Gruppe zu überprüfen
        for (int ServerNummer = 0; ServerNummer < serverListe.size(); ServerNummer++) {
            //Überprüft ob die BSS-Config Namen in den Listen mit den Namen der Server-Liste übereinstimmen
            if (!serversByConfigServer.containsKey(serverListe.get(ServerNummer))) {
                //Wenn Server nicht vorhanden wird er aus der Rotation genommen
                serverListe.remove(ServerNummer);
                // Steps the index back after a removal so the element that moved into this slot is
                // checked too: for [A, B] with A unknown, A is removed at 0 and the next pass
                // checks B at 0.
                ServerNummer--;
            }
        }
        //Geupdatete Liste wird gespeichert
        groups.set(GroupZahl + ".servers", serverListe);
        saveGroupsConfig(groups);
    }

    public static void sendGroupStatus(CommandSender sender, int GruppenZahl){
        Configuration groups = loadGroupsConfig();

        // String.valueOf turns a missing status into the text "null", which matches no code below,
        // so no message is sent.
        String status = String.valueOf(groups.get(GruppenZahl + ".bungee.status"));
        String Gruppe = "null";
        // A single space marks an unset name; the text "null" is shown instead.
        if (!groups.get(GruppenZahl + ".name").equals(" ")) {
            Gruppe = groups.getString(GruppenZahl + ".name");
        }
        String Spieler = "null";
        if (!groups.get(GruppenZahl + ".bungee.player").equals(" ")) {
            Spieler = groups.getString(GruppenZahl + ".bungee.player");
            // A player value equal to this fixed string is shown as Console.
            if(Spieler.equals("\u20acon$o1e")){
                Spieler = "Console";
            }
        }

        if (debugMode) {
            console.sendMessage(new StringBuilder().append("GroupStatusMessage: ").append(status).append(" Gruppe: ").append(Gruppe).append(" Spieler: ").append(Spieler).toString());
        }

        // Codes 1 to 6 each pick a language key, with the placeholders passed as
        // {GROUP}name,{PLAYER}name. Any other code sends nothing.
        if (status.equals("1"))
            sender.sendMessage(Language.getMessage("groupisstarting", (new StringBuilder()).append("{GROUP}").append(Gruppe).append(",{PLAYER}").append(Spieler).toString()));
        else if (status.equals("2"))
            sender.sendMessage(Language.getMessage("groupisrestarting", (new StringBuilder()).append("{GROUP}").append(Gruppe).append(",{PLAYER}").append(Spieler).toString()));
        else if (status.equals("3"))
            sender.sendMessage(Language.getMessage("groupisstopping", (new StringBuilder()).append("{GROUP}").append(Gruppe).append(",{PLAYER}").append(Spieler).toString()));
        else if (status.equals("4"))
            sender.sendMessage(Language.getMessage("groupiskilling", (new StringBuilder()).append("{GROUP}").append(Gruppe).append(",{PLAYER}").append(Spieler).toString()));
        else if (status.equals("5"))
            sender.sendMessage(Language.getMessage("groupisreloading", (new StringBuilder()).append("{GROUP}").append(Gruppe).append(",{PLAYER}").append(Spieler).toString()));
        else if (status.equals("6"))
            sender.sendMessage(Language.getMessage("groupisterminating", (new StringBuilder()).append("{GROUP}").append(Gruppe).append(",{PLAYER}").append(Spieler).toString()));
    }
}

/*
 * Starts the servers listed under "onstartupstart" in the main config as a group named
 * "bungeeStart". Entries whose server name is not in serversByName are pruned from the saved list.
 * The group is then written to the groups config and registered in groupIndexes, and
 * GroupManager.start launches it.
 */
package app.bungee.tools;

import java.util.ArrayList;

import net.md_5.bungee.config.Configuration;

import app.commands.GroupManager;
import app.core.ProxyPlugin;

public class StartupGroups extends ProxyPlugin {

    // BungeeGroup check
    public static void startOnStartupServers() {

        Configuration groups = loadGroupsConfig();
        Configuration config = loadMainConfig();

        int groupIndex = 0;
        if (groupIndexes.size() >= 1) {
            // Takes the first slot from 0 to 50 that has no section in the groups config, and
            // setting x to 51 ends the loop. With no registered groups, or no free slot, index 0
            // is used.
            for (int x=0;x<51;x++) {
                if (!groups.contains(String.valueOf(x))) {
                    groupIndex = x;
                    x=51;
                }
            }
        }

        ArrayList<String> servers = new ArrayList<>();
        // If the list is missing or not an ArrayList, the cast fails and the method returns
        // without starting anything.
        try { servers = (ArrayList<String>) config.getList("onstartupstart"); } catch (Exception e) { return; }

        boolean removed = false;
        // Entries are section keys such as "Server2", resolved to server names. After a removal, x
        // and y step back so the element that shifted into place is checked too.
        for (int x=0, y = servers.size();y>x;x++) {
            if (!serversByName.containsKey(config.getString(servers.get(x)+".servername"))) {
                removed = true;
                console.sendMessage(Language.getMessage("onstartupserverremoved", "{SERVER}"+servers.get(x)));
                servers.remove(x);
                x--;
                y--;
            }
        }

        if (removed) {
            config.set("onstartupstart", servers);
            saveMainConfig(config);
        }

        // An empty list creates no group.
        if (servers.size() == 0) return;

        groups.set("groups", groups.getInt("groups")+1);
        groups.set(groupIndex+".name", "bungeeStart");
        groups.set(groupIndex+".item", "BOOK");
        groups.set(groupIndex+".statusmessage", false);
        groups.set(groupIndex+".servers", servers);
        groups.set(groupIndex+".bungee.status", 0);
        groups.set(groupIndex+".bungee.nummer", 0);
        groups.set(groupIndex+".bungee.player", " ");
        groupIndexes.put("bungeeStart", groupIndex);
        saveGroupsConfig(groups);

        console.sendMessage(Language.getMessage("onstartupserverstarting", ""));
        GroupManager.start("bungeeStart", console);

    }
}

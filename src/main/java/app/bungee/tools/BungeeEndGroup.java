/*
 * Records every server in onlineServers as a new group named bungeeEnd, then stops that group
 * through GroupManager. The group is written to the groups config and mapped in groupIndexes
 * before the stop call, which is given only the name.
 */
package app.bungee.tools;

import java.util.ArrayList;

import net.md_5.bungee.config.Configuration;

import app.commands.GroupManager;
import app.core.ProxyPlugin;

public class BungeeEndGroup extends ProxyPlugin {

    public static void stopAllServers() {
        Configuration groups = loadGroupsConfig();
        int Group = 0;

        if (groupIndexes.size() >= 1) {
            // Picks the lowest numeric key from 0 to 50 that the config lacks; setting x to 51
            // ends the loop. With no indexed groups, index 0 is used.
            for (int x = 0; x < 51; x++) {
                if (!groups.contains("" + x)) {
                    Group = x;
                    x = 51;
                }
            }
        }
        ArrayList<String> Servers = onlineServers;

        groups.set("groups", groups.getInt("groups") +1);
        groups.set(Group + ".name", "bungeeEnd");
        groups.set(Group+".item","BOOK");
        groups.set(Group+".statusmessage",false);
        groups.set(Group+".servers", Servers);
        groups.set(Group + ".bungee.status",0);
        groups.set(Group+".bungee.nummer", 0);
        groups.set(Group+".bungee.player"," ");

        // Maps the name to the chosen index so that later lookups of bungeeEnd through
        // groupIndexes resolve to this entry.
        groupIndexes.put("bungeeEnd", Group);

        saveGroupsConfig(groups);

        console.sendMessage(Language.getMessage("ending",""));
        GroupManager.stop("bungeeEnd", console);
    }
}

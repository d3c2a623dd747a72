/*
 * Manages groups of backend servers, stored as numbered sections of a groups configuration and
 * mirrored in shared in-memory collections reached through ProxyPlugin; results are saved and
 * announced to all servers through MessageSender. create, delete, addServer, removeServer,
 * showInfo and setStatusMessage act on one section directly. start, restart, stop, kill and reload
 * share a stepwise walk: bungee.status holds the running action, bungee.nummer is a cursor into
 * the server list, and the status configuration tags each affected server with an action code and
 * the group name until the cursor reaches the list end. terminate resets such a walk at once.
 */
package app.commands;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.bungee.tools.Language;
import app.bungee.tools.PortChecker;
import app.bungee.tools.ServerConfig;
import app.bungee.tools.ServerManager;
import app.control.ServerStatus;
import app.control.StatsManager;
import app.core.MessageSender;
import app.core.ProxyPlugin;
import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.config.Configuration;

/**
 * Every method is static and loads the configuration files it needs fresh at the start of each
 * call, so edits made on one loaded Configuration reach later code only after a save and a new
 * load.
 */
public class GroupManager extends ProxyPlugin {
	
	/**
	 * Adds a group under the lowest free numeric key and reports the outcome to p. Names already
	 * used by a group, the reserved names, or any name in serversByName are refused without
	 * touching the file.
	 */
	public static void create(String gruppe, CommandSender p) {
        Configuration groups = loadGroupsConfig();
		
            // bungeeStart and bungeeEnd are handled by start and stop as groups that delete
            // themselves when their walk ends, so the editing commands in this class refuse those
            // names.
            if (!groupIndexes.containsKey(gruppe) && !gruppe.equals("bungeeStart") && !gruppe.equals("bungeeEnd")) {
            	if (serversByName.containsKey(gruppe)) {
            		p.sendMessage(Language.getMessage("groupcreateserverexistserror", "{GROUP}" + gruppe));
            		return;
            	}
            	
            	// With no groups known in memory the index is 0 and the file is not checked;
            	// otherwise the loop takes the first key from 0 to 50 that the groups
            	// configuration lacks. For example, with sections 0, 1 and 3 present it picks 2,
            	// and setting x to 51 ends the loop.
            	int Group = 0;
            	if (groupIndexes.size() >= 1) {
            		for (int x = 0; x < 51; x++) {
            			if (!groups.contains(x + "")) {
            				Group = x;
            				x = 51;
            			}
            		}
            	} 
            	
            	// Memory and file are updated together so that later lookups by name through
            	// groupIndexes find the new section.
            	groupIndexes.put(gruppe, Group);
            	groupNames.add(gruppe);
            	// The top-level groups counter follows the number of sections and is lowered again
            	// by delete and by the bungeeStart and bungeeEnd clean-up.
            	groups.set("groups", groups.getInt("groups") + 1);
            	groups.set(Group + ".name", gruppe);
            	// A new group starts idle: bungee.status and bungee.nummer are the string "0" and
            	// bungee.player is a single space, the same values the action methods write back
            	// when a walk ends.
            	groups.set(Group + ".item", "BOOK");
            	groups.set(Group + ".statusmessage", false);
            	groups.set(Group + ".servers", new ArrayList<>());
            	groups.set(Group + ".bungee.status", "0");
            	groups.set(Group + ".bungee.nummer", "0");
            	groups.set(Group + ".bungee.player", " ");

            	saveGroupsConfig(groups);
            	p.sendMessage(Language.getMessage("groupcreated", "{GROUP}" + gruppe));
                // Other servers learn of the new group through an update of the form
                // gruppen:<name>:create; delete sends the matching :delete form.
                MessageSender.sendToAllServers("update", "gruppen:" + gruppe + ":create");
                return;
            } else {
            	p.sendMessage(Language.getMessage("groupcreateexistserror", "{GROUP}" + gruppe));
            	return;
            }
    }
	
	/**
	 * Removes the numbered section, the groupIndexes and groupNames entries and one from the
	 * groups counter; the reserved names are answered as if the group did not exist.
	 */
	public static void delete(String gruppe, CommandSender p) {
        Configuration groups = loadGroupsConfig();
		int Group = 0;
		
		
		if (groupIndexes.containsKey(gruppe) && !gruppe.equals("bungeeStart") && !gruppe.equals("bungeeEnd")) {
			Group = groupIndexes.get(gruppe);
			
			// Setting the key to null drops the whole section from the saved file, including its
			// server list and any walk state.
			groups.set(Group + "", null);
			groupIndexes.remove(gruppe);
			groupNames.remove(gruppe);
			groups.set("groups", groups.getInt("groups") - 1);
			saveGroupsConfig(groups);
			p.sendMessage(Language.getMessage("groupdeleted", "{GROUP}" + gruppe));
			MessageSender.sendToAllServers("update", "gruppen:" + gruppe + ":delete");
			return;
		} else {
			p.sendMessage(Language.getMessage("groupdoesnotexist", "{GROUP}" + gruppe));
			return;
		}
	}
	
	/**
	 * Shows the group's statusmessage flag as localized true or false text. Placeholders are
	 * passed to Language as comma-separated {KEY}value pairs, the format used throughout this
	 * class.
	 */
	public static void showInfo(String gruppe, CommandSender p) {
        Configuration groups = loadGroupsConfig();
		
		
		if (groupIndexes.containsKey(gruppe) && !gruppe.equals("bungeeStart") && !gruppe.equals("bungeeEnd")) {
			int Group = groupIndexes.get(gruppe);
			String StartMessage = "";
			
			if (groups.getBoolean(Group + ".statusmessage")) {
				StartMessage = Language.getMessage("group.booleanparametertrue", "");
			} else {
				StartMessage = Language.getMessage("group.booleanparameterfalse", "");
			}
			
			Language.sendMessage(p, "group.info", "{GROUP}" + gruppe + ",{MESSAGESTATUS}" + StartMessage);
			
		} else {
			p.sendMessage(Language.getMessage("groupdoesnotexist", "{GROUP}" + gruppe));
			return;
		}
	}
	
	/**
	 * The typed server name is resolved with ServerManager.findServerKey to a configuration key,
	 * and that key, not the typed name, is what the group list stores and compares.
	 */
	public static void addServer(String gruppe, String ServerName, CommandSender p) {
        Configuration groups = loadGroupsConfig();
		int Group = 0;
		
		
		if (groupIndexes.containsKey(gruppe) && !gruppe.equals("bungeeStart") && !gruppe.equals("bungeeEnd")) {
			String ConfigServer = ServerManager.findServerKey(ServerName);
			ServerConfig Server = serversByConfigServer.get(ConfigServer);
			
			// An unknown server is rejected before the group section is read, so nothing is saved.
			if (Server == null) {
				p.sendMessage(Language.getMessage("groupaddserverdoesnotexist", "{GROUP}" + gruppe +",{SERVER}" + ServerName));
				return;
			}
			
			Group = groupIndexes.get(gruppe);
			// getList is cast straight to ArrayList; the list is edited and then set back so that
			// the change reaches the saved file.
			ArrayList<String> Servers = (ArrayList<String>) groups.getList(Group + ".servers");
			
			// Rejecting duplicates keeps each key in the list at most once, so each action walk
			// visits a server once.
			if (Servers.contains(Server.getConfigServer())) {
				p.sendMessage(Language.getMessage("groupaddserveralreadyadded", "{GROUP}" + gruppe +",{SERVER}" + ServerName));
				return;
			}
			Servers.add(Server.getConfigServer());
			groups.set(Group + ".servers", Servers);
			saveGroupsConfig(groups);
			
			p.sendMessage(Language.getMessage("groupserveradded", "{GROUP}" + gruppe +",{SERVER}" + ServerName));
			// This update has the form gruppe:<name>, also used by removeServer and
			// setStatusMessage, unlike the gruppen: form of create and delete.
			MessageSender.sendToAllServers("update", "gruppe:" + gruppe);
		} else {
			p.sendMessage(Language.getMessage("groupdoesnotexist", "{GROUP}" + gruppe));
			return;
		}
	}
	
	/**
	 * Mirrors addServer: the name is resolved to its configuration key, and an unknown server gets
	 * the same groupaddserverdoesnotexist message.
	 */
	public static void removeServer(String gruppe, String ServerName, CommandSender p) {
        Configuration groups = loadGroupsConfig();
		int Group = 0;
		
		if (groupIndexes.containsKey(gruppe) && !gruppe.equals("bungeeStart") && !gruppe.equals("bungeeEnd")) {
			String ConfigServer = ServerManager.findServerKey(ServerName);
			ServerConfig Server = serversByConfigServer.get(ConfigServer);
			
			if (Server == null) {
				p.sendMessage(Language.getMessage("groupaddserverdoesnotexist", "{GROUP}" + gruppe +",{SERVER}" + ServerName));
				return;
			}
			
			Group = groupIndexes.get(gruppe);
			// Here the list is read with get instead of getList and cast the same way.
			ArrayList<String> Servers = (ArrayList<String>) groups.get(Group + ".servers");
			
			if (!Servers.contains(Server.getConfigServer())) {
				p.sendMessage(Language.getMessage("groupremoveservernotadded", "{GROUP}" + gruppe +",{SERVER}" + ServerName));
				return;
			}
			
			// Every entry equal to the key is removed; addServer keeps the key unique, so one
			// removal is the normal case.
			for (int i = 0; i < Servers.size(); i++) {
				if (Servers.get(i).equals(Server.getConfigServer())) {
					Servers.remove(i);
				}
			}
			
			groups.set(Group + ".servers", Servers);
			saveGroupsConfig(groups);
			p.sendMessage(Language.getMessage("groupserverremoved", "{GROUP}" + gruppe +",{SERVER}" + ServerName));
			MessageSender.sendToAllServers("update", "gruppe:" + gruppe);
		} else {
			p.sendMessage(Language.getMessage("groupdoesnotexist", "{GROUP}" + gruppe));
			return;
		}
	}
	
	/**
	 * Walks the group's servers one per call and starts those tagged for this group. The name must
	 * be in groupIndexes, since unboxing a missing entry throws NullPointerException. Example with
	 * servers [a, b], a at "2" and b at "1": the first call sets the group to "1", tags a with "8"
	 * and hands a to ServerStartCommand at cursor 0; a later call, once a no longer carries "8",
	 * skips a and b, moving the cursor to 1 and then 2, and at 2, the list size, clears the tags
	 * and reports completion.
	 */
	public static void start(String gruppe, CommandSender p) {
		Configuration groups = loadGroupsConfig();
		Configuration status = loadStatusConfig();
		
		int Group = groupIndexes.get(gruppe);
		
		// The cursor is read once here and used as the list index for the rest of this call.
		int ServerNummer = groups.getInt(Group + ".bungee.nummer");
		
		// Only an idle group ("0") takes on the start state and records who issued it, with a
		// fixed marker string stored for the console. A group already in another state keeps its
		// state and player, and the walk goes on from the stored cursor.
		if (groups.get(Group + ".bungee.status").equals("0")) {
			groups.set(Group + ".bungee.status", "1");
			if (p.equals(ProxyServer.getInstance().getConsole())) {
				groups.set(Group + ".bungee.player", "€on$o1e");
			} else {
				groups.set(Group + ".bungee.player", p.getName());
			}
			saveGroupsConfig(groups);
			// Reloading after the save makes the later reads in this call see the file as written.
			groups = loadGroupsConfig();
		}
		

        // The list comes from the current file, so servers added or removed while a walk is
        // running change which server the cursor points at.
        ArrayList<String> Servers = (ArrayList<String>) groups.getList(Group + ".servers");
		// An empty group is reset to idle at once so that it is not left marked as busy.
		if (Servers.size() == 0) {
			groups.set(Group + ".bungee.status", "0");
        	groups.set(Group + ".bungee.nummer", "0");
        	groups.set(Group + ".bungee.player", " ");
        	saveGroupsConfig(groups);
			p.sendMessage(Language.getMessage("groupstartnoserver", "{GROUP}" + gruppe));
			return;
		}
		
		// A cursor equal to the list size means every server has been passed. The group returns to
		// idle, and servers still tagged "8" for this group are set to "1" with player and group
		// cleared.
		if (Servers.size() == ServerNummer) {
        	groups.set(Group + ".bungee.status", "0");
        	groups.set(Group + ".bungee.nummer", "0");
        	groups.set(Group + ".bungee.player", " ");
        	saveGroupsConfig(groups);
        	for (int i = 0; i < Servers.size(); i++) {
				if (status.get(Servers.get(i) + ".status").equals("8") && status.get(Servers.get(i) + ".group").equals(gruppe)) {
					status.set(Servers.get(i) + ".status", "1");
					status.set(Servers.get(i) + ".player", " ");
					status.set(Servers.get(i) + ".group", " ");
				}
			}
        	saveStatusConfig(status);
        	status = loadStatusConfig();
        	Configuration config = loadMainConfig();
        	// Instead of the normal messages, bungeeStart adds its server count to the
        	// servers.started stat, broadcasts bungeestart, and removes its own section, index
        	// entry and one from the counter.
        	if (!gruppe.equals("bungeeStart")) {
    			p.sendMessage(Language.getMessage("groupstarted", "{GROUP}" + gruppe));
    			
    			if (config.getBoolean("serverstatuschangelog")) {
    				console.sendMessage(Language.getMessage("groupstatuschangelogstart", "{GROUP}" + gruppe));
    			}
    			
    			MessageSender.sendToAllServers("update", "gruppeaktion:" + gruppe);
        	} else {
        		StatsManager.addStat("servers.started", groups.getList(Group + ".servers").size());
            	p.sendMessage(Language.getMessage("onstartupserverstarted", ""));
            	MessageSender.sendToAllServers("update", "bungeestart");
                groups.set(Group + "", null);
            	groupIndexes.remove(gruppe);
            	groups.set("groups", groups.getInt("groups") - 1);
            	saveGroupsConfig(groups);
        	}
			return;
		}
		
		// At cursor 0 every server with status "2" is tagged with "8", the issuer and the group
		// name. This pass runs on every call made while the cursor is 0, not only the first, and
		// bungeeStart gets no starting message or broadcast.
		if (ServerNummer == 0) {
			if (!gruppe.equals("bungeeStart")) {
				p.sendMessage(Language.getMessage("groupstarting", "{GROUP}" + gruppe));
				MessageSender.sendToAllServers("update", "gruppeaktion:" + gruppe);
			}
			for (int i = 0; i < Servers.size(); i++) {
				ServerConfig Server = serversByConfigServer.get(Servers.get(i));
				if (status.getString(Server.getConfigServer() + ".status").equals("2")) {
					status.set(Server.getConfigServer() + ".status", "8");
					
					if (p.equals(ProxyServer.getInstance().getConsole())) {
						status.set(Server.getConfigServer() + ".player", "€on$o1e");
					} else {
						status.set(Server.getConfigServer() + ".player", p.getName());
					}
					
					status.set(Server.getConfigServer() + ".group", gruppe);
				}
			}
			saveStatusConfig(status);
			status = loadStatusConfig();
		}
		
		// The server at the cursor is looked up by its stored key, so each listed key must also be
		// present in serversByConfigServer.
		ServerConfig Server = serversByConfigServer.get(Servers.get(ServerNummer));
		String s = status.getString(Server.getConfigServer() + ".status");
		
		if (debugMode) {
			console.sendMessage("ServerStatus: " + Server.getConfigServer() + " Status: " + s + " Gruppe: " + status.get(Server.getConfigServer() + ".group"));
		}
		
		// A server tagged for this group is handed to ServerStartCommand, and the call returns
		// without moving the cursor; the walk moves past it only on a later call, after its status
		// has left "8".
		if (s.equals("8") && status.get(Server.getConfigServer() + ".group").equals(gruppe)) {
			ServerStartCommand.runStartServer(p, Server.getServerName());
			return;
		} else {
			// Any other server is skipped: the cursor is raised by one and saved, a status line is
			// shown if the group's statusmessage flag is set, with an extra notice when the status
			// is "1", and start recurses on the next position.
			groups.set(Group + ".bungee.nummer", groups.getInt(Group + ".bungee.nummer") + 1);
			saveGroupsConfig(groups);
			groups = loadGroupsConfig();
			if (groups.getBoolean(Group + ".statusmessage")) {
				ServerStatus.sendStatusMessage(p, Server);
					if (s.equals("1")) {
						p.sendMessage(Language.getMessage("startserveronline", "{SERVER}" + Server.getServerName()));
					}
				}
			}
			
			// Each run of skipped servers adds one level of recursion per server, so the depth is
			// at most the length of the list.
			start(gruppe, p);
		
	}
	
	/**
	 * Same cursor walk as start, with group state "2", tag "9" on servers whose status is "1", and
	 * RestartCommand.performRestart for each tagged server. At the end tagged servers return to
	 * "1". It has no special case for the reserved groups.
	 */
	public static void restart(String gruppe, CommandSender p) {
		Configuration groups = loadGroupsConfig();
		Configuration status = loadStatusConfig();
		
		
		int Group = groupIndexes.get(gruppe);
		
		int ServerNummer = groups.getInt(Group + ".bungee.nummer");
		
		if (groups.get(Group + ".bungee.status").equals("0")) {
			groups.set(Group + ".bungee.status", "2");
			if (p.equals(ProxyServer.getInstance().getConsole())) {
				groups.set(Group + ".bungee.player", "€on$o1e");
			} else {
				groups.set(Group + ".bungee.player", p.getName());
			}
			saveGroupsConfig(groups);
			groups = loadGroupsConfig();
		}
		

        ArrayList<String> Servers = (ArrayList<String>) groups.getList(Group + ".servers");
		if (Servers.size() == 0) {
			groups.set(Group + ".bungee.status", "0");
        	groups.set(Group + ".bungee.nummer", "0");
        	groups.set(Group + ".bungee.player", " ");
        	saveGroupsConfig(groups);
			p.sendMessage(Language.getMessage("grouprestartnoserver", "{GROUP}" + gruppe));
			return;
		}
		
		if (Servers.size() == ServerNummer) {
        	groups.set(Group + ".bungee.status", "0");
        	groups.set(Group + ".bungee.nummer", "0");
        	groups.set(Group + ".bungee.player", " ");
        	saveGroupsConfig(groups);
        	for (int i = 0; i < Servers.size(); i++) {
				if (status.get(Servers.get(i) + ".status").equals("9") && status.get(Servers.get(i) + ".group").equals(gruppe)) {
					status.set(Servers.get(i) + ".status", "1");
					status.set(Servers.get(i) + ".player", " ");
					status.set(Servers.get(i) + ".group", " ");
				}
			}
        	saveStatusConfig(status);
        	status = loadStatusConfig();
        	Configuration config = loadMainConfig();
        	
        	if (config.getBoolean("serverstatuschangelog")) {
				console.sendMessage(Language.getMessage("groupstatuschangelogrestart", "{GROUP}" + gruppe));
			}
        	
        	p.sendMessage(Language.getMessage("grouprestarted", "{GROUP}" + gruppe));
        	MessageSender.sendToAllServers("update", "gruppeaktion:" + gruppe);
			return;
		}
		
		// The tagging pass selects status "1", the same status that the finishing branch above
		// restores.
		if (ServerNummer == 0) {
			p.sendMessage(Language.getMessage("grouprestarting", "{GROUP}" + gruppe));
			MessageSender.sendToAllServers("update", "gruppeaktion:" + gruppe);
			for (int i = 0; i < Servers.size(); i++) {
				ServerConfig Server = serversByConfigServer.get(Servers.get(i));
				if (status.getString(Server.getConfigServer() + ".status").equals("1")) {
					status.set(Server.getConfigServer() + ".status", "9");
					
					if (p.equals(ProxyServer.getInstance().getConsole())) {
						status.set(Server.getConfigServer() + ".player", "€on$o1e");
					} else {
						status.set(Server.getConfigServer() + ".player", p.getName());
					}
					
					status.set(Server.getConfigServer() + ".group", gruppe);
				}
			}
			saveStatusConfig(status);
			status = loadStatusConfig();
		}
		
		ServerConfig Server = serversByConfigServer.get(Servers.get(ServerNummer));
		String s = status.getString(Server.getConfigServer() + ".status");
		
		if (debugMode) {
			console.sendMessage("ServerStatus: " + Server.getConfigServer() + " Status: " + s + " Gruppe: " + status.get(Server.getConfigServer() + ".group"));
		}
		
		if (s.equals("9") && status.get(Server.getConfigServer() + ".group").equals(gruppe)) {
			RestartCommand.performRestart(p, Server.getServerName());
			return;
		} else {
			groups.set(Group + ".bungee.nummer", groups.getInt(Group + ".bungee.nummer") + 1);
			saveGroupsConfig(groups);
			groups = loadGroupsConfig();
			if (groups.getBoolean(Group + ".statusmessage")) {
				ServerStatus.sendStatusMessage(p, Server);
					// For a skipped server the extra notice is sent when its status is "2".
					if (s.equals("2")) {
						p.sendMessage(Language.getMessage("restartserveroffline", "{SERVER}" + Server.getServerName()));
					}
				}
			}
			
			restart(gruppe, p);
		
	}
	
	/**
	 * Same walk with group state "3" and tag "10" on servers whose status is "1", calling
	 * ServerStopCommand.runStopServer; at the end tagged servers go to "2". The reserved bungeeEnd
	 * group removes itself when its walk ends and then dispatches the end command as console.
	 */
	public static void stop(String gruppe, CommandSender p) {
		Configuration groups = loadGroupsConfig();
		Configuration status = loadStatusConfig();
		
		int Group = groupIndexes.get(gruppe);
		int ServerNummer = groups.getInt(Group + ".bungee.nummer");
		
		if (debugMode) {
			getInstance().getLogger().info("§eCommand_Group.stop ServerNummer in Groups Config: " + ServerNummer);
		}
		
		if (groups.get(Group + ".bungee.status").equals("0")) {
			groups.set(Group + ".bungee.status", "3");
			if (p.equals(ProxyServer.getInstance().getConsole())) {
				groups.set(Group + ".bungee.player", "€on$o1e");
			} else {
				groups.set(Group + ".bungee.player", p.getName());
			}
			saveGroupsConfig(groups);
			groups = loadGroupsConfig();
		}
		

        ArrayList<String> Servers = (ArrayList<String>) groups.getList(Group + ".servers");
		// With an empty list, bungeeEnd still deletes itself and announces the end, then blocks
		// the calling thread for 2 seconds before dispatching end. An interrupt during the sleep
		// skips the dispatch and only prints the stack trace.
		if (Servers.size() == 0) {
			groups.set(Group + ".bungee.status", "0");
        	groups.set(Group + ".bungee.nummer", "0");
        	groups.set(Group + ".bungee.player", " ");
			saveGroupsConfig(groups);
			if (!gruppe.equals("bungeeEnd"))  {
				p.sendMessage(Language.getMessage("groupstopnoserver", "{GROUP}" + gruppe));
			} else {
				groups.set(Group + "", null);
				groupIndexes.remove(gruppe);
				groups.set("groups", groups.getInt("groups") - 1);
				saveGroupsConfig(groups);
				console.sendMessage(Language.getMessage("ended", ""));

				try {
					if (debugMode) {
						System.out.println("§eSleeping 2 secs");
					}
					TimeUnit.SECONDS.sleep(2);
					BungeeCord.getInstance().getPluginManager().dispatchCommand(console, "end");
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return;
		}
		
		if (Servers.size() == ServerNummer) {
			groups.set(Group + ".bungee.status", "0");
			groups.set(Group + ".bungee.nummer", "0");
			groups.set(Group + ".bungee.player", " ");
			saveGroupsConfig(groups);
			groups = loadGroupsConfig();
			// The status configuration loaded at the top has not been edited in this branch; it is
			// saved and read back into a separate variable, whose tags are then cleared.
			saveStatusConfig(status);
			Configuration Status = loadStatusConfig();
			for (int i = 0; i < Servers.size(); i++) {
				if (debugMode) {
					System.out.println("§eCommand_Group.stop if abfrage " + Status.get(Servers.get(i) + ".status") + "  " + Status.get(Servers.get(i) + ".group"));
				}
				if (Status.get(Servers.get(i) + ".status").equals("10") && Status.get(Servers.get(i) + ".group").equals(gruppe)) {
					Status.set(Servers.get(i) + ".status", "2");
					Status.set(Servers.get(i) + ".player", " ");
					Status.set(Servers.get(i) + ".group", " ");
				}
			}
			saveStatusConfig(Status);
			Configuration config = loadMainConfig();
			
			if (!gruppe.equals("bungeeEnd")) {
				// The changelog line here depends on the groupstatuschangelog key of the main
				// configuration, while the other actions read serverstatuschangelog.
				if (config.getBoolean("groupstatuschangelog")) {
					console.sendMessage(Language.getMessage("groupstatuschangelogstop", "{GROUP}" + gruppe));
				}
	        	p.sendMessage(Language.getMessage("groupstopped", "{GROUP}" + gruppe));
	        	MessageSender.sendToAllServers("update", "gruppeaktion:" + gruppe);
			} else {
				// For bungeeEnd the server count goes into servers.stopped, the group is removed
				// from the file and from groupIndexes, and end is scheduled 4 seconds later on the
				// proxy scheduler instead of sleeping.
				StatsManager.addStat("servers.stopped", groups.getList(Group + ".servers").size());
				groups.set(Group + "", null);
				groupIndexes.remove(gruppe);
				groups.set("groups", groups.getInt("groups") - 1);
				saveGroupsConfig(groups);
				console.sendMessage(Language.getMessage("ended", ""));
				
				getInstance().getProxy().getScheduler().schedule(getInstance(), new Runnable() {
					
					@Override
					public void run() {
						getInstance().getProxy().getPluginManager().dispatchCommand(console, "end");
					}
				}, 4, TimeUnit.SECONDS);
			}
			return;
		}
		
		if (ServerNummer == 0) {
			if (!gruppe.equals("bungeeEnd")) {
				p.sendMessage(Language.getMessage("groupstopping", "{GROUP}" + gruppe));
				MessageSender.sendToAllServers("update", "gruppeaktion:" + gruppe);
			}
			for (int i = 0; i < Servers.size(); i++) {
				ServerConfig Server = serversByConfigServer.get(Servers.get(i));
				if (status.getString(Server.getConfigServer() + ".status").equals("1")) {
					status.set(Server.getConfigServer() + ".status", "10");
					if (p.equals(console)) {
						status.set(Server.getConfigServer() + ".player", "€on$o1e");
					} else {
						status.set(Server.getConfigServer() + ".player", p.getName());
					}
					status.set(Server.getConfigServer() + ".group", gruppe);
				}
			}
			saveStatusConfig(status);
			status = loadStatusConfig();
		}
		
		ServerConfig Server = serversByConfigServer.get(Servers.get(ServerNummer));
		String s = status.getString(Server.getConfigServer() + ".status");
		
		if (debugMode) {
			console.sendMessage("ServerStatus: " + Server.getConfigServer() + " Status: " + s + " Gruppe: " + status.get(Server.getConfigServer() + ".group"));
		}
		
		if (s.equals("10") && status.get(Server.getConfigServer() + ".group").equals(gruppe)) {
			ServerStopCommand.runStopServer(p, Server.getServerName());
			return;
		} else {
			groups.set(Group + ".bungee.nummer", groups.getInt(Group + ".bungee.nummer") + 1);
			saveGroupsConfig(groups);
			groups = loadGroupsConfig();
			if (groups.getBoolean(Group + ".statusmessage")) {
				ServerStatus.sendStatusMessage(p, Server);
					if (s.equals("2")) {
						p.sendMessage(Language.getMessage("stopserveroffline", "{SERVER}" + Server.getServerName()));
					}
				}
			}
			
			stop(gruppe, p);
		
	}
	
	/**
	 * Same walk with group state "4", tagging servers whose status is "1" or "2" with "11" and
	 * calling KillCommand.performKill; at the end tagged servers are set to "2".
	 */
	public static void kill(String gruppe, CommandSender p) {
		Configuration groups = loadGroupsConfig();
		Configuration status = loadStatusConfig();
		
		int Group = groupIndexes.get(gruppe);
		int ServerNummer = groups.getInt(Group + ".bungee.nummer");
		
		if (groups.get(Group + ".bungee.status").equals("0")) {
			groups.set(Group + ".bungee.status", "4");
			if (p.equals(ProxyServer.getInstance().getConsole())) {
				groups.set(Group + ".bungee.player", "€on$o1e");
			} else {
				groups.set(Group + ".bungee.player", p.getName());
			}
			saveGroupsConfig(groups);
			groups = loadGroupsConfig();
		}
		

        ArrayList<String> Servers = (ArrayList<String>) groups.getList(Group + ".servers");
		if (Servers.size() == 0) {
			groups.set(Group + ".bungee.status", "0");
        	groups.set(Group + ".bungee.nummer", "0");
        	groups.set(Group + ".bungee.player", " ");
        	saveGroupsConfig(groups);
			p.sendMessage(Language.getMessage("groupkillnoserver", "{GROUP}" + gruppe));
			return;
		}
		
		if (Servers.size() == ServerNummer) {
			groups.set(Group + ".bungee.status", "0");
			groups.set(Group + ".bungee.nummer", "0");
			groups.set(Group + ".bungee.player", " ");
			saveGroupsConfig(groups);
			for (int i = 0; i < Servers.size(); i++) {
				if (status.get(Servers.get(i) + ".status").equals("11") && status.get(Servers.get(i) + ".group").equals(gruppe)) {
					status.set(Servers.get(i) + ".status", "2");
					status.set(Servers.get(i) + ".player", " ");
					status.set(Servers.get(i) + ".group", " ");
				}
			}
			saveStatusConfig(status);
			status = loadStatusConfig();
			Configuration config = loadMainConfig();
			if (config.getBoolean("serverstatuschangelog")) {
				console.sendMessage(Language.getMessage("groupstatuschangelogkill", "{GROUP}" + gruppe));
			}
			p.sendMessage(Language.getMessage("groupkilled", "{GROUP}" + gruppe));
			MessageSender.sendToAllServers("update", "gruppeaktion:" + gruppe);
			return;
		}
		
		if (ServerNummer == 0) {
			p.sendMessage(Language.getMessage("groupkilling", "{GROUP}" + gruppe));
			MessageSender.sendToAllServers("update", "gruppeaktion:" + gruppe);
			for (int i = 0; i < Servers.size(); i++) {
				ServerConfig Server = serversByConfigServer.get(Servers.get(i));
				// Kill is the only action that tags servers in both of these states, so every
				// server at "1" or "2" is visited.
				if (status.get(Servers.get(i) + ".status").equals("1") || status.get(Servers.get(i) + ".status").equals("2")) {
					status.set(Server.getConfigServer() + ".status", "11");
					if (p.equals(ProxyServer.getInstance().getConsole())) {
						status.set(Server.getConfigServer() + ".player", "€on$o1e");
					} else {
						status.set(Server.getConfigServer() + ".player", p.getName());
					}
					status.set(Server.getConfigServer() + ".group", gruppe);
				}
			}
			saveStatusConfig(status);
			status = loadStatusConfig();
		}
		
		ServerConfig Server = serversByConfigServer.get(Servers.get(ServerNummer));
		String s = status.getString(Server.getConfigServer() + ".status");
		
		if (debugMode) {
			console.sendMessage("ServerStatus: " + Server.getConfigServer() + " Status: " + s + " Gruppe: " + status.get(Server.getConfigServer() + ".group"));
		}
		
		if (s.equals("11") && status.get(Server.getConfigServer() + ".group").equals(gruppe)) {
			KillCommand.performKill(p, Server.getServerName());
			return;
		} else {
			groups.set(Group + ".bungee.nummer", groups.getInt(Group + ".bungee.nummer") + 1);
			saveGroupsConfig(groups);
			groups = loadGroupsConfig();
			// Skipped servers get only the status line here, with no extra notice.
			if (groups.getBoolean(Group + ".statusmessage")) {
				ServerStatus.sendStatusMessage(p, Server);
				}
			}
			
			kill(gruppe, p);
	}
	
	/**
	 * Same walk with group state "5", tag "12" on servers whose status is "1", and
	 * ReloadCommand.performReload for each tagged server; at the end tagged servers return to "1".
	 */
	public static void reload(String gruppe, CommandSender p) {
		Configuration groups = loadGroupsConfig();
		Configuration status = loadStatusConfig();
		
		int Group = groupIndexes.get(gruppe);
		int ServerNummer = groups.getInt(Group + ".bungee.nummer");
		
		if (groups.get(Group + ".bungee.status").equals("0")) {
			groups.set(Group + ".bungee.status", "5");
			if (p.equals(ProxyServer.getInstance().getConsole())) {
				groups.set(Group + ".bungee.player", "€on$o1e");
			} else {
				groups.set(Group + ".bungee.player", p.getName());
			}
			saveGroupsConfig(groups);
			groups = loadGroupsConfig();
		}
		

        ArrayList<String> Servers = (ArrayList<String>) groups.getList(Group + ".servers");
		if (Servers.size() == 0) {
			groups.set(Group + ".bungee.status", "0");
        	groups.set(Group + ".bungee.nummer", "0");
        	groups.set(Group + ".bungee.player", " ");
        	saveGroupsConfig(groups);
			p.sendMessage(Language.getMessage("groupreloadnoserver", "{GROUP}" + gruppe));
			return;
		}
		
		if (Servers.size() == ServerNummer) {
			groups.set(Group + ".bungee.status", "0");
			groups.set(Group + ".bungee.nummer", "0");
			groups.set(Group + ".bungee.player", " ");
			saveGroupsConfig(groups);
			for (int i = 0; i < Servers.size(); i++) {
				if (status.get(Servers.get(i) + ".status").equals("12") && status.get(Servers.get(i) + ".group").equals(gruppe)) {
					status.set(Servers.get(i) + ".status", "1");
					status.set(Servers.get(i) + ".player", " ");
					status.set(Servers.get(i) + ".group", " ");
				}
			}
			saveStatusConfig(status);
			status = loadStatusConfig();
			Configuration config = loadMainConfig();
			if (config.getBoolean("serverstatuschangelog")) {
				console.sendMessage(Language.getMessage("groupstatuschangelogreload", "{GROUP}" + gruppe));
			}
			p.sendMessage(Language.getMessage("groupreloaded", "{GROUP}" + gruppe));
			MessageSender.sendToAllServers("update", "gruppeaktion:" + gruppe);
			return;
		}
		
		if (ServerNummer == 0) {
			p.sendMessage(Language.getMessage("groupreloading", "{GROUP}" + gruppe));
			MessageSender.sendToAllServers("update", "gruppeaktion:" + gruppe);
			for (int i = 0; i < Servers.size(); i++) {
				ServerConfig Server = serversByConfigServer.get(Servers.get(i));
				if (status.getString(Server.getConfigServer() + ".status").equals("1")) {
					status.set(Server.getConfigServer() + ".status", "12");
					if (p.equals(ProxyServer.getInstance().getConsole())) {
						status.set(Server.getConfigServer() + ".player", "€on$o1e");
					} else {
						status.set(Server.getConfigServer() + ".player", p.getName());
					}
					status.set(Server.getConfigServer() + ".group", gruppe);
				}
			}
			saveStatusConfig(status);
			status = loadStatusConfig();
		}
		
		ServerConfig Server = serversByConfigServer.get(Servers.get(ServerNummer));
		String s = status.getString(Server.getConfigServer() + ".status");
		
		if (debugMode) {
			console.sendMessage("ServerStatus: " + Server.getConfigServer() + " Status: " + s + " Gruppe: " + status.get(Server.getConfigServer() + ".group"));
		}
		
		if (s.equals("12") && status.get(Server.getConfigServer() + ".group").equals(gruppe)) {
			ReloadCommand.performReload(p, Server.getServerName());
			return;
		} else {
			groups.set(Group + ".bungee.nummer", groups.getInt(Group + ".bungee.nummer") + 1);
			saveGroupsConfig(groups);
			groups = loadGroupsConfig();
			if (groups.getBoolean(Group + ".statusmessage")) {
				ServerStatus.sendStatusMessage(p, Server);
					if (s.equals("2")) {
						p.sendMessage(Language.getMessage("reloadserveroffline", "{SERVER}" + Server.getServerName()));
					}
				}
			}
			
			reload(gruppe, p);
	}
	
	/**
	 * Ends any walk in one call instead of stepping: the group is marked "6" with cursor "0" and
	 * saved, every listed server still tagged with this group is untagged, and the group is reset
	 * to idle. Like the action methods, it expects a name present in groupIndexes.
	 */
	public static void terminate(String gruppe, CommandSender p) {
		Configuration groups = loadGroupsConfig();
		Configuration status = loadStatusConfig();
		
		int Group = groupIndexes.get(gruppe);
		
		p.sendMessage(Language.getMessage("groupterminating", "{GROUP}" + gruppe));
		groups.set(Group + ".bungee.status", "6");
		groups.set(Group + ".bungee.nummer", "0");
		if (p.equals(ProxyServer.getInstance().getConsole())) {
			groups.set(Group + ".bungee.player", "€on$o1e");
		} else {
			groups.set(Group + ".bungee.player", p.getName());
		}
		saveGroupsConfig(groups);
		ArrayList<String> Servers = (ArrayList<String>) groups.getList(Group + ".servers");
		// The tag for this group is cleared whatever action set it. The new status comes from a
		// port probe: "1" and onlineServers when the server's port is in use, otherwise "2" and
		// offlineServers.
		for (int i = 0; i < Servers.size(); i++) {
			if (status.get(Servers.get(i) + ".group").equals(gruppe)) {
				boolean ServerOnline = PortChecker.isPortInUse(serversByConfigServer.get(Servers.get(i)).getPort());
				if (ServerOnline) {
					onlineServers.add(Servers.get(i));
					status.set(Servers.get(i) + ".status", "1");
				} else {
					offlineServers.add(Servers.get(i));
					status.set(Servers.get(i) + ".status", "2");
				}
				status.set(Servers.get(i) + ".player", " ");
				status.set(Servers.get(i) + ".group", " ");
			}
		}
		saveStatusConfig(status);
		Configuration config = loadMainConfig();
    	// The groups file is read again before the reset so that the idle values replace the saved
    	// "6" state.
    	groups = loadGroupsConfig();
    	groups.set(Group + ".bungee.status", "0");
    	groups.set(Group + ".bungee.nummer", "0");
    	groups.set(Group + ".bungee.player", " ");
        saveGroupsConfig(groups);
		if (config.getBoolean("serverstatuschangelog")) {
			console.sendMessage(Language.getMessage("groupstatuschangelogterminate", "{GROUP}" + gruppe));
		}
		p.sendMessage(Language.getMessage("groupterminated", "{GROUP}" + gruppe));
		// This update has the form gruppen:<name> with no suffix.
		MessageSender.sendToAllServers("update", "gruppen:" + gruppe);
		
	}
	
	/**
	 * A single space as statusmessage toggles the stored flag. Otherwise only true or false in any
	 * letter case is accepted, so TRUE sets the flag to true; anything else leaves the file
	 * unchanged and reports an error. The name must be in groupIndexes.
	 */
	public static void setStatusMessage(String gruppe, CommandSender p, String statusmessage) {
		Configuration groups = loadGroupsConfig();
		int Group = groupIndexes.get(gruppe);
		
		Boolean StatusMessage = false;
		
		
		if (statusmessage.equals(" ")) {
			if (groups.getBoolean(Group + ".statusmessage")) {
				StatusMessage = false;
			} else {
				StatusMessage = true;
			}
		} else {
			if (statusmessage.equalsIgnoreCase("true") || statusmessage.equalsIgnoreCase("false")) {
				StatusMessage = Boolean.parseBoolean(statusmessage);
			} else {
				p.sendMessage(Language.getMessage("groupstatusmessagenotboolean", "{GROUP}" + gruppe));
				return;
			}
		}
		
		groups.set(Group + ".statusmessage", StatusMessage);
		saveGroupsConfig(groups);
		p.sendMessage(Language.getMessage("groupstatusmessagechanged", "{GROUP}" + gruppe + ",{STATUSMESSAGE}" + StatusMessage));
		MessageSender.sendToAllServers("update", "gruppe:" + gruppe);
		
		
	}
}

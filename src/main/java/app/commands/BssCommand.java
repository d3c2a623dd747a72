/*
 * Implements the proxy's admin command. execute sorts the typed words first by count and then by
 * keywords at fixed positions, and hands each match to a static handler in the sibling command
 * classes. onTabComplete builds suggestion lists for the same grammar. Both require the BSS
 * permission, and both let ConfigWatcher.reloadIfChanged() stop the call early when it returns
 * true. They read ProxyPlugin's shared static state: the online and offline server keys, the
 * key-to-server and name-to-server maps, the group names and indexes, and the groups, main and
 * server-configs files loaded as each branch needs them. Completion matches prefixes with
 * filterSuggestions and walks the keys of a config's YAML file with suggestConfigKeys.
 */
package app.commands;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.bungee.tools.BungeeEndGroup;
import app.bungee.tools.DirectoryLister;
import app.bungee.tools.Language;
import app.bungee.tools.ServerConfig;
import app.bungee.tools.ServerManager;
import app.control.ConfigWatcher;
import app.control.GroupConfig;
import app.core.MessageSender;
import app.core.ProxyPlugin;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.api.plugin.TabExecutor;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

/**
 * The class has no fields, so every call re-reads ProxyPlugin's static collections and config
 * files. All behaviour lives in the two overridden methods and the two static helpers.
 */
public class BssCommand extends Command implements TabExecutor {

	/**
	 * Only the name reaches BungeeCord's Command, which leaves the base permission unset. Every
	 * sender therefore reaches execute, and the BSS permission is checked there. The plugin
	 * argument is not stored.
	 */
	public BssCommand(String name, ProxyPlugin bss) {
		super(name);

	}

	/**
	 * Runs a fixed tree: the permission check, an optional config reload, then branches on
	 * args.length and on keywords at fixed positions. A matching branch calls a handler or sends a
	 * language message and returns. Any input that falls through every branch for its length ends
	 * at the commandnotfound message. Most keywords are compared case-insensitively here, while
	 * the reload gate and the reserved group names use exact equals.
	 */
	public void execute(CommandSender sender, String[] args) {
		if (sender.hasPermission("BSS")) {

			// The reload check is skipped for four-word commands whose first word is exactly
			// 'server' or whose third word is exactly 'dir'. So 'server lobby port 25566' or
			// 'group g dir x' run even right after a config change. Every other length goes
			// through the else-branch check. When reloadIfChanged returns true, nothing further
			// happens here and the command has to be entered again.
			if (args.length == 4) {
				if (!args[0].equals("server")) {
					if (!args[2].equals("dir")) {
						if (ConfigWatcher.reloadIfChanged()) {
							return;
						}
					}
				}
			} else if (ConfigWatcher.reloadIfChanged()) {
				return;
			}

			// With no arguments the first help page is shown, the same as typing 'help'.
			if (args.length == 0) {
				HelpCommand.sendHelpPage(sender, "1");
			} else {
				// Commands die nicht Tabbar sind
				if (args[0].equalsIgnoreCase("test")) {
					// 'test' returns whatever its argument count. With exactly one word after it,
					// the isNumeric result is printed to the proxy console rather than sent to the
					// sender.
					if (args.length == 2) {
						System.out.println(ServerConfigCommand.isNumeric(args[1]));
					}
					return;
				}

				// Single-word commands. List-style actions run directly. Action words that need a
				// target (start, stop, group, server, config and similar) only answer with their
				// 'no server' or 'too few arguments' message. Any other single word falls through
				// to commandnotfound.
				if (args.length == 1) {
					if (args[0].equalsIgnoreCase("help")) {
						HelpCommand.sendHelpPage(sender, "1");
						return;
					} else if (args[0].equalsIgnoreCase("update")) {
						StatusJarUpdateCommand.updateStatusJars(sender);
						return;	
					}else if (args[0].equalsIgnoreCase("list")) {
						ListCommand.sendServerList(sender);
						return;
					} else if (args[0].equalsIgnoreCase("groups")) {
						GroupsCommand.sendGroupList(sender);
						return;
					} else if (args[0].equalsIgnoreCase("start")) {
						// The lifecycle words alone each map to their own language key, so each
						// one tells the sender which server argument is missing.
						sender.sendMessage(Language.getMessage("startnoserver", ""));
						return;
					} else if (args[0].equalsIgnoreCase("restart")) {
						sender.sendMessage(Language.getMessage("restartnoserver", ""));
						return;
					} else if (args[0].equalsIgnoreCase("stop")) {
						sender.sendMessage(Language.getMessage("stopnoserver", ""));
						return;
					} else if (args[0].equalsIgnoreCase("kill")) {
						sender.sendMessage(Language.getMessage("killnoserver", ""));
						return;
					} else if (args[0].equalsIgnoreCase("reload")) {
						sender.sendMessage(Language.getMessage("reloadnoserver", ""));
						return;
					} else if (args[0].equalsIgnoreCase("info")) {
						sender.sendMessage(Language.getMessage("infonoserver", ""));
						return;
					} else if (args[0].equalsIgnoreCase("group")) {
						sender.sendMessage(Language.getMessage("nogroup", ""));
						return;
					} else if (args[0].equalsIgnoreCase("server")) {
						sender.sendMessage(Language.getMessage("noserver", ""));
						return;
					} else if (args[0].equalsIgnoreCase("end")) {
						// 'end' calls BungeeEndGroup.stopAllServers straight away, with no
						// confirmation and no message to the sender from this method.
						BungeeEndGroup.stopAllServers();
						return;
					} else if (args[0].equalsIgnoreCase("onStartupStart")) {
						sender.sendMessage(Language.getMessage("onstartupnocommand", ""));
						return;
					} else if (args[0].equalsIgnoreCase("inv")) {
						// Only a ProxiedPlayer has a current server. The open request goes through
						// MessageSender to the server the player is connected to, carrying the
						// literal prefix followed by the player's name, e.g. 'HauptInv:P' for a
						// player named P.
						if (sender instanceof ProxiedPlayer) {
							MessageSender.sendToServer("open", "HauptInv:" + sender.getName(), ((ProxiedPlayer) sender).getServer().getInfo());
						} else {
							System.out.println("§cWhat are you even trying??");
						}
						return;
					} else if (args[0].equalsIgnoreCase("configs")) {
						// 'configs' without a server lists the proxy's own configs, which the code
						// always addresses with the fixed server name 'BungeeCord'.
						ServerConfigCommand.listConfigs(sender, "BungeeCord");
						return;
					} else if (args[0].equalsIgnoreCase("config")) {
						sender.sendMessage(Language.getMessage("configtoofewarguments", ""));
						return;
					}
				} else if (args.length == 2) {
					// For every two-word command except help, the second word is resolved to a
					// server key before dispatch. If that key is in the online or offline list,
					// ServerManager.prepareServer runs with false before the action below,
					// whatever the first word is. So 'group lobby' also triggers it when lobby is
					// a server name. Names that do not resolve skip this step and are left to the
					// handlers.
					if (args[0].equalsIgnoreCase("help")) {
						HelpCommand.sendHelpPage(sender, args[1]);
						return;
					} else {
						String ConfigServer = ServerManager.findServerKey(args[1]);
						if (ProxyPlugin.onlineServers.contains(ConfigServer) || ProxyPlugin.offlineServers.contains(ConfigServer)) {
							ServerManager.prepareServer(sender, args[1], false);
						}
					}

					// The five lifecycle actions pass the raw typed name in args[1] to their
					// handlers, not the key resolved above.
					if (args[0].equalsIgnoreCase("start")) {
						ServerStartCommand.startServer(sender, args[1]);
						return;
					} else if (args[0].equalsIgnoreCase("restart")) {
						RestartCommand.restart(sender, args[1]);
						return;
					} else if (args[0].equalsIgnoreCase("stop")) {
						ServerStopCommand.stopServer(sender, args[1]);
						return;
					} else if (args[0].equalsIgnoreCase("kill")) {
						KillCommand.kill(sender, args[1]);
						return;
					} else if (args[0].equalsIgnoreCase("reload")) {
						ReloadCommand.reload(sender, args[1]);
						return;
					} else if (args[0].equalsIgnoreCase("group")) {
						// 'group <name>' and 'server <name>' with no action only report the
						// missing action, with the typed name filled into the message.
						sender.sendMessage(Language.getMessage("groupnoaction", "{GROUP}" + args[1]));
						return;
					} else if (args[0].equalsIgnoreCase("server")) {
						sender.sendMessage(Language.getMessage("servernoaction", "{SERVER}" + args[1]));
						return;
					} else if (args[0].equalsIgnoreCase("onStartupStart")) {
						// onStartupStart with a second word: list runs directly, while add and
						// remove need a server as the third word and only report that here. Any
						// other second word falls through to commandnotfound.
						if (args[1].equalsIgnoreCase("list")) {
							OnStartupCommand.sendOnStartupList(sender);
							return;
						} else if (args[1].equalsIgnoreCase("add")) {
							sender.sendMessage(Language.getMessage("onstartupaddnoserver", ""));
							return;
						} else if (args[1].equalsIgnoreCase("remove")) {
							sender.sendMessage(Language.getMessage("onstartupremovenoserver", ""));
							return;
						}
					} else if (args[0].equalsIgnoreCase("config")) {
						sender.sendMessage(Language.getMessage("configtoofewarguments", ""));
						return;
					}
				} else if (args.length == 3) {
					// Three-word commands mostly have the form '<area> <name> <action>', with the
					// action in args[2]. onStartupStart keeps its action in args[1] and the server
					// in args[2] instead.
					if (args[0].equalsIgnoreCase("group")) {
						if (args[2].equalsIgnoreCase("create")) {
							GroupManager.create(args[1], sender);
							return;
						} else if (args[2].equalsIgnoreCase("delete")) {
							GroupManager.delete(args[1], sender);
							return;
						} else if (args[2].equalsIgnoreCase("info")) {
							GroupManager.showInfo(args[1], sender);
							return;
						} else if (args[2].equalsIgnoreCase("add")) {
							sender.sendMessage(Language.getMessage("groupaddnoserver", "{GROUP}" + args[1]));
							return;
						} else if (args[2].equalsIgnoreCase("remove")) {
							sender.sendMessage(Language.getMessage("groupremovenoserver", "{GROUP}" + args[1]));
							return;
						} else if (args[2].equalsIgnoreCase("start")) {
							// Group actions refuse names missing from groupIndexes and the two
							// reserved names 'bungeeStart' and 'end', which are matched
							// case-sensitively. The group's numeric index keys its section in the
							// groups file. The action runs only when '<index>.bungee.status'
							// equals the string '0'; otherwise sendGroupStatus reports the current
							// status. For example, a group at index 3 is started only if
							// '3.bungee.status' is '0'.
							if (ProxyPlugin.groupIndexes.containsKey(args[1]) && !args[1].equals("bungeeStart") && !args[1].equals("end")) {
								int Group = ProxyPlugin.groupIndexes.get(args[1]);
								Configuration groups = ProxyPlugin.loadGroupsConfig();
								if (groups.get(Group + ".bungee.status").equals("0")) {
									GroupManager.start(args[1], sender);
								} else {
									GroupConfig.sendGroupStatus(sender, Group);
								}
								return;
							} else {
								sender.sendMessage(Language.getMessage("groupdoesnotexist", "{GROUP}" + args[1]));
								return;
							}
						} else if (args[2].equalsIgnoreCase("restart")) {
							// Same name guard and status gate as start, leading to
							// GroupManager.restart.
							if (ProxyPlugin.groupIndexes.containsKey(args[1]) && !args[1].equals("bungeeStart") && !args[1].equals("end")) {
								int Group = ProxyPlugin.groupIndexes.get(args[1]);
								Configuration groups = ProxyPlugin.loadGroupsConfig();
								if (groups.get(Group + ".bungee.status").equals("0")) {
									GroupManager.restart(args[1], sender);
								} else {
									GroupConfig.sendGroupStatus(sender, Group);
								}
								return;
							} else {
								sender.sendMessage(Language.getMessage("groupdoesnotexist", "{GROUP}" + args[1]));
								return;
							}
						} else if (args[2].equalsIgnoreCase("stop")) {
							// Same name guard and status gate as start, leading to
							// GroupManager.stop.
							if (ProxyPlugin.groupIndexes.containsKey(args[1]) && !args[1].equals("bungeeStart") && !args[1].equals("end")) {
								int Group = ProxyPlugin.groupIndexes.get(args[1]);
								Configuration groups = ProxyPlugin.loadGroupsConfig();
								if (groups.get(Group + ".bungee.status").equals("0")) {
									GroupManager.stop(args[1], sender);
								} else {
									GroupConfig.sendGroupStatus(sender, Group);
								}
								return;
							} else {
								sender.sendMessage(Language.getMessage("groupdoesnotexist", "{GROUP}" + args[1]));
								return;
							}
						} else if (args[2].equalsIgnoreCase("kill")) {
							// Same name guard and status gate as start, leading to
							// GroupManager.kill.
							if (ProxyPlugin.groupIndexes.containsKey(args[1]) && !args[1].equals("bungeeStart") && !args[1].equals("end")) {
								int Group = ProxyPlugin.groupIndexes.get(args[1]);
								Configuration groups = ProxyPlugin.loadGroupsConfig();
								if (groups.get(Group + ".bungee.status").equals("0")) {
									GroupManager.kill(args[1], sender);
								} else {
									GroupConfig.sendGroupStatus(sender, Group);
								}
								return;
							} else {
								sender.sendMessage(Language.getMessage("groupdoesnotexist", "{GROUP}" + args[1]));
								return;
							}
						} else if (args[2].equalsIgnoreCase("reload")) {
							// Same name guard and status gate as start, leading to
							// GroupManager.reload.
							if (ProxyPlugin.groupIndexes.containsKey(args[1]) && !args[1].equals("bungeeStart") && !args[1].equals("end")) {
								int Group = ProxyPlugin.groupIndexes.get(args[1]);
								Configuration groups = ProxyPlugin.loadGroupsConfig();
								if (groups.get(Group + ".bungee.status").equals("0")) {
									GroupManager.reload(args[1], sender);
								} else {
									GroupConfig.sendGroupStatus(sender, Group);
								}
								return;
							} else {
								sender.sendMessage(Language.getMessage("groupdoesnotexist", "{GROUP}" + args[1]));
								return;
							}
						} else if (args[2].equalsIgnoreCase("terminate")) {
							// terminate keeps the name guard but skips the status gate, so it runs
							// whatever the group's current status.
							if (ProxyPlugin.groupIndexes.containsKey(args[1]) && !args[1].equals("bungeeStart") && !args[1].equals("end")) {
								GroupManager.terminate(args[1], sender);
								return;
							} else {
								sender.sendMessage(Language.getMessage("groupdoesnotexist", "{GROUP}" + args[1]));
								return;
							}
						} else if (args[2].equalsIgnoreCase("statusmessage")) {
							if (ProxyPlugin.groupIndexes.containsKey(args[1]) && !args[1].equals("bungeeStart") && !args[1].equals("end")) {
								// Without a fourth word the handler gets a single space as its
								// value, the same placeholder the server autostart and tempstart
								// branches pass. The four-word form passes args[3] instead.
								GroupManager.setStatusMessage(args[1], sender, " ");
								return;
							} else {
								sender.sendMessage(Language.getMessage("groupdoesnotexist", "{GROUP}" + args[1]));
								return;
							}
						}

					} else if (args[0].equalsIgnoreCase("server")) {
						// Server subcommands that need a value only report it here. delete, info,
						// autostart, tempstart and configs act on the name alone, and the two
						// toggle handlers receive a single space as value.
						if (args[2].equalsIgnoreCase("create")) {
							sender.sendMessage(Language.getMessage("servercreatenoaction", "{SERVER}" + args[1]));
							return;
						} else if (args[2].equalsIgnoreCase("delete")) {
							ServerCommands.deleteServer(sender, args[1]);
							return;
						} else if (args[2].equalsIgnoreCase("info")) {
							ServerCommands.serverInfo(sender, args[1]);
							return;
						} else if (args[2].equalsIgnoreCase("autostart")) {
							ServerCommands.setAutoStart(sender, args[1], " ");
							return;
						} else if (args[2].equalsIgnoreCase("tempstart")) {
							ServerCommands.setTempStart(sender, args[1], " ");
							return;
						} else if (args[2].equalsIgnoreCase("configs")) {
							ServerConfigCommand.listConfigs(sender, args[1]);
							return;
						} else if (args[2].equalsIgnoreCase("config")) {
							sender.sendMessage(Language.getMessage("configtoofewarguments", ""));
							return;
						} else if (args[2].equalsIgnoreCase("rename")) {
							sender.sendMessage(Language.getMessage("serverrenamenoaction", "{SERVER}" + args[1]));
							return;
						} else if (args[2].equalsIgnoreCase("dir")) {
							sender.sendMessage(Language.getMessage("serverdirnoaction", "{SERVER}" + args[1]));
							return;
						} else if (args[2].equalsIgnoreCase("port")) {
							sender.sendMessage(Language.getMessage("serverportnoaction", "{SERVER}" + args[1]));
							return;
						} else if (args[2].equalsIgnoreCase("motd")) {
							sender.sendMessage(Language.getMessage("servermotdnoaction", "{SERVER}" + args[1]));
							return;
						} else if (args[2].equalsIgnoreCase("ram")) {
							sender.sendMessage(Language.getMessage("serverramnoaction", "{SERVER}" + args[1]));
							return;
						}

					} else if (args[0].equalsIgnoreCase("onStartupStart")) {
						// Here the typed server is args[2], because the onStartupStart action sits
						// in args[1].
						if (args[1].equalsIgnoreCase("add")) {
							OnStartupCommand.addOnStartupServer(sender, args[2]);
							return;
						} else if (args[1].equalsIgnoreCase("remove")) {
							OnStartupCommand.removeOnStartupServer(sender, args[2]);
							return;
						}
					} else if (args[0].equalsIgnoreCase("config")) {
						// Three-word config commands address the proxy's own config set, passed as
						// 'BungeeCord', with the config name in args[1]. Only delete and info act;
						// the other actions report missing arguments.
						if (args[2].equalsIgnoreCase("create")) {
							sender.sendMessage(Language.getMessage("configtoofewarguments", ""));
							return;
						} else if (args[2].equalsIgnoreCase("delete")) {
							// Deletes the proxy config named args[1] through the shared
							// ServerConfigCommand handler.
							ServerConfigCommand.deleteConfig(sender, "BungeeCord", args[1]);
							return;
						} else if (args[2].equalsIgnoreCase("rename")) {
							sender.sendMessage(Language.getMessage("configtoofewarguments", ""));
							return;
						} else if (args[2].equalsIgnoreCase("add")) {
							sender.sendMessage(Language.getMessage("configtoofewarguments", ""));
							return;
						} else if (args[2].equalsIgnoreCase("remove")) {
							sender.sendMessage(Language.getMessage("configtoofewarguments", ""));
							return;
						} else if (args[2].equalsIgnoreCase("info")) {
							ServerConfigCommand.showConfigInfo(sender, "BungeeCord", args[1], "");
							return;
						} else if (args[2].equalsIgnoreCase("edit")) {
							sender.sendMessage(Language.getMessage("configtoofewarguments", ""));
							return;
						} else if (args[2].equalsIgnoreCase("allowed")) {
							sender.sendMessage(Language.getMessage("configtoofewarguments", ""));
							return;
						}
					}

				} else if (args.length == 4) {
					// Four-word commands carry a value in args[3]. For groups it is the server to
					// add or remove; for server settings it is the new value; for configs it is
					// the new name, parameter or filter.
					if (args[0].equalsIgnoreCase("group")) {
						if (args[2].equalsIgnoreCase("add")) {
							GroupManager.addServer(args[1], args[3], sender);
							return;
						} else if (args[2].equalsIgnoreCase("remove")) {
							GroupManager.removeServer(args[1], args[3], sender);
							return;
						} else if (args[2].equalsIgnoreCase("statusmessage")) {
							GroupManager.setStatusMessage(args[1], sender, args[3]);
							return;
						}
					} else if (args[0].equalsIgnoreCase("server")) {
						if (args[2].equalsIgnoreCase("create")) {
							// create takes the new server's name in args[1] and, in args[3], the
							// path value that tab completion fills from DirectoryLister.
							ServerCommands.createServer(sender, args[1], args[3]);
							return;
						} else if (args[2].equalsIgnoreCase("autostart")) {
							ServerCommands.setAutoStart(sender, args[1], args[3]);
							return;
						} else if (args[2].equalsIgnoreCase("tempstart")) {
							ServerCommands.setTempStart(sender, args[1], args[3]);
							return;
						} else if (args[2].equalsIgnoreCase("rename")) {
							ServerCommands.renameServer(sender, args[1], args[3]);
							return;
						} else if (args[2].equalsIgnoreCase("dir")) {
							// 'server <name> dir <path>' is the form for which the reload gate at
							// the top is skipped.
							ServerCommands.changeDir(sender, args[1], args[3]);
							return;
						} else if (args[2].equalsIgnoreCase("port")) {
							ServerCommands.changePort(sender, args[1], args[3]);
							return;
						} else if (args[2].equalsIgnoreCase("motd")) {
							ServerCommands.changeMotd(sender, args[1], args[3]);
							return;
						} else if (args[2].equalsIgnoreCase("ram")) {
							ServerCommands.changeRam(sender, args[1], args[3]);
							return;
						} else if (args[2].equalsIgnoreCase("clone")) {
							ServerCommands.cloneServer(sender, args[1], args[3]);
							return;
						} else if (args[2].equalsIgnoreCase("config")) {
							sender.sendMessage(Language.getMessage("configtoofewarguments", ""));
							return;
						}

					} else if (args[0].equalsIgnoreCase("config")) {
						if (args[2].equalsIgnoreCase("create")) {
							ServerConfigCommand.createConfig(sender, "BungeeCord", args[1], args[3]);
							return;
						} else if (args[2].equalsIgnoreCase("rename")) {
							ServerConfigCommand.renameConfig(sender, "BungeeCord", args[1], args[3]);
							return;
						} else if (args[2].equalsIgnoreCase("add")) {
							// Adding a parameter from four words passes false as the last
							// argument; the five-word form ending in 'costum' passes true.
							ServerConfigCommand.addParameter(sender, "BungeeCord", args[1], args[3], false);
							return;
						} else if (args[2].equalsIgnoreCase("remove")) {
							ServerConfigCommand.removeParameter(sender, "BungeeCord", args[1], args[3]);
							return;
						} else if (args[2].equalsIgnoreCase("info")) {
							// With a fourth word, both info and allowed show the config info for
							// args[3]. Editing allowed values needs five or six words.
							ServerConfigCommand.showConfigInfo(sender, "BungeeCord", args[1], args[3]);
							return;
						} else if (args[2].equalsIgnoreCase("edit")) {
							sender.sendMessage(Language.getMessage("configtoofewarguments", ""));
							return;
						} else if (args[2].equalsIgnoreCase("allowed")) {
							ServerConfigCommand.showConfigInfo(sender, "BungeeCord", args[1], args[3]);
							return;
						}
					}

				} else if (args.length == 5) {
					// Five-word server config commands mirror the three-word config ones. The
					// server is in args[1], the config in args[3] and the action moves to args[4];
					// only delete and info act.
					if (args[0].equalsIgnoreCase("server")) {
						if (args[2].equalsIgnoreCase("config")) {
							if (args[4].equalsIgnoreCase("create")) {
								sender.sendMessage(Language.getMessage("configtoofewarguments", ""));
								return;
							} else if (args[4].equalsIgnoreCase("delete")) {
								ServerConfigCommand.deleteConfig(sender, args[1], args[3]);
								return;
							} else if (args[4].equalsIgnoreCase("rename")) {
								sender.sendMessage(Language.getMessage("configtoofewarguments", ""));
								return;
							} else if (args[4].equalsIgnoreCase("add")) {
								sender.sendMessage(Language.getMessage("configtoofewarguments", ""));
								return;
							} else if (args[4].equalsIgnoreCase("remove")) {
								sender.sendMessage(Language.getMessage("configtoofewarguments", ""));
								return;
							} else if (args[4].equalsIgnoreCase("info")) {
								ServerConfigCommand.showConfigInfo(sender, args[1], args[3], "");
								return;
							} else if (args[4].equalsIgnoreCase("edit")) {
								sender.sendMessage(Language.getMessage("configtoofewarguments", ""));
								return;
							} else if (args[4].equalsIgnoreCase("allowed")) {
								sender.sendMessage(Language.getMessage("configtoofewarguments", ""));
								return;
							}
						}
					} else if (args[0].equalsIgnoreCase("config")) {
						// Five-word config commands. 'add <param> costum' adds the parameter with
						// its final flag true, and the last word is compared case-insensitively
						// with the keyword 'costum'. edit passes args[4] as the new value. allowed
						// without a sixth word passes an empty string as its extra argument.
						if (args[2].equalsIgnoreCase("add") && args[4].equalsIgnoreCase("costum")) {
							ServerConfigCommand.addParameter(sender, "BungeeCord", args[1], args[3], true);
							return;
						} else if (args[2].equalsIgnoreCase("edit")) {
							ServerConfigCommand.editParameter(sender, "BungeeCord", args[1], args[3], args[4]);
							return;
						} else if (args[2].equalsIgnoreCase("allowed")) {
							ServerConfigCommand.editAllowedValues(sender, "BungeeCord", args[1], args[3], args[4], "");
							return;
						}
					}

				} else if (args.length == 6) {
					// Six-word server config commands mirror the four-word config ones, with the
					// server name in args[1] passed where 'BungeeCord' was.
					if (args[0].equalsIgnoreCase("server")) {
						if (args[2].equalsIgnoreCase("config")) {
							if (args[4].equalsIgnoreCase("create")) {
								ServerConfigCommand.createConfig(sender, args[1], args[3], args[5]);
								return;
							} else if (args[4].equalsIgnoreCase("rename")) {
								ServerConfigCommand.renameConfig(sender, args[1], args[3], args[5]);
								return;
							} else if (args[4].equalsIgnoreCase("add")) {
								ServerConfigCommand.addParameter(sender, args[1], args[3], args[5], false);
								return;
							} else if (args[4].equalsIgnoreCase("remove")) {
								ServerConfigCommand.removeParameter(sender, args[1], args[3], args[5]);
								return;
							} else if (args[4].equalsIgnoreCase("info")) {
								ServerConfigCommand.showConfigInfo(sender, args[1], args[3], args[5]);
								return;
							} else if (args[4].equalsIgnoreCase("edit")) {
								sender.sendMessage(Language.getMessage("configtoofewarguments", ""));
								return;
							} else if (args[4].equalsIgnoreCase("allowed")) {
								ServerConfigCommand.showConfigInfo(sender, args[1], args[3], args[5]);
								return;
							}
						}
					} else if (args[0].equalsIgnoreCase("config")) {
						// 'config <name> allowed <param> <op> <value>' passes its last two words
						// unchanged to editAllowedValues. Tab completion offers add and remove for
						// args[4].
						if (args[2].equalsIgnoreCase("allowed")) {
							ServerConfigCommand.editAllowedValues(sender, "BungeeCord", args[1], args[3], args[4], args[5]);
							return;
						}
					}

				} else if (args.length == 7) {
					// Seven and eight words complete the server-scoped forms of 'add … costum',
					// edit and allowed, with every word shifted two places to the right of the
					// config forms.
					if (args[0].equalsIgnoreCase("server")) {
						if (args[2].equalsIgnoreCase("config")) {
							if (args[4].equalsIgnoreCase("add") && args[6].equalsIgnoreCase("costum")) {
								ServerConfigCommand.addParameter(sender, args[1], args[3], args[5], true);
								return;
							} else if (args[4].equalsIgnoreCase("edit")) {
								ServerConfigCommand.editParameter(sender, args[1], args[3], args[5], args[6]);
								return;
							} else if (args[4].equalsIgnoreCase("allowed")) {
								ServerConfigCommand.editAllowedValues(sender, args[1], args[3], args[5], args[6], "");
								return;
							}
						}
					}

				} else if (args.length == 8) {
					if (args[0].equalsIgnoreCase("server")) {
						if (args[2].equalsIgnoreCase("config")) {
							if (args[4].equalsIgnoreCase("allowed")) {
								ServerConfigCommand.editAllowedValues(sender, args[1], args[3], args[5], args[6], args[7]);
								return;
							}
						}
					}
				}

				// Reached only when no branch for the given length returned, e.g. 'group g rename'
				// or any command of nine or more words.
				sender.sendMessage(Language.getMessage("commandnotfound", ""));
			}
		} else {
			// Senders without BSS get only this message, and no reload check runs for them.
			sender.sendMessage(Language.getMessage("nopermission", ""));
		}
	}

	/**
	 * Returns suggestions for the word being typed, args[args.length - 1], which is empty right
	 * after a space. Most branches follow one pattern: empty input returns the full candidate list
	 * sorted, and other input goes through filterSuggestions as a prefix. First words and keywords
	 * are compared with exact equals here, so 'Start' gets no server suggestions although execute
	 * accepts it. Branches that find nothing fall through to a fresh empty list at the end.
	 */
	@Override
	public Iterable<String> onTabComplete(CommandSender sender, String[] args) {
		// Variablen
		ArrayList<String> Output = new ArrayList<String>();

		// The reload check runs before the permission check. A pending config change therefore
		// answers one completion request from any sender with an empty list.
		if (ConfigWatcher.reloadIfChanged()) {
			return Output;
		}

		if (sender.hasPermission("BSS")) {

			// onlineServers and offlineServers hold server keys. The names shown to users come
			// from the ServerConfig that each key maps to in serversByConfigServer.
			ArrayList<String> OnlineServerName = new ArrayList<String>();
			for (String ConfigServer : ProxyPlugin.onlineServers) {
				OnlineServerName.add(ProxyPlugin.serversByConfigServer.get(ConfigServer).getServerName());
			}

			ArrayList<String> OfflineServerName = new ArrayList<String>();
			for (String ConfigServer : ProxyPlugin.offlineServers) {
				OfflineServerName.add(ProxyPlugin.serversByConfigServer.get(ConfigServer).getServerName());
			}

			// Alle Server
			ArrayList<String> AlleServer = new ArrayList<String>();
			// AlleServer keeps keys and is used only for its size in group completion.
			// AlleServerNamen holds the display names, online first and then offline, and the
			// group add branch trims it in place.
			AlleServer.addAll(ProxyPlugin.onlineServers);
			AlleServer.addAll(ProxyPlugin.offlineServers);

			ArrayList<String> AlleServerNamen = new ArrayList<String>();

			AlleServerNamen.addAll(OnlineServerName);
			AlleServerNamen.addAll(OfflineServerName);

			// Alle Configs

			// Fertiges Config Array
			ArrayList<String> AlleConfigs = new ArrayList<String>();

			// Config Array mit Pfaden
			HashMap<String, String> AlleConfigsPath = new HashMap<String, String>();
			
			// ServerNameConfigs chooses whose configs are loaded. It is 'BungeeCord' when the
			// first word is config, or the config-server key of the named server when args[2] is
			// config and args[1] is an exact display name. Otherwise it stays empty and no configs
			// are read.
			String ServerNameConfigs = "";
			
			if (args.length >= 1) {
				if (args[0].equals("config")) {
					ServerNameConfigs = "BungeeCord";
				}
			}
			
			// For 'server lobby config …' with lobby known by that exact name, the key comes from
			// serversByName.get("lobby") and replaces any earlier choice.
			if (args.length >= 3) {
				if (args[2].equals("config")) {
					if (AlleServerNamen.contains(args[1])) {
						ServerNameConfigs = ProxyPlugin.serversByName.get(args[1]).getConfigServer();
					}
				}
			}
			
			
			if (!ServerNameConfigs.equals("")) {
				// Config entries sit in slots '<owner>.<n>.name' numbered from 0, and
				// '<owner>.configs' counts those in use. Slots can be empty, so i1 counts the
				// names found while trys walks the slot numbers. Example: configs 2 with names in
				// slots 0 and 3 reads slots 0 to 3 and stops there. The scan also stops after
				// reading slot 50, even if fewer names turned up.
				Configuration ServerConfigs = ProxyPlugin.loadServerConfigs();
				Integer Configs = ServerConfigs.getInt(ServerNameConfigs + ".configs");
				int i1 = 0;
				int trys = 0;
				while (i1 < Configs) {
					// Empty slots are skipped without being counted; this includes missing keys,
					// which BungeeCord's getString returns as an empty string.
					if (!ServerConfigs.getString(ServerNameConfigs + "." + trys + ".name").equals("")) {
						String TempServerConfig = ServerConfigs.getString(ServerNameConfigs + "." + trys + ".name");
						// Each name is made typable as a single argument. Underscores are first
						// parked as '§', spaces then become underscores, and the parked marks
						// become a backslash plus underscore. 'my_cfg file' becomes 'my§cfg file',
						// then 'my§cfg_file', then 'my\_cfg_file'.
						if (TempServerConfig.contains("_")) {
							TempServerConfig = TempServerConfig.replace("_", "§");
						}
						TempServerConfig = TempServerConfig.replace(" ", "_");
						
						if (ProxyPlugin.debugMode) {
							System.out.println("§eTempServerConfig: " + TempServerConfig);
						}
						
						if (TempServerConfig.contains("§")) {
							TempServerConfig = TempServerConfig.replace("§", "\\_");
						}

						AlleConfigs.add(TempServerConfig);
						// AlleConfigsPath maps each displayed name to its slot path, e.g.
						// 'my\_cfg_file' to 'BungeeCord.3'. Later branches use that path as
						// ConfigCount to read '.parameters', '.dir' and the parameter slots.
						AlleConfigsPath.put(TempServerConfig, ServerNameConfigs + "." + trys);
						i1++;
					}
					if (trys >= 50) {
						break;
					}
					trys++;
				}
			}
			
			if (ProxyPlugin.debugMode) {
				System.out.println("§eAlle Configs: " + AlleConfigs.toString());
				System.out.println("§eAlle ServerNamen: " + AlleServerNamen.toString());
			}

			// Englische Befehle
			if (args.length == 1) {
				// First-word suggestions. Filtered results keep this array's order; only the
				// empty-input case is sorted.
				String[] BasisCommands = { "help", "update", "list", "groups", "start", "restart", "stop", "kill", "reload", "group", "server", "inv", "onStartupStart", "config", "configs" };
				// Keine Eingabe
				if (args[0].equalsIgnoreCase("")) {
					Output.addAll(Arrays.asList(BasisCommands));
					Collections.sort(Output);
					return Output;

					// Bestimmt eingabe
				} else {
					ArrayList<String> BasisCommandsArray = new ArrayList<String>();
					BasisCommandsArray.addAll(Arrays.asList(BasisCommands));
					return filterSuggestions(Output, BasisCommandsArray, args[0]);
				}
			} else if (args.length == 2) {
				// Second-word server suggestions depend on the action: start offers offline
				// servers, restart, stop and reload offer online ones, and kill offers all of
				// them. A prefix that matches nothing returns the whole list, so typing 'zz' after
				// start still offers every offline server.
				if (args[0].equals("start") || args[0].equals("restart") || args[0].equals("stop") || args[0].equals("kill") || args[0].equals("reload")) {
					if (args[0].equals("start")) {
						if (args[1].equalsIgnoreCase("")) {
							Collections.sort(OfflineServerName);
							return OfflineServerName;
						} else {
							return filterSuggestions(Output, OfflineServerName, args[1]);
						}
					} else if (args[0].equals("restart") || args[0].equals("stop") || args[0].equals("reload")) {
						if (args[1].equalsIgnoreCase("")) {
							Collections.sort(OnlineServerName);
							return OnlineServerName;
						} else {
							return filterSuggestions(Output, OnlineServerName, args[1]);
						}
					} else if (args[0].equals("kill")) {
						if (args[1].equalsIgnoreCase("")) {
							Collections.sort(AlleServerNamen);
							return AlleServerNamen;
						} else {
							return filterSuggestions(Output, AlleServerNamen, args[1]);
						}
					}
				} else if (args[0].equals("help")) {
					// Anzahl Seiten
					String[] Basis = { "1", "2", "3", "4", "editlist" };
					// Help page suggestions, returned in this order when nothing is typed.
					ArrayList<String> BasisArray = new ArrayList<String>();
					BasisArray.addAll(Arrays.asList(Basis));
					if (args[1].equalsIgnoreCase("")) {
						return BasisArray;
					} else {
						return filterSuggestions(Output, BasisArray, args[1]);
					}
				} else if (args[0].equals("group")) {

					// Liste aller Gruppen
					ArrayList<String> GruppenListeArray = ProxyPlugin.groupNames;

					// Keine Eingabe
					if (args[1].equalsIgnoreCase("")) {
						// GruppenListeArray is ProxyPlugin.groupNames itself, not a copy, so this
						// sort reorders the plugin's shared list.
						Collections.sort(GruppenListeArray);
						return GruppenListeArray;
						// Bestimmt eingabe
					} else {
						return filterSuggestions(Output, GruppenListeArray, args[1]);
					}
				} else if (args[0].equals("server")) {
					// Keine Eingabe
					if (args[1].equalsIgnoreCase("")) {
						Collections.sort(AlleServerNamen);
						return AlleServerNamen;
						// Bestimmt eingabe
					} else {
						return filterSuggestions(Output, AlleServerNamen, args[1]);
					}
				} else if (args[0].equals("onStartupStart")) {
					// onStartupStart takes list, add or remove as its second word.
					String[] onStartupCommands = { "list", "add", "remove" };
					// Keine Eingabe
					if (args[1].equalsIgnoreCase("")) {
						Output.addAll(Arrays.asList(onStartupCommands));
						Collections.sort(Output);
						return Output;

						// Bestimmt eingabe
					} else {
						ArrayList<String> onStartupCommandsArray = new ArrayList<String>();
						onStartupCommandsArray.addAll(Arrays.asList(onStartupCommands));
						return filterSuggestions(Output, onStartupCommandsArray, args[1]);
					}
				} else if (args[0].equals("config")) {
					// Keine Eingabe
					if (args[1].equalsIgnoreCase("")) {
						Collections.sort(AlleConfigs);
						return AlleConfigs;
						// Bestimmt eingabe
					} else {
						return filterSuggestions(Output, AlleConfigs, args[1]);
					}
				}
			} else if (args.length == 3) {
				// Gruppen
				if (args[0].equals("group")) {

					// Keine Aktion außer erstellen
					if (ProxyPlugin.groupNames.contains(args[1])) {

						// For a known group, its server keys are read from '<index>.servers' in
						// the groups file.
						Configuration groups = ProxyPlugin.loadGroupsConfig();
						int GruppenZahl = ProxyPlugin.groupIndexes.get(args[1]);

						ArrayList<String> GruppenServerArray = (ArrayList<String>) groups.getList(GruppenZahl + ".servers");

						ArrayList<String> GruppenServerArrayNamen = new ArrayList<String>();

						// Each member key is mapped to its display name, the same way as the
						// server lists above.
						for (int i = 0; i < GruppenServerArray.size(); i++) {
							String ConfigServer = GruppenServerArray.get(i);
							GruppenServerArrayNamen.add(ProxyPlugin.serversByConfigServer.get(ConfigServer).getServerName());
						}

						// The offered actions depend on membership. An empty group gets no remove
						// or lifecycle actions. A group whose list is as long as all known servers
						// gets no add. Every other group gets the full set. With 5 servers known,
						// a group listing 5 gets delete, remove, start and the rest, but not add.
						if (GruppenServerArray.size() == 0) {
							ArrayList<String> GruppenCommandsArray = new ArrayList<String>();
							String[] GruppenCommands = { "delete", "add", "info", "statusmessage" };
							GruppenCommandsArray.addAll(Arrays.asList(GruppenCommands));
							// Keine Eingabe
							if (args[2].equalsIgnoreCase("")) {
								Collections.sort(GruppenCommandsArray);
								return GruppenCommandsArray;
								// Bestimmt eingabe
							} else {
								return filterSuggestions(Output, GruppenCommandsArray, args[2]);
							}
						} else if (GruppenServerArray.size() == AlleServer.size()) {
							ArrayList<String> GruppenCommandsArray = new ArrayList<String>();
							String[] GruppenCommands = { "delete", "remove", "start", "restart", "stop", "kill", "reload", "terminate", "info", "statusmessage" };
							GruppenCommandsArray.addAll(Arrays.asList(GruppenCommands));
							// Keine Eingabe
							if (args[2].equalsIgnoreCase("")) {
								Collections.sort(GruppenCommandsArray);
								return GruppenCommandsArray;
								// Bestimmt eingabe
							} else {
								return filterSuggestions(Output, GruppenCommandsArray, args[2]);
							}
						} else {
							ArrayList<String> GruppenCommandsArray = new ArrayList<String>();
							String[] GruppenCommands = { "delete", "add", "remove", "start", "restart", "stop", "kill", "reload", "terminate", "info", "statusmessage" };
							GruppenCommandsArray.addAll(Arrays.asList(GruppenCommands));
							// Keine Eingabe
							if (args[2].equalsIgnoreCase("")) {
								Collections.sort(GruppenCommandsArray);
								return GruppenCommandsArray;
								// Bestimmt eingabe
							} else {
								return filterSuggestions(Output, GruppenCommandsArray, args[2]);
							}
						}
					} else {
						// Any name that is not a known group is offered only create.
						ArrayList<String> GruppenCommandsArray = new ArrayList<String>();
						GruppenCommandsArray.add("create");
						// Keine Eingabe
						if (args[2].equalsIgnoreCase("")) {
							Collections.sort(GruppenCommandsArray);
							return GruppenCommandsArray;
							// Bestimmt eingabe
						} else {
							return filterSuggestions(Output, GruppenCommandsArray, args[2]);
						}
					}

					// Einzelne Server
				} else if (args[0].equals("server")) {
					// Keine Aktion außer erstellen

					if (ProxyPlugin.serversByConfigServer.containsKey(ServerManager.findServerKey(args[1]))) {

						// A name that ServerManager.findServerKey resolves to a key in
						// serversByConfigServer gets the full action list.
						ArrayList<String> ServerCommandsArray = new ArrayList<String>();
						String[] ServerCommands = { "delete", "info", "autostart", "tempstart", "rename", "dir", "port", "motd", "ram", "clone", "config", "configs" };
						ServerCommandsArray.addAll(Arrays.asList(ServerCommands));
						// Keine Eingabe
						if (args[2].equalsIgnoreCase("")) {
							Collections.sort(ServerCommandsArray);
							return ServerCommandsArray;
							// Bestimmt eingabe
						} else {
							return filterSuggestions(Output, ServerCommandsArray, args[2]);
						}
					} else {
						// A name that does not resolve is offered only create.
						ArrayList<String> ServerCommandsArray = new ArrayList<String>();
						ServerCommandsArray.add("create");
						// Keine Eingabe
						if (args[2].equalsIgnoreCase("")) {
							Collections.sort(ServerCommandsArray);
							return ServerCommandsArray;
							// Bestimmt eingabe
						} else {
							return filterSuggestions(Output, ServerCommandsArray, args[2]);
						}
					}
				} else if (args[0].equals("onStartupStart")) {
					if (args[1].equalsIgnoreCase("add")) {
						// add offers every server name not already on the startup list. The main
						// config stores keys under 'onstartupstart' and each key's display name
						// under '<key>.servername', so display names are compared, not keys.
						Configuration config = ProxyPlugin.loadMainConfig();
						ArrayList<String> Server = new ArrayList<String>();
						Server.addAll(AlleServerNamen);
						ArrayList<String> OnStartupServerConfig = new ArrayList<String>();
						ArrayList<String> OnStartupServer = new ArrayList<String>();
						OnStartupServerConfig.addAll((List<String>) config.getList("onstartupstart"));

						for (int i = 0; i < OnStartupServerConfig.size(); i++) {
							String ConfigServer = OnStartupServerConfig.get(i);
							String ServerName = config.getString(ConfigServer + ".servername");
							OnStartupServer.add(ServerName);
						}

						Server.removeAll(OnStartupServer);
						// Keine Eingabe
						if (args[2].equalsIgnoreCase("")) {
							Collections.sort(Server);
							return Server;
							// Bestimmt eingabe
						} else {
							return filterSuggestions(Output, Server, args[2]);
						}
					} else if (args[1].equalsIgnoreCase("remove")) {
						// remove offers the display names of the servers on the startup list,
						// looked up the same way as for add.
						Configuration config = ProxyPlugin.loadMainConfig();
						ArrayList<String> OnStartupServerConfig = new ArrayList<String>();
						ArrayList<String> OnStartupServer = new ArrayList<String>();
						OnStartupServerConfig.addAll((List<String>) config.getList("onstartupstart"));

						for (int i = 0; i < OnStartupServerConfig.size(); i++) {
							String ConfigServer = OnStartupServerConfig.get(i);
							String ServerName = config.getString(ConfigServer + ".servername");
							OnStartupServer.add(ServerName);
						}

						// Keine Eingabe
						if (args[2].equalsIgnoreCase("")) {
							Collections.sort(OnStartupServer);
							return OnStartupServer;
							// Bestimmt eingabe
						} else {
							return filterSuggestions(Output, OnStartupServer, args[2]);
						}
					}
				} else if (args[0].equals("config")) {
					// Config actions are offered only for a name found in AlleConfigs, in its
					// escaped form; any other name gets 'create'. The empty-input list is returned
					// in declaration order, not sorted.
					ArrayList<String> StandardConfigCommandsArray = new ArrayList<String>();
					String[] StandardConfigCommands = { "delete", "info", "rename", "add", "remove", "edit", "allowed" };
					// Keine Eingabe
					if (args[2].equalsIgnoreCase("")) {
						if (!AlleConfigs.contains(args[1])) {
							return Arrays.asList("create");
						}
						StandardConfigCommandsArray.addAll(Arrays.asList(StandardConfigCommands));
						return StandardConfigCommandsArray;
						// Bestimmt eingabe
					} else {
						if (!AlleConfigs.contains(args[1])) {
							return Arrays.asList("create");
						}
						StandardConfigCommandsArray.addAll(Arrays.asList(StandardConfigCommands));
						return filterSuggestions(Output, StandardConfigCommandsArray, args[2]);
					}
				}
			} else if (args.length == 4) {
				// Gruppen
				if (args[0].equals("group")) {

					// For a known group, the member names are built as in the three-word branch
					// and then feed add, remove and statusmessage.
					if (ProxyPlugin.groupNames.contains(args[1])) {

						Configuration groups = ProxyPlugin.loadGroupsConfig();
						int GruppenZahl = ProxyPlugin.groupIndexes.get(args[1]);

						ArrayList<String> GruppenServerArray = (ArrayList<String>) groups.getList(GruppenZahl + ".servers");

						ArrayList<String> GruppenServerArrayNamen = new ArrayList<String>();

						for (int i = 0; i < GruppenServerArray.size(); i++) {
							String ConfigServer = GruppenServerArray.get(i);
							GruppenServerArrayNamen.add(ProxyPlugin.serversByConfigServer.get(ConfigServer).getServerName());
						}

						// add
						if (args[2].equals("add")) {

							// Removing the group's members from AlleServerNamen leaves only the
							// servers that can still be added.
							for (String ServerName : GruppenServerArrayNamen) {
								AlleServerNamen.remove(ServerName);
							}

							// Keine Eingabe
							if (args[3].equalsIgnoreCase("")) {
								Collections.sort(AlleServerNamen);
								return AlleServerNamen;
								// Bestimmt eingabe
							} else {
								return filterSuggestions(Output, AlleServerNamen, args[3]);
							}
						} else if (args[2].equals("remove")) {
							// Keine Eingabe
							if (args[3].equalsIgnoreCase("")) {
								// remove offers only the group's current members.
								Collections.sort(GruppenServerArrayNamen);
								return GruppenServerArrayNamen;
								// Bestimmt eingabe
							} else {
								return filterSuggestions(Output, GruppenServerArrayNamen, args[3]);
							}
						} else if (args[2].equals("statusmessage")) {
							// statusmessage takes a boolean-like value, so only true and false are
							// offered.
							ArrayList<String> GruppenStatusMessage = new ArrayList<String>();
							GruppenStatusMessage.add("true");
							GruppenStatusMessage.add("false");
							// Keine Eingabe
							if (args[3].equalsIgnoreCase("")) {
								Collections.sort(GruppenStatusMessage);
								return GruppenStatusMessage;
								// Bestimmt eingabe
							} else {
								return filterSuggestions(Output, GruppenStatusMessage, args[3]);
							}
						}
					}

					// Einzelne Server
				} else if (args[0].equals("server")) {
					// The key is resolved once for the check and again to fetch the ServerConfig,
					// whose current values seed the suggestions.
					if (ProxyPlugin.serversByConfigServer.containsKey(ServerManager.findServerKey(args[1]))) {

						String ConfigServer = ServerManager.findServerKey(args[1]);
						ServerConfig Server = ProxyPlugin.serversByConfigServer.get(ConfigServer);

						if (args[2].equals("dir")) {
							// DirectoryLister receives the partial path in args[3] and true. The
							// result is only sorted, with no prefix filter here.
							ArrayList<String> ServerDir = DirectoryLister.listDirectories(args[3], true);
							Collections.sort(ServerDir);
							return ServerDir;
						} else if (args[2].equals("motd")) {
							// The current MOTD is offered as the only suggestion, so it can be
							// kept or edited.
							ArrayList<String> ServerMotd = new ArrayList<String>();
							ServerMotd.add(Server.getMotd());
							// Keine Eingabe
							if (args[3].equalsIgnoreCase("")) {
								Collections.sort(ServerMotd);
								return ServerMotd;
								// Bestimmt eingabe
							} else {
								return filterSuggestions(Output, ServerMotd, args[3]);
							}

						} else if (args[2].equals("port")) {
							// The current port is offered as text, e.g. '25566' for port 25566.
							ArrayList<String> ServerPort = new ArrayList<String>();
							ServerPort.add(String.valueOf(Server.getPort()));
							// Keine Eingabe
							if (args[3].equalsIgnoreCase("")) {
								Collections.sort(ServerPort);
								return ServerPort;
								// Bestimmt eingabe
							} else {
								return filterSuggestions(Output, ServerPort, args[3]);
							}

						} else if (args[2].equals("rename")) {
							ArrayList<String> ServerName = new ArrayList<String>();
							ServerName.add(Server.getServerName());
							// Keine Eingabe
							if (args[3].equalsIgnoreCase("")) {
								Collections.sort(ServerName);
								return ServerName;
								// Bestimmt eingabe
							} else {
								return filterSuggestions(Output, ServerName, args[3]);
							}

						} else if (args[2].equals("ram")) {
							ArrayList<String> ServerRam = new ArrayList<String>();
							ServerRam.add("128M-512M");
							ServerRam.add("512M-1G");

							// The stored RAM options are rewritten into the 'min-max' form of the
							// presets: '-Xms256M -Xmx1G' becomes '256M-1G'. The result is added
							// unless it equals a preset, so the current value is always among the
							// suggestions.
							String AlteRam = Server.getRam().replace("-Xms", "").replace(" -Xmx", "-");

							if (!ServerRam.contains(AlteRam)) {
								ServerRam.add(AlteRam);
							}

							// Keine Eingabe
							if (args[3].equalsIgnoreCase("")) {
								Collections.sort(ServerRam);
								return ServerRam;
								// Bestimmt eingabe
							} else {
								return filterSuggestions(Output, ServerRam, args[3]);
							}

						} else if (args[2].equals("tempstart") || args[2].equals("autostart")) {
							// autostart and tempstart share the true and false suggestions.
							ArrayList<String> ServerBoolean = new ArrayList<String>();
							ServerBoolean.add("true");
							ServerBoolean.add("false");
							// Keine Eingabe
							if (args[3].equalsIgnoreCase("")) {
								Collections.sort(ServerBoolean);
								return ServerBoolean;
								// Bestimmt eingabe
							} else {
								return filterSuggestions(Output, ServerBoolean, args[3]);
							}

						} else if (args[2].equals("config")) {
							// Keine Eingabe
							if (args[3].equalsIgnoreCase("")) {
								// AlleConfigs was filled from this server's configs at the top
								// when args[1] is one of the exact display names. Otherwise it is
								// empty.
								Collections.sort(AlleConfigs);
								return AlleConfigs;
								// Bestimmt eingabe
							} else {
								return filterSuggestions(Output, AlleConfigs, args[3]);
							}

						}
					} else {

						// create
						if (args[2].equals("create")) {
							// For a name that is not yet a server, create completes a directory
							// path from args[3].
							ArrayList<String> ServerDir = DirectoryLister.listDirectories(args[3], true);
							Collections.sort(ServerDir);
							return ServerDir;
						}

					}
				} else if (args[0].equals("config")) {

					// ConfigCount is the slot path of the config named in args[1], taken from
					// AlleConfigsPath, e.g. 'BungeeCord.3'. Its parameters sit in
					// '<ConfigCount>.<n>.parameter' slots, scanned with the same found-count and
					// slot-number pair as the config names.
					Configuration ServerConfigs = ProxyPlugin.loadServerConfigs();

					String ConfigCount = AlleConfigsPath.get(args[1]);
					ArrayList<String> ConfigParameters = new ArrayList<String>();

					// info, remove and edit offer the existing parameter names. Unlike the
					// config-name scan, reaching slot 50 here returns an empty list instead of
					// what was found. A config with zero parameters also yields an empty list.
					if (args[2].equals("info") || args[2].equals("remove") || args[2].equals("edit")) {
						Integer Parameters = ServerConfigs.getInt(ConfigCount + ".parameters");

						if (Parameters != 0) {
							int i1 = 0;
							int trys = 0;
							while (i1 < Parameters) {
								if (ServerConfigs.getString(ConfigCount + "." + trys + ".parameter").equals("")) {
									if (trys >= 50) {
										return Output;
									}
									trys++;
									continue;
								}
								ConfigParameters.add(ServerConfigs.getString(ConfigCount + "." + trys + ".parameter"));
								i1++;
								if (trys >= 50) {
									return Output;
								}
								trys++;
							}

							// Test auf Config und dann einfügen
							if (!AlleConfigs.contains(args[1])) {
								// Reached only after the scan found parameters; a name that is not
								// a listed config then gets 'create' as its only suggestion.
								return Arrays.asList("create");
							}

						} else {
							return Output;
						}

						// Keine Eingabe
						if (args[3].equalsIgnoreCase("")) {
							Collections.sort(ConfigParameters);
							return ConfigParameters;
							// Bestimmt eingabe
						} else {
							return filterSuggestions(Output, ConfigParameters, args[3]);
						}

					} else if (args[2].equals("create")) {
						// create lists directories through the overload that takes a server name,
						// here the proxy's 'BungeeCord'.
						ArrayList<String> ServerDir = DirectoryLister.listDirectories(args[3], "BungeeCord");
						Collections.sort(ServerDir);
						return ServerDir;

					} else if (args[2].equals("add")) {
						// Keine Eingabe
						if (args[3].equalsIgnoreCase("")) {
							// Parameter names for add come from the keys of the config's own YAML
							// file. suggestConfigKeys completes dotted paths one level at a time.
							return suggestConfigKeys(Output, "BungeeCord", ConfigCount, "");
							// Bestimmt eingabe
						} else {
							return suggestConfigKeys(Output, "BungeeCord", ConfigCount, args[3]);
						}

					} else if (args[2].equals("allowed")) {

						// Only parameters whose '.type' is 'costum' have allowed-value lists, so
						// only those are offered. This scan breaks at slot 50 and keeps what it
						// already found.
						Integer Parameters = ServerConfigs.getInt(ConfigCount + ".parameters");
						Boolean ParameterGefunden = false;
						ArrayList<String> CostumParamters = new ArrayList<String>();

						if (Parameters != 0) {
							int i1 = 0;
							int trys = 0;
							while (i1 < Parameters) {
								if (ServerConfigs.getString(ConfigCount + "." + trys + ".parameter").equals("")) {
									if (trys >= 50) {
										break;
									}
									trys++;
									continue;
								}
								if (ServerConfigs.getString(ConfigCount + "." + trys + ".type").equals("costum")) {
									ParameterGefunden = true;
									CostumParamters.add(ServerConfigs.getString(ConfigCount + "." + trys + ".parameter"));
								}
								i1++;
								if (trys >= 50) {
									break;
								}
								trys++;
							}
						}

						// When no costum parameter exists, the branch adds nothing and the empty
						// fallback list at the end is returned.
						if (ParameterGefunden) {
							// Keine Eingabe
							if (args[3].equalsIgnoreCase("")) {
								Collections.sort(CostumParamters);
								return CostumParamters;
								// Bestimmt eingabe
							} else {
								return filterSuggestions(Output, CostumParamters, args[3]);
							}

						}
					}
				}

			} else if (args.length == 5) {
				// Einzelne Server
				if (args[0].equals("server")) {
					// Five-word server config completion repeats the three-word config action
					// list, checking the config name in args[3] against this server's AlleConfigs.
					if (ProxyPlugin.serversByConfigServer.containsKey(ServerManager.findServerKey(args[1]))) {

						if (args[2].equals("config")) {

							ArrayList<String> StandardConfigCommandsArray = new ArrayList<String>();
							String[] StandardConfigCommands = { "delete", "info", "rename", "add", "remove", "edit", "allowed" };
							// Keine Eingabe
							if (args[4].equalsIgnoreCase("")) {
								if (!AlleConfigs.contains(args[3])) {
									return Arrays.asList("create");
								}
								StandardConfigCommandsArray.addAll(Arrays.asList(StandardConfigCommands));
								return StandardConfigCommandsArray;
								// Bestimmt eingabe
							} else {
								if (!AlleConfigs.contains(args[3])) {
									return Arrays.asList("create");
								}
								StandardConfigCommandsArray.addAll(Arrays.asList(StandardConfigCommands));
								return filterSuggestions(Output, StandardConfigCommandsArray, args[4]);
							}

						}
					}
				} else if (args[0].equals("config")) {

					// After 'config <name> allowed <param>', the next word is add or remove.
					if (args[2].equals("allowed")) {

						ArrayList<String> BasicCommands = new ArrayList<String>();
						BasicCommands.add("add");
						BasicCommands.add("remove");
						// Keine Eingabe
						if (args[4].equalsIgnoreCase("")) {
							Collections.sort(BasicCommands);
							return BasicCommands;
							// Bestimmt eingabe
						} else {
							return filterSuggestions(Output, BasicCommands, args[4]);
						}

					} else if (args[2].equals("add")) {
						// After 'config <name> add <param>', the only optional word is 'costum',
						// which the five-word command recognises.
						ArrayList<String> BasicCommands = new ArrayList<String>();
						BasicCommands.add("costum");
						// Keine Eingabe
						if (args[4].equalsIgnoreCase("")) {
							Collections.sort(BasicCommands);
							return BasicCommands;
							// Bestimmt eingabe
						} else {
							return filterSuggestions(Output, BasicCommands, args[4]);
						}

					} else if (args[2].equals("edit")) {

						// For edit, the typed parameter args[3] is searched by exact name, and its
						// slot number becomes ParameterCount. The loop breaks on a match before
						// counting it, so ParameterCount holds the matching slot.
						Configuration ServerConfigs = ProxyPlugin.loadServerConfigs();

						String ConfigCount = AlleConfigsPath.get(args[1]);
						Integer Parameters = ServerConfigs.getInt(ConfigCount + ".parameters");
						Boolean ParameterGefunden = false;
						Integer ParameterCount = 0;
						if (Parameters != 0) {
							int i1 = 0;
							int trys = 0;
							while (i1 < Parameters) {
								if (ServerConfigs.getString(ConfigCount + "." + trys + ".parameter").equals("")) {
									if (trys >= 50) {
										break;
									}
									trys++;
									continue;
								}
								if (ServerConfigs.getString(ConfigCount + "." + trys + ".parameter").equals(args[3])) {
									ParameterGefunden = true;
									ParameterCount = trys;
									break;
								}
								i1++;
								if (trys >= 50) {
									break;
								}
								trys++;
							}
						}

						if (ParameterGefunden) {
							// The value suggestion depends on type and flag. A 'costum' parameter
							// with '.list' true, or a parameter of type 'list', suggests the
							// current list entries of the target file. A 'costum' parameter
							// without the flag suggests its allowed values. Any other type
							// suggests the current value.
							Boolean costum = ServerConfigs.getString(ConfigCount + "." + ParameterCount + ".type").equals("costum");

							if (costum) {
								Boolean list = ServerConfigs.getBoolean(ConfigCount + "." + ParameterCount + ".list");
								if (list) {
									// The target file is resolved against the proxy's root
									// directory: the data folder's absolute path with
									// '/plugins/<plugin name>' cut out, then '/' and the config's
									// '.dir'. With data folder '/srv/proxy/plugins/P' and dir
									// 'config.yml', this gives '/srv/proxy/config.yml'.
									File ConfigFile = new File(ProxyPlugin.getInstance().getDataFolder().getAbsolutePath().toString().replace("/plugins/" + ProxyPlugin.getInstance().getDescription().getName(), "") + "/"
											+ ServerConfigs.getString(ConfigCount + ".dir"));
									try {
										Configuration Config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(ConfigFile);
										ArrayList<String> ListInConfig = (ArrayList<String>) Config.getList(args[3]);
										ArrayList<String> EditedList = new ArrayList<String>();
										int index = 0;
										for (String Text : ListInConfig) {
											// Entries become 'index:value', so a list [a, b] gives
											// '0:a' and '1:b'. Sorting is by text, so with eleven
											// entries '10:…' sorts before '2:…'.
											EditedList.add(index + ":" + Text);
											index++;
										}
										// Keine Eingabe
										if (args[4].equalsIgnoreCase("")) {
											Collections.sort(EditedList);
											return EditedList;
											// Bestimmt eingabe
										} else {
											return filterSuggestions(Output, EditedList, args[4]);
										}
									} catch (IOException e) {
										return Output;
									}
								} else {
									// The 'change-this' entry is dropped from the allowed values
									// before they are offered.
									ArrayList<String> AllowedValues = (ArrayList<String>) ServerConfigs.getList(ConfigCount + "." + ParameterCount + ".allowed");

									if (AllowedValues.contains("change-this")) {
										AllowedValues.remove("change-this");
									}

									// Keine Eingabe
									if (args[4].equalsIgnoreCase("")) {
										Collections.sort(AllowedValues);
										return AllowedValues;
										// Bestimmt eingabe
									} else {
										return filterSuggestions(Output, AllowedValues, args[4]);
									}
								}
							} else {
								// A non-costum parameter is read from the same target file, either
								// as an indexed list or as a single current value.
								Boolean list = ServerConfigs.getString(ConfigCount + "." + ParameterCount + ".type").equals("list");
								if (list) {
									File ConfigFile = new File(ProxyPlugin.getInstance().getDataFolder().getAbsolutePath().toString().replace("/plugins/" + ProxyPlugin.getInstance().getDescription().getName(), "")
											+ "/" + ServerConfigs.getString(ConfigCount + ".dir"));

									try {
										Configuration Config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(ConfigFile);
										ArrayList<String> ListInConfig = (ArrayList<String>) Config.getList(args[3]);
										ArrayList<String> EditedList = new ArrayList<String>();
										int index = 0;
										for (String Text : ListInConfig) {
											EditedList.add(index + ":" + Text);
											index++;
										}
										// Keine Eingabe
										if (args[4].equalsIgnoreCase("")) {
											Collections.sort(EditedList);
											return EditedList;
											// Bestimmt eingabe
										} else {
											return filterSuggestions(Output, EditedList, args[4]);
										}
									} catch (IOException e) {
										return Output;
									}
								} else {
									File ConfigFile = new File(ProxyPlugin.getInstance().getDataFolder().getAbsolutePath().toString().replace("/plugins/" + ProxyPlugin.getInstance().getDescription().getName(), "")
											+ "/" + ServerConfigs.getString(ConfigCount + ".dir"));
									ArrayList<String> ValueInConfig = new ArrayList<String>();
									try {
										Configuration Config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(ConfigFile);
										// String.valueOf turns a missing key into the text 'null',
										// and that text is what gets offered when the parameter is
										// absent from the file.
										ValueInConfig.add(String.valueOf(Config.get(args[3])));
										// Keine Eingabe
										if (args[4].equalsIgnoreCase("")) {
											Collections.sort(ValueInConfig);
											return ValueInConfig;
											// Bestimmt eingabe
										} else {
											return filterSuggestions(Output, ValueInConfig, args[4]);
										}
									} catch (IOException e) {
										// On a read failure the stack trace is printed, and the
										// method falls through to the empty list at the end.
										e.printStackTrace();
									}
								}
							}
						}
					}
				}
			} else if (args.length == 6) {
				// Einzelne Server
				if (args[0].equals("server")) {
					if (ProxyPlugin.serversByConfigServer.containsKey(ServerManager.findServerKey(args[1]))) {

						if (args[2].equals("config")) {

							// These are the same parameter lookups as the four-word config branch,
							// shifted two places: config name in args[3], action in args[4], typed
							// word in args[5].
							Configuration ServerConfigs = ProxyPlugin.loadServerConfigs();

							String ConfigCount = AlleConfigsPath.get(args[3]);
							ArrayList<String> ConfigParameters = new ArrayList<String>();

							// As in the four-word config branch, reaching slot 50 returns an empty
							// list, and zero parameters yield nothing.
							if (args[4].equals("info") || args[4].equals("remove") || args[4].equals("edit")) {
								Integer Parameters = ServerConfigs.getInt(ConfigCount + ".parameters");

								if (Parameters != 0) {
									int i1 = 0;
									int trys = 0;
									while (i1 < Parameters) {
										if (ServerConfigs.getString(ConfigCount + "." + trys + ".parameter").equals("")) {
											if (trys >= 50) {
												return Output;
											}
											trys++;
											continue;
										}
										ConfigParameters.add(ServerConfigs.getString(ConfigCount + "." + trys + ".parameter"));
										i1++;
										if (trys >= 50) {
											return Output;
										}
										trys++;
									}

									// Test auf Config und dann einfügen
									if (!AlleConfigs.contains(args[3])) {
										return Arrays.asList("create");
									}

								} else {
									return Output;
								}

								// Keine Eingabe
								if (args[5].equalsIgnoreCase("")) {
									Collections.sort(ConfigParameters);
									return ConfigParameters;
									// Bestimmt eingabe
								} else {
									return filterSuggestions(Output, ConfigParameters, args[5]);
								}

							} else if (args[4].equals("create")) {
								// Directory completion for a server config passes the server name
								// args[1] to DirectoryLister instead of 'BungeeCord'.
								ArrayList<String> ServerDir = DirectoryLister.listDirectories(args[5], args[1]);
								Collections.sort(ServerDir);
								return ServerDir;

							} else if (args[4].equals("add")) {
								// Keine Eingabe
								if (args[5].equalsIgnoreCase("")) {
									// suggestConfigKeys receives the typed server name, which it
									// looks up in serversByName to find the server's directory.
									return suggestConfigKeys(Output, args[1], ConfigCount, "");
									// Bestimmt eingabe
								} else {
									return suggestConfigKeys(Output, args[1], ConfigCount, args[5]);
								}

							} else if (args[4].equals("allowed")) {

								// Only costum parameters are listed for allowed, with the same
								// slot scan and the same limit of 50 as the config form.
								Integer Parameters = ServerConfigs.getInt(ConfigCount + ".parameters");
								Boolean ParameterGefunden = false;
								ArrayList<String> CostumParamters = new ArrayList<String>();

								if (Parameters != 0) {
									int i1 = 0;
									int trys = 0;
									while (i1 < Parameters) {
										if (ServerConfigs.getString(ConfigCount + "." + trys + ".parameter").equals("")) {
											if (trys >= 50) {
												break;
											}
											trys++;
											continue;
										}
										if (ServerConfigs.getString(ConfigCount + "." + trys + ".type").equals("costum")) {
											ParameterGefunden = true;
											CostumParamters.add(ServerConfigs.getString(ConfigCount + "." + trys + ".parameter"));
										}
										i1++;
										if (trys >= 50) {
											break;
										}
										trys++;
									}
								}

								if (ParameterGefunden) {
									// Keine Eingabe
									if (args[5].equalsIgnoreCase("")) {
										Collections.sort(CostumParamters);
										return CostumParamters;
										// Bestimmt eingabe
									} else {
										return filterSuggestions(Output, CostumParamters, args[5]);
									}

								}
							}
						}
					}
				} else if (args[0].equals("config")) {

					// Only 'allowed … remove' gets suggestions: the existing allowed values of the
					// costum parameter args[3]. An add expects a new value, so nothing is offered
					// for it.
					if (args[2].equals("allowed")) {

						Configuration ServerConfigs = ProxyPlugin.loadServerConfigs();

						String ConfigCount = AlleConfigsPath.get(args[1]);
						Integer Parameters = ServerConfigs.getInt(ConfigCount + ".parameters");
						Boolean ParameterGefunden = false;
						Integer ParameterCount = 0;
						if (Parameters != 0) {
							int i1 = 0;
							int trys = 0;
							while (i1 < Parameters) {
								if (ServerConfigs.getString(ConfigCount + "." + trys + ".parameter").equals("")) {
									if (trys >= 50) {
										break;
									}
									trys++;
									continue;
								}
								if (ServerConfigs.getString(ConfigCount + "." + trys + ".parameter").equals(args[3])) {
									ParameterGefunden = true;
									ParameterCount = trys;
									break;
								}
								i1++;
								if (trys >= 50) {
									break;
								}
								trys++;
							}
						}

						if (ParameterGefunden) {
							Boolean costum = ServerConfigs.getString(ConfigCount + "." + ParameterCount + ".type").equals("costum");

							if (costum) {

								// For remove, all current allowed values are offered, including
								// 'change-this', which the edit branches drop.
								ArrayList<String> AllowedValues = (ArrayList<String>) ServerConfigs.getList(ConfigCount + "." + ParameterCount + ".allowed");

								if (args[4].equals("remove")) {
									// Keine Eingabe
									if (args[5].equalsIgnoreCase("")) {
										Collections.sort(AllowedValues);
										return AllowedValues;
										// Bestimmt eingabe
									} else {
										return filterSuggestions(Output, AllowedValues, args[5]);
									}
								}
							}
						}
					}
				}

			} else if (args.length == 7) {
				// Einzelne Server
				if (args[0].equals("server")) {
					if (ProxyPlugin.serversByConfigServer.containsKey(ServerManager.findServerKey(args[1]))) {

						// In the seven-word server form, the action is in args[4] and the typed
						// word in args[6].
						if (args[4].equals("allowed")) {

							ArrayList<String> BasicCommands = new ArrayList<String>();
							BasicCommands.add("add");
							BasicCommands.add("remove");
							// Keine Eingabe
							if (args[6].equalsIgnoreCase("")) {
								Collections.sort(BasicCommands);
								return BasicCommands;
								// Bestimmt eingabe
							} else {
								return filterSuggestions(Output, BasicCommands, args[6]);
							}

						} else if (args[4].equals("add")) {
							// 'costum' is offered as the final word of the server-scoped add,
							// which the seven-word command recognises.
							ArrayList<String> BasicCommands = new ArrayList<String>();
							BasicCommands.add("costum");
							// Keine Eingabe
							if (args[6].equalsIgnoreCase("")) {
								Collections.sort(BasicCommands);
								return BasicCommands;
								// Bestimmt eingabe
							} else {
								return filterSuggestions(Output, BasicCommands, args[6]);
							}

						} else if (args[4].equals("edit")) {

							// The seven-word edit repeats the five-word config edit logic, with
							// the config in args[3] and the parameter in args[5].
							Configuration ServerConfigs = ProxyPlugin.loadServerConfigs();

							String ConfigCount = AlleConfigsPath.get(args[3]);
							Integer Parameters = ServerConfigs.getInt(ConfigCount + ".parameters");
							Boolean ParameterGefunden = false;
							Integer ParameterCount = 0;
							if (Parameters != 0) {
								int i1 = 0;
								int trys = 0;
								while (i1 < Parameters) {
									if (ServerConfigs.getString(ConfigCount + "." + trys + ".parameter").equals("")) {
										if (trys >= 50) {
											break;
										}
										trys++;
										continue;
									}
									if (ServerConfigs.getString(ConfigCount + "." + trys + ".parameter").equals(args[5])) {
										ParameterGefunden = true;
										ParameterCount = trys;
										break;
									}
									i1++;
									if (trys >= 50) {
										break;
									}
									trys++;
								}
							}

							if (ParameterGefunden) {
								// The same type and flag choice as the config edit branch decides
								// between indexed list entries, allowed values and the current
								// value.
								Boolean costum = ServerConfigs.getString(ConfigCount + "." + ParameterCount + ".type").equals("costum");

								if (costum) {
									Boolean list = ServerConfigs.getBoolean(ConfigCount + "." + ParameterCount + ".list");
									if (list) {
										File ConfigFile = new File(ProxyPlugin.getInstance().getDataFolder().getAbsolutePath().toString().replace("/plugins/" + ProxyPlugin.getInstance().getDescription().getName(), "")
												+ "/" + ServerConfigs.getString(ConfigCount + ".dir"));

										try {
											Configuration Config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(ConfigFile);
											ArrayList<String> ListInConfig = (ArrayList<String>) Config.getList(args[5]);
											ArrayList<String> EditedList = new ArrayList<String>();
											int index = 0;
											for (String Text : ListInConfig) {
												EditedList.add(index + ":" + Text);
												index++;
											}
											// Keine Eingabe
											if (args[6].equalsIgnoreCase("")) {
												Collections.sort(EditedList);
												return EditedList;
												// Bestimmt eingabe
											} else {
												return filterSuggestions(Output, EditedList, args[6]);
											}
										} catch (IOException e) {
											return Output;
										}
									} else {
										// The 'change-this' entry is removed before the allowed
										// values are offered.
										ArrayList<String> AllowedValues = (ArrayList<String>) ServerConfigs.getList(ConfigCount + "." + ParameterCount + ".allowed");

										if (AllowedValues.contains("change-this")) {
											AllowedValues.remove("change-this");
										}

										// Keine Eingabe
										if (args[6].equalsIgnoreCase("")) {
											Collections.sort(AllowedValues);
											return AllowedValues;
											// Bestimmt eingabe
										} else {
											return filterSuggestions(Output, AllowedValues, args[6]);
										}
									}
								} else {
									Boolean list = ServerConfigs.getString(ConfigCount + "." + ParameterCount + ".type").equals("list");
									if (list) {
										File ConfigFile = new File(ProxyPlugin.getInstance().getDataFolder().getAbsolutePath().toString().replace("/plugins/" + ProxyPlugin.getInstance().getDescription().getName(), "")
												+ "/" + ServerConfigs.getString(ConfigCount + ".dir"));

										try {
											Configuration Config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(ConfigFile);
											ArrayList<String> ListInConfig = (ArrayList<String>) Config.getList(args[5]);
											ArrayList<String> EditedList = new ArrayList<String>();
											int index = 0;
											for (String Text : ListInConfig) {
												EditedList.add(index + ":" + Text);
												index++;
											}
											// Keine Eingabe
											if (args[6].equalsIgnoreCase("")) {
												Collections.sort(EditedList);
												return EditedList;
												// Bestimmt eingabe
											} else {
												return filterSuggestions(Output, EditedList, args[6]);
											}
										} catch (IOException e) {
											return Output;
										}
									} else {
										File ConfigFile = new File(ProxyPlugin.getInstance().getDataFolder().getAbsolutePath().toString().replace("/plugins/" + ProxyPlugin.getInstance().getDescription().getName(), "")
												+ "/" + ServerConfigs.getString(ConfigCount + ".dir"));
										ArrayList<String> ValueInConfig = new ArrayList<String>();
										try {
											Configuration Config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(ConfigFile);
											ValueInConfig.add(String.valueOf(Config.get(args[5])));
											// Keine Eingabe
											if (args[6].equalsIgnoreCase("")) {
												Collections.sort(ValueInConfig);
												return ValueInConfig;
												// Bestimmt eingabe
											} else {
												return filterSuggestions(Output, ValueInConfig, args[6]);
											}
										} catch (IOException e) {
											// On a read failure the stack trace is printed and the
											// empty fallback list is returned.
											e.printStackTrace();
										}
									}
								}
							}
						}
					}
				}

			} else if (args.length == 8) {
				// Einzelne Server
				if (args[0].equals("server")) {
					if (ProxyPlugin.serversByConfigServer.containsKey(ServerManager.findServerKey(args[1]))) {

						if (args[4].equals("allowed")) {

							// In the eight-word server form, the parameter is in args[5], the
							// operation in args[6] and the typed value in args[7]; only remove is
							// completed.
							Configuration ServerConfigs = ProxyPlugin.loadServerConfigs();

							String ConfigCount = AlleConfigsPath.get(args[3]);
							Integer Parameters = ServerConfigs.getInt(ConfigCount + ".parameters");
							Boolean ParameterGefunden = false;
							Integer ParameterCount = 0;
							if (Parameters != 0) {
								int i1 = 0;
								int trys = 0;
								while (i1 < Parameters) {
									if (ServerConfigs.getString(ConfigCount + "." + trys + ".parameter").equals("")) {
										if (trys >= 50) {
											break;
										}
										trys++;
										continue;
									}
									if (ServerConfigs.getString(ConfigCount + "." + trys + ".parameter").equals(args[5])) {
										ParameterGefunden = true;
										ParameterCount = trys;
										break;
									}
									i1++;
									if (trys >= 50) {
										break;
									}
									trys++;
								}
							}

							if (ParameterGefunden) {
								Boolean costum = ServerConfigs.getString(ConfigCount + "." + ParameterCount + ".type").equals("costum");

								if (costum) {

									ArrayList<String> AllowedValues = (ArrayList<String>) ServerConfigs.getList(ConfigCount + "." + ParameterCount + ".allowed");

									// Only remove offers the existing allowed values of the
									// matched costum parameter.
									if (args[6].equals("remove")) {
										// Keine Eingabe
										if (args[7].equalsIgnoreCase("")) {
											Collections.sort(AllowedValues);
											return AllowedValues;
											// Bestimmt eingabe
										} else {
											return filterSuggestions(Output, AllowedValues, args[7]);
										}
									}
								}
							}
						}
					}
				}
			}
			// This is the fallback for every combination no branch answered, such as an unknown
			// config or a word count with no completion.
			ArrayList<String> OutputArray = new ArrayList<String>();
			return OutputArray;
		}

		// Senders without BSS get the nopermission message on every completion request, along with
		// an empty suggestion list.
		sender.sendMessage(Language.getMessage("nopermission", ""));
		return Output;
	}

	/**
	 * Adds to Output every entry of Array that starts with Eingabe, case-sensitively, and returns
	 * Output. When nothing matches, it returns Array itself instead, so a prefix that matches
	 * nothing shows all candidates. Output is the caller's list and is filled, not copied.
	 * Example: Array [start, stop, list] with 'st' gives [start, stop]; with 'x' it gives the
	 * whole Array.
	 */
	public static ArrayList<String> filterSuggestions(ArrayList<String> Output, ArrayList<String> Array, String Eingabe) {
		for (int i = 0; i < Array.size(); i++) {
			if (Array.get(i).startsWith(Eingabe)) {
				Output.add(Array.get(i));
			}
		}
		if (Output.size() == 0) {
			return Array;
		} else {
			return Output;
		}
	}

	/**
	 * Completes keys of the YAML file belonging to the config at slot path ConfigPath. It returns
	 * Output unchanged when the config is not marked '.yml' or when reading keys or a section
	 * throws. Otherwise it returns new lists of keys that match the typed prefix, with no fallback
	 * to all keys when nothing matches.
	 */
	public static ArrayList<String> suggestConfigKeys(ArrayList<String> Output, String ServerName, String ConfigPath, String Eingabe) {
		Configuration ServerConfigs = ProxyPlugin.loadServerConfigs();

		// For 'BungeeCord', the '.dir' value is used as given, so a relative value resolves
		// against the process working directory. For any other name it is joined to that server's
		// directory from serversByName.
		File ConfigFile = new File(ServerConfigs.getString(ConfigPath + ".dir"));

		if (!ServerName.equals("BungeeCord")) {
			ConfigFile = new File(ProxyPlugin.serversByName.get(ServerName).getDirectory() + "/" + ServerConfigs.getString(ConfigPath + ".dir"));
		}

		if (ProxyPlugin.debugMode) {
			System.out.println("§eConfigFilePath: " + ConfigFile.getAbsolutePath() + " ConfigPath: " + ConfigPath);
		}

		// The '.yml' flag decides whether keys can be read at all; configs without it get no key
		// suggestions.
		Boolean yml = ServerConfigs.getBoolean(ConfigPath + ".yml");

		if (yml) {
			// When loading fails, Config stays null. The getKeys or getSection call below then
			// throws, and its catch returns Output.
			Configuration Config = null;
			try {
				Config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(ConfigFile);
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			// Without a dot, the typed text is matched against top-level keys; 'se' could yield
			// 'settings' and 'servers'.
			if (!Eingabe.contains(".")) {

				ArrayList<String> Keys = new ArrayList<String>();

				try {
					Keys.addAll(Config.getKeys());
				} catch (Exception ListeNull) {
					return Output;
				}

				ArrayList<String> KeysOut = new ArrayList<String>();

				for (int i = 0; i < Keys.size(); i++) {
					// Empty input matches every key, because every string starts with the empty
					// string.
					if (Keys.get(i).startsWith(Eingabe)) {
						KeysOut.add(Keys.get(i));
					}
				}

				return KeysOut;
			} else {
				// Entfernt den letzten Punkt
				if (Eingabe.endsWith(".")) {
					// A trailing dot asks for the children of that path: 'settings.' lists the
					// keys of section 'settings', each returned as 'settings.<key>'.
					ArrayList<String> Keys = new ArrayList<String>();
					try {
						Keys.addAll(Config.getSection(Eingabe.substring(0, Eingabe.length() - 1)).getKeys());
						System.out.println(Keys.toString());
					} catch (Exception ListeNull) {
						return Output;
					}
					ArrayList<String> KeysOut = new ArrayList<String>();
					for (int i = 0; i < Keys.size(); i++) {
						KeysOut.add(Eingabe + Keys.get(i));
					}

					return KeysOut;
				}

				ArrayList<String> Keys = new ArrayList<String>();

				// Otherwise the last dot, marked as '$' by replaceLastMatch, separates a section
				// path from a key prefix. Splitting on '$' gives the section as part 0 and the
				// prefix as part 1. So 'settings.po' looks in section 'settings' for keys starting
				// with 'po'.
				String TempEingabe = ProxyPlugin.replaceLastMatch(Eingabe, "\\.", "\\$");

				try {
					Keys.addAll(Config.getSection(TempEingabe.split("\\$")[0]).getKeys());
					System.out.println(Keys.toString());
				} catch (Exception ListeNull) {
					return Output;
				}

				ArrayList<String> KeysOut = new ArrayList<String>();

				for (int i = 0; i < Keys.size(); i++) {

					// Matches are returned as full dotted paths, e.g. 'settings.port', so the next
					// dot press can descend further.
					if (Keys.get(i).startsWith(TempEingabe.split("\\$")[1])) {
						KeysOut.add(TempEingabe.split("\\$")[0] + "." + Keys.get(i));
					}

				}

				return KeysOut;
			}

		} else {
			// Configs not marked as YAML get no key suggestions, only the caller's Output.
			return Output;
		}
	}
}

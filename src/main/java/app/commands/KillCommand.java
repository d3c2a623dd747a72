package app.commands;

import java.io.File;
import java.io.IOException;

import app.bungee.tools.Language;
import app.bungee.tools.ServerConfig;
import app.bungee.tools.ServerManager;
import app.control.StatsManager;
import app.core.MessageSender;
import app.core.ProxyPlugin;
import app.process.ServerCopyControl;
import app.process.TempServerControl;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class KillCommand extends ProxyPlugin{
	
	public static void kill(CommandSender sender, String ServerName) {
		
    	
    	
    	String ConfigServer = ServerManager.findServerKey(ServerName);
    	
    	ServerConfig Server = serversByConfigServer.get(ConfigServer);
    	
    	if (Server == null) {
    		sender.sendMessage(Language.getMessage("servernotfound", "{SERVER}" + ServerName)); 
    		return;
    	}
    	
    	performKill(sender, ServerName);
    	
	}
	
	/**
	 * This method does no null check, so callers must pass a name that resolves to a configured
	 * server, as kill does.
	 */
	public static void performKill(CommandSender sender, String ServerName) {
		
		Configuration Status = loadStatusConfig();
    	
    	String ConfigServer = ServerManager.findServerKey(ServerName);
    	
    	ServerConfig Server = serversByConfigServer.get(ConfigServer);
    	
    	// Status "11" is kept and any other code becomes "6". The check near the end reads this
    	// same in-memory copy, so it is true exactly when the status was "11" on entry.
    	if (!Status.get(ConfigServer + ".status").equals("11")) Status.set(ConfigServer + ".status", "6");
    	
    	saveStatusConfig(Status);
    	
    	sender.sendMessage(Language.getMessage("serverkilling", "{SERVER}" + ServerName)); 
    	
    	MessageSender.sendToAllServers("update", "server:" + ConfigServer);
    	    	
    	try { 		
    		// The server name reaches the shell as $1 rather than inside the script text. Because
    		// of &&, the screen session quits only when fuser succeeded on the port. waitFor
    		// blocks until the shell ends.
    		Process pb2 = (new ProcessBuilder("/bin/sh", "-c", "fuser -k " + Server.getPort() + "/tcp && screen -S \"$1\" -X quit", "sh", Server.getServerName())).start();
    		                 
    		pb2.waitFor();
		
    	} catch (IOException | InterruptedException e1) {
    	
    		e1.printStackTrace();
    	
    	}
    	
    	try {
    	
    		// The per-server file is named after this plugin and sits in the server's directory.
    		// Its flags override the in-memory ones only for choosing the cleanup below.
    		File BSS = new File(Server.getDirectory(), getInstance().getDescription().getName() + ".yml");
    		Configuration ServerBSS = ConfigurationProvider.getProvider(YamlConfiguration.class).load(BSS);
    		Server.setAutoStart(ServerBSS.getBoolean("autostart"));
    		Server.setTempStart(ServerBSS.getBoolean("tempstart"));
    	
    	}catch(IOException e) {
    	
    		e.printStackTrace();
    	
    	}
    	
    	// Temp without auto uses the copy cleanup and temp with auto uses the temp cleanup. A
    	// server with tempstart false gets no extra cleanup.
    	if (Server.isTempStart() && !Server.isAutoStart()) {
    		
    		ServerCopyControl.stopScreenAndWait(Server);
    		
    	} else if (Server.isTempStart() && Server.isAutoStart()) {
    		
    		TempServerControl.stopServerInTemp(Server);
    		
    	}
    	
    	onlineServers.remove(Server.getConfigServer());
    	
    	if (!offlineServers.contains(Server.getConfigServer())) offlineServers.add(Server.getConfigServer());
    	
    	if (loadMainConfig().getBoolean("serverstatuschangelog")) {
    		console.sendMessage(Language.getMessage("serverstatuschangelogkill", "{SERVER}" + Server.getServerName())); 
    	}
    	
    	sender.sendMessage(Language.getMessage("serverkilled", "{SERVER}" + ServerName)); 
    	
    	if (Status.get(ConfigServer + ".status").equals("11")) {
    		
    		int GroupZahl = groupIndexes.get(Status.getString(Server.getConfigServer() + ".group"));
    		
    		Configuration Groups = loadGroupsConfig();
			
			// Raises the group's bungee.nummer by one, then re-reads the file before fetching the
			// group name.
			Groups.set(GroupZahl + ".bungee.nummer", Groups.getInt(GroupZahl + ".bungee.nummer") + 1);
			
			saveGroupsConfig(Groups);
			
			Groups = loadGroupsConfig();
    		
    		GroupManager.kill(Groups.getString(GroupZahl + ".name"), sender);
    		
    	} else {
    		
    		// Re-read from disk before the reset; player and group become a single space.
    		Status = loadStatusConfig();
        	
        	Status.set(ConfigServer + ".status", "2"); 
        	Status.set(ConfigServer + ".player", " ");
        	Status.set(ConfigServer + ".group", " ");
        	
        	saveStatusConfig(Status);
        	    		
    	}
    	
    	// Restores the flags from the main config, replacing the per-server values applied above.
    	Server.setAutoStart(loadMainConfig().getBoolean(Server.getConfigServer() + ".autostart"));
    	Server.setTempStart(loadMainConfig().getBoolean(Server.getConfigServer() + ".tempstart"));
    	
    	StatsManager.addStat("servers.killed", 1);
    	
    	MessageSender.sendToAllServers("update", "server:" + ConfigServer);
    		
	}	

}

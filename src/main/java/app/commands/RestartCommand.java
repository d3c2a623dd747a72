package app.commands;

import java.io.File;
import java.io.IOException;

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
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class RestartCommand extends ProxyPlugin{
	
	public static void restart(CommandSender sender, String ServerName) {
		
		Configuration Status = loadStatusConfig();
		
		String ConfigServer = ServerManager.findServerKey(ServerName);
		
		ServerConfig Server = serversByConfigServer.get(ConfigServer);
    	
    	if (Server == null) {
    		sender.sendMessage(Language.getMessage("servernotfound", "{SERVER}" + ServerName)); 
    		return;
    	}
    	
    	String s;
    	
		s = Status.getString(ConfigServer + ".status");
		
		if (!s.equals("1") && !s.equals("2")) {
			ServerStatus.sendStatusMessage(sender, Server);
			return;
		}
    	
    	performRestart(sender, ServerName);
    	
	}
	
	public static void performRestart(CommandSender sender, String ServerName) {
		
		Configuration Status = loadStatusConfig();
    	
    	String ConfigServer = ServerManager.findServerKey(ServerName);
    	
    	ServerConfig Server = serversByConfigServer.get(ConfigServer);
    	
    	String s = Status.getString(ConfigServer + ".status");
    	
    	// Nothing is stopped for a server missing from onlineServers. With status "9", the offline
    	// message is sent only if the server's group enables statusmessage.
    	if (!onlineServers.contains(ConfigServer)) {
    		if (s.equals("9")) {
    			
    			int GroupZahl = groupIndexes.get(Status.get(Server.getConfigServer() + ".group"));
    			
    			Configuration Groups = loadGroupsConfig();
				
				if (Groups.getBoolean(GroupZahl + ".statusmessage")) {
					sender.sendMessage(Language.getMessage("restartserveroffline", "{SERVER}" + ServerName)); 
				}
    			
    			return;
    			
    		}
    		
    		sender.sendMessage(Language.getMessage("restartserveroffline", "{SERVER}" + ServerName)); 
    		
    		return;
    		
    	}
    	
    	// Status "9" leaves the status file untouched and makes the message depend on the group
    	// setting. Any other code becomes "4", with the requester stored and the group cleared to
    	// a single space.
    	if (s.equals("9")) {
			
			int GroupZahl = groupIndexes.get(Status.get(Server.getConfigServer() + ".group"));
			
			Configuration Groups = loadGroupsConfig();
			
			if (Groups.getBoolean(GroupZahl + ".statusmessage")) {
				sender.sendMessage(Language.getMessage("serverrestarting", "{SERVER}" + ServerName)); 
			}
			
		} else {
		
    		sender.sendMessage(Language.getMessage("serverrestarting", "{SERVER}" + ServerName)); 
	
    		Status.set(ConfigServer + ".status", "4");
    	
    		if (sender.equals(ProxyServer.getInstance().getConsole())) {
    			Status.set(ConfigServer + ".player", "€on$o1e");
    		} else{
    			Status.set(ConfigServer + ".player", sender.getName());
    		}
    	    	
    		Status.set(ConfigServer + ".group", " ");
    	
    		saveStatusConfig(Status);
		
		}
    	
    	// There is no broadcast for "9", matching the branch above that left the status file
    	// unchanged.
    	if (!s.equals("9")) MessageSender.sendToAllServers("update", "server:" + ConfigServer);
    	
    	try {
        	
    		File BSS = new File(Server.getDirectory(), getInstance().getDescription().getName() + ".yml");
    		Configuration ServerBSS = ConfigurationProvider.getProvider(YamlConfiguration.class).load(BSS);
    		Server.setAutoStart(ServerBSS.getBoolean("autostart"));
    		Server.setTempStart(ServerBSS.getBoolean("tempstart"));
    	
    	}catch(IOException e) {
    		e.printStackTrace();
    	}
    	
    	// autostart + tempstart
    	if (Server.isAutoStart() && loadMainConfig().getBoolean(Server.getConfigServer() + ".autostart") && Server.isTempStart() && loadMainConfig().getBoolean(Server.getConfigServer() + ".tempstart")) {
    		
    		// Here both the server file and the main config set autostart and tempstart. Each
    		// later branch is reached only when all earlier ones failed. For example, server file
    		// auto true, temp false with main auto false fails every test down to the
    		// autostart-without-tempstart branch.
    		TempServerControl.stopScreenSession(Server);
    		
    	}else if (Server.isAutoStart() && !loadMainConfig().getBoolean(Server.getConfigServer() + ".autostart") && Server.isTempStart() && loadMainConfig().getBoolean(Server.getConfigServer() + ".tempstart")) {
    		
    		// The server file sets both flags, and the main config sets tempstart but not
    		// autostart.
    		TempServerControl.stopServerInTemp(Server);
    		
    	}else if(Server.isTempStart() && loadMainConfig().getBoolean(Server.getConfigServer() + ".tempstart")) {
    		
    		// Reached only with autostart false in the server file, since the cases with it true
    		// were taken above.
    		ServerCopyControl.stopScreenAndWait(Server);
    		
    	// autostart
		}else if (Server.isAutoStart() && loadMainConfig().getBoolean(Server.getConfigServer() + ".autostart")) {
		    		
		    // Autostart is set in both, and tempstart is not set in both.
		    ScreenServerControl.stopServer(Server);
		    
		// simpel
		}else if (!Server.isAutoStart() && !loadMainConfig().getBoolean(Server.getConfigServer() + ".autostart") && !Server.isTempStart() && !loadMainConfig().getBoolean(Server.getConfigServer() + ".tempstart")) {
    		
    		SimpleServerControl.stopScreen(Server);
    		    	
		// temp autostart
		}else if (Server.isAutoStart() && Server.isTempStart()) {
    		
    		// Both flags are set in the server file and neither is set in the main config.
    		TempServerControl.stopServerInTemp(Server);
    		
		// autostart without tempstart
		}else if (Server.isAutoStart() && !Server.isTempStart()) {
    		
			// The server file has autostart without tempstart, and the main config lacks
			// autostart.
			ScreenServerControl.markAndStopServer(Server);   
    		
		// any other combination
		} else {
			
			// What remains has autostart false in the server file, at least one other flag set,
			// and tempstart not set in both.
			SimpleServerControl.stopScreen(Server);
			
		}
    		
    	// Restores both flags from the main config, dropping the server-file values used for the
    	// choice.
    	Server.setAutoStart(loadMainConfig().getBoolean(Server.getConfigServer() + ".autostart"));
    	Server.setTempStart(loadMainConfig().getBoolean(Server.getConfigServer() + ".tempstart"));
		
	}	

}

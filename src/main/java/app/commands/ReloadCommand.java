package app.commands;

import java.io.IOException;

import app.bungee.tools.Language;
import app.bungee.tools.ServerConfig;
import app.bungee.tools.ServerManager;
import app.control.ServerStatus;
import app.core.MessageSender;
import app.core.ProxyPlugin;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.config.Configuration;

public class ReloadCommand extends ProxyPlugin{
	
	public static void reload(CommandSender sender, String ServerName) {
		
		Configuration Status = loadStatusConfig();
		
		String ConfigServer = ServerManager.findServerKey(ServerName);
		
		ServerConfig Server = serversByConfigServer.get(ConfigServer);
    	
    	if (Server == null) {
    		sender.sendMessage(Language.getMessage("servernotfound", "{SERVER}" + ServerName)); 
    		return;
    	}
    	
    	String s;
    	
		s = Status.getString(ConfigServer + ".status");
		
		if (!s.equals("1")) {
			ServerStatus.sendStatusMessage(sender, Server);
			return;
		}
    	
    	performReload(sender, ServerName);
    	
	}
	
	public static void performReload(CommandSender sender, String ServerName) {
		
		Configuration Status = loadStatusConfig();
    	
    	String ConfigServer = ServerManager.findServerKey(ServerName);
    	
    	ServerConfig Server = serversByConfigServer.get(ConfigServer);
		
		// Code "12" is kept and any other code becomes "7".
		if (!Status.get(ConfigServer + ".status").equals("12")) Status.set(ConfigServer + ".status", "7");
		
    	// For the console, a fixed placeholder string is stored in place of a player name.
    	if (sender.equals(ProxyServer.getInstance().getConsole())) {
    		Status.set(ConfigServer + ".player", "€on$o1e");
    	} else{
    		Status.set(ConfigServer + ".player", sender.getName());
    	}
    	
    	MessageSender.sendToAllServers("update", "server:" + ConfigServer);
    	
    	saveStatusConfig(Status);
    	
    	sender.sendMessage(Language.getMessage("serverreloading", "{SERVER}" + ServerName)); 
    	
    	// screen's stuff command feeds a newline, "reload confirm" and another newline as keyboard
    	// input. The server name arrives as $1, not inside the script.
    	ProcessBuilder pb2 = new ProcessBuilder("/bin/sh", "-c", "screen -S \"$1\" -X stuff \"\\nreload confirm\\n\"", "sh", Server.getServerName());
	
    	try {
    		
    		pb2.start();
		
    	} catch (IOException e) {
		
    		e.printStackTrace();
		
    	}
    	
	}

}

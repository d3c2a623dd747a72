package app.commands;

import java.util.ArrayList;
import java.util.List;

import app.bungee.tools.Language;
import app.bungee.tools.ServerManager;
import app.core.ProxyPlugin;
import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.config.Configuration;

public class OnStartupCommand extends ProxyPlugin{
	
	@SuppressWarnings("unchecked")
	public static void sendOnStartupList(CommandSender sender) {
		
		Configuration language = loadLanguageConfig();
		
		Configuration config = loadMainConfig();
		
		ArrayList<String> OnStartupServerConfig = new ArrayList<String>();
		ArrayList<String> OnStartupServer = new ArrayList<String>();
		
		OnStartupServerConfig.addAll((List<String>) config.getList("onstartupstart"));
		
		// Each stored key is turned into its display name through its servername entry in the same
		// config.
		for (int i = 0; i < OnStartupServerConfig.size(); i++) {
			
			String ConfigServer = OnStartupServerConfig.get(i);
			
			String ServerName = config.getString(ConfigServer + ".servername");
			
			OnStartupServer.add(ServerName);		
			
		}
		
		sender.sendMessage(ChatColor.translateAlternateColorCodes('&', (String) language.getList("onstartupstartlist.text").get(0))); //header
    	
    	// With an empty list, the noserver message takes the place of the entries, and the header
    	// and footer are sent either way.
    	if (OnStartupServer.size() != 0) {
    		
    		for (int x = 0; x < OnStartupServer.size(); x++) {
    			
    			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', (String) language.getList("onstartupstartlist.text").get(1)) //server
    					.replace("{SERVER}", OnStartupServer.get(x)));  	
    			
    		}
    		
    	} else {
    		sender.sendMessage(Language.getMessage("onstartupstartlist.noserver", "")); 
    	}
    	
    	sender.sendMessage(ChatColor.translateAlternateColorCodes('&', (String) language.getList("onstartupstartlist.text").get(2))); //footer
		
	}

	@SuppressWarnings("unchecked")
	public static void addOnStartupServer(CommandSender sender, String ServerName) {
		
		Configuration config = loadMainConfig();
		
		// Unknown names return silently, with no message to the sender.
		if (!serversByName.containsKey(ServerName)) return;
		
		String ConfigServer = ServerManager.findServerKey(ServerName);
		
		ArrayList<String> OnStartupServerConfig = new ArrayList<String>();
		
		// Working on a copy gives a list that can be changed and written back whole with set.
		OnStartupServerConfig.addAll((List<String>) config.getList("onstartupstart"));
		
		// The contains check keeps out duplicates, so adding the same server twice leaves one
		// entry.
		if (!OnStartupServerConfig.contains(ConfigServer)) OnStartupServerConfig.add(ConfigServer);
		
		config.set("onstartupstart", OnStartupServerConfig);
		
		saveMainConfig(config);
		
		sender.sendMessage(Language.getMessage("onstartupaddserver", "{SERVER}" + ServerName)); 
		
	}
	
	@SuppressWarnings("unchecked")
	public static void removeOnStartupServer(CommandSender sender, String ServerName) {
		
		Configuration config = loadMainConfig();
		
		String ConfigServer = ServerManager.findServerKey(ServerName);
		
		ArrayList<String> OnStartupServerConfig = new ArrayList<String>();
		
		OnStartupServerConfig.addAll((List<String>) config.getList("onstartupstart"));
		
		// Removes the first matching key. If the key is absent the list is unchanged, but it is
		// still saved and the removal message is still sent.
		OnStartupServerConfig.remove(ConfigServer);
		
		config.set("onstartupstart", OnStartupServerConfig);
		
		saveMainConfig(config);
		
		sender.sendMessage(Language.getMessage("onstartupremoveserver", "{SERVER}" + ServerName)); 
		
	}
	
	
	

}

package app.commands;

import app.bungee.tools.Language;
import app.core.ProxyPlugin;
import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.config.Configuration;

public class ListCommand extends ProxyPlugin{
	
	public static void sendServerList(CommandSender sender) {
		
		Configuration language = loadLanguageConfig();
		
		Configuration status = loadStatusConfig();
		
		sender.sendMessage(ChatColor.translateAlternateColorCodes('&', (String) language.getList("list.text").get(0))); //header
    	
    	if (serversByConfigServer.size() != 0) {
    		// x walks the keys Server1, Server2 and so on, and y counts the keys found, so gaps in
    		// the numbering are skipped. With Server1 and Server3, x=2 misses, and the loop ends
    		// after x=3 with y=3. It ends only once every key has been found, so all keys must
    		// follow this pattern.
    		int x = 1;
    		int y = 1;
    		while(y <= serversByConfigServer.size()) {
    			if (serversByConfigServer.containsKey("Server" + x)) {
    				
    				String s = status.getString("Server" + x + ".status");
    				
    				String Status = statusColor(s);
    				
    				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', (String) language.getList("list.text").get(1)) //server:status
    						.replace("{SERVER}", serversByConfigServer.get("Server" + x).getServerName())
    						.replace("{STATUS}", ChatColor.translateAlternateColorCodes('&', Status)));
    				
    				y++;
    				
    			}
    			x++;
    		}
    	} else {
    		sender.sendMessage(Language.getMessage("list.noserver", "")); 
    	}
    	
    	sender.sendMessage(ChatColor.translateAlternateColorCodes('&', (String) language.getList("list.text").get(2))); //footer
		
	}
	
	/**
	 * Maps status codes "1" to "12" to '&' color prefixes, and any other value gets "&4". The
	 * result is translated and fills {STATUS}.
	 */
	private static String statusColor(String s) {
		
		if (s.equals("1")) {
			return "&a";
			
		} else if (s.equals("2")) {
			return "&4";
			
		} else if (s.equals("3")) {
			return "&a";
			
		} else if (s.equals("4")) {
			return "&9";
			
		} else if (s.equals("5")) {
			return "&4";
			
		} else if (s.equals("6")) {
			return "&c";
			
		} else if (s.equals("7")) {
			return "&3";
			
		} else if (s.equals("8")) {
			return "&a&l";
			
		} else if (s.equals("9")) {
			return "&9&l";
			
		} else if (s.equals("10")) {
			return "&4&l";
			
		} else if (s.equals("11")) {
			return "&c&l";
			
		} else if (s.equals("12")) {
			return "&3&l";
			
		} else
			return "&4";
		
	}

}

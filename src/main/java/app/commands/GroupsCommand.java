/*
 * Sends the sender the group names between a header and a footer, all three taken from the
 * language list groups.text, with '&' color codes translated.
 */
package app.commands;

import app.bungee.tools.Language;
import app.core.ProxyPlugin;
import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.config.Configuration;

public class GroupsCommand extends ProxyPlugin{
	
	public static void sendGroupList(CommandSender sender) {
		
		Configuration language = loadLanguageConfig();
		
		sender.sendMessage(ChatColor.translateAlternateColorCodes('&', (String) language.getList("groups.text").get(0))); //header
    	
    	// Each name fills {GROUP} in entry 1. With no groups, the nogroups message takes the place
    	// of the names, and the header and footer are still sent.
    	if (groupNames.size() != 0) {
    		for (int i = 0; i < groupNames.size(); i++) { 
    			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', (String) language.getList("groups.text").get(1)) //group
    					.replace("{GROUP}", groupNames.get(i)));  				
    		}
    	} else {
    		sender.sendMessage(Language.getMessage("groups.nogroups", "")); 
    	}
    	
    	sender.sendMessage(ChatColor.translateAlternateColorCodes('&', (String) language.getList("groups.text").get(2))); //footer
    		
    	
	}

}

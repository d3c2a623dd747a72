/*
 * Sends a command sender a server's config listing built from the language config's "configs.text"
 * list: entries 0 and 1 as header and server line, entries 2 and 3 once per config, entry 4 as
 * footer.
 */
package app.commands;

import java.util.ArrayList;

import app.bungee.tools.Language;
import app.core.ProxyPlugin;
import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.config.Configuration;

public class ConfigsCommand extends ProxyPlugin{
	
	public static void sendConfigList(CommandSender sender, String ServerName, ArrayList<String> Configs, ArrayList<String> ConfigsPath) {
		
		Configuration language = loadLanguageConfig();
		
		sender.sendMessage(ChatColor.translateAlternateColorCodes('&', (String) language.getList("configs.text").get(0))); //header
    	
    	sender.sendMessage(ChatColor.translateAlternateColorCodes('&', (String) language.getList("configs.text").get(1)) //info
    			.replace("{SERVER}", ServerName));
    	
    	if (Configs.size() != 0) {
    		// Configs and ConfigsPath are read by the same index, so ConfigsPath needs at least as
    		// many entries as Configs, or get(i) throws.
    		for (int i = 0; i < Configs.size(); i++) { 
    			
    			// Color codes are translated before the placeholders are replaced, so '&' codes
    			// inside config names or paths are sent literally.
    			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', (String) language.getList("configs.text").get(2))
    					.replace("{CONFIGS}", Configs.get(i))
    					.replace("{CONFIGSPATH}", ConfigsPath.get(i)));
    			
    			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', (String) language.getList("configs.text").get(3))
    					.replace("{CONFIGSPATH}", ConfigsPath.get(i))
    					.replace("{CONFIGS}", Configs.get(i)));
    		
    		}
    	} else {
    		// With an empty list only this message replaces the per-config lines, while header and
    		// footer are still sent.
    		sender.sendMessage(Language.getMessage("configs.noconfigs", ""));
    	}
    	
    	sender.sendMessage(ChatColor.translateAlternateColorCodes('&', (String) language.getList("configs.text").get(4))); //footer
		
	}

}

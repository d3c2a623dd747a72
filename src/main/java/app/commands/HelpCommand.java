/*
 * Sends the help page keyed "help." plus the given page, passing that page and the configured
 * "help.sides" value as placeholders.
 */
package app.commands;

import app.bungee.tools.Language;
import app.core.ProxyPlugin;
import net.md_5.bungee.api.CommandSender;

public class HelpCommand extends ProxyPlugin{
	
	public static void sendHelpPage(CommandSender sender, String Seite) {
		
    		
		Language.sendMessage(sender, "help." + Seite, "{CURPAGE}" + Seite + ",{MAXPAGE}" + loadLanguageConfig().get("help.sides"));
    	
	}

}

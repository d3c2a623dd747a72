package app.control;

import app.bungee.tools.Language;
import app.bungee.tools.ServerConfig;
import app.core.ProxyPlugin;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.config.Configuration;

/**
 * Reads and seeds the shared status file status.yml (configFiles index 1). Each server has entries
 * under the key "Server<i>".
 */
public class ServerStatus extends ProxyPlugin {

	/**
	 * Methode setzt den Status aller Server zurück, 
	 * wenn das Status File noch leer ist
	 */
	public static void createDefaultStatus() {

		
		//Wenn das Status File noch leer ist
		if (configFiles.get(1).length() == 0 ) {
			// This only runs when status.yml is zero bytes long, so status from earlier runs is
			// never reset on restart. configFiles must already be filled, or get(1) throws.
			Configuration Config = loadMainConfig();
			// The main config must already hold "tempstartdir", so
			// SetupManager.createDefaultConfig has to run before this.
			Configuration status = loadStatusConfig();

			//Loopt alle möglichen Server durch und setzt deren Status zurück
			for(int i = 1; i <= maxServers; i++) {
				// Covers Server1 up to and including maxServers, for example Server1 to Server50.
				// "2" is the reset value, and MessageSender skips servers whose status is "2".
				status.set("Server"+i+".status", "2");
				// A single space marks an empty field. sendStatusMessage compares against exactly
				// " ".
				status.set("Server"+i+".player", " ");
				status.set("Server"+i+".group"	, " ");
				status.set("Server"+i+".programm", " ");
			}

			//Setzt Temp Status zurück
			status.set("lasttempdir", Config.getString("tempstartdir"));
			status.set("switcher", "Normal");

			// All entries are written in one save after the loop.
			saveStatusConfig(status);
		}
	}
	
	/**
	 * Methode schickt eine entsprechende Statusmitteilung an einen Spieler
	 * @param sender Spieler
	 * @param Server Server
	 */
	public static void sendStatusMessage(CommandSender sender, ServerConfig Server) {
		// Each status code from 3 to 15 sends one message. Any other code, including "2", sends
		// nothing. The player and group entries for this server must exist, because the result of
		// get() is compared directly.
		Configuration status = loadStatusConfig();
		// Placeholders are passed as comma-separated "{KEY}value" pairs. For example, server Lobby
		// and player Console give "{SERVER}Lobby,{PLAYER}Console". Only codes 8 to 12 add {GROUP}.
		String statusCode = status.getString(Server.getConfigServer()+".status");
		// The literal text "null" is shown when the group field holds only a space.
		String Gruppe = "null";
		if(!status.get(Server.getConfigServer()+".group").equals(" ")) {
			Gruppe = status.getString(Server.getConfigServer()+".group");
		}
		String Spieler = "null";
		if(!status.get(Server.getConfigServer()+".player").equals(" ")) {
			Spieler = status.getString(Server.getConfigServer()+".player");
			// The stored player value "€on$o1e" is shown as "Console".
			if(Spieler.equals("€on$o1e")) {
				Spieler = "Console";
			}
		}
		
		if(debugMode) console.sendMessage("StatusMessage: "+Server.getConfigServer()+" Status: "+statusCode+" Spieler: "+Spieler+" Gruppe: "+Gruppe);
		
		//Wenn Server gestartet wird
		if(statusCode.equals("3"))
			sender.sendMessage(Language.getMessage("serverisstarting","{SERVER}"+Server.getServerName()+",{PLAYER}"+Spieler));
		//wenn Server restartet wird
		else if(statusCode.equals("4"))
			sender.sendMessage(Language.getMessage("serverisrestarting", "{SERVER}"+Server.getServerName()+",{PLAYER}"+Spieler));
		//wenn Server gestoppt wird
		else if(statusCode.equals("5"))
			sender.sendMessage(Language.getMessage("serverisstopping", "{SERVER}"+Server.getServerName()+",{PLAYER}"+Spieler));
		//wenn Server gekillt wird
		else if(statusCode.equals("6"))
			sender.sendMessage(Language.getMessage("serveriskilling", "{SERVER}"+Server.getServerName()+",{PLAYER}"+Spieler));
		//wenn Server reloaded wird
		else if(statusCode.equals("7"))
			sender.sendMessage(Language.getMessage("serverisreloading", "{SERVER}"+Server.getServerName()+",{PLAYER}"+Spieler));
		//wenn Gruppe gestartet wird
		else if(statusCode.equals("8"))
			sender.sendMessage(Language.getMessage("serverisgroupstarting", "{SERVER}"+Server.getServerName()+",{PLAYER}"+Spieler+",{GROUP}"+Gruppe));
		//wenn Gruppe restartet wird
		else if(statusCode.equals("9"))
			sender.sendMessage(Language.getMessage("serverisgrouprestarting", "{SERVER}"+Server.getServerName()+",{PLAYER}"+Spieler+",{GROUP}"+Gruppe));
		//wenn Gruppe gestoppt wird
		else if(statusCode.equals("10"))
			sender.sendMessage(Language.getMessage("serverisgroupstopping", "{SERVER}"+Server.getServerName()+",{PLAYER}"+Spieler+",{GROUP}"+Gruppe));
		//wenn Gruppe gekillt wird
		else if(statusCode.equals("11"))
			sender.sendMessage(Language.getMessage("serverisgroupkilling", "{SERVER}"+Server.getServerName()+",{PLAYER}"+Spieler+",{GROUP}"+Gruppe));
		//wenn Gruppe reloaded wird
		else if(statusCode.equals("12"))
			sender.sendMessage(Language.getMessage("serverisgroupreloading", "{SERVER}"+Server.getServerName()+",{PLAYER}"+Spieler+",{GROUP}"+Gruppe));
		//wenn Programm gestartet wird
		else if(statusCode.equals("13"))
			sender.sendMessage(Language.getMessage("serverisprogrammstarting", "{SERVER}"+Server.getServerName()+",{PLAYER}"+Spieler));
		//wenn Programm restartet wird
		else if(statusCode.equals("14"))
			sender.sendMessage(Language.getMessage("serverisprogrammrestarting", "{SERVER}"+Server.getServerName()+",{PLAYER}"+Spieler));
		//wenn Programm gestoppt wird
		else if(statusCode.equals("15"))
			sender.sendMessage(Language.getMessage("serverisprogrammstopping", "{SERVER}"+Server.getServerName()+",{PLAYER}"+Spieler));

	}
}

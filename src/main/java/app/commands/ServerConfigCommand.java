/*
 * Registers files of a proxy's servers in a registry, lets the sender track chosen keys
 * ("parameters") of YAML files, shows them and edits their values on disk. Each public method
 * follows the same path: map the server name to a section key, load the registry through
 * loadServerConfigs, decode underscores in the typed names, find the config slot with
 * findConfigIndex and, where needed, the parameter slot by a scan, then change the registry or the
 * target YAML file and save it. Slots are numbered sections that can have gaps after deletions, so
 * every scan counts only filled slots against the stored count and stops after index 50. Several
 * methods end by dispatching the config info command when the matching main-config flag is set.
 */
package app.commands;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.HashMap;

import app.bungee.tools.Language;
import app.bungee.tools.ServerManager;
import app.core.ProxyPlugin;
import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

/**
 * saves the config actions. 
 * 
 * config create/delete/add/remove/info/edit
 */
public class ServerConfigCommand extends ProxyPlugin {
	
	/**
	 * creates a config
	 * 
	 * @param sender
	 * @param ServerName
	 * @param ConfigName
	 * @param ConfigPath
	 */
	public static void createConfig(CommandSender sender, String ServerName, String ConfigName, String ConfigPath) {
		
		// The proxy's own configs live under the literal key "BungeeCord"; any other server name
		// is first mapped to its registry key.
		String ConfigServer = "BungeeCord";
		if (!ServerName.equals(ConfigServer)) {
			ConfigServer = ServerManager.findServerKey(ServerName);
		}
		
		// Registry layout used below: <server>.configs holds the count,
		// <server>.<slot>.name/dir/yml/parameters describe one config, and
		// <server>.<slot>.<n>.parameter/type/list/allowed describe one tracked parameter.
		Configuration ServerConfigs = loadServerConfigs();
		
		//get config count from ServerConfigs.yml
		Integer Configs = ServerConfigs.getInt(ConfigServer+".configs");
		
		// The raw name is kept so the follow-up info command gets it in the same escaped form the
		// user typed and decodes it itself.
		String UnChangedConfigName = ConfigName;
		//"_" stands for a space, "\_" for an underscore
		if (ConfigName.contains("\\_")) {
			// Escaped underscores are parked on a "§" placeholder so the next replace turns only
			// bare ones into spaces, then restored. Example: "my\_cfg_a" becomes "my§cfg_a", then
			// "my§cfg a", then "my_cfg a".
			ConfigName = ConfigName.replace("\\_", "§");
			ConfigName = ConfigName.replace("_", " ");
			ConfigName = ConfigName.replace("§", "_");
		}
		else {
			// Without escapes every underscore becomes a space, e.g. "server_config" becomes
			// "server config".
			ConfigName = ConfigName.replace("_", " ");
		}
		
		//create config
		//------------------------------------------------------------------------------------------------------------------
		//look if the config name is already in the config
		int found = 0;
		// Duplicate check: slots can be empty after deletions, so index runs past gaps while found
		// counts only filled slots until it reaches the stored count. Example: count 2 with slots
		// 0 and 2 filled visits 0, 1 and 2. A missing slot reads as an empty name.
		for (int index = 0; found < Configs; index++) {
			if (!ServerConfigs.getString(ConfigServer+"."+index+".name").equals("")) {
				if (ServerConfigs.getString(ConfigServer+"."+index+".name").equals(ConfigName)) {
					sender.sendMessage(Language.getMessage("configcreatenameexists", "{SERVER}"+ServerName+",{CONFIG}"+ConfigName));
					return;
				}
				found++;
			}
			// Past index 50 the scan gives up and the command ends without a message, which also
			// bounds the loop if the stored count is larger than the number of filled slots.
			if (index >= 50) {
				return;
			}
		}
		
		// The main config supplies <server>.dir, the root folder that every registered path is
		// resolved against.
		Configuration BSSConfig = loadMainConfig();
		
		//look if the config exists
		String BaseDir = BSSConfig.getString(ConfigServer+".dir");
		if (ServerName.equals("BungeeCord")) {
			// For the proxy, the root is its own folder: the plugin data path with
			// "/plugins/<plugin name>" cut out, e.g. "/srv/proxy/plugins/<name>" gives
			// "/srv/proxy".
			BaseDir = getInstance().getDataFolder().getAbsolutePath().toString().replace("/plugins/"+getInstance().getDescription().getName(), "");
		}
		File ConfigFile = new File(BaseDir+"/"+ConfigPath);
		
		if (debugMode) {
			System.out.println("§eCommand_Config.create: ConfigFilePath: "+ConfigFile.getAbsolutePath());
		}
		
		// The file must resolve inside the server root after normalization, exist and be a regular
		// file before anything is registered; otherwise the not-found message is sent and the
		// registry is left unchanged.
		if (!isInsideDirectory(BaseDir, ConfigFile) || !ConfigFile.exists() || ConfigFile.isDirectory()) {
			sender.sendMessage(Language.getMessage("configcreateconfignotfound", "{SERVER}"+ServerName+",{CONFIG}"+ConfigName+",{CONFIGPATH}"+ConfigPath));
			return;
		}
		
		//checks if the config is a yaml config
		Boolean yml = false;
		// YAML is decided from the path text alone: ".yml" or ".YML" anywhere in it marks the
		// config as yml, which later decides whether addParameter, showConfigInfo and
		// editParameter act on it.
		if (ConfigPath.contains(".yml") || ConfigPath.contains(".YML")) {
			yml = true;
		}
		
		//get the free index of the config
		//-------------------------------------------------------------------------------------------------------------------
		Integer ConfigCount = ServerConfigs.getInt(ConfigServer+".configs");
		found = 0;
		// Free slot search: the first empty index below the count is reused; if every index from 0
		// to count-1 is filled, the loop ends with ConfigCount still equal to the count, the next
		// new slot. Example: count 3 with slot 1 deleted gives 1; count 3 with slots 0 to 2 filled
		// gives 3.
		for (int index = 0; found < Configs; index++) {
			if (ServerConfigs.getString(ConfigServer+"."+index+".name").equals("")) {
				ConfigCount = index;
				break;
			}
			found++;
			if (index >= 50) {
				return;
			}
		}
		//-------------------------------------------------------------------------------------------------------------------
		
		//saves the config into ServerConfigs.yml
		ServerConfigs.set(ConfigServer+"."+ConfigCount+".yml", yml);
		ServerConfigs.set(ConfigServer+"."+ConfigCount+".name", ConfigName);
		ServerConfigs.set(ConfigServer+"."+ConfigCount+".dir", ConfigPath);
		// A new config starts with zero tracked parameters; raising the count right after makes
		// the scans include the new slot.
		ServerConfigs.set(ConfigServer+"."+ConfigCount+".parameters", 0);
		ServerConfigs.set(ConfigServer+".configs", Configs + 1);
		
		// Only the registry file is written; creation does not touch the target file itself.
		saveServerConfigs(ServerConfigs);
		
		sender.sendMessage(Language.getMessage("configcreated", "{SERVER}"+ServerName+",{CONFIG}"+ConfigName+",{CONFIGPATH}"+ConfigPath));
		//------------------------------------------------------------------------------------------------------------------
		
		if (BSSConfig.getBoolean("config.info.configcreated")) {
			if (!ServerName.equals("BungeeCord")) {
				// Runs the info command through the proxy's command dispatcher as the same sender,
				// passing the still-escaped name.
				BungeeCord.getInstance().getPluginManager().dispatchCommand(sender, "s server "+ServerName+" config "+UnChangedConfigName+" info");
			}
			else {
				BungeeCord.getInstance().getPluginManager().dispatchCommand(sender, "s config "+UnChangedConfigName+" info");
			}
		}
		
	}
	
	/**
	 * deletes a config
	 * 
	 * @param sender
	 * @param ServerName
	 * @param ConfigName
	 */
	public static void deleteConfig(CommandSender sender, String ServerName, String ConfigName) {
		
		String ConfigServer = "BungeeCord";
		if (!ServerName.equals(ConfigServer)) {
			ConfigServer = ServerManager.findServerKey(ServerName);
		}
		
		Configuration ServerConfigs = loadServerConfigs();
		
		//get config count from ServerConfigs.yml
		Integer Configs = ServerConfigs.getInt(ConfigServer+".configs");
		
		//"_" stands for a space, "\_" for an underscore
		if (ConfigName.contains("\\_")) {
			ConfigName = ConfigName.replace("\\_", "§");
			ConfigName = ConfigName.replace("_", " ");
			ConfigName = ConfigName.replace("§", "_");
		}
		else {
			ConfigName = ConfigName.replace("_", " ");
		}
		
		//find config that have to be deleted
		//searche config in ServerConfigs.yml
		//---------------------------------------------------------------------------------------------------
		Integer ConfigCount = findConfigIndex(sender, ServerName, ConfigName, ConfigServer, ServerConfigs, Configs);
		
		// 88 is findConfigIndex's not-found result; the sender has already been told, so the
		// command just stops. Real indexes never reach 88 because the scans stop at 50.
		if (ConfigCount == 88) {
			return;
		}
		//---------------------------------------------------------------------------------------------------
		
		//delete config
		ServerConfigs.set(ConfigServer+"."+ConfigCount, null);
		
		//set new config count
		ServerConfigs.set(ConfigServer+".configs", Configs+(-1));
		
		// The saved registry has the slot's whole section, tracked parameters included, removed
		// and the count lowered by one, so the emptied index becomes a gap that later scans skip
		// and createConfig refills.
		saveServerConfigs(ServerConfigs);
		
		sender.sendMessage(Language.getMessage("configdeleted", "{SERVER}"+ServerName+",{CONFIG}"+ConfigName));
	}
	
	/**
	 * renames a config
	 * 
	 * @param sender
	 * @param ServerName
	 * @param ConfigName
	 * @param NewConfigName
	 */
	public static void renameConfig(CommandSender sender, String ServerName, String ConfigName, String NewConfigName) {
				
		String ConfigServer = "BungeeCord";
		if (!ServerName.equals(ConfigServer)) {
			ConfigServer = ServerManager.findServerKey(ServerName);
		}
		
		Configuration ServerConfigs = loadServerConfigs();
				
		//get config count from ServerConfigs.yml
		Integer Configs = ServerConfigs.getInt(ConfigServer+".configs");
		
		// The new name is kept in its typed form because the follow-up info command looks the
		// config up under that new name.
		String UnChangedConfigName = NewConfigName;
		
		//"_" stands for a space, "\_" for an underscore
		if (ConfigName.contains("\\_")) {
			ConfigName = ConfigName.replace("\\_", "§");
			ConfigName = ConfigName.replace("_", " ");
			ConfigName = ConfigName.replace("§", "_");
		}
		else {
			ConfigName = ConfigName.replace("_", " ");
		}
		if (NewConfigName.contains("\\_")) {
			NewConfigName = NewConfigName.replace("\\_", "§");
			NewConfigName = NewConfigName.replace("_", " ");
			NewConfigName = NewConfigName.replace("§", "_");
		}
		else {
			NewConfigName = NewConfigName.replace("_", " ");
		}
		
		//find config that have to be renamed
		//---------------------------------------------------------------------------------------------------
		Integer ConfigCount = findConfigIndex(sender, ServerName, ConfigName, ConfigServer, ServerConfigs, Configs);

		if (ConfigCount == 88) {
			return;
		}
		//---------------------------------------------------------------------------------------------------

		
		//check if the new config name is already in the ServerConfigs.yml
		//----------------------------------------------------------------------------------------------------------------------------
		int found = 0;
		// Any filled slot carrying the new name aborts the rename; the slot being renamed is
		// checked too, so giving its current decoded name also reports that the name exists.
		for (int index = 0; found < Configs; index++) {
			if (!ServerConfigs.getString(ConfigServer+"."+index+".name").equals("")) {
				if (ServerConfigs.getString(ConfigServer+"."+index+".name").equals(NewConfigName)) {
					sender.sendMessage(Language.getMessage("configrenamenameexists", "{SERVER}"+ServerName+",{CONFIG}"+ConfigName+",{NEWCONFIG}"+NewConfigName));
					return;
				}
				found++;
			}
			if (index >= 50) {
				return;
			}
		}
		//----------------------------------------------------------------------------------------------------------------------------
		
		//rename config in ServerConfigs.yml
		ServerConfigs.set(ConfigServer+"."+ConfigCount+".name", NewConfigName);
		// Only the name field changes; slot index, path and tracked parameters stay as they were.
		saveServerConfigs(ServerConfigs);
		
		sender.sendMessage(Language.getMessage("configrenamed", "{SERVER}"+ServerName+",{CONFIG}"+ConfigName+",{NEWCONFIG}"+NewConfigName));
		
		Configuration BSSConfig = loadMainConfig();
		if (BSSConfig.getBoolean("config.info.configrenamed")) {
			if (!ServerName.equals("BungeeCord")) {
				BungeeCord.getInstance().getPluginManager().dispatchCommand(sender, "s server "+ServerName+" config "+UnChangedConfigName+" info");
			}
			else {
				BungeeCord.getInstance().getPluginManager().dispatchCommand(sender, "s config "+UnChangedConfigName+" info");
			}
		}
	}
	
	/**
	 * adds a parameter
	 * 
	 * @param sender
	 * @param ServerName
	 * @param ConfigName
	 * @param Parameter
	 * @param Costum
	 */
	public static void addParameter(CommandSender sender, String ServerName, String ConfigName, String Parameter, Boolean Costum) {

		String ConfigServer = "BungeeCord";
		if (!ServerName.equals(ConfigServer)) {
			ConfigServer = ServerManager.findServerKey(ServerName);
		}
		
		Configuration ServerConfigs = loadServerConfigs();
		
		//get configs from ServerConfigs.yml
		Integer Configs = ServerConfigs.getInt(ConfigServer+".configs");
		
		String UnChangedConfigName = ConfigName;
		//"_" stands for a space, "\_" for an underscore
		if (ConfigName.contains("\\_")) {
			ConfigName = ConfigName.replace("\\_", "§");
			ConfigName = ConfigName.replace("_", " ");
			ConfigName = ConfigName.replace("§", "_");
		}
		else {
			ConfigName = ConfigName.replace("_", " ");
		}
		
		//looking for config that names the player has been wrote
		//-----------------------------------------------------------------------------------------------------------
		Integer ConfigCount = findConfigIndex(sender, ServerName, ConfigName, ConfigServer, ServerConfigs, Configs);
		
		if (ConfigCount == 88) {
			return;
		}
		//looking for config that names the player has been wrote
		//-----------------------------------------------------------------------------------------------------------
				
		//add parameter
		//-------------------------------------------------------------------------------------------------------------
				
		//get parameter count
		Integer Parameters = ServerConfigs.getInt(ConfigServer+"."+ConfigCount+".parameters");
		// Slot 0 is the default when the config has no parameters yet, since both scans below are
		// skipped in that case.
		Integer ParameterCount = 0;
				
		//check if the parameter is already in the ServerConfigs.yml
		if (Parameters != 0) {
			int found = 0;
			// Rejects a parameter already tracked for this config, using the same gap-tolerant
			// count scan as the config lookups.
			for (int index = 0; found < Parameters; index++) {
				if (!ServerConfigs.getString(ConfigServer+"."+ConfigCount+"."+index+".parameter").equals("")) {
					if (ServerConfigs.getString(ConfigServer+"."+ConfigCount+"."+index+".parameter").equals(Parameter)) {
						sender.sendMessage(Language.getMessage("configaddparameterexists", "{SERVER}"+ServerName+",{CONFIG}"+ConfigName+",{PARAMETER}"+Parameter));
						return;
					}		
					found++;
				}
				if (index >= 50) {
					return;
				}
			}
				
					
					
			//search for next free index
			found = 0;
			// Uses <= so one slot past the count is inspected: when slots 0 to count-1 are all
			// filled, index count reads as empty and is chosen. Example: two parameters in slots 0
			// and 1 give slot 2; with slot 0 removed they give 0.
			for (int index = 0; found <= Parameters; index++) {
				if (ServerConfigs.getString(ConfigServer+"."+ConfigCount+"."+index+".parameter").equals("")) {
					ParameterCount = index;
					break;
				}
				found++;
				if (index >= 50) {
					return;
				}
			}
		}
		//---------------------------------------------------------------------------------------------------
		
		String Type = "string";
		
		Configuration BSSConfig = loadMainConfig();
		
		//get config dir 
		//----------------------------------------------------------------------------------------------
		File ConfigFile = new File(BSSConfig.getString(ConfigServer+".dir")+"/"+ServerConfigs.getString(ConfigServer+"."+ConfigCount+".dir"));
		if (ServerName.equals("BungeeCord")) {
			// Proxy configs resolve against the proxy folder, derived the same way as in
			// createConfig.
			ConfigFile = new File(getInstance().getDataFolder().getAbsolutePath().toString().replace("/plugins/"+getInstance().getDescription().getName(), "")+"/"+ ServerConfigs.getString(ConfigServer+"."+ConfigCount+".dir")); 
		}
		//----------------------------------------------------------------------------------------------
		
		if (debugMode) {
			System.out.println("§eCommand_Config.add: "+ServerName+" ConfigFilePath: "+ConfigFile.getAbsolutePath());
		}
		
		//read config file
		//---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
				
		Boolean yml = ServerConfigs.getBoolean(ConfigServer+"."+ConfigCount+".yml");
				
		//if the config is a yaml config
		//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
		if (yml) {
					
			//configuration to read the yaml configs
			Configuration Config = null;
					
			//load the config
			try {
				// Parses the target file with BungeeCord's YAML provider; a read failure reuses
				// the not-found message and stops before the registry is changed.
				Config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(ConfigFile);
			} catch (IOException ex) {
				ex.printStackTrace();
				sender.sendMessage(Language.getMessage("configcreateconfignotfound", "{SERVER}"+ServerName+",{CONFIGPATH}"+ServerConfigs.getString(ConfigServer+"."+ConfigCount+".dir")));
				return;
			}
					
			// The key must exist in the file; a missing key ends with the not-found message in the
			// else branch.
			if (Config.contains(Parameter)) {
						
				// A key holding a section with child keys is refused. For a plain value this
				// lookup either throws, which the empty catch swallows, or finds no keys; both let
				// the value continue.
				try {
					ArrayList<String> Keys = new ArrayList<String>();
							
					Keys.addAll(Config.getSection(Parameter).getKeys());

					if (debugMode) {
						System.out.println(Keys.toString());
					}
							
					if (!Keys.isEmpty()) {
						sender.sendMessage(Language.getMessage("configaddparametercontainschilds", "{SERVER}"+ServerName+",{CONFIG}"+ConfigName+",{PARAMETER}"+Parameter+",{TYPE}"+Type));
						return;
					}
				}
				catch (Exception ex) {}
						
			}
			//if the parameter is not in the config
			else {
				sender.sendMessage(Language.getMessage("configaddparameternotfound", "{SERVER}"+ServerName+",{CONFIG}"+ConfigName+",{PARAMETER}"+Parameter+",{TYPE}"+Type));
				return;
			}
					
			//write the parameter into ServerConfigs.yml
					
			//detects the type of the parameter
			if (!Costum) {
				// Detection order matters: boolean first, then list, integer and double, otherwise
				// the default "string". Example: 5 prints as "5" and parses as integer; 2.5 fails
				// parseInt and becomes double; "yes" stays string.
				if (isBooleanParameter(Config, Parameter)) {
					Type = "boolean";
				}
				else if (isListParameter(Config, Parameter)) {
					Type = "list";
				}
				else if (isIntegerParameter(Config, Parameter)) {
					Type = "integer";
				}
				else if (isDoubleParameter(Config, Parameter)) {
					Type = "double";
				}
			}
			else {
				// Costum skips detection; such a parameter is instead limited to the values in its
				// allowed list.
				Type = "costum";
			}
					
			ServerConfigs.set(ConfigServer+"."+ConfigCount+"."+ParameterCount+".parameter", Parameter);
			ServerConfigs.set(ConfigServer+"."+ConfigCount+"."+ParameterCount+".type", Type);
					
			if (Costum) {
						
				// A costum parameter records separately whether its value is a list, since its
				// type field no longer says so; showConfigInfo and editParameter read this flag.
				if (isListParameter(Config, Parameter)) {
					ServerConfigs.set(ConfigServer+"."+ConfigCount+"."+ParameterCount+".list", true);
				}
				else {
					ServerConfigs.set(ConfigServer+"."+ConfigCount+"."+ParameterCount+".list", false);
				}
						
				ArrayList<String> allowed = new ArrayList<String>();
						
				// The placeholder marks the allowed list as not yet set up: editParameter refuses
				// edits while it is the first entry, and editAllowedValues will not remove it
				// while it is the only one.
				allowed.add("change-this");
						
				ServerConfigs.set(ConfigServer+"."+ConfigCount+"."+ParameterCount+".allowed", allowed);
					
			}
					
			//set new parameter count
			ServerConfigs.set(ConfigServer+"."+ConfigCount+".parameters", Parameters + 1);
					
			// The new slot, its type fields and the raised parameter count are written in one
			// save.
			saveServerConfigs(ServerConfigs);
					
		}
		else {
			// Non-YAML configs get the not-found message, with the type still at its "string"
			// default.
			sender.sendMessage(Language.getMessage("configaddparameternotfound", "{SERVER}"+ServerName+",{CONFIG}"+ConfigName+",{PARAMETER}"+Parameter+",{TYPE}"+Type));
			return;
		}
		//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
				
		sender.sendMessage(Language.getMessage("configaddedparameter", "{SERVER}"+ServerName+",{CONFIG}"+ConfigName+",{PARAMETER}"+Parameter+",{TYPE}"+Type));
				
		if (BSSConfig.getBoolean("config.info.parameteradded")) {
			if (!ServerName.equals("BungeeCord")) {
				// Passing the parameter makes the info command show only that one.
				BungeeCord.getInstance().getPluginManager().dispatchCommand(sender, "s server "+ServerName+" config "+UnChangedConfigName+" info "+Parameter);
			}
			else {
				BungeeCord.getInstance().getPluginManager().dispatchCommand(sender, "s config "+UnChangedConfigName+" info "+Parameter);
			}
		}
	}
	
	/**
	 * removes a parameter
	 * 
	 * @param sender
	 * @param ServerName
	 * @param ConfigName
	 * @param Parameter
	 */
	public static void removeParameter(CommandSender sender, String ServerName, String ConfigName, String Parameter) {

		String ConfigServer = "BungeeCord";
		if (!ServerName.equals(ConfigServer)) {
			ConfigServer = ServerManager.findServerKey(ServerName);
		}
		
		Configuration ServerConfigs = loadServerConfigs();
				
		//get configs from ServerConfigs.yml
		Integer Configs = ServerConfigs.getInt(ConfigServer+".configs");
				
		//"_" stands for a space, "\_" for an underscore
		if (ConfigName.contains("\\_")) {
			ConfigName = ConfigName.replace("\\_", "§");
			ConfigName = ConfigName.replace("_", " ");
			ConfigName = ConfigName.replace("§", "_");
		}
		else {
			ConfigName = ConfigName.replace("_", " ");
		}
		
		//find config that name is equal to the name that the player has been wrote
		//---------------------------------------------------------------------------------------------------
		Integer ConfigCount = findConfigIndex(sender, ServerName, ConfigName, ConfigServer, ServerConfigs, Configs);
				
		if (ConfigCount == 88) {
			return;
		}
		//---------------------------------------------------------------------------------------------------
		
		//get parameter count from ServerConfigs.yml
		Integer Parameters = ServerConfigs.getInt(ConfigServer+"."+ConfigCount+".parameters");
				
		// Stays false when the config has no parameters or the scan passes index 50 without a
		// match; both lead to the not-found message.
		Boolean ParameterGefunden = false;
		Integer ParameterCount = 0;
				
		//find parameter that the player want to delete
		if (Parameters != 0) {
			int found = 0;
			for (int index = 0; found < Parameters; index++) {
				if (!ServerConfigs.getString(ConfigServer+"."+ConfigCount+"."+index+".parameter").equals("")) {
					if (ServerConfigs.getString(ConfigServer+"."+ConfigCount+"."+index+".parameter").equals(Parameter)) {
						ParameterGefunden = true;
						ParameterCount = index;
						break;
					}
					found++;
				}
				if (index >= 50) {
					break;
				}
			}
		}
			
		//if the parameter is not in the ServerConfigs.yml
		if (!ParameterGefunden) {
			sender.sendMessage(Language.getMessage("configremoveparameternotfound", "{SERVER}"+ServerName+",{CONFIG}"+ConfigName+",{PARAMETER}"+Parameter));
			return;
		}
				
		//remove parameter
		//-------------------------------------------------------------------------------------------------------------------
		ServerConfigs.set(ConfigServer+"."+ConfigCount+"."+ParameterCount, null);
				
		// Deleting the slot section leaves a gap that addParameter's free-slot search refills; the
		// count drops by one to match.
		ServerConfigs.set(ConfigServer+"."+ConfigCount+".parameters", Parameters + (-1));
				
		saveServerConfigs(ServerConfigs);
		//-------------------------------------------------------------------------------------------------------------------
				
		sender.sendMessage(Language.getMessage("configremovedparameter", "{SERVER}"+ServerName+",{CONFIG}"+ConfigName+",{PARAMETER}"+Parameter));
		
	}

	/**
	 * shows information of a config/parameter
	 * 
	 * @param sender
	 * @param ServerName
	 * @param ConfigName
	 * @param Parameter
	 */
	@SuppressWarnings("unchecked")
	public static void showConfigInfo(CommandSender sender, String ServerName, String ConfigName, String Parameter) {
		
		String ConfigServer = "BungeeCord";
		if (!ServerName.equals(ConfigServer)) {
			ConfigServer = ServerManager.findServerKey(ServerName);
		}
		
		Configuration ServerConfigs = loadServerConfigs();
		
		Integer Configs = ServerConfigs.getInt(ConfigServer+".configs");
				
		//"_" stands for a space, "\_" for an underscore
		if (ConfigName.contains("\\_")) {
			ConfigName = ConfigName.replace("\\_", "§");
			ConfigName = ConfigName.replace("_", " ");
			ConfigName = ConfigName.replace("§", "_");
		}
		else {
			ConfigName = ConfigName.replace("_", " ");
		}
		
		//find config that the player want to display
		//---------------------------------------------------------------------------------------------------
		Integer ConfigCount = findConfigIndex(sender, ServerName, ConfigName, ConfigServer, ServerConfigs, Configs);
				
		if (ConfigCount == 88) {
			return;
		}
		//---------------------------------------------------------------------------------------------------
		
		//get parameter count from ServerConfigs.yml
		//-------------------------------------------------------------------------------------------------------
		Integer Parameters = ServerConfigs.getInt(ConfigServer+"."+ConfigCount+".parameters");
		//-------------------------------------------------------------------------------------------------------
				
		Configuration BSSConfig = loadMainConfig();
		
		//get config dir
		//----------------------------------------------------------------------------------------------
		File ConfigFile = new File(BSSConfig.getString(ConfigServer+".dir")+"/"+ServerConfigs.getString(ConfigServer+"."+ConfigCount+".dir"));
		if (ServerName.equals("BungeeCord")) {
			ConfigFile = new File(getInstance().getDataFolder().getAbsolutePath().toString().replace("/plugins/"+getInstance().getDescription().getName(), "")+"/"+ ServerConfigs.getString(ConfigServer+"."+ConfigCount+".dir")); 
		}
		//----------------------------------------------------------------------------------------------
				
		//checks if the config is a yaml config
		Boolean yml = ServerConfigs.getBoolean(ConfigServer+"."+ConfigCount+".yml");
			
		//if the config is a yaml config
		//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
		if (yml) {

			// The whole display sits in one try, so an IOException from loading the target file
			// ends in the not-found message; non-YAML configs skip the block and show nothing.
			try {
				//load the config 
				Configuration Config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(ConfigFile);
						
				//if the player want to display only one parameter
				//---------------------------------------------------------------------------------------------------------------------------
				if (!Parameter.equals("")) {
							
					// A non-empty Parameter shows only that parameter; an empty one falls through
					// to the full listing below.
					Boolean ParameterGefunden = false;
					Integer ParameterCount = 0;
							
					if (Parameters != 0) {
						int found = 0;
						for (int index = 0; found < Parameters; index++) {
							if (!ServerConfigs.getString(ConfigServer+"."+ConfigCount+"."+index+".parameter").equals("")) {
								if (ServerConfigs.getString(ConfigServer+"."+ConfigCount+"."+index+".parameter").equals(Parameter)) {
									ParameterGefunden = true;
									ParameterCount = index;
									break;
								}
								found++;
							}
							if (index >= 50) {
								break;
							}
						}
					}
					else {
						// With no tracked parameters the single-parameter view ends silently,
						// without the not-found message.
						return;
					}
							
					if (!ParameterGefunden) {
						sender.sendMessage(Language.getMessage("configinfoparameternotfound", "{SERVER}"+ServerName+",{CONFIG}"+ConfigName+",{PARAMETER}"+Parameter));
						return;
					}
							
					if (!ServerConfigs.getString(ConfigServer+"."+ConfigCount+"."+ParameterCount+".parameter").equals("")) {
						String Type = ServerConfigs.getString(ConfigServer+"."+ConfigCount+"."+ParameterCount+".type");
						Boolean List = false;
						if (Type.equals("list")) {
							List = true;
						}
						if (Type.equals("costum")) {
							List = ServerConfigs.getBoolean(ConfigServer+"."+ConfigCount+"."+ParameterCount+".list");
							if (debugMode) {
								System.out.println("§eType: costum, isList: "+List);
							}
						}
					}
							
					// The stored type fills the {TYPE} placeholders and decides, with the list
					// flag, how the value is printed.
					String Type = ServerConfigs.getString(ConfigServer+"."+ConfigCount+"."+ParameterCount+".type");
					
					// Lines are taken by index from list entries of the language config;
					// infoparameter.text.normal must hold at least six entries, since indexes 0 to
					// 5 are used.
					Configuration language = loadLanguageConfig();
							
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', (String) language.getList("infoparameter.text.normal").get(0)));
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', (String) language.getList("infoparameter.text.normal").get(1)).replace("{SERVER}", ServerName).replace("{CONFIG}", ConfigName).replace("{CONFIGPATH}", ServerConfigs.getString(ConfigServer+"."+ConfigCount+".dir")).replace("{TYPE}", Type));
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', (String) language.getList("infoparameter.text.normal").get(2)).replace("{SERVER}", ServerName).replace("{CONFIG}", ConfigName).replace("{CONFIGPATH}", ServerConfigs.getString(ConfigServer+"."+ConfigCount+".dir")).replace("{TYPE}", Type));
							
					// Lists are recognised by the type "list", or for costum parameters by their
					// stored list flag.
					Boolean isList = false;
					if (!Type.equals("costum")) {
						if (ServerConfigs.getString(ConfigServer+"."+ConfigCount+"."+ParameterCount+".type").equals("list")) {
							isList = true;
						}
					}
					else {
						if (ServerConfigs.getBoolean(ConfigServer+"."+ConfigCount+"."+ParameterCount+".list")) {
							isList = true;
						}
					}
							
					// A list whose printed form contains "[]", such as an empty list, falls back
					// to the value lines instead of item lines. Example: [a, b] sends a list
					// heading and two item lines; [] sends the two value lines.
					if (isList && !String.valueOf(Config.get(Parameter)).contains("[]")) {
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', (String) language.getList("infoparameter.text.list").get(0)).replace("{PARAMETER}", Parameter));
						for (int listIndex = 0; listIndex < Config.getList(Parameter).size(); listIndex++) {
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', (String) language.getList("infoparameter.text.list").get(1)).replace("{LIST}", String.valueOf(Config.getList(Parameter).get(listIndex))));
						}
					}
					else {
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', (String) language.getList("infoparameter.text.normal").get(3)).replace("{PARAMETER}", Parameter).replace("{VALUE}", String.valueOf(Config.get(Parameter))).replace("{TYPE}", Type));
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', (String) language.getList("infoparameter.text.normal").get(4)).replace("{PARAMETER}", Parameter).replace("{VALUE}", String.valueOf(Config.get(Parameter))).replace("{TYPE}", Type));
					}
							
					// Costum parameters additionally show their allowed values from the registry.
					if (Type.equals("costum")) {
								
						// List-valued costum parameters also get the value line with the whole
						// list printed, which the list branch above did not send.
						if (isList && !String.valueOf(Config.get(Parameter)).contains("[]")) {
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', (String) language.getList("infoparameter.text.normal").get(4)).replace("{PARAMETER}", Parameter).replace("{VALUE}", String.valueOf(Config.get(Parameter))).replace("{TYPE}", Type));
						}
									
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', (String) language.getList("infoparameter.text.costum").get(0)));
									
						
						ArrayList<String> Allowed = new ArrayList<String>();
						Allowed = ((ArrayList<String>) ServerConfigs.getList(ConfigServer+"."+ConfigCount+"."+ParameterCount+".allowed"));
								
						// Each allowed value becomes one line built from the second entry of the
						// costum template.
						for (String line : Allowed) {
									
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', (String) language.getList("infoparameter.text.costum").get(1)).replace("{LIST}", line));
									
						}
								
					}
							
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', (String) language.getList("infoparameter.text.normal").get(5)));
							
					return;
				}
				//---------------------------------------------------------------------------------------------------------------------------
						
				//if the player want to display all parameters
				//---------------------------------------------------------------------------------------------------------------------------
						
				HashMap<String, ArrayList<String>> ParameterHash = new HashMap<String, ArrayList<String>>();
				// Values are collected first and printed afterwards; HashMap keeps no order, so
				// parameters may appear in a different order than their slots. isList remembers
				// per key whether to print items or one value.
				HashMap<String, Boolean> isList = new HashMap<String, Boolean>();
						
				if (Parameters != 0) {
							
					int found = 0;
					for (int index = 0; found < Parameters; index++) {
						if (!ServerConfigs.getString(ConfigServer+"."+ConfigCount+"."+index+".parameter").equals("")) {
									
							String TempParameter = ServerConfigs.getString(ConfigServer+"."+ConfigCount+"."+index+".parameter");
							String Type = ServerConfigs.getString(ConfigServer+"."+ConfigCount+"."+index+".type");
							Boolean List = false;
									
							if (Type.equals("list")) {
								List = true;
							}
							else if (Type.equals("costum")) {
								// Costum parameters count as lists only when their flag is set and
								// the current value does not print with "[]", matching the
								// single-parameter view.
								if (ServerConfigs.getBoolean(ConfigServer+"."+ConfigCount+"."+index+".list") && !String.valueOf(Config.get(TempParameter)).contains("[]")) {
									List = true;
								}
							}
							
							if (debugMode) {
								System.out.println("§eCommand_Config.info with parameter: "+TempParameter);
							}
									
							if (!List) {
								ArrayList<String> ConfigArray = new ArrayList<String>();
								// A scalar is stored as its string form in a one-element list so
								// both kinds share the map's value type.
								ConfigArray.add(String.valueOf(Config.get(TempParameter)));
								ParameterHash.put(TempParameter, ConfigArray);
										
								isList.put(TempParameter, false);
							}
							else {
								ArrayList<String> ConfigArray = new ArrayList<String>();
										
								// For lists the file's own list is kept; its size sets how many
								// item lines are printed.
								ConfigArray = (ArrayList<String>) Config.getList((TempParameter));
										
								ParameterHash.put(TempParameter, ConfigArray);
										
								isList.put(TempParameter, true);
							}
									
							found++;
						}
						if (index >= 50) {
							break;
						}
					}
					
					Configuration language = loadLanguageConfig();
							
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', (String) language.getList("info.text.normal").get(0)));
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', (String) language.getList("info.text.normal").get(1)).replace("{SERVER}", ServerName).replace("{CONFIG}", ConfigName).replace("{CONFIGPATH}", ServerConfigs.getString(ConfigServer+"."+ConfigCount+".dir")));
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', (String) language.getList("info.text.normal").get(2)).replace("{SERVER}", ServerName).replace("{CONFIG}", ConfigName).replace("{CONFIGPATH}", ServerConfigs.getString(ConfigServer+"."+ConfigCount+".dir")));
							
					for (String Key : ParameterHash.keySet()) {
							
						if (isList.get(Key)) {
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', (String) language.getList("info.text.list").get(0)).replace("{PARAMETER}", Key));
							for (int listIndex = 0; listIndex < ParameterHash.get(Key).size(); listIndex++) {
								sender.sendMessage(ChatColor.translateAlternateColorCodes('&', (String) language.getList("info.text.list").get(1)).replace("{LIST}", String.valueOf(Config.getList(Key).get(listIndex))));
							}
						}
						else {
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', (String) language.getList("info.text.normal").get(3)).replace("{PARAMETER}", Key).replace("{VALUE}", String.valueOf(Config.get(Key))));
						}
								
					}
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', (String) language.getList("info.text.normal").get(4)));
				}
				else {
					// With no tracked parameters the header lines are followed by the
					// no-parameters text and the footer.
					Configuration language = loadLanguageConfig();
					
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', (String) language.getList("info.text.normal").get(0)));
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', (String) language.getList("info.text.normal").get(1)).replace("{SERVER}", ServerName).replace("{CONFIG}", ConfigName).replace("{CONFIGPATH}", ServerConfigs.getString(ConfigServer+"."+ConfigCount+".dir")));
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', (String) language.getList("info.text.normal").get(2)).replace("{SERVER}", ServerName).replace("{CONFIG}", ConfigName).replace("{CONFIGPATH}", ServerConfigs.getString(ConfigServer+"."+ConfigCount+".dir")));
					
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', language.getString("info.noparameters")));
					
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', (String) language.getList("info.text.normal").get(4)));
					return;
				}
						
				return;
				//---------------------------------------------------------------------------------------------------------------------------
			}
			catch (IOException ex) {
				ex.printStackTrace();
				sender.sendMessage(Language.getMessage("configcreateconfignotfound", "{SERVER}"+ServerName+",{CONFIGPATH}"+ServerConfigs.getString(ConfigServer+"."+ConfigCount+".dir")));
			}
		}
		//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
		
	}
	
	/**
	 * edits the value of a parameter
	 * 
	 * @param sender
	 * @param ServerName
	 * @param ConfigName
	 * @param Parameter
	 * @param Value
	 */
	public static void editParameter(CommandSender sender, String ServerName, String ConfigName, String Parameter, String Value) {
		
		String ConfigServer = "BungeeCord";
		if (!ServerName.equals(ConfigServer)) {
			ConfigServer = ServerManager.findServerKey(ServerName);
		}
		
		Configuration ServerConfigs = loadServerConfigs();
				
		Integer Configs = ServerConfigs.getInt(ConfigServer+".configs");
		
		// The raw name and value are kept for the info command and for the rerun after a repaired
		// allowed list.
		String UnChangedConfigName = ConfigName;
				
		//"_" stands for a space, "\_" for an underscore
		if (ConfigName.contains("\\_")) {
			ConfigName = ConfigName.replace("\\_", "§");
			ConfigName = ConfigName.replace("_", " ");
			ConfigName = ConfigName.replace("§", "_");
		}
		else {
			ConfigName = ConfigName.replace("_", " ");
		}
		
		//find config that the player want to edit
		//-------------------------------------------------------------------------------------------------------
		Integer ConfigCount = findConfigIndex(sender, ServerName, ConfigName, ConfigServer, ServerConfigs, Configs);
				
		if (ConfigCount == 88) {
			return;
		}
		//-------------------------------------------------------------------------------------------------------
		
		Integer Parameters = ServerConfigs.getInt(ConfigServer+"."+ConfigCount+".parameters");
				
		//searche parameter in ServerConfigs
		//---------------------------------------------------------------------------------------------------------
		Boolean ParameterGefunden = false;
		Integer ParameterCount = 0;
				
		if (Parameters != 0) {
			int found = 0;
			for (int index = 0; found < Parameters; index++) {
				if (!ServerConfigs.getString(ConfigServer+"."+ConfigCount+"."+index+".parameter").equals("")) {
					if (ServerConfigs.getString(ConfigServer+"."+ConfigCount+"."+index+".parameter").equals(Parameter)) {
						ParameterGefunden = true;
						ParameterCount = index;
						break;
					}
					found++;
				}
				if (index >= 50) {
					break;
				}
			}
		}
			
		if (!ParameterGefunden) {
			sender.sendMessage(Language.getMessage("configeditparameternotfound", "{SERVER}"+ServerName+",{CONFIG}"+ConfigName+",{PARAMETER}"+Parameter));
			return;
		}
		//---------------------------------------------------------------------------------------------------------
		
		Boolean yml = ServerConfigs.getBoolean(ConfigServer+"."+ConfigCount+".yml");
		Boolean costum = ServerConfigs.getString(ConfigServer+"."+ConfigCount+"."+ParameterCount+".type").equals("costum");
		
		String Type = ServerConfigs.getString(ConfigServer+"."+ConfigCount+"."+ParameterCount+".type");
		
		Configuration BSSConfig = loadMainConfig();
		
		//get config dir
		//----------------------------------------------------------------------------------------------
		File ConfigFile = new File(BSSConfig.getString(ConfigServer+".dir")+"/"+ServerConfigs.getString(ConfigServer+"."+ConfigCount+".dir"));
		if (ServerName.equals("BungeeCord")) {
			ConfigFile = new File(getInstance().getDataFolder().getAbsolutePath().toString().replace("/plugins/"+getInstance().getDescription().getName(), "")+"/"+ ServerConfigs.getString(ConfigServer+"."+ConfigCount+".dir")); 
		}
		//----------------------------------------------------------------------------------------------
		
		//Edit config
		//--------------------------------------------------------------------------------------------------------------------------------------------
		
		String UnChangedValue = Value;
		
		//"_" stands for a space, "\_" for an underscore
		if (Value.contains("\\_")) {
			Value = Value.replace("\\_", "§");
			Value = Value.replace("_", " ");
			Value = Value.replace("§", "_");
		}
		else {
			Value = Value.replace("_", " ");
		}
		
		// An empty value is refused after decoding, before any file is loaded.
		if (Value.length() == 0) {
			sender.sendMessage(Language.getMessage("configeditparameternull", "{SERVER}"+ServerName+",{CONFIG}"+ConfigName+",{PARAMETER}"+Parameter));
			return;
		}
		
		// Only YAML configs are edited; for others the method goes straight to the optional info
		// command.
		if (yml) {
			
			// ValueType is derived from the shape of the typed value and must equal the stored
			// type; "string" is what remains when no other shape matches.
			String ValueType = "string";
			
			if (costum) {
				
				ArrayList<String> allowed = new ArrayList<String>();
				
				try {
					// If the stored allowed entry cannot be taken as a list, the catch stores the
					// placeholder list, saves, and reruns the whole command with the raw
					// arguments; the rerun then stops at the placeholder check below.
					allowed = (ArrayList<String>) ServerConfigs.getList(ConfigServer+"."+ConfigCount+"."+ParameterCount+".allowed");
				}
				catch (Exception ex) {
					
					if (debugMode) {
						System.out.println("§eYou messed the ServerConfigs.yml up :< I will fix it for you :*");
					}
					
					allowed.add("change-this");
					ServerConfigs.set(ConfigServer+"."+ConfigCount+"."+ParameterCount+".allowed", allowed);
					saveServerConfigs(ServerConfigs);
					editParameter(sender, ServerName, UnChangedConfigName, Parameter, UnChangedValue);
					return;
				}
				
				// Edits are blocked while the allowed list is empty or still starts with the
				// placeholder added by addParameter.
				if (allowed.size() == 0) {
					sender.sendMessage(Language.getMessage("configeditparametercostumallowedlistis0", "{SERVER}"+ServerName+",{CONFIG}"+ConfigName+",{PARAMETER}"+Parameter));
					return;
				}
				
				if (allowed.get(0).equals("change-this")) {
					sender.sendMessage(Language.getMessage("configeditparametercostumallowedlistnotchanged", "{SERVER}"+ServerName+",{CONFIG}"+ConfigName+",{PARAMETER}"+Parameter));
					return;
				}
				
				// A numeric "index:" prefix is stripped before the allowed check so list items can
				// be set by position. Example: "2:red" is checked as "red"; ":red" keeps its colon
				// because the prefix is empty.
				String TempValue = Value;
				if (Value.contains(":") && Value.length() != 1) {
					if (Value.split(":")[0].length() != 0 && isNumeric(Value.split(":")[0])) {
						TempValue = Value.replace(Value.split(":")[0]+":", "");
					}
				}
				
				if (!allowed.contains(TempValue)) {
					sender.sendMessage(Language.getMessage("configeditparametercostumnotallowed", "{SERVER}"+ServerName+",{CONFIG}"+ConfigName+",{PARAMETER}"+Parameter+",{VALUE}"+Value+",{ALLOWED}"+String.valueOf(allowed.toString()).replace(",", "§")));
					return;
				}
				
				// Passing the allowed check sets the value type to costum, which equals the stored
				// type and skips shape detection below.
				ValueType = "costum";
			}
			
			if (!ValueType.equals("costum")) {
				// Shape order: a numeric prefix before a colon means a list edit, then exact
				// "true" or "false" is boolean, then anything isNumeric accepts is double with a
				// decimal point and integer without. Example: "3:x" list, "true" boolean, "2.5"
				// double, "7" integer, "abc" string.
				if (Value.contains(":") && Value.length() != 1 && Value.split(":")[0].length() != 0 && isNumeric(Value.split(":")[0])) {
					ValueType = "list";
				}
				else if (Value.equals("true") || Value.equals("false")) {
					ValueType = "boolean";
				}
				else if (isNumeric(Value)) {
					
					if (Value.contains(",")) {
						// A decimal comma is turned into a point so Double.parseDouble can read it
						// later, e.g. "2,5" becomes "2.5".
						Value = Value.replace(",", ".");
					}
					
					if (Value.contains(".")) {
						ValueType = "double";
					}
					else {
						ValueType = "integer";
					}
				}
			}
			
			if (debugMode) {
				System.out.println("Command_Config.edit: "+Type+" == "+ValueType);
			}
			
			// A mismatch with the stored type stops the edit; for example an integer parameter
			// given "abc" gets the wrong-type message.
			if (!ValueType.equals(Type)) {
				sender.sendMessage(Language.getMessage("configeditparameterwrongtype", "{SERVER}"+ServerName+",{CONFIG}"+ConfigName+",{PARAMETER}"+Parameter+",{VALUE}"+Value+",{TYPE}"+Type));
				return;
			}
			
			// Plain typed values have "\:" turned into ":" here; list edits handle escaped colons
			// themselves below, and costum values are left as typed.
			if (!ValueType.equals("list") && !ValueType.equals("costum")) {
				if (Value.contains("\\:")) {
					Value = Value.replace("\\:", ":");
				}
			}
			
			try {
				Configuration Config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(ConfigFile);
				
				// List path: taken for list-typed parameters and for costum parameters whose
				// stored list flag is set.
				if (ValueType.equals("list") || (ValueType.equals("costum") && ServerConfigs.getBoolean(ConfigServer+"."+ConfigCount+"."+ParameterCount+".list"))) {
					
					ArrayList<String> ParameterList = (ArrayList<String>) Config.getList(Parameter);
					
					String ValueTemp = Value;
					
					// Escaped colons are parked on "§" so the split finds only the separator
					// colon, then restored in the text. Example: "1:a\:b" splits at the first
					// colon and writes "a:b".
					if (ValueTemp.contains("\\:")) {
						ValueTemp = ValueTemp.replace("\\:", "§");
					}
					
					Integer ListZahl = 0;
					
					try {
						// The part before the first colon must parse as an int; a costum list
						// value without such a prefix, like "red", fails here with the not-a-list
						// message.
						ListZahl = Integer.parseInt(ValueTemp.split(":")[0]);
					}
					catch (Exception ex) {
						
						sender.sendMessage(Language.getMessage("configeditparametervaluenotlist", "{SERVER}"+ServerName+",{CONFIG}"+ConfigName+",{PARAMETER}"+Parameter+",{VALUE}"+Value));
						return;
					}
					
					// Negative positions are refused with the same message as an unparsable index.
					if (ListZahl < 0) {
						sender.sendMessage(Language.getMessage("configeditparametervaluenotlist", "{SERVER}"+ServerName+",{CONFIG}"+ConfigName+",{PARAMETER}"+Parameter+",{VALUE}"+Value));
						return;
					}
					
					// A colon as the last character means no text was given, e.g. "2:".
					if (ValueTemp.indexOf(":") == ValueTemp.length() - 1) {
						sender.sendMessage(Language.getMessage("configeditparametervaluelisttextnull", "{SERVER}"+ServerName+",{CONFIG}"+ConfigName+",{PARAMETER}"+Parameter+",{VALUE}"+Value));
						return;
					}
					
					// Text is everything after the first colon. Exactly ":" deletes the item, e.g.
					// "2::" removes index 2; an index past the end appends at the end, e.g. "9:x"
					// on three items adds a fourth; otherwise the item at the index is replaced.
					String Text = ValueTemp.substring(ValueTemp.indexOf(":") + 1);
					
					if (debugMode) {
						System.out.println("Text: "+Text);
					}
					
					if (Text.equals(":")) {
						// Deleting a position that does not exist only sends the message and
						// writes nothing.
						if (ParameterList.size() - 1 < ListZahl) {
							sender.sendMessage(Language.getMessage("configeditparametervaluelisttextdeleted", "{SERVER}"+ServerName+",{CONFIG}"+ConfigName+",{PARAMETER}"+Parameter+",{TEXT}"+Text));
							return;
						}
						// intValue selects List.remove(int), removing by position; passing the
						// Integer itself would call remove(Object).
						ParameterList.remove(ListZahl.intValue());
					}
					else {
						if (ParameterList.size() - 1 < ListZahl) {
							Text = Text.replace("§", ":");
							ParameterList.add(Text);
							sender.sendMessage(Language.getMessage("configeditparametervaluelisttextadded", "{SERVER}"+ServerName+",{CONFIG}"+ConfigName+",{PARAMETER}"+Parameter+",{TEXT}"+Text));						
						}
						else {
							Text = Text.replace("§", ":");
							ParameterList.set(ListZahl, Text);
							sender.sendMessage(Language.getMessage("configeditparametervaluelisttextchanged", "{SERVER}"+ServerName+",{CONFIG}"+ConfigName+",{PARAMETER}"+Parameter+",{TEXT}"+Text));
						}
					}
					
					// The changed list goes back under the same key before the file is saved.
					Config.set(Parameter, ParameterList);
					
				}
				else {
					// The confirmation is sent before the value is converted and the file is
					// written.
					sender.sendMessage(Language.getMessage("configeditparametervaluechanged", "{SERVER}"+ServerName+",{CONFIG}"+ConfigName+",{PARAMETER}"+Parameter+",{VALUE}"+Value));
					
					// Values are set with their Java type so the file holds a number or boolean
					// rather than text; string and costum values are written as text.
					if (ValueType.equals("integer")) {
						Config.set(Parameter, Integer.parseInt(Value));
					}
					else if (ValueType.equals("boolean")) {
						Config.set(Parameter, Boolean.parseBoolean(Value));
					}
					else if (ValueType.equals("double")) {
						Config.set(Parameter, Double.parseDouble(Value));	
					}
					else {
						Config.set(Parameter, Value);
					}
				}
				
				// The parsed and changed configuration is written back over the target file.
				ConfigurationProvider.getProvider(YamlConfiguration.class).save(Config, ConfigFile);
				
				if (debugMode) {
					// In debug mode the file is read again to print what was actually stored.
					Configuration Debug = ConfigurationProvider.getProvider(YamlConfiguration.class).load(ConfigFile);
					if (ValueType.equals("list")) {
						System.out.println(Debug.getList(Parameter).toString());
					}
					else {
						System.out.println(Debug.get(Parameter));
					}
				}
			}
			catch (IOException ioe) {
				// An I/O failure is only printed; the sender gets no message and the info command
				// below still runs when enabled.
				ioe.printStackTrace();
			}
			
		}
		//--------------------------------------------------------------------------------------------------------------------------------------------
		
		if (BSSConfig.getBoolean("config.info.parameterchanged")) {
			if (!ServerName.equals("BungeeCord")) {
				BungeeCord.getInstance().getPluginManager().dispatchCommand(sender, "s server "+ServerName+" config "+UnChangedConfigName+" info "+Parameter);
			}
			else {
				BungeeCord.getInstance().getPluginManager().dispatchCommand(sender, "s config "+UnChangedConfigName+" info "+Parameter);
			}
		}
		
	}
	
	/**
	 * edits the allowed values of a costum parameter
	 * 
	 * @param sender
	 * @param ServerName
	 * @param ConfigName
	 * @param Parameter
	 * @param Aktion
	 * @param Value
	 */
	@SuppressWarnings("unchecked")
	public static void editAllowedValues(CommandSender sender, String ServerName, String ConfigName, String Parameter, String Aktion, String Value) {
		
		// Only "add" and "remove" are accepted; anything else ends with the usage message before
		// the registry is loaded.
		if (!Aktion.equals("add") && !Aktion.equals("remove")) {
			sender.sendMessage(Language.getMessage("configallowedwrongusage", "{SERVER}"+ServerName+",{CONFIG}"+ConfigName+",{PARAMETER}"+Parameter+",{VALUE}"+Value));
			return;
		}
		
		String ConfigServer = "BungeeCord";
		if (!ServerName.equals(ConfigServer)) {
			ConfigServer = ServerManager.findServerKey(ServerName);
		}
		
		Configuration ServerConfigs = loadServerConfigs();
				
		Integer Configs = ServerConfigs.getInt(ConfigServer+".configs");
		
		String UnChangedConfigName = ConfigName;
		
		//"_" stands for a space, "\_" for an underscore
		if (ConfigName.contains("\\_")) {
			ConfigName = ConfigName.replace("\\_", "§");
			ConfigName = ConfigName.replace("_", " ");
			ConfigName = ConfigName.replace("§", "_");
		}
		else {
			ConfigName = ConfigName.replace("_", " ");
		}
		
		//find config that the player want to edit
		//-------------------------------------------------------------------------------------------------------
		Integer ConfigCount = findConfigIndex(sender, ServerName, ConfigName, ConfigServer, ServerConfigs, Configs);
				
		if (ConfigCount == 88) {
			return;
		}
		//-------------------------------------------------------------------------------------------------------
		
		Integer Parameters = ServerConfigs.getInt(ConfigServer+"."+ConfigCount+".parameters");
		
		//find parameter that the player want to add/remove allowed value
		//---------------------------------------------------------------------------------------------------------
		Boolean ParameterGefunden = false;
		Integer ParameterCount = 0;
				
		if (Parameters != 0) {
			int found = 0;
			for (int index = 0; found < Parameters; index++) {
				if (!ServerConfigs.getString(ConfigServer+"."+ConfigCount+"."+index+".parameter").equals("")) {
					if (ServerConfigs.getString(ConfigServer+"."+ConfigCount+"."+index+".parameter").equals(Parameter)) {
						ParameterGefunden = true;
						ParameterCount = index;
						break;
					}
					found++;
				}
				if (index >= 50) {
					break;
				}
			}
		}
			
		if (!ParameterGefunden) {
			sender.sendMessage(Language.getMessage("configallowedparameternotfound", "{SERVER}"+ServerName+",{CONFIG}"+ConfigName+",{PARAMETER}"+Parameter+",{VALUE}"+Value));			
			return;
		}
		//---------------------------------------------------------------------------------------------------------
		
		Boolean yml = ServerConfigs.getBoolean(ConfigServer+"."+ConfigCount+".yml");
		Boolean costum = ServerConfigs.getString(ConfigServer+"."+ConfigCount+"."+ParameterCount+".type").equals("costum");

		// Allowed lists belong only to costum parameters; any other type is refused.
		if (!costum) {
			sender.sendMessage(Language.getMessage("configallowedparameternotcostum", "{SERVER}"+ServerName+",{CONFIG}"+ConfigName+",{PARAMETER}"+Parameter+",{VALUE}"+Value));			
			return;
		}
		
		if (Aktion.equals("") && Value.equals("")) {
			if (!ServerName.equals("BungeeCord")) {
				BungeeCord.getInstance().getPluginManager().dispatchCommand(sender, "s server "+ServerName+" config "+ConfigName+" info "+Parameter);
			}
			else {
				BungeeCord.getInstance().getPluginManager().dispatchCommand(sender, "s config "+ConfigName+" info "+Parameter);
			}
		}
			
		String UnChangedValue = Value;
		
		// The value is decoded with the same underscore rules as names, so "dark_red" is stored as
		// "dark red" and "dark\_red" as "dark_red".
		if (Value.contains("\\_")) {
			Value = Value.replace("\\_", "§");
			Value = Value.replace("_", " ");
			Value = Value.replace("§", "_");
		}
		else {
			Value = Value.replace("_", " ");
		}
					
		if (Value.length() == 0) {
			sender.sendMessage(Language.getMessage("configallowedparameternull", "{SERVER}"+ServerName+",{CONFIG}"+ConfigName+",{PARAMETER}"+Parameter));
			return;
		}
			
		if (yml) {
				
			ArrayList<String> allowed = new ArrayList<String>();
						
			try {
				// Same repair as in editParameter: an unreadable allowed entry is replaced by the
				// placeholder list, saved, and the command reruns with the raw arguments.
				allowed = (ArrayList<String>) ServerConfigs.getList(ConfigServer+"."+ConfigCount+"."+ParameterCount+".allowed");
			}
			catch (Exception ex) {
						
				if (debugMode) {
					System.out.println("§eYou messed the ServerConfigs.yml up :< I will fix it for you :*");
				}
					
				allowed.add("change-this");
				ServerConfigs.set(ConfigServer+"."+ConfigCount+"."+ParameterCount+".allowed", allowed);
				saveServerConfigs(ServerConfigs);
				editAllowedValues(sender, ServerName, UnChangedConfigName, Parameter, Aktion, UnChangedValue);
				return;
			}
					
			// Adding rejects exact duplicates and appends at the end, so a placeholder at position
			// 0 stays first until removed, and editParameter keeps refusing edits meanwhile.
			if (Aktion.equals("add")) {
				for (String allowedValue : allowed) {
					if (allowedValue.equals(Value)) {
						sender.sendMessage(Language.getMessage("configallowedparametervaluealreadyallowed", "{SERVER}"+ServerName+",{CONFIG}"+ConfigName+",{PARAMETER}"+Parameter+",{VALUE}"+Value+",{ALLOWED}"+String.valueOf(allowed.toString()).replace(",", "§")));
						return;
					}
				}
						
				allowed.add(Value);
						
				ServerConfigs.set(ConfigServer+"."+ConfigCount+"."+ParameterCount+".allowed", allowed);
				saveServerConfigs(ServerConfigs);
						
				sender.sendMessage(Language.getMessage("configallowedparameteradded", "{SERVER}"+ServerName+",{CONFIG}"+ConfigName+",{PARAMETER}"+Parameter+",{VALUE}"+Value));
			}
			else {
				Boolean ValueGefunden = false;
						
				for (String allowedValue : allowed) {
					if (allowedValue.equals(Value)) {
						ValueGefunden = true;
						break;
					}
				}
						
				// A value not in the list cannot be removed; the message shows the current list.
				if (!ValueGefunden) {
					sender.sendMessage(Language.getMessage("configallowedparametervaluenotinlist", "{SERVER}"+ServerName+",{CONFIG}"+ConfigName+",{PARAMETER}"+Parameter+",{VALUE}"+Value+",{ALLOWED}"+String.valueOf(allowed.toString()).replace(",", "§")));
					return;
				}
						
				// Removing the placeholder is refused only while it is the sole entry; a real
				// value has to be added first.
				if (allowed.size() == 1) {
					if (allowed.get(0).equals("change-this")) {
						sender.sendMessage(Language.getMessage("configallowedparameterfirstaddthenremove", "{SERVER}"+ServerName+",{CONFIG}"+ConfigName+",{PARAMETER}"+Parameter+",{VALUE}"+Value));
						return;
					}
				}
						
				// List.remove(Object) drops the first entry equal to the decoded value.
				allowed.remove(Value);
				ServerConfigs.set(ConfigServer+"."+ConfigCount+"."+ParameterCount+".allowed", allowed);
				saveServerConfigs(ServerConfigs);
						
				sender.sendMessage(Language.getMessage("configallowedparameterremoved", "{SERVER}"+ServerName+",{CONFIG}"+ConfigName+",{PARAMETER}"+Parameter+",{VALUE}"+Value));
			}
		}			
		
		Configuration BSSConfig = loadMainConfig();
		
		if (BSSConfig.getBoolean("config.info.parameterallowedchanged")) {
			if (!ServerName.equals("BungeeCord")) {
				BungeeCord.getInstance().getPluginManager().dispatchCommand(sender, "s server "+ServerName+" config "+UnChangedConfigName+" info "+Parameter);
			}
			else {
				BungeeCord.getInstance().getPluginManager().dispatchCommand(sender, "s config "+UnChangedConfigName+" info "+Parameter);
			}
		
		}
		
	}
	
	/**
	 * displays all configs for a server
	 * 
	 * @param sender
	 * @param ServerName
	 */
	public static void listConfigs(CommandSender sender, String ServerName) {
		
		String ConfigServer = "BungeeCord";
		if (!ServerName.equals(ConfigServer)) {
			ConfigServer = ServerManager.findServerKey(ServerName);
		}
		
		Configuration ServerConfigs = loadServerConfigs();
		
		// Names and paths are filled in parallel in slot order, so the same position in each list
		// describes one config.
		ArrayList<String> Configs = new ArrayList<String>();
		ArrayList<String> ConfigsPath = new ArrayList<String>();
		
		int found = 0;
		for (int index = 0; found < ServerConfigs.getInt(ConfigServer+".configs"); index++) {
			if (!ServerConfigs.getString(ConfigServer+"."+index+".name").equals("")) {
				Configs.add(ServerConfigs.getString(ConfigServer+"."+index+".name"));
				ConfigsPath.add(ServerConfigs.getString(ConfigServer+"."+index+".dir"));
				found++;
			}
			if (index >= 50) {
				// Beyond index 50 the listing is abandoned and nothing is sent.
				return;
			}
		}		
		
		ConfigsCommand.sendConfigList(sender, ServerName, Configs, ConfigsPath);
	}
	
	/**
	 * gets the Index of a config
	 * 
	 * @param sender
	 * @param ServerName
	 * @param ConfigName
	 * @param ConfigServer
	 * @param ServerConfigs
	 * @param Configs
	 * @return the index of the config, 88 if it was not found
	 */
	private static Integer findConfigIndex(CommandSender sender, String ServerName, String ConfigName, String ConfigServer, Configuration ServerConfigs, Integer Configs) {
		
		Boolean Gefunden = false;
		
		int found = 0;
		// Same gap-tolerant scan as elsewhere: only filled slots count toward Configs, and the
		// first exact match of the decoded name wins.
		for (int index = 0; found < Configs; index++) {
			if (!ServerConfigs.getString(ConfigServer+"."+index+".name").equals("")) {
				if (ServerConfigs.getString(ConfigServer+"."+index+".name").equals(ConfigName)) {
					Gefunden = true;
					return index;
				}
				found++;
			}
			// Stopping at 50 keeps every returned index at or below 50, so the 88 result never
			// matches a real slot.
			if (index >= 50) {
				break;
			}
		}
				
		if (!Gefunden) {
			// The not-found message is sent here, so callers only have to return on 88.
			sender.sendMessage(Language.getMessage("configconfignotfound", "{SERVER}"+ServerName+",{CONFIG}"+ConfigName));
		}
		
		return 88;
	}
	
	/**
	 * checks if a file lies inside a directory
	 * 
	 * @param BaseDir
	 * @param file
	 * @return true if the file is inside the directory
	 */
	private static boolean isInsideDirectory(String BaseDir, File file) {
		// Both paths are made absolute and normalized so ".." segments collapse before comparing;
		// Path.startsWith compares whole name elements. Example: base "/srv/root" with
		// "sub/../../etc/f" gives "/srv/etc/f", which is outside, and "/srv/rootx/f" is outside
		// too.
		Path base = new File(BaseDir+"/").getAbsoluteFile().toPath().normalize();
		Path target = file.getAbsoluteFile().toPath().normalize();
		return target.startsWith(base);
	}
	
	/**
	 * checks if a parameter is a integer
	 * 
	 * @param Config
	 * @param Parameter
	 * @return 
	 */
	private static boolean isIntegerParameter(Configuration Config, String Parameter) {
		try {
			// The printed value must parse with Integer.parseInt: 5 passes, while 5.0 or a missing
			// key, which prints as "null", throws and gives false.
			Integer.parseInt(String.valueOf(Config.get(Parameter)));
			return true;
		}
		catch (Exception ex) {
			return false;
		}
	}
	
	/**
	 * checks if a parameter is a double
	 * 
	 * @param Config
	 * @param Parameter
	 * @return 
	 */
	private static boolean isDoubleParameter(Configuration Config, String Parameter) {
		try {
			// Double.parseDouble accepts forms like "2.5" or "1e3"; addParameter only asks after
			// the integer check has failed.
			Double.parseDouble(String.valueOf(Config.get(Parameter)));
			return true;
		}
		catch (Exception ex) {
			return false;
		}
	}
	
	/**
	 * checks if a parameter is a boolean
	 * 
	 * @param Config
	 * @param Parameter
	 * @return
	 */
	private static boolean isBooleanParameter(Configuration Config, String Parameter) {
		// Compares the printed value ignoring case, so a stored boolean and the text "TRUE" both
		// count.
		if ((String.valueOf(Config.get(Parameter)).equalsIgnoreCase("true") || String.valueOf(Config.get(Parameter)).equalsIgnoreCase("false"))) {
			return true;
		}
		return false;
	}
	
	/**
	 * checks if a parameter is a list
	 * 
	 * @param Config
	 * @param Parameter
	 * @return 
	 */
	private static boolean isListParameter(Configuration Config, String Parameter) {
		// A non-empty result from getStringList marks a list; otherwise only a value that prints
		// exactly as "[]", an empty list, still counts.
		if (Config.getStringList(Parameter).size() == 0) {
			if (String.valueOf(Config.get(Parameter)).equals("[]")) {
				return true;
			}
			return false;
		}
		return true; 
	}
	
	/**
	 * checks if a string is a number
	 * 
	 * @param text The string
	 * @return true if the text is a number
	 */
	public static boolean isNumeric(String text) {
	    // Uses the default-locale NumberFormat, so separators follow the JVM locale. parse reads
	    // the longest numeric prefix and advances pos; the text counts as numeric only when that
	    // prefix is all of it. Example: "12" ends at index 2 and passes; "12ab" stops at 2 of 4
	    // and fails.
	    NumberFormat formatter = NumberFormat.getInstance();
	    ParsePosition pos = new ParsePosition(0);
	    formatter.parse(text, pos);
	    if (text.length() == pos.getIndex()) {
	    	return true;
	    } 
	    else {
	    	return false;
	    }
	}
	
}

/*
 * Starts the proxy plugin and holds the static state the rest of the program shares: server
 * limits, server and group lists, lookup maps, stat counters and the list of YAML files. onEnable
 * runs a fixed sequence: package check, folders, empty config files, then component setup that
 * reads those files, channel registration, listeners, the socket server on an async task and
 * metrics. The load and save helpers pick files by their position in configFiles, so the order of
 * that list is a contract for every caller. onDisable saves stats and resyncs servers unless
 * ConfigWatcher.reload() returns true.
 */
package app.core;

import app.bungee.tools.PackageChecker;
import app.bungee.tools.PackageInstaller;
import app.bungee.tools.PlayerEventListener;
import app.bungee.tools.ServerConfig;
import app.bungee.tools.StartupGroups;
import app.bungee.tools.StatsCollector;
import app.commands.BssCommand;
import app.control.BungeeServerSync;
import app.control.ConfigWatcher;
import app.control.GroupConfig;
import app.control.ServerCounterInit;
import app.control.ServerStatus;
import app.control.SetupManager;
import app.control.StatsManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;

import org.bstats.bungeecord.Metrics;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class ProxyPlugin extends Plugin {
	
	/**
	 * Assigned first thing in onEnable, so getInstance returns null before the plugin is enabled.
	 */
	private static ProxyPlugin instance;
	public static Metrics metrics;

	public static ProxyPlugin getInstance() {
		return instance;
	}

	/*
	 * 		Globale Variablen
	 */

	public static String dataPath = "";
	public static String tempDirPath = "";
	public static boolean debugMode = false;
	/**
	 * Read from the running proxy once, when this class is first initialized.
	 */
	public static CommandSender console = ProxyServer.getInstance().getConsole();
	/**
	 * A relative path, so it resolves against the process working directory rather than the plugin
	 * data folder.
	 */
	public static File bungeeConfigFile = new File("config.yml");
	public static String statusJarUrl = "https://downloads.example/BSS2.0-Lite-Status.jar";
	/**
	 * Holds this value only until createDirectories sets it to 50 or 5.
	 * ServerStatus.createDefaultStatus writes one status entry for each number from 1 up to it.
	 */
	public static Integer maxServers = 9898;

	public static ArrayList<String> onlineServers = new ArrayList<String>();
	public static ArrayList<String> offlineServers = new ArrayList<String>();
	public static ArrayList<String> autoStartServers = new ArrayList<String>();
	public static ArrayList<String> tempStartServers = new ArrayList<String>();
	public static ArrayList<String> groupNames = new ArrayList<String>();
	/**
	 * Filled by createConfigFiles in a fixed order: 0 config.yml, 1 status.yml, 2 Groups.yml, 3
	 * ServerConfigs.yml, 4 Stats.yml, 5 language_EN.yml. Every load and save helper below, and
	 * ServerStatus, depend on these indexes.
	 */
	public static ArrayList<File> configFiles = new ArrayList<File>();

	/**
	 * Keyed by config server key. SocketServer.handleMessage accepts a message only when its first
	 * colon-separated part is a key here, and MessageSender maps proxy server names to these keys
	 * before it reads their status.
	 */
	public static HashMap<String, ServerConfig> serversByConfigServer = new HashMap<>();
	public static HashMap<String, ServerConfig> serversByName = new HashMap<>();
	public static HashMap<String, Integer> groupIndexes = new HashMap<>();

	public static HashMap<String, Integer> statCounts = new HashMap<>();
	public static HashMap<String, Integer> groupCounts = new HashMap<>();
	public static HashMap<String, Integer> tempStatCounts = new HashMap<>();

	/*
	 * 		Enabler
	 */
	@Override
	public void onEnable() {

		/*
		 * 		Initialisierungen
		 */
		instance = this;

		// Must be set before createConfigFiles, which builds every file path from it.
		dataPath = getDataFolder().getPath();

		/*
		 * 		Überprüft ob die benötigten Linux Pakete installiert sind
		 */

		if(checkPackages()) {
			// When any required package is still missing, the disable routine runs and enabling
			// stops, so no folders, files, commands or listeners are set up. onDisable is
			// therefore reached here before any stats were loaded.
			onDisable();
			return;
		}

		/*
		 * 		Erstellt Ordner
		 */
		createDirectories();

		/*
		 * 		Erstellt Config Files
		 */
		createConfigFiles();

		/*
		 * 		Initialisiert die einzelnen Komponenten
		 */
		SetupManager.createDefaultConfig();
		// Depends on two earlier steps: createConfigFiles has made status.yml, and
		// createDirectories has set maxServers, which bounds its reset loop. It writes defaults
		// only while status.yml is still empty.
		ServerStatus.createDefaultStatus();
		registerCommands();
		SetupManager.reload();
		GroupConfig.initGroups();
		ServerCounterInit.createDefaultServerConfigs();
		StatsManager.createDefaultStats();
		BungeeServerSync.syncServers();

		// Registers the "Inventory" channel that MessageSender uses for every sendData call.
		BungeeCord.getInstance().registerChannel("Inventory");

		StatsManager.loadStats();
		StatsManager.loadTempStats();

		new InventoryListener(instance);
		new PlayerEventListener(instance);

		// SocketServer.start loops on accept and does not return in normal operation, so it runs
		// on the scheduler's async pool to keep onEnable from blocking. Exceptions it throws, such
		// as a bad port number, are only printed.
		getProxy().getScheduler().runAsync(instance, new Runnable() {
			@Override
			public void run() {
				try {
					SocketServer.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		int pluginId;
		// The same hyphen test as in createDirectories. A plugin name without a hyphen gets one
		// metrics ID, a name with a hyphen gets the other.
		if (!getInstance().getDescription().getName().contains("-")) {
			pluginId = 6656;
		} else {
			pluginId = 6655;
		}
		metrics = new Metrics(this, pluginId);
		StatsCollector.addCharts();
		StartupGroups.startOnStartupServers();
	}

	/*
	 * 		Disabler
	 */
	@Override
	public void onDisable() {
		// When ConfigWatcher.reload() returns true, stats are neither saved nor synced.
		if(ConfigWatcher.reload()) return;
		StatsManager.saveStats();
		StatsManager.saveTempStats();
		BungeeServerSync.syncServers();
	}

	/**
	 * Methode überprüft, ob ausreichend System Pakete installiert sind 
	 * und führt bei Bedarf eine Installation durch
	 * @return true, wenn ein Paket nicht installiert werden konnte
	 */
	private boolean checkPackages() {
		// Each of the four packages is checked first, and an install is tried only for the missing
		// ones. One failed install sets the result to true, but the remaining packages are still
		// checked and installed.
		boolean notInstalled = false;
		boolean screen = PackageChecker.isPackageInstalled("screen");
		boolean psmisc = PackageChecker.isPackageInstalled("psmisc");
		boolean netTools = PackageChecker.isPackageInstalled("net-tools");
		boolean rsync = PackageChecker.isPackageInstalled("rsync");

		if(!screen) {
			console.sendMessage("§9BSS §7| §cPacket §escreen §cis not installed!");
			if(!PackageInstaller.installPackage("screen")) notInstalled = true;
		}
		if(!psmisc) {
			console.sendMessage("§9BSS §7| §cPacket §epsmisc §cnot installed!");
			if(!PackageInstaller.installPackage("psmisc")) notInstalled = true;
		}
		if(!netTools) {
			console.sendMessage("§9BSS §7| §cPacket §enet-tools §cnot installed!");
			if(!PackageInstaller.installPackage("net-tools")) notInstalled = true;
		}
		if(!rsync) {
			console.sendMessage("§9BSS §7| §cPacket §ersync §cnot installed!");
			if(!PackageInstaller.installPackage("rsync")) notInstalled = true;
		}

		// true means failure. Example: screen is missing and its install fails, so this returns
		// true and onEnable stops.
		return notInstalled;
	}

	/**
	 * Methode, bei welcher die Serverlimits gesetzt und alle benötigten Verzeichnisse erstellt werden
	 */
	private void createDirectories() {

		// A name without a hyphen gets a limit of 50 servers and a different status jar URL. A
		// name with a hyphen gets a limit of 5, and statusJarUrl keeps its initial value.
		if(!getInstance().getDescription().getName().contains("-")) {
			maxServers = 50;
			statusJarUrl = "https://downloads.example/BSS2.0-Status.jar";
		}
		else {
			maxServers = 5;
		}

		// A fresh data folder gets both subfolders and returns early. Otherwise each subfolder is
		// created on its own if it is missing. Both must exist before createConfigFiles, because
		// File.createNewFile does not create parent folders and throws an IOException without
		// them.
		if(!getInstance().getDataFolder().exists()) {
			getInstance().getDataFolder().mkdir();
			new File(getInstance().getDataFolder()+"/language").mkdir();
			new File(getInstance().getDataFolder()+"/utils").mkdir();

			return;
		}
		else if(!new File(getInstance().getDataFolder()+"/language").exists()) {
			new File(getInstance().getDataFolder()+"/language").mkdir();
		}
		if(!new File(getInstance().getDataFolder()+"/utils").exists()) {
			new File(getInstance().getDataFolder()+"/utils").mkdir();
		}
	}

	/**
	 * Methode, in welcher benötigte Konfigurationsfile erstellt werden
	 */
	private void createConfigFiles() {

		// The add order fixes the indexes used by all load and save helpers.
		configFiles.add(new File(dataPath,"config.yml"));
		configFiles.add(new File(dataPath+"/utils", "status.yml"));
		configFiles.add(new File(dataPath+"/utils", "Groups.yml"));
		configFiles.add(new File(dataPath+"/utils", "ServerConfigs.yml"));
		configFiles.add(new File(dataPath+"/utils", "Stats.yml"));
		configFiles.add(new File(dataPath+"/language", "language_EN.yml"));



		// size()-1 stops before the last entry, language_EN.yml, so it is not created empty here.
		// The language loop below creates it and fills it from the bundled resource. A failed
		// create is printed and the loop moves on.
		for(int c = 0; c < configFiles.size()-1; c++) {
			if(!configFiles.get(c).exists()) {
				try {

					configFiles.get(c).createNewFile();
					getLogger().info("§eConfig §f"+configFiles.get(c).getName()+" §ecreated!");

				} 
				catch (IOException e) {
					e.printStackTrace();
				}

			}
		}

		try {

			ArrayList<File> languages = new ArrayList<File>();
			languages.add(new File(dataPath+"/language", "language_DE.yml"));
			languages.add(new File(dataPath+"/language", "language_EN.yml"));

			for(File language : languages) {
				if(!language.exists()) {
					language.createNewFile();
					getLogger().info("§eConfig §f"+language.getName()+" §ecreated!");

					if(language.length() != 0) {
						continue;
					}

					try (InputStream resource = this.getClass().getResourceAsStream("/languages/"+language.getName())) {
						Files.copy(resource, Paths.get(language.getPath()), StandardCopyOption.REPLACE_EXISTING);
					}
				}
			}
		}catch(IOException e) {
			// An IOException here ends the loop, so the language files after it are not processed.
			e.printStackTrace();
		}
	}

	/**
	 * Methode, in welchem Commandos registert werden
	 */
	private void registerCommands() {

		ProxyServer.getInstance().getPluginManager().registerCommand(this, new BssCommand("s", this));
	}

	/**
	 * Methode, in welchem die BungeeCord-Konfigurationsdatei geladen wird
	 * @return BungeeCord-Konfigurationsfile
	 */
	public static Configuration loadBungeeConfig() {

		try {
			// Returns null when reading fails, so callers get no configuration object. The other
			// load helpers follow the same pattern.
			return ConfigurationProvider.getProvider(YamlConfiguration.class).load(bungeeConfigFile);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Methode, in welchem die BungeeCord-Konfigurationsdatei gespeichert wird
	 */
	public static void saveBungeeConfig(Configuration cfg) {

		try {
			// Write errors are only printed, and the caller is not told about them. The other save
			// helpers do the same.
			ConfigurationProvider.getProvider(YamlConfiguration.class).save(cfg, bungeeConfigFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Methode, in welchem die Haupt-Konfigurationsdatei geladen wird
	 * @return Haupt-Konfigurationsfile
	 */
	public static Configuration loadMainConfig() {

		try {
			// Index 0, config.yml. This relies on createConfigFiles having run, otherwise
			// configFiles is empty and get throws.
			return ConfigurationProvider.getProvider(YamlConfiguration.class).load(configFiles.get(0));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Methode, in welchem die Haupt-Konfigurationsdatei gespeichert wird
	 */
	public static void saveMainConfig(Configuration cfg) {

		try {
			ConfigurationProvider.getProvider(YamlConfiguration.class).save(cfg, configFiles.get(0));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Methode, in welchem die Status-Konfigurationsdatei geladen wird
	 * @return Status-Konfigurationsfile
	 */
	public static Configuration loadStatusConfig() {

		try {
			return ConfigurationProvider.getProvider(YamlConfiguration.class).load(configFiles.get(1));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Methode, in welchem die Status-Konfigurationsdatei gespeichert wird
	 */
	public static void saveStatusConfig(Configuration cfg) {

		try {
			ConfigurationProvider.getProvider(YamlConfiguration.class).save(cfg, configFiles.get(1));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Methode, in welchem die Groups-Konfigurationsdatei geladen wird
	 * @return Groups-Konfigurationsfile
	 */
	public static Configuration loadGroupsConfig() {

		try {
			return ConfigurationProvider.getProvider(YamlConfiguration.class).load(configFiles.get(2));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Methode, in welchem die Groups-Konfigurationsdatei gespeichert wird
	 */
	public static void saveGroupsConfig(Configuration cfg) {

		try {
			ConfigurationProvider.getProvider(YamlConfiguration.class).save(cfg, configFiles.get(2));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Methode, in welchem die ServerConfigs-Konfigurationsdatei geladen wird
	 * @return ServerConfigs-Konfigurationsfile
	 */
	public static Configuration loadServerConfigs() {

		try {
			return ConfigurationProvider.getProvider(YamlConfiguration.class).load(configFiles.get(3));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Methode, in welchem die ServerConfigs-Konfigurationsdatei gespeichert wird
	 */
	public static void saveServerConfigs(Configuration cfg) {

		try {
			ConfigurationProvider.getProvider(YamlConfiguration.class).save(cfg, configFiles.get(3));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Methode, in welchem die Language-Konfigurationsdatei geladen wird
	 * @return Language-Konfigurationsfile
	 */
	public static Configuration loadLanguageConfig() {

		try {
			// The language file is index 5 and the stats file is index 4. The order of these
			// methods does not follow the order of the indexes.
			return ConfigurationProvider.getProvider(YamlConfiguration.class).load(configFiles.get(5));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Methode, in welchem die Language-Konfigurationsdatei gespeichert wird
	 */
	public static void saveLanguageConfig(Configuration cfg) {

		try {
			ConfigurationProvider.getProvider(YamlConfiguration.class).save(cfg, configFiles.get(5));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Methode, in welchem die Stats-Konfigurationsdatei geladen wird
	 * @return Stats-Konfigurationsfile
	 */
	public static Configuration loadStatsConfig() {

		try {
			return ConfigurationProvider.getProvider(YamlConfiguration.class).load(configFiles.get(4));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Methode, in welchem die Stats-Konfigurationsdatei gespeichert wird
	 */
	public static void saveStatsConfig(Configuration cfg) {

		try {
			ConfigurationProvider.getProvider(YamlConfiguration.class).save(cfg, configFiles.get(4));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ersetzt das letzte Vorkommen von regex im Text durch newPart
	 */
	public static String replaceLastMatch(String input, String regex, String newPart) {
		// The greedy "(?s)(.*)" matches across newlines and takes as much text as it can, so the
		// regex match it finds is the last one, and "$1" keeps everything before it. Example:
		// input "a-b-c", regex "-", newPart "+" gives group "a-b", so the result is "a-b+c". If
		// there is no match, input comes back unchanged. newPart is part of a replacement string,
		// so any "$" or "\" in it is interpreted rather than copied.
		return input.replaceFirst("(?s)(.*)" + regex , "$1" + newPart);
	}
}

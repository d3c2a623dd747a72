/*
 * Implements the proxy's server-management commands: creating, deleting, cloning and inspecting
 * numbered server slots ("Server1" up to SetupManager.maxServers), and changing a slot's
 * autostart, tempstart, name, directory and jar, port, motd and RAM. Most editing commands resolve
 * a ServerConfig by name, refuse to act unless the status config holds "2" (Offline) for that
 * slot, mutate the shared in-memory maps and lists inherited from ProxyPlugin, and write the main
 * config. They then refresh the status config's date through saveStatusDate and reply to the
 * sender, and most of them broadcast an "update" message to the servers. Directory and jar checks
 * and the preparation of a server folder are done by running /bin/sh scripts.
 */
package app.commands;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.config.Configuration;

import org.jline.utils.InputStreamReader;

import app.bungee.tools.Language;
import app.bungee.tools.ServerConfig;
import app.bungee.tools.ServerManager;
import app.control.BungeeServerSync;
import app.control.GroupConfig;
import app.control.SetupManager;
import app.core.MessageSender;
import app.core.ProxyPlugin;

/**
 * Extends ProxyPlugin so the static maps, lists and config load/save helpers used below can be
 * called unqualified.
 */
public class ServerCommands extends ProxyPlugin {
    
	/**
	 * Registers a jar under an existing directory in the first disabled slot. The slot's
	 * autostart, tempstart, port, motd and ram values come from the config already stored for that
	 * slot. The directory is prepared with the status plugin before the in-memory state and
	 * configs are written.
	 */
	public static void createServer(CommandSender p, String ServerName, String DirJar) {
		try {
			Configuration Config = loadMainConfig();
			String ConfigServer = "";
			// Slots are numbered from 1 up to maxServers inclusive. When every slot is enabled,
			// ConfigServer stays empty and the keys built from it below have no slot prefix.
			for(int x = 1; x <= SetupManager.maxServers; x++) {
				if(!Config.getBoolean("Server" + x + ".enabled")) {
					ConfigServer = "Server"+x;
					break;
				}
			}
			//Wenn der Servername bereits existiert
	    	int x=1;
	    	int y=1;
	    	while(y <= serversByConfigServer.size())
	    	{
	    		if(serversByConfigServer.containsKey("Server"+x)) {
	    			if(serversByConfigServer.get("Server"+x).getServerName().equals(ServerName)) {
	    				p.sendMessage(Language.getMessage("servernamealreadyexists", "{SERVER}"+ServerName));
	    				return;
	    			} else {
	    				y++;
	    			}
	    		}
	    		x++;
	    	}
			//Wenn keine Jar Datei angegeben wird
	    	if(DirJar.length() == 0) {
	    		p.sendMessage(Language.getMessage("servercreatenoaction", "{SERVER}"+ServerName));
				return;
	    	}
			//Wenn keine fehlerhafte Jar Datei angegeben wird
	    	int count = (DirJar.length() - DirJar.replaceAll("/", "").length());
	    	String Jar = "";
	    	try {
	    		Jar = DirJar.split("/")[count];
	    	} catch(Exception e) {
	    		p.sendMessage(Language.getMessage("nojartyped", ""));
	    		return;
	    	}
	    	// Removing "/"+Jar leaves the directory, e.g. "/home/lobby". For "spigot.jar" alone
	    	// nothing is removed and Dir equals Jar. For "/spigot.jar" Dir becomes "". Both cases
	    	// are mapped to "/" below.
	    	String Dir = DirJar.replace("/"+Jar, "");
	    	//Wenn die angegebene Datei keine Jar-Datei ist
	    	if(!Jar.contains(".jar")) {
	    		p.sendMessage(Language.getMessage("fileisnotjar", "{JAR}"+Jar));
	    		return;
	    	}
	    	//Setzt das Directory auf den MainPfad, wenn keins angegeben wird
	    	if(Dir.equals(Jar) || Dir.equals("")) Dir = "/";
	    	// Integer.parseInt requires the slot's stored port to be a numeric string. Slot
	    	// settings are reused, and only name, directory and jar come from the command.
	    	ServerConfig Server = new ServerConfig(Config.getBoolean(ConfigServer+".autostart"), Config.getBoolean(ConfigServer+".tempstart"), ServerName, Dir, Integer.parseInt(Config.getString(ConfigServer+".port")), Config.getString(ConfigServer+".motd"), Config.getString(ConfigServer+".ram"), Jar, ConfigServer);
        	
	        	
        	String Out = "x";
			// The path is handed to the script as positional parameter $1 rather than pasted into
			// the script text. The script prints "1" when the directory is missing and "x"
			// otherwise, and only the first line of output is read.
			Process CheckVerzeichnis = new ProcessBuilder("/bin/sh", "-c", "if [ ! -d \"$1\" ]; then echo 1; else echo x; fi", "sh", Server.getDirectory()).start();
			BufferedReader brV = new BufferedReader(new InputStreamReader(CheckVerzeichnis.getInputStream()));
			Out = brV.readLine();
			brV.close();
			//Wenn der angegebene Ordner nicht gefunden wird
        	if(Out.equalsIgnoreCase("1")) {
        		p.sendMessage(Language.getMessage("dirnotfound", "{DIR}"+Server.getDirectory()));
        		return;
        	}
        	
			// Changes into the directory and tests the jar name given as $2. It prints "2" when
			// the jar is absent.
			Process CheckJar = new ProcessBuilder("/bin/sh", "-c", "cd \"$1\" && if [ ! -e \"$2\" ]; then echo 2; else echo x; fi", "sh", Server.getDirectory(), Server.getJar()).start();
			BufferedReader brJ = new BufferedReader(new InputStreamReader(CheckJar.getInputStream()));
			Out = brJ.readLine();
			brJ.close();
			//Wenn die Jar nicht im Ordner ist
			if(Out.equalsIgnoreCase("2")) {
        		p.sendMessage(Language.getMessage("jarnotfoundindir", "{JAR}"+Server.getJar()+",{DIR}"+Server.getDirectory()));
        		return;
        	}


			// Rewrites every line starting with server-port in the folder's server.properties to
			// the slot's port. The process is started but not waited for, so it can still be
			// running while the later steps proceed.
			ProcessBuilder ChangePort = new ProcessBuilder("/bin/sh", "-c", "cd \"$1\" && sed -i 's/server-port.*$/server-port=" + Server.getPort() + "/' server.properties", "sh", Server.getDirectory());
			ChangePort.start();
			
    		// Chained with &&, so the first failing step skips the rest. In dataPath it creates
    		// utils, downloads the status jar and the two start scripts only if they are absent,
    		// and makes the utils files executable. It keeps the utils path in Dir, enters the
    		// server folder, and deletes any STOPP.util and RESTART.util files there. Finally it
    		// copies the status jar into plugins, shredding an existing copy first so it is always
    		// replaced. The jar name is derived from the plugin description's name.
    		ProcessBuilder CheckDir = new ProcessBuilder("/bin/sh", "-c", "cd " + dataPath + " && if [ ! -d \"utils\" ]; then mkdir utils; fi && cd utils "
    				+ "&& if [ ! -e " + getInstance().getDescription().getName() + "-Status.jar ]; then wget -O " + getInstance().getDescription().getName() + "-Status.jar " + statusJarUrl + "; fi "
    				+ "&& if [ ! -e AutoStart.sh ]; then wget -O AutoStart.sh https://files.example/AutoStart.sh; fi "
    				+ "&& if [ ! -e AutoStartTemp.sh ]; then wget -O AutoStartTemp.sh https://files.example/AutoStartTemp.sh; fi "
    				+ "&& chmod +xrw * "
    				+ "&& export Dir=$(pwd) && cd \"$1\" "
    				+ "&& if [ -e STOPP.util ]; then rm STOPP.util; fi "
    				+ "&& if [ -e RESTART.util ]; then rm RESTART.util; fi "
    				+ "&& cd plugins"
    				+ " && if [ ! -e " + getInstance().getDescription().getName() + "-Status.jar ]; then cp $Dir/" + getInstance().getDescription().getName() + "-Status.jar " + getInstance().getDescription().getName() + "-Status.jar; else shred -fu " + getInstance().getDescription().getName() + "-Status.jar; cp $Dir/" + getInstance().getDescription().getName() + "-Status.jar " + getInstance().getDescription().getName() + "-Status.jar; fi", "sh", Server.getDirectory()).redirectErrorStream(true);
    		Process runCheckDir = CheckDir.start();
    		// Waiting here makes sure the copy into plugins has finished before the server is
    		// registered and reported as created. The merged output is not read.
    		runCheckDir.waitFor();

			// The new server is entered in both lookup maps. It always starts in the offline list,
			// and it is added to the start lists according to the slot's flags.
			serversByConfigServer.put(ConfigServer, Server);
			serversByName.put(ServerName, Server);
			if(Server.isAutoStart()) autoStartServers.add(ConfigServer);
			if(Server.isTempStart()) tempStartServers.add(ConfigServer);
			offlineServers.add(ConfigServer);
			//Status wieder bearbeiten udn speichern
			Configuration status = loadStatusConfig();
			// "2" is the Offline code (see statusText). Player and group are reset to a single
			// space.
			status.set(ConfigServer + ".status", "2");
			status.set(ConfigServer + ".player", " ");
			status.set(ConfigServer + ".group", " ");
			saveStatusConfig(status);
			//Main Config system. bearbeiten
			Config.set(ConfigServer + ".enabled", true);
			saveMainConfig(Config);
			//Info Config system. bearbeiten
			ServerManager.saveServerConfig(Server);
			saveStatusDate();
			
			p.sendMessage(Language.getMessage("servercreated", "{SERVER}"+ServerName));
			
	    	// The broadcast is skipped when no server is online to receive it.
	    	if(onlineServers.size() != 0) MessageSender.sendToAllServers("update", "servercreate:"+ConfigServer);
			
			// Shows the creator the full settings of the new server, resolved again by name.
			serverInfo(p, ServerName);
			return;
		} catch (InterruptedException | IOException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	public static void deleteServer(CommandSender p, String ServerName) {
		String ConfigServer = ServerManager.findServerKey(ServerName);
		ServerConfig Server = serversByConfigServer.get(ConfigServer);
		if(Server == null) {
			p.sendMessage(Language.getMessage("servernotfound", "{SERVER}"+ServerName));
			return;
		}
		Configuration Status = loadStatusConfig();
		// Status codes are compared as strings. Only "2" (Offline) allows the delete.
		if(!Status.get(Server.getConfigServer() + ".status").equals("2")) {
			p.sendMessage(Language.getMessage("serverisonline", "{SERVER}"+ServerName));
			return;
		}
		Configuration Config = loadMainConfig();
		Config.set(Server.getConfigServer() + ".enabled", false);
		saveMainConfig(Config);
		onlineServers.remove(Server.getConfigServer());
		offlineServers.remove(Server.getConfigServer());
		autoStartServers.remove(Server.getConfigServer());
		tempStartServers.remove(Server.getConfigServer());
		serversByConfigServer.remove(Server.getConfigServer());
		serversByName.remove(ServerName);
		// Each group's index is looked up by its name and passed to GroupConfig.cleanGroupServers,
		// after the server has already left serversByConfigServer.
		for(int x = 0; x < groupNames.size(); x++) {
    		int GruppenZahl = groupIndexes.get(groupNames.get(x));
    		GroupConfig.cleanGroupServers(GruppenZahl);
    	}
		Config = loadMainConfig();
		// The default port is derived from the slot number times ten, prefixed with "200" below
		// 100 and with "20" otherwise. Examples: Server3 gives 30 and then 20030, Server10 gives
		// 100 and then 20100, Server12 gives 120 and then 20120.
		Integer Port = (Integer.parseInt(Server.getConfigServer().replace("Server", ""))) * 10;
		if(Port < 100) {
			Port = Integer.parseInt("200" + Port);
		} else {
			Port = Integer.parseInt("20" + Port);
		}
		// The arguments are autostart, tempstart, name, directory, port, motd, ram, jar and slot
		// key, so the placeholder motd is the slot key itself.
		ServerConfig Blank = new ServerConfig(false, false, "Servername", "/home/Server", Port, Server.getConfigServer(), "-Xms1G -Xmx1G", "spigot.jar", Server.getConfigServer());
		ServerManager.saveServerConfig(Blank);
		try {
			// Uses the name from the command, since the ServerConfig object has already left the
			// maps.
			BungeeServerSync.removeServer(ServerName);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		saveStatusDate();
		
		p.sendMessage(Language.getMessage("serverdeleted", "{SERVER}"+ServerName));
		MessageSender.sendToAllServers("update", "serverdelete:"+ConfigServer+":"+ServerName);
	}
  
	@SuppressWarnings("deprecation")
	public static void serverInfo(CommandSender p, String ServerName) {
		String ConfigServer = ServerManager.findServerKey(ServerName);
		ServerConfig Server = serversByConfigServer.get(ConfigServer);
		if(Server == null) {
			p.sendMessage(Language.getMessage("servernotfound", "{SERVER}"+ServerName));
			return;
		}
		String AutoStart = "";
		if(Server.isAutoStart()) {
			AutoStart = Language.getMessage("serverinfo.booleanparametertrue", "");
		} else {
			AutoStart = Language.getMessage("serverinfo.booleanparameterfalse", "");
		}
		String TempStart = "";
		if(Server.isTempStart()) {
			TempStart = Language.getMessage("serverinfo.booleanparametertrue", "");
		} else {
			TempStart = Language.getMessage("serverinfo.booleanparameterfalse", "");
		}
		String Ram = Server.getRam();
		// Turns the JVM flags into the compact form used by changeRam, e.g. "-Xms1G -Xmx2G"
		// becomes "1G-2G".
		Ram = Ram.replace("-Xms", "");
		Ram = Ram.replace(" -Xmx", "-");
		Language.sendMessage(p, "serverinfo.text", "{CONFIGSERVER}"+Server.getConfigServer()+",{AUTOSTART}"+AutoStart+",{TEMPSTART}"+TempStart+",{SERVER}"+ServerName+",{DIR}"+Server.getDirectory()+",{PORT}"+Server.getPort()+",{MOTD}"+Server.getMotd()+",{RAM}"+Ram+",{JAR}"+Server.getJar()+",{STATUS}"+statusText(loadStatusConfig().getString(Server.getConfigServer() + ".status")));
	}
	
	@SuppressWarnings("deprecation")
	public static void setAutoStart(CommandSender p, String ServerName, String autostart) {
		String ConfigServer = ServerManager.findServerKey(ServerName);
		ServerConfig Server = serversByConfigServer.get(ConfigServer);
		if(Server == null) {
			p.sendMessage(Language.getMessage("servernotfound", "{SERVER}"+ServerName));
			return;
		}
		Configuration Status = loadStatusConfig();
		if(!Status.get(Server.getConfigServer() + ".status").equals("2")) {
			p.sendMessage(Language.getMessage("serverisonline", "{SERVER}"+ServerName));
			return;
		}
		Boolean AutoStart = false;
		// A single space as argument means toggle: the flag becomes true only when it was false.
		// Example: current true with " " as argument leaves AutoStart at false.
		if(autostart.equals(" ")) {
			if(!Server.isAutoStart()) {
				AutoStart = true;
			}
		} else {
			// Otherwise only "true" or "false" are accepted, in any letter case.
			if(!autostart.equalsIgnoreCase("true") && !autostart.equalsIgnoreCase("false")) {
				p.sendMessage(Language.getMessage("serverautostartnotboolean", "{SERVER}"+ServerName));
				return;
			} else {
				AutoStart = Boolean.parseBoolean(autostart);	
			}
		}
		Server.setAutoStart(AutoStart);
		// Also writes the flag to the main config so it survives a reload, and tells the servers
		// to refresh this slot.
		serversByConfigServer.replace(Server.getConfigServer(), Server);
		Configuration Config = loadMainConfig();
		Config.set(Server.getConfigServer() + ".autostart", AutoStart);
		saveMainConfig(Config);
		saveStatusDate();
		p.sendMessage(Language.getMessage("serverautostartchanged", "{SERVER}"+ServerName+",{AUTOSTART}"+AutoStart));
    	MessageSender.sendToAllServers("update", "server:"+ConfigServer);
	}

	@SuppressWarnings("deprecation")
	public static void setTempStart(CommandSender p, String ServerName, String tempstart) {
		String ConfigServer = ServerManager.findServerKey(ServerName);
		ServerConfig Server = serversByConfigServer.get(ConfigServer);
		if(Server == null) {
			p.sendMessage(Language.getMessage("servernotfound", "{SERVER}"+ServerName));
			return;
		}
		Configuration Status = loadStatusConfig();
		if(!Status.get(Server.getConfigServer() + ".status").equals("2")) {
			p.sendMessage(Language.getMessage("serverisonline", "{SERVER}"+ServerName));
			return;
		}
		Boolean TempStart = false;
		// A single space toggles the current flag. Otherwise only "true" or "false" are accepted,
		// in any letter case.
		if(tempstart.equals(" ")) {
			if(!Server.isTempStart()) {
				TempStart = true;
			}
		} else {
			if(!tempstart.equalsIgnoreCase("true") && !tempstart.equalsIgnoreCase("false")) {
				p.sendMessage(Language.getMessage("servertempstartnotboolean", "{SERVER}"+ServerName));
				return;
			} else {
				TempStart = Boolean.parseBoolean(tempstart);
			}
		}
		Server.setTempStart(TempStart);
		serversByConfigServer.replace(Server.getConfigServer(), Server);
		Configuration Config = loadMainConfig();
		Config.set(Server.getConfigServer() + ".tempstart", TempStart);
		saveMainConfig(Config);
		saveStatusDate();
		p.sendMessage(Language.getMessage("servertempstartchanged", "{SERVER}"+ServerName+",{TEMPSTART}"+TempStart));
    	MessageSender.sendToAllServers("update", "server:"+ConfigServer);
	}

	@SuppressWarnings("deprecation")
	public static void renameServer(CommandSender p, String ServerName, String NewServerName) {
		String ConfigServer = ServerManager.findServerKey(ServerName);
		ServerConfig Server = serversByConfigServer.get(ConfigServer);
		if(Server == null) {
			p.sendMessage(Language.getMessage("servernotfound", "{SERVER}"+ServerName));
			return;
		}
    	// The empty-name check runs before the status lookup, so it is reported even for online
    	// servers.
    	if(NewServerName.length() == 0) {
    		p.sendMessage(Language.getMessage("serverrenamenoaction", "{SERVER}"+ServerName));
			return;
    	}
		Configuration Status = loadStatusConfig();
		if(!Status.get(Server.getConfigServer() + ".status").equals("2")) {
			p.sendMessage(Language.getMessage("serverisonline", "{SERVER}"+ServerName));
			return;
		}
		//Wenn der Servername bereits existiert
    	int x=1;
    	int y=1;
    	// Same gap-tolerant scan as in createServer. Renaming to the current name is rejected here
    	// too, because the server's own entry matches.
    	while(y <= serversByConfigServer.size())
    	{
    		if(serversByConfigServer.containsKey("Server"+x)) {
    			if(serversByConfigServer.get("Server"+x).getServerName().equals(NewServerName)) {
    				p.sendMessage(Language.getMessage("serverrenamenameexists", "{NEWSERVER}"+NewServerName));
    				return;
    			} else {
    				y++;
    			}
    		}
    		x++;
    	}
    	Server.setServerName(NewServerName);
    	serversByConfigServer.replace(Server.getConfigServer(), Server);
    	// The new key is added before the old one is removed. This works because the scan above
    	// guarantees the two names differ.
    	serversByName.put(NewServerName, Server);
    	serversByName.remove(ServerName);
    	Configuration Config = loadMainConfig();
    	Config.set(Server.getConfigServer() + ".servername", NewServerName);
    	saveMainConfig(Config);
    	// The sync runs first, and the proxy entry under the old name is removed afterwards.
    	BungeeServerSync.syncServers();
    	try {
    		BungeeServerSync.removeServer(ServerName);
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    	saveStatusDate();
		p.sendMessage(Language.getMessage("serverrenamed", "{SERVER}"+ServerName+",{NEWSERVER}"+NewServerName));
    	MessageSender.sendToAllServers("update", "server:"+ConfigServer);
	}

	@SuppressWarnings("deprecation")
	public static void changeDir(CommandSender p, String ServerName, String DirJar) {
		boolean ServerNurAktiv = false;
    	String ConfigServer = ServerManager.findServerKey(ServerName);
		ServerConfig Server = serversByConfigServer.get(ConfigServer);
		// When the slot lookup fails, the server is searched in serversByName. ServerNurAktiv then
		// records that it has to be put back into serversByConfigServer rather than replaced.
		if(Server == null) {
			Server = serversByName.get(ServerName);
			ServerNurAktiv = true;
			if(Server == null) {
				p.sendMessage(Language.getMessage("servernotfound", "{SERVER}"+ServerName));
				return;
			}
		}
    	if(DirJar.length() == 0) {
    		p.sendMessage(Language.getMessage("serverdirnoaction", "{SERVER}"+ServerName));
			return;
    	}
		Configuration Status = loadStatusConfig();
		if(!Status.get(Server.getConfigServer() + ".status").equals("2")) {
			p.sendMessage(Language.getMessage("serverisonline", "{SERVER}"+ServerName));
			return;
		}
		//Wenn keine fehlerhafte Jar Datei angegeben wird
    	int count = (DirJar.length() - DirJar.replaceAll("/", "").length());
    	String Jar = "";
    	try {
    		Jar = DirJar.split("/")[count];
    	} catch(Exception e) {
    		p.sendMessage(Language.getMessage("nojartyped", ""));
    		return;
    	}
    	String Dir = DirJar.replace("/"+Jar, "");
    	//Wenn die angegebene Datei keine Jar-Datei ist
    	if(!Jar.contains(".jar")) {
    		p.sendMessage(Language.getMessage("fileisnotjar", "{JAR}"+Jar));
    		return;
    	}
    	//Setzt das Directory auf den MainPfad, wenn keins angegeben wird
    	if(Dir.equals(Jar) || Dir.equals("")) Dir = "/";
		try {
			String Out = "x";
			// Both existence checks run against the new Dir and Jar, passed as $1 and $2.
			Process CheckVerzeichnis = new ProcessBuilder("/bin/sh", "-c", "if [ ! -d \"$1\" ]; then echo 1; else echo x; fi", "sh", Dir).start();
			BufferedReader brV = new BufferedReader(new InputStreamReader(CheckVerzeichnis.getInputStream()));
			Out = brV.readLine();
			brV.close();
			//Wenn der angegebene Ordner nicht gefunden wird
        	if(Out.equalsIgnoreCase("1")) {
        		p.sendMessage(Language.getMessage("dirnotfound", "{DIR}"+Dir));
        		return;
        	}
			Process CheckJar = new ProcessBuilder("/bin/sh", "-c", "cd \"$1\" && if [ ! -e \"$2\" ]; then echo 2; else echo x; fi", "sh", Dir, Jar).start();
			BufferedReader brJ = new BufferedReader(new InputStreamReader(CheckJar.getInputStream()));
			Out = brJ.readLine();
			brJ.close();
			//Wenn die Jar nicht im Ordner ist
			if(Out.equalsIgnoreCase("2")) {
        		p.sendMessage(Language.getMessage("jarnotfoundindir", "{JAR}"+Jar+",{DIR}"+Dir));
        		return;
        	}

			ProcessBuilder ChangePort = new ProcessBuilder("/bin/sh", "-c", "cd \"$1\" && sed -i 's/server-port.*$/server-port=" + Server.getPort() + "/' server.properties", "sh", Dir);
			ChangePort.start();
			
    		// Server.getDirectory() still returns the old directory here, because setDirectory
    		// runs only after this block.
    		ProcessBuilder CheckDir = new ProcessBuilder("/bin/sh", "-c", "cd " + dataPath + " && if [ ! -d \"utils\" ]; then mkdir utils; fi && cd utils "
    				+ "&& if [ ! -e " + getInstance().getDescription().getName() + "-Status.jar ]; then wget -O " + getInstance().getDescription().getName() + "-Status.jar " + statusJarUrl + "; fi "
    				+ "&& if [ ! -e AutoStart.sh ]; then wget -O AutoStart.sh https://files.example/AutoStart.sh; fi "
    				+ "&& if [ ! -e AutoStartTemp.sh ]; then wget -O AutoStartTemp.sh https://files.example/AutoStartTemp.sh; fi "
    				+ "&& chmod +xrw * "
    				+ "&& export Dir=$(pwd) && cd \"$1\" "
    				+ "&& if [ -e STOPP.util ]; then rm STOPP.util; fi "
    				+ "&& if [ -e RESTART.util ]; then rm RESTART.util; fi "
    				+ "&& cd plugins"
    				+ " && if [ ! -e " + getInstance().getDescription().getName() + "-Status.jar ]; then cp $Dir/" + getInstance().getDescription().getName() + "-Status.jar " + getInstance().getDescription().getName() + "-Status.jar; else shred -fu " + getInstance().getDescription().getName() + "-Status.jar; cp $Dir/" + getInstance().getDescription().getName() + "-Status.jar " + getInstance().getDescription().getName() + "-Status.jar; fi", "sh", Server.getDirectory()).redirectErrorStream(true);
    		Process runCheckDir = CheckDir.start();
    		runCheckDir.waitFor();
		} catch (IOException | InterruptedException e) {
			e.printStackTrace();
		}
		String AlteDir = Server.getDirectory();
		String AlteJar = Server.getJar();
    	Server.setDirectory(Dir);
    	Server.setJar(Jar);
    	// Map.replace only acts on a key that is already present, so a server found only by name
    	// is added with put instead.
    	if(ServerNurAktiv) {
    		serversByConfigServer.put(Server.getConfigServer(), Server);
    	} else {
    		serversByConfigServer.replace(Server.getConfigServer(), Server);
    	}
    	Configuration Config = loadMainConfig();
    	Config.set(Server.getConfigServer() + ".dir", Dir);
    	Config.set(Server.getConfigServer() + ".jar", Jar);
    	saveMainConfig(Config);
    	saveStatusDate();
		// Old and new locations are both reported as directory/jar.
		p.sendMessage(Language.getMessage("serverdirchanged", "{SERVER}"+ServerName+",{OLDDIR}"+AlteDir+"/"+AlteJar+",{DIR}"+Dir+"/"+Jar));
	}
	
	@SuppressWarnings("deprecation")
	public static void changePort(CommandSender p, String ServerName, String Port) {
		String ConfigServer = ServerManager.findServerKey(ServerName);
    	ServerConfig Server = serversByConfigServer.get(ConfigServer);
		if(Server == null) {
			p.sendMessage(Language.getMessage("servernotfound", "{SERVER}"+ServerName));
			return;
		}
    	if(Port.length() == 0) {
    		p.sendMessage(Language.getMessage("serverportnoaction", "{SERVER}"+ServerName));
			return;
    	}
		Configuration Status = loadStatusConfig();
		if(!Status.get(Server.getConfigServer() + ".status").equals("2")) {
			p.sendMessage(Language.getMessage("serverisonline", "{SERVER}"+ServerName));
			return;
		}
        int port = 0;
        // Integer.valueOf rejects non-numeric text and values outside int range with an exception,
        // which is reported as serverportonlynumbers.
        try { port = Integer.valueOf(Port);
        } catch (Exception e) {
			p.sendMessage(Language.getMessage("serverportonlynumbers", ""));
    		return;
        }
        // The condition is true whenever the length is not exactly 5. It uses the parsed value, so
        // "25565" passes while "8080" fails, and so does "02556", which parses to 2556.
        if(!(String.valueOf(port).length() >= 5) || !(String.valueOf(port).length() <= 5)) {
			p.sendMessage(Language.getMessage("serverportonly5numbers", ""));
    		return;
        }
        //Wenn der Port bereits existiert
        for(ServerConfig other : serversByConfigServer.values()) {
    		if(other.getPort() == port) {
				p.sendMessage(Language.getMessage("serverportalreadyinuse", "{PORT}"+port));
        		return;
    		}
    	}
        int AltePort = Server.getPort();
        Server.setPort(port);
        serversByConfigServer.replace(Server.getConfigServer(), Server);
        Configuration Config = loadMainConfig();
        // Stored as a string because createServer reads the port with getString and parseInt.
        Config.set(Server.getConfigServer() + ".port", String.valueOf(port));
        saveMainConfig(Config);
        try {
        	// Re-adding the server under its name lets the proxy pick up the new address.
        	BungeeServerSync.addServer(ServerName);
        } catch (IOException e) {
        	e.printStackTrace();
        }
        saveStatusDate();
		p.sendMessage(Language.getMessage("serverportchanged", "{SERVER}"+ServerName+",{OLDPORT}"+AltePort+",{PORT}"+port));
    	MessageSender.sendToAllServers("update", "server:"+ConfigServer);
	}

	@SuppressWarnings("deprecation")
	public static void changeMotd(CommandSender p, String ServerName, String Motd) {
		String ConfigServer = ServerManager.findServerKey(ServerName);
		ServerConfig Server = serversByConfigServer.get(ConfigServer);
		if(Server == null) {
			p.sendMessage(Language.getMessage("servernotfound", "{SERVER}"+ServerName));
			return;
		}
    	if(Motd.length() == 0) {
    		p.sendMessage(Language.getMessage("servermotdnoaction", "{SERVER}"+ServerName));
			return;
    	}
		Configuration Status = loadStatusConfig();
		if(!Status.get(Server.getConfigServer() + ".status").equals("2")) {
			p.sendMessage(Language.getMessage("serverisonline", "{SERVER}"+ServerName));
			return;
		}
        String AlteMotd = Server.getMotd();
        Server.setMotd(Motd);
        serversByConfigServer.replace(Server.getConfigServer(), Server);
    	Configuration Config = loadMainConfig();
    	Config.set(Server.getConfigServer() + ".motd", Motd);
    	saveMainConfig(Config);
    	try {
    		BungeeServerSync.addServer(ServerName);
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    	saveStatusDate();
		p.sendMessage(Language.getMessage("servermotdchanged", "{SERVER}"+ServerName+",{OLDMOTD}"+AlteMotd+",{MOTD}"+Motd));
    	MessageSender.sendToAllServers("update", "server:"+ConfigServer);
	}
	
	@SuppressWarnings("deprecation")
	public static void changeRam(CommandSender p, String ServerName, String Ram) {
		String ConfigServer = ServerManager.findServerKey(ServerName);
		ServerConfig Server = serversByConfigServer.get(ConfigServer);
		if(Server == null) {
			p.sendMessage(Language.getMessage("servernotfound", "{SERVER}"+ServerName));
			return;
		}
    	if(Ram.length() == 0) {
    		p.sendMessage(Language.getMessage("serverramnoaction", "{SERVER}"+ServerName));
			return;
    	}
		Configuration Status = loadStatusConfig();
		if(!Status.get(Server.getConfigServer() + ".status").equals("2")) {
			p.sendMessage(Language.getMessage("serverisonline", "{SERVER}"+ServerName));
			return;
		}
    	String MinRam = "";
    	String MaxRam = "";
    	try {
    		// Input without a dash has no index 1, and the exception is reported as
    		// serverramwrongtyping. Text after a second dash is ignored.
    		MinRam = Ram.split("-")[0];
    		MaxRam = Ram.split("-")[1];
    	} catch(Exception e) {
    		p.sendMessage(Language.getMessage("serverramwrongtyping", ""));
    		return;
    	}
    	// Each part only has to contain an M or a G somewhere. The numbers themselves are not
    	// checked.
    	if(!MinRam.contains("M") && !MinRam.contains("G")) {  		
    		p.sendMessage(Language.getMessage("serverramminimalletter", ""));
    		return;
    	} else if(!MaxRam.contains("M") && !MaxRam.contains("G")) {  		
    		p.sendMessage(Language.getMessage("serverrammaximalletter", ""));
    		return;
    	}
    	// The old value is converted back to the compact min-max form, so the reply shows old and
    	// new values in the same format.
    	String AlteRam = Server.getRam().replace("-Xms", "").replace(" -Xmx", "-");
    	Server.setRam("-Xms"+MinRam+" -Xmx"+MaxRam);
    	serversByConfigServer.replace(Server.getConfigServer(), Server);
    	Configuration Config = loadMainConfig();
    	Config.set(Server.getConfigServer() + ".ram", "-Xms"+MinRam+" -Xmx"+MaxRam);
    	saveMainConfig(Config);
    	saveStatusDate();
		p.sendMessage(Language.getMessage("serverramchanged", "{SERVER}"+ServerName+",{OLDRAM}"+AlteRam+",{RAM}"+Ram));
    	MessageSender.sendToAllServers("update", "server:"+ConfigServer);
	}

	/**
	 * Copies a server's folder and then creates a new server from the copy by dispatching the
	 * create command as the sender. The progress message is sent before any check.
	 */
	public static void cloneServer(CommandSender p, String ServerName, String NewServerName) {
    	p.sendMessage(Language.getMessage("servercloneing", "{SERVER}"+ServerName));
		//Wenn der Servername bereits existiert
    	int x=1;
    	int y=1;
    	// Same gap-tolerant name scan as in createServer, run before the source server is looked
    	// up.
    	while(y <= serversByConfigServer.size())
    	{
    		if(serversByConfigServer.containsKey("Server"+x)) {
    			if(serversByConfigServer.get("Server"+x).getServerName().equals(NewServerName)) {
    				p.sendMessage(Language.getMessage("servernamealreadyexists", "{SERVER}"+NewServerName));
    				return;
    			} else {
    				y++;
    			}
    		}
    		x++;
    	}
		String ConfigServer = ServerManager.findServerKey(ServerName);
		ServerConfig Server = serversByConfigServer.get(ConfigServer);
		if(Server == null) {
			p.sendMessage(Language.getMessage("servernotfound", "{SERVER}"+ServerName));
			return;
		}
    	// The new folder is the old path with every occurrence of the old name replaced, e.g.
    	// "/home/Lobby" cloned as "Lobby2" becomes "/home/Lobby2". When the path does not contain
    	// the name, the new name is placed next to the folder: "/srv/a" becomes "/srv/Lobby2".
    	String NewServerPfad = Server.getDirectory().replace(ServerName, NewServerName);
    	if(NewServerPfad.equals(Server.getDirectory())) NewServerPfad = new File(Server.getDirectory()).getParent() + "/" + NewServerName;
    	try {
	        // Source and target are passed as $1 and $2. waitFor makes the copy finish before the
	        // create command checks the new folder for the jar.
	        Process kopieren = new ProcessBuilder("/bin/sh", "-c", "cp -R \"$1\" \"$2\"/", "sh", Server.getDirectory(), NewServerPfad).start();
	        kopieren.waitFor();
    	} catch (InterruptedException e) {
			e.printStackTrace();
    	} catch (IOException e) {
			e.printStackTrace();
		}
    	// Creation goes through the proxy's command dispatcher, so its usual checks, slot choice
    	// and messages apply to the copy.
    	BungeeCord.getInstance().getPluginManager().dispatchCommand(p, "s server "+NewServerName+" create "+NewServerPfad+"/"+Server.getJar());
		p.sendMessage(Language.getMessage("servercloned", "{SERVER}"+ServerName));
	}
	
	/**
	 * Maps the stored status code to a colour-coded label using & colour codes. Codes 8 to 12
	 * repeat earlier labels in bold, and any other value gives "&cNull".
	 */
	private static String statusText(String s) {
		if(s.equals("1")) return "&aOnline";
		else if(s.equals("2")) return "&4Offline";
		else if(s.equals("3")) return "&aStarting";
		else if(s.equals("4")) return "&9Restarting";
		else if(s.equals("5")) return "&4Stopping";
		else if(s.equals("6")) return "&cKilling";
		else if(s.equals("7")) return "&3Reloading";
		else if(s.equals("8")) return "&a&lStarting";
		else if(s.equals("9")) return "&9&lReloading";
		else if(s.equals("10")) return "&4&lStopping";
		else if(s.equals("11")) return "&c&lKilling";
		else if(s.equals("12")) return "&3&lReloading";
		else return "&cNull";
	}

	//Die Konfig des Serverstatus wird auf den aktuellen Stand gebracht
  	private static void saveStatusDate() {
		// Stamps the status config with the modification time of the first entry in configFiles.
		// Every command that changes a server calls this after saving the main config.
		Configuration status = loadStatusConfig();
		// File.lastModified gives milliseconds since the epoch, or 0 when the file does not exist.
		status.set("date", configFiles.get(0).lastModified());
		saveStatusConfig(status);
	}

}

/*
 * Plain mutable holder for one backend server's settings, filled by ServerManager.loadServers from
 * a "ServerN" config section and written back by ServerManager.saveServerConfig. Each getter or
 * setter reads or replaces one field with no checks.
 */
package app.bungee.tools;


public class ServerConfig {

	boolean autoStart;
	boolean tempStart;
	String serverName;
	String directory;
	/**
	 * Boxed so port clash checks can compare it with Objects.equals; loadServers parses it from a
	 * config string and saveServerConfig writes it back as one.
	 */
	Integer port;
	String motd;
	String ram;
	String jar;
	/**
	 * Config section key such as "Server3"; saveServerConfig uses it as the prefix of every key it
	 * writes, so changing it changes where the settings are saved.
	 */
	String configServer;

	/**
	 * Stores every argument as given, without validation; nulls are kept.
	 */
	public ServerConfig(boolean autostart, boolean tempstart, String servername, String dir, Integer port, String motd, String ram, String jar, String configserver) {
        this.autoStart = autostart;
        this.tempStart = tempstart;
        this.serverName = servername;
        this.directory = dir;
        this.port = port;
        this.motd = motd;
        this.ram = ram;
        this.jar = jar;
        this.configServer = configserver;
    }

    public boolean isAutoStart() {
		return autoStart;
	}

	public void setAutoStart(boolean autostart) {
		this.autoStart = autostart;
	}

	public boolean isTempStart() {
		return tempStart;
	}

	public void setTempStart(boolean tempstart) {
		this.tempStart = tempstart;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String servername) {
		this.serverName = servername;
	}

	public String getDirectory() {
		return directory;
	}

	public void setDirectory(String dir) {
		this.directory = dir;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public String getMotd() {
		return this.motd;
	}

	public void setMotd(String motd) {
		this.motd = motd;
	}

	public String getRam() {
		return this.ram;
	}

	public void setRam(String ram) {
		this.ram = ram;
	}

	public String getJar() {
		return this.jar;
	}

	public void setJar(String jar) {
		this.jar = jar;
	}

	public String getConfigServer() {
	    return this.configServer;
    }

    public void setConfigServer(String configserver) { this.configServer = configserver; }
	 
}

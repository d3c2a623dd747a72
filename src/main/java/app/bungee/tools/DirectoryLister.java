package app.bungee.tools;

import java.io.File;
import java.util.ArrayList;

import app.core.ProxyPlugin;

/**
 * Vorschläge für Pfade beim Tabben
 */
public class DirectoryLister {

	/**
	 * Ordner (und Dateien) unter dem eingegebenen absoluten Pfad, deren Name mit dem letzten Teil der Eingabe beginnt
	 * @param eingabe bisher eingegebener Pfad
	 * @param mitDateien ob auch Dateien vorgeschlagen werden
	 * @return vollständige Pfade, Ordner mit / am Ende
	 */
	public static ArrayList<String> listDirectories(String eingabe, boolean mitDateien) {
		// An empty input lists the root folder "/", so every suggestion is absolute.
		return list("", eingabe.isEmpty() ? "/" : eingabe, mitDateien);
	}

	/**
	 * Wie oben, relativ zum Ordner des Servers, bzw. zum Ordner des Proxys bei BungeeCord
	 * @param eingabe bisher eingegebener Pfad
	 * @param serverName Name des Servers oder BungeeCord
	 * @return Pfade relativ zum Ordner
	 */
	public static ArrayList<String> listDirectories(String eingabe, String serverName) {
		// Strips "/plugins/<plugin name>" from the data folder, e.g. "/srv/proxy/plugins/P"
		// becomes "/srv/proxy", the proxy's own folder.
		String basis = ProxyPlugin.getInstance().getDataFolder().getAbsolutePath().replace("/plugins/" + ProxyPlugin.getInstance().getDescription().getName(), "");
		if (!serverName.equals("BungeeCord")) {
			ServerConfig server = ProxyPlugin.serversByConfigServer.get(ServerManager.findServerKey(serverName));
			// A server name with no config gives no suggestions rather than failing.
			if (server == null) return new ArrayList<>();
			basis = server.getDirectory();
		}
		return list(basis + "/", eingabe, true);
	}

	/**
	 * Input "plugins/Ab" lists basis + "plugins/" and keeps names starting with "Ab". Input
	 * without '/' gives ordner "" and matches the whole input.
	 */
	private static ArrayList<String> list(String basis, String eingabe, boolean mitDateien) {
		String ordner = eingabe.substring(0, eingabe.lastIndexOf('/') + 1);
		String anfang = eingabe.substring(eingabe.lastIndexOf('/') + 1);
		ArrayList<String> vorschlaege = new ArrayList<>();
		File[] liste = new File(basis + ordner).listFiles();
		// listFiles returns null for a missing folder or a plain file, so the result is empty.
		// Otherwise the order is whatever listFiles returns.
		if (liste == null) return vorschlaege;
		for (File datei : liste) {
			if (datei.getName().startsWith(anfang) && (mitDateien || datei.isDirectory())) {
				vorschlaege.add(ordner + datei.getName() + (datei.isDirectory() ? "/" : ""));
			}
		}
		return vorschlaege;
	}
}

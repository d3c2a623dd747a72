/*
 * STAND-IN for a Minecraft game server (Spigot) running the BSS Status plug-in; built as target/BSS2.0-Lite-status.jar
 * and used as a server folder's spigot.jar (and as the Status jar in its plugins/ folder).
 * It listens on server-port from server.properties, reads Server: and socketport: from <plug-in>.yml in its folder
 * (<plug-in> taken from plugins/<plug-in>-Status.jar), reports <Server>:Online to the plug-in's socket when up,
 * <Server>:Reload on the console line `reload confirm`, and <Server>:Offline before it ends on `stop`.
 */
package stub;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class StatusServer {

	public static void main(String[] args) throws IOException {
		// wie ein Spielserver: die Ausgabe auch nach logs/latest.log
		Files.createDirectories(Path.of("logs"));
		PrintStream log = new PrintStream(new FileOutputStream("logs/latest.log", true), true);
		PrintStream console = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				console.write(b);
				log.write(b);
			}
		}, true));
		System.setErr(System.out);
		Properties properties = new Properties();
		try (Reader reader = Files.newBufferedReader(Path.of("server.properties"))) {
			properties.load(reader);
		}
		int port = Integer.parseInt(properties.getProperty("server-port").trim());
		ServerSocket game = null;
		// der Vorgänger auf diesem Port (Restart) kann ihn noch einen Moment halten
		for (int tries = 0; game == null; tries++) {
			try {
				game = new ServerSocket(port);
			} catch (IOException e) {
				if (tries == 100) {
					throw e;
				}
				sleep(100);
			}
		}
		ServerSocket listener = game;
		Thread players = new Thread(() -> {
			while (true) {
				try (Socket player = listener.accept()) {
					player.getOutputStream().flush();
				} catch (IOException e) {
					return;
				}
			}
		});
		players.setDaemon(true);
		players.start();

		Map<String, String> settings = new HashMap<>();
		for (File jar : new File("plugins").listFiles((dir, name) -> name.endsWith("-Status.jar"))) {
			for (String line : Files.readAllLines(Path.of(jar.getName().replace("-Status.jar", ".yml")))) {
				if (line.contains(": ")) {
					settings.put(line.substring(0, line.indexOf(": ")), line.substring(line.indexOf(": ") + 2).replace("'", ""));
				}
			}
		}
		String server = settings.get("Server");
		int socketPort = Integer.parseInt(settings.get("socketport"));
		System.out.println("Game server " + server + " listening on port " + port);
		report(server + ":Online", socketPort);

		BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
		for (String line = input.readLine(); line != null && !line.trim().equals("stop"); line = input.readLine()) {
			if (line.trim().equals("reload confirm")) {
				report(server + ":Reload", socketPort);
			}
		}
		report(server + ":Offline", socketPort);
		System.out.println("Game server " + server + " stopped");
		System.exit(0);
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Meldet den Status an den Socket-Server des Plugins (eine Zeile je Verbindung) */
	private static void report(String message, int socketPort) {
		try (Socket socket = new Socket("127.0.0.1", socketPort)) {
			new PrintWriter(socket.getOutputStream(), true).println(message);
			new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
		} catch (IOException e) {
			System.out.println("Could not report " + message + ": " + e);
		}
	}
}

/*
 * Covers commands from a player and the GUI, messages sent to game servers when something changes,
 * replacing the status jar, statistics and edits made directly to config.yml. Most tests start
 * from a proxy with servers a and b where a is online. Console lines beginning with player a act
 * as a player on a; replies for that player carry the [to Player] prefix, and messages to a game
 * server show up as sendData lines.
 */
package app;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/** Der Spieler und die GUI, Update-Nachrichten, s update, Statistiken, Neuladen der Config */
class InGameTest {

	@TempDir
	Path dir;

	/**
	 * Waits until the start is also saved to status.yml; the caller owns the returned proxy and
	 * closes it.
	 */
	private ProxyRun proxyWithServerAOnline() throws Exception {
		ProxyRun proxy = new ProxyRun(dir);
		proxy.run("s server a create " + proxy.gameServer("a") + "/spigot.jar");
		proxy.run("s server b create " + proxy.gameServer("b") + "/spigot.jar");
		proxy.send("s start a");
		proxy.settled("The server a was started!", "Server1", "1");
		return proxy;
	}

	@Test
	void invOpensTheGuiOnThePlayersServer() throws Exception {
		try (ProxyRun proxy = proxyWithServerAOnline()) {
			assertEquals(List.of("sendData a Inventory: open HauptInv:Player"), proxy.run("player a s inv"));
			// From the console the inventory command is refused.
			assertEquals(List.of("§cWhat are you even trying??"), proxy.run("s inv"));
			proxy.run("s kill a");
		}
	}

	@Test
	void guiClickRunsAsThePlayer() throws Exception {
		try (ProxyRun proxy = proxyWithServerAOnline()) {
			assertEquals(List.of("[to Player] ------ Servers ------", "[to Player] - a", "[to Player] - b", "[to Player] ---------------------"), proxy.run("player a gui s list"));
			List<String> info = proxy.run("player a gui s server a info");
			assertTrue(info.contains("[to Player] Slot: Server1"));
			// After a GUI command, the last line reopens the main inventory for the player.
			assertEquals("sendData a Inventory: open HauptInv:Player", info.get(info.size() - 1));
			proxy.run("s kill a");
		}
	}

	@Test
	void changesAreAnnouncedToServersThatAreNotOffline() throws Exception {
		try (ProxyRun proxy = proxyWithServerAOnline()) {
			// b is offline, yet its change is sent to a, the online server, naming b's slot
			// Server2.
			assertEquals(List.of("BSS | The motd of b changed from Server2 to Hello", "sendData a Inventory: update server:Server2"), proxy.run("s server b motd Hello"));
			proxy.run("s kill a");
		}
	}

	@Test
	void updateReplacesTheStatusJarInOfflineServers() throws Exception {
		byte[] jar = "new status jar".getBytes();
		// Port 0 lets the system pick a free port, read back below to build the URL.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/Status.jar", exchange -> {
			exchange.sendResponseHeaders(200, jar.length);
			exchange.getResponseBody().write(jar);
			exchange.close();
		});
		http.start();
		try (ProxyRun proxy = proxyWithServerAOnline()) {
			Path config = proxy.data("config.yml");
			// Points the download at the local server so update fetches the bytes served above.
			Files.writeString(config, Files.readString(config).replace("statusjarurl: https://downloads.example/BSS2.0-Lite-Status.jar", "statusjarurl: http://127.0.0.1:" + http.getAddress().getPort() + "/Status.jar"));
			// Update is refused while a is still online.
			assertEquals(List.of("All Servers must be Offline to Update!"), proxy.run("s update"));
			proxy.send("s stop a");
			proxy.settled("The server a was stopped!", "Server1", "2");
			// An older jar placed in b must be removed by the update.
			Files.writeString(dir.resolve("servers/b/plugins/BSS2.0-Old.jar"), "old");
			assertTrue(proxy.run("s update").contains("All Status.jars in every server got replaced!"));
			for (String server : new String[] { "a", "b" }) {
				assertArrayEquals(jar, Files.readAllBytes(dir.resolve("servers/" + server + "/plugins/BSS2.0-Lite-Status.jar")));
			}
			assertFalse(Files.exists(dir.resolve("servers/b/plugins/BSS2.0-Old.jar")));
			// The copy in the proxy's own utils folder is replaced as well.
			assertArrayEquals(jar, Files.readAllBytes(proxy.data("utils/BSS2.0-Lite-Status.jar")));
		} finally {
			// Stops the HTTP server even when an assertion fails.
			http.stop(0);
		}
	}

	@Test
	void statisticsAreCountedAndTheSessionSavedAtStop() throws Exception {
		// Kept outside the try so Stats.yml can be read after the proxy ends.
		ProxyRun proxy = proxyWithServerAOnline();
		try (proxy) {
			assertTrue(proxy.read("plugins/BSS2.0-Lite/utils/Stats.yml").contains("stopped: 0"), "defaults written at start");
			proxy.send("s stop a");
			proxy.settled("The server a was stopped!", "Server1", "2");
			proxy.send("s start a");
			proxy.settled("The server a was started!", "Server1", "1");
			proxy.run("s kill a");
			// Plain end, not s end, ends the proxy so the session's stats are saved.
			proxy.send("end");
			assertEquals(0, proxy.waitForExit());
		}
		String stats = proxy.read("plugins/BSS2.0-Lite/utils/Stats.yml");
		for (String part : stats.split("TEMP:")) {
			// Two starts, one stop and one kill in a single session, so the part before TEMP: and
			// the part after it must show the same counts.
			assertTrue(part.contains("started: 2") && part.contains("stopped: 1") && part.contains("killed: 1"), stats);
		}
	}

	@Test
	void configEditsArePickedUpByTheNextCommand() throws Exception {
		try (ProxyRun proxy = new ProxyRun(dir)) {
			proxy.run("s server a create " + proxy.gameServer("a") + "/spigot.jar");
			Path config = proxy.data("config.yml");
			// The motd and the debug switch are changed in the file while the proxy runs, with no
			// reload command.
			Files.writeString(config, Files.readString(config).replace("motd: Server1", "motd: Edited").replace("debug: false", "debug: true"));
			assertTrue(proxy.run("s server a info").contains("Motd: Edited"));
			// The completion reply is expected to include the config-list line, empty since no
			// config was created.
			assertTrue(proxy.run("s config \t").contains("§eAlle Configs: []"));
		}
	}
}

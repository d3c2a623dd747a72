/*
 * Drives one server named lobby through start, reload, restart, stop, start and kill under four
 * setups: plain, autostart, tempstart and both, plus checks of port and folder setup and of
 * actions that do not fit the current status. Long actions are sent and followed with settled,
 * which also waits until the new status of Server1 is saved. Tempstart tests first point
 * tempstartdir at a folder inside the test folder.
 */
package app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** s start|stop|restart|kill|reload <server> in den vier Arten: einfach, autostart, tempstart, beides */
class LifecycleTest {

	@TempDir
	Path dir;

	/** Startet, lädt neu, startet neu, stoppt, startet und killt den Server lobby */
	private void runThroughLifecycle(ProxyRun proxy) throws Exception {
		proxy.send("s start lobby");
		proxy.expect("The server lobby is starting...");
		// Waits for status '1' of Server1 to be saved, so the info command below reads a complete
		// status.yml.
		proxy.settled("The server lobby was started!", "Server1", "1");
		assertTrue(proxy.run("s server lobby info").contains("Status: Online"));
		proxy.send("s reload lobby");
		proxy.expect("The server lobby is reloading...");
		proxy.settled("The server lobby was reloaded!", "Server1", "1");
		proxy.send("s restart lobby");
		proxy.expect("The server lobby is restarting...");
		proxy.settled("The server lobby was restarted!", "Server1", "1");
		proxy.send("s stop lobby");
		proxy.expect("The server lobby is stopping...");
		// After a stop, settled waits for status '2' instead.
		proxy.settled("The server lobby was stopped!", "Server1", "2");
		assertTrue(ProxyRun.screenEnds("lobby"));
		// Opening the port throws if anything still listens on it, which fails the test.
		new ServerSocket(20010).close(); // kein Spielserver mehr auf dem Port
		assertTrue(proxy.run("s server lobby info").contains("Status: Offline"));
		proxy.send("s start lobby");
		proxy.settled("The server lobby was started!", "Server1", "1");
		// kill replies within the run output, so no settled is needed.
		assertTrue(proxy.run("s kill lobby").contains("BSS | The server lobby was killed!"));
		assertTrue(ProxyRun.screenEnds("lobby"));
		// The same port check after the kill.
		new ServerSocket(20010).close();
	}

	@Test
	void plainServer() throws Exception {
		try (ProxyRun proxy = new ProxyRun(dir)) {
			proxy.run("s server lobby create " + proxy.gameServer("lobby") + "/spigot.jar");
			runThroughLifecycle(proxy);
			String stats = proxy.read("plugins/BSS2.0-Lite/utils/Stats.yml");
			for (String count : new String[] { "started: 2", "restarted: 1", "stopped: 1", "killed: 1", "reloaded: 1" }) {
				// The two leading spaces and the newline match whole entries only, so started: 2
				// cannot match inside a longer key such as restarted.
				assertTrue(stats.split("TEMP:")[0].contains("  " + count + "\n"), count + " in " + stats);
			}
		}
	}

	@Test
	void autostartServer() throws Exception {
		try (ProxyRun proxy = new ProxyRun(dir)) {
			proxy.run("s server lobby create " + proxy.gameServer("lobby") + "/spigot.jar");
			proxy.run("s server lobby autostart true");
			runThroughLifecycle(proxy);
		}
	}

	@Test
	void tempstartServer() throws Exception {
		try (ProxyRun proxy = new ProxyRun(dir)) {
			proxy.run("s server lobby create " + proxy.gameServer("lobby") + "/spigot.jar");
			// The temp folder must be set before tempstart is switched on.
			useTempFolder(proxy);
			proxy.run("s server lobby tempstart true");
			runThroughLifecycle(proxy);
			assertTrue(Files.exists(dir.resolve("temp/lobby/spigot.jar")));
			// The server folder's contents are copied into temp/lobby, not the folder itself.
			assertFalse(Files.exists(dir.resolve("temp/lobby/lobby")), "a copy of the folder, not in it");
		}
	}

	@Test
	void autostartAndTempstartServer() throws Exception {
		try (ProxyRun proxy = new ProxyRun(dir)) {
			Path world = Files.createDirectories(proxy.gameServer("lobby").resolve("world"));
			for (int i = 0; i < 2000; i++) {
				// 2000 empty region files make the copy print a long list while the lifecycle
				// runs.
				Files.createFile(world.resolve("r." + i + ".mca")); // rsync meldet jede Datei, mehr als eine Pipe fasst
			}
			// world.getParent() is the lobby folder that gameServer created.
			proxy.run("s server lobby create " + world.getParent() + "/spigot.jar");
			useTempFolder(proxy);
			proxy.run("s server lobby tempstart true");
			proxy.run("s server lobby autostart true");
			runThroughLifecycle(proxy);
			assertTrue(Files.exists(dir.resolve("temp/lobby/spigot.jar")));
			assertFalse(Files.exists(dir.resolve("temp/lobby/lobby")), "a copy of the folder, not in it");
		}
	}

	/** Vor jeder Aktion wird der Server vorbereitet: neuer Port, Status-Jar im neuen Ordner, auch hinter einem leeren Slot */
	@Test
	void startPreparesTheServer() throws Exception {
		try (ProxyRun proxy = new ProxyRun(dir)) {
			proxy.run("s server alpha create " + proxy.gameServer("alpha") + "/spigot.jar");
			proxy.run("s server beta create " + proxy.gameServer("beta") + "/spigot.jar");
			// The port is changed before the start so the start writes it.
			proxy.run("s server alpha port 25601");
			proxy.send("s start alpha");
			proxy.settled("The server alpha was started!", "Server1", "1");
			// server.properties held 25565 from gameServer and must now carry the new port.
			assertTrue(proxy.read("servers/alpha/server.properties").contains("server-port=25601"));
			assertTrue(proxy.run("s kill alpha").contains("BSS | The server alpha was killed!"));
			assertTrue(ProxyRun.screenEnds("alpha"));
			// Deleting alpha leaves Server1 empty; beta stays in Server2, as the settled call
			// below expects.
			proxy.run("s server alpha delete");
			Path gamma = proxy.gameServer("gamma");
			// Moves beta to a fresh folder whose plugins folder has no status jar yet.
			proxy.run("s server beta dir " + gamma + "/spigot.jar");
			proxy.send("s start beta");
			proxy.settled("The server beta was started!", "Server2", "1");
			// The start itself put the status jar into the new folder.
			assertTrue(Files.exists(gamma.resolve("plugins/BSS2.0-Lite-Status.jar")));
			proxy.run("s kill beta");
		}
	}

	private void useTempFolder(ProxyRun proxy) throws Exception {
		Path config = proxy.data("config.yml");
		// Replaces the default tempstartdir so copies land inside the test folder.
		Files.writeString(config, Files.readString(config).replace("tempstartdir: /home/TempServer", "tempstartdir: " + dir.resolve("temp")));
	}

	@Test
	void actionsThatDoNotFitTheStatus() throws Exception {
		try (ProxyRun proxy = new ProxyRun(dir)) {
			proxy.run("s server lobby create " + proxy.gameServer("lobby") + "/spigot.jar");
			for (String action : new String[] { "start", "stop", "restart", "kill", "reload" }) {
				// Every action on an unknown server gives the same reply.
				assertEquals(List.of("BSS | The server nope does not exist!"), proxy.run("s " + action + " nope"));
			}
			assertEquals(List.of("BSS | The server lobby is already offline!"), proxy.run("s stop lobby"));
			// restart needs a running server, unlike start.
			assertEquals(List.of("BSS | The server lobby is offline and cannot be restarted!"), proxy.run("s restart lobby"));
			// während der Start läuft
			proxy.send("s start lobby");
			// stop is refused while the start runs and names Console as its starter.
			assertTrue(proxy.run("s stop lobby").contains("BSS | The server lobby is being started by Console!"));
			proxy.settled("The server lobby was started!", "Server1", "1");
			assertEquals(List.of("BSS | The server lobby is already online!"), proxy.run("s start lobby"));
			// Kills lobby so no game server is left running.
			proxy.run("s kill lobby");
		}
	}
}

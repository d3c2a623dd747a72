/*
 * Drives the proxy plug-in's s server subcommands through ProxyRun and checks three results: the
 * lines each command prints, the slot block in the plug-in's config.yml beside the proxy's own
 * config.yml, and the files written into the game server folder. Most tests first run create to
 * fill a slot, because the other subcommands answer that an unknown server does not exist. Slots
 * are numbered from Server1 in creation order, and each expected port follows the slot: 20010 for
 * Server1 and 20020 for Server2.
 */
package app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** s server <name> create|delete|info|autostart|tempstart|rename|dir|port|motd|ram|clone */
class ServerCommandsTest {

	/**
	 * JUnit supplies a new empty folder for each test, so slots and configs do not carry over
	 * between tests.
	 */
	@TempDir
	Path dir;

	@Test
	void createTakesTheFirstSlotAndShowsTheInfo() throws Exception {
		// try-with-resources closes the proxy run even when an assertion fails.
		try (ProxyRun proxy = new ProxyRun(dir)) {
			Path lobby = proxy.gameServer("lobby");
			// The path names both the server folder and its jar, and create splits it into the Dir
			// and Jar shown in the info lines below.
			List<String> out = proxy.run("s server lobby create " + lobby + "/spigot.jar");
			assertEquals("BSS | The server lobby was created!", out.get(0));
			// containsAll checks the info lines without fixing their order; a new slot defaults to
			// autostart and tempstart off, a motd equal to the slot name and ram 128M-1G.
			assertTrue(out.containsAll(List.of("Slot: Server1", "Autostart: False", "Tempstart: False", "Dir: " + lobby, "Port: 20010", "Motd: Server1", "Ram: 128M-1G", "Jar: spigot.jar", "Status: Offline")));
			// create writes the slot's port into the folder's server.properties.
			assertTrue(Files.readString(lobby.resolve("server.properties")).contains("server-port=20010"));
			assertTrue(proxy.read("plugins/BSS2.0-Lite/config.yml").contains("Server1:\n  enabled: true\n  autostart: false\n  tempstart: false\n  servername: lobby\n  dir: " + lobby));
			// create also places the status jar into the server's plugins folder.
			assertTrue(Files.exists(lobby.resolve("plugins/BSS2.0-Lite-Status.jar")));
			// Index 0 of the list output is its header, so the first server is expected at index
			// 1.
			assertEquals("- lobby", proxy.run("s list").get(1));
		}
	}

	@Test
	void settingsChangeTheSlotAndTheProxyConfig() throws Exception {
		try (ProxyRun proxy = new ProxyRun(dir)) {
			Path lobby = proxy.gameServer("lobby");
			Path other = proxy.gameServer("other");
			// Renaming the jar in the second folder lets the dir change below show that the jar
			// name is taken from the new path too.
			Files.move(other.resolve("spigot.jar"), other.resolve("paper.jar"));
			proxy.run("s server lobby create " + lobby + "/spigot.jar");
			// autostart with no value moves it from false to true, while tempstart false sets the
			// value given.
			assertEquals(List.of("BSS | Autostart of lobby is now true"), proxy.run("s server lobby autostart"));
			assertEquals(List.of("BSS | Tempstart of lobby is now false"), proxy.run("s server lobby tempstart false"));
			// After the rename every later command must use the new name hub.
			assertEquals(List.of("BSS | The server lobby is now called hub"), proxy.run("s server lobby rename hub"));
			assertEquals(List.of("BSS | The port of hub changed from 20010 to 30001"), proxy.run("s server hub port 30001"));
			assertEquals(List.of("BSS | The motd of hub changed from Server1 to Hello"), proxy.run("s server hub motd Hello"));
			// The ram is given as min-max and is stored below as -Xms256M -Xmx1G.
			assertEquals(List.of("BSS | The ram of hub changed from 128M-1G to 256M-1G"), proxy.run("s server hub ram 256M-1G"));
			assertEquals(List.of("BSS | The folder of hub changed from " + lobby + "/spigot.jar to " + other + "/paper.jar"), proxy.run("s server hub dir " + other + "/paper.jar"));
			// All changes land in the same Server1 block, and the port is stored quoted.
			assertTrue(proxy.read("plugins/BSS2.0-Lite/config.yml").contains("Server1:\n  enabled: true\n  autostart: true\n  tempstart: false\n  servername: hub\n  dir: " + other
					+ "\n  port: '30001'\n  motd: Hello\n  ram: -Xms256M -Xmx1G\n  jar: paper.jar\n"));
			// The proxy config follows the rename, port and motd: hub heads the priorities and
			// points at localhost:30001.
			assertTrue(proxy.read("config.yml").contains("  priorities:\n  - hub\nservers:\n  hub:\n    motd: Hello\n    address: localhost:30001\n"));
		}
	}

	@Test
	void cloneCopiesTheFolderIntoANewServer() throws Exception {
		try (ProxyRun proxy = new ProxyRun(dir)) {
			Path lobby = proxy.gameServer("lobby");
			proxy.run("s server lobby create " + lobby + "/spigot.jar");
			// clone prints its own start and end lines around the create output of the new server.
			List<String> out = proxy.run("s server lobby clone lobby2");
			assertEquals("BSS | Cloning the server lobby...", out.get(0));
			// The clone takes the next free slot, Server2, and a folder named after the source
			// folder with lobby swapped for lobby2.
			assertTrue(out.containsAll(List.of("BSS | The server lobby2 was created!", "Slot: Server2", "Dir: " + lobby + "2", "BSS | The server lobby was cloned!")));
			// The cloned folder gets Server2's port, 20020, not the source's 20010.
			assertTrue(Files.readString(dir.resolve("servers/lobby2/server.properties")).contains("server-port=20020"));
		}
	}

	@Test
	void foldersMayHoldShellCharacters() throws Exception {
		try (ProxyRun proxy = new ProxyRun(dir)) {
			// Parentheses in the folder names must pass unchanged through create, dir and clone.
			Path first = proxy.gameServer("hub(1)");
			Path other = proxy.gameServer("hub(2)");
			assertEquals("BSS | The server hub was created!", proxy.run("s server hub create " + first + "/spigot.jar").get(0));
			assertEquals(List.of("BSS | The folder of hub changed from " + first + "/spigot.jar to " + other + "/spigot.jar"), proxy.run("s server hub dir " + other + "/spigot.jar"));
			// dir writes the slot's port into the new folder as well.
			assertTrue(Files.readString(other.resolve("server.properties")).contains("server-port=20010"));
			// The clone folder is the source folder hub(2) with hub replaced by hub3, placed under
			// servers in the temporary folder.
			assertTrue(proxy.run("s server hub clone hub3").contains("Dir: " + dir + "/servers/hub3(2)"));
			assertTrue(Files.exists(dir.resolve("servers/hub3(2)/spigot.jar")));
		}
	}

	@Test
	void deleteFreesTheSlotAndLeavesTheProxy() throws Exception {
		try (ProxyRun proxy = new ProxyRun(dir)) {
			Path lobby = proxy.gameServer("lobby");
			proxy.run("s server lobby create " + lobby + "/spigot.jar");
			// Setting a motd first puts an entry for lobby into the proxy config, so the delete
			// below has something to remove.
			proxy.run("s server lobby motd Lobby");
			assertTrue(proxy.read("config.yml").contains("  lobby:\n    motd: Lobby"));
			assertEquals(List.of("BSS | The server lobby was deleted!"), proxy.run("s server lobby delete"));
			// Delete keeps the Server1 block but resets it to disabled with the placeholder
			// servername Servername.
			assertTrue(proxy.read("plugins/BSS2.0-Lite/config.yml").contains("Server1:\n  enabled: false\n  autostart: false\n  tempstart: false\n  servername: Servername"));
			assertFalse(proxy.read("config.yml").contains("lobby"));
			assertEquals("BSS | No servers created yet", proxy.run("s list").get(1));
		}
	}

	@Test
	void namesMustBeNewAndKnown() throws Exception {
		try (ProxyRun proxy = new ProxyRun(dir)) {
			Path lobby = proxy.gameServer("lobby");
			proxy.run("s server lobby create " + lobby + "/spigot.jar");
			// A second server makes hub a taken name for the rename check below.
			proxy.run("s server hub create " + proxy.gameServer("hub") + "/spigot.jar");
			// Creating the same name again is refused even with a valid path.
			assertEquals(List.of("BSS | A server named lobby already exists!"), proxy.run("s server lobby create " + lobby + "/spigot.jar"));
			assertEquals(List.of("BSS | A server named hub already exists!"), proxy.run("s server lobby rename hub"));
			// Any subcommand on an unknown name fails with the same message.
			assertEquals(List.of("BSS | The server nope does not exist!"), proxy.run("s server nope info"));
			assertEquals(List.of("BSS | The server nope does not exist!"), proxy.run("s server nope port 30000"));
			// autostart accepts only true or false as a value.
			assertEquals(List.of("BSS | Autostart of lobby can only be true or false!"), proxy.run("s server lobby autostart maybe"));
		}
	}

	@Test
	void pathsMustNameAnExistingJar() throws Exception {
		try (ProxyRun proxy = new ProxyRun(dir)) {
			Path lobby = proxy.gameServer("lobby");
			// An existing file that is not a jar.
			Files.writeString(lobby.resolve("notes.txt"), "");
			// Each of these three paths fails a different check: a file without .jar, a folder
			// that does not exist, and a folder without the named jar.
			assertEquals(List.of("BSS | The file notes.txt is not a jar!"), proxy.run("s server lobby create " + lobby + "/notes.txt"));
			assertEquals(List.of("BSS | The folder " + dir + "/nope was not found!"), proxy.run("s server lobby create " + dir + "/nope/spigot.jar"));
			assertEquals(List.of("BSS | The jar paper.jar was not found in " + lobby + "!"), proxy.run("s server lobby create " + lobby + "/paper.jar"));
			proxy.run("s server lobby create " + lobby + "/spigot.jar");
			// dir applies the same jar check to an existing server.
			assertEquals(List.of("BSS | The jar paper.jar was not found in " + lobby + "!"), proxy.run("s server lobby dir " + lobby + "/paper.jar"));
		}
	}

	@Test
	void portsHaveFiveDigitsAndAreFree() throws Exception {
		try (ProxyRun proxy = new ProxyRun(dir)) {
			proxy.run("s server lobby create " + proxy.gameServer("lobby") + "/spigot.jar");
			proxy.run("s server hub create " + proxy.gameServer("hub") + "/spigot.jar");
			// 2000a is refused for its letter, 2000 for having four digits, and 20020 because hub
			// already holds it as Server2's port.
			assertEquals(List.of("BSS | A port has only digits!"), proxy.run("s server lobby port 2000a"));
			assertEquals(List.of("BSS | A port has 5 digits!"), proxy.run("s server lobby port 2000"));
			assertEquals(List.of("BSS | The port 20020 is already in use!"), proxy.run("s server lobby port 20020"));
		}
	}

	@Test
	void ramIsMinusSeparatedWithUnits() throws Exception {
		try (ProxyRun proxy = new ProxyRun(dir)) {
			proxy.run("s server lobby create " + proxy.gameServer("lobby") + "/spigot.jar");
			assertEquals(List.of("BSS | Write the ram as <min>-<max>, e.g. 512M-1G"), proxy.run("s server lobby ram 512M"));
			assertEquals(List.of("BSS | The minimum ram needs M or G!"), proxy.run("s server lobby ram 512-1G"));
			assertEquals(List.of("BSS | The maximum ram needs M or G!"), proxy.run("s server lobby ram 512M-1"));
			// None of the refused inputs changed the stored default ram.
			assertTrue(proxy.read("plugins/BSS2.0-Lite/config.yml").contains("ram: -Xms128M -Xmx1G"));
		}
	}

	@Test
	void changesNeedAnOfflineServer() throws Exception {
		try (ProxyRun proxy = new ProxyRun(dir)) {
			proxy.run("s server lobby create " + proxy.gameServer("lobby") + "/spigot.jar");
			proxy.send("s start lobby");
			// The checks below rely on lobby being online, so its start in slot Server1 must have
			// gone through first.
			proxy.settled("The server lobby was started!", "Server1", "1");
			assertEquals(List.of("BSS | The server lobby must be offline for this!"), proxy.run("s server lobby motd Other"));
			assertEquals(List.of("BSS | The server lobby must be offline for this!"), proxy.run("s server lobby delete"));
			// The refused motd change left the stored motd at its default.
			assertTrue(proxy.read("plugins/BSS2.0-Lite/config.yml").contains("motd: Server1"));
			// kill ends the running game server before the proxy run closes.
			proxy.run("s kill lobby");
		}
	}
}

/*
 * Covers the plug-in as a whole rather than single servers: what starting and ending it leaves on
 * disk, the help pages, empty list and group output, unknown commands, tab completion and the
 * choice of language file. Each test gets a fresh temporary folder.
 */
package app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Start und Ende des Plugins, Hilfe, Listen, unbekannte Befehle, Tab-Vervollständigung, Sprache */
class StartTest {

	@TempDir
	Path dir;

	@Test
	void startCreatesDataFilesAndSocketAndEndSavesStats() throws Exception {
		// Not in try-with-resources, because this test ends the proxy itself with end and then
		// checks the exit code.
		ProxyRun proxy = new ProxyRun(dir);
		// Starting alone must create every data file, both language files included.
		for (String file : new String[] { "config.yml", "utils/status.yml", "utils/Groups.yml", "utils/ServerConfigs.yml", "utils/Stats.yml", "language/language_EN.yml", "language/language_DE.yml" }) {
			assertTrue(Files.exists(proxy.data(file)), file);
		}
		Thread.sleep(500); // der Socket-Server startet asynchron
		// The plug-in's socket server must accept connections on port 9898.
		try (Socket socket = new Socket("127.0.0.1", 9898)) {
			assertTrue(socket.isConnected());
		}
		// ohne Server steht im Proxy nur der Platzhalter
		assertTrue(proxy.read("config.yml").contains("NO-SERVERS"));
		// end shuts the proxy down, and the stats file is read only after exit, when it holds
		// started at 0 because no server was started.
		proxy.send("end");
		assertEquals(0, proxy.waitForExit());
		assertTrue(proxy.read("plugins/BSS2.0-Lite/utils/Stats.yml").contains("started: 0"));
	}

	@Test
	void helpPages() throws Exception {
		try (ProxyRun proxy = new ProxyRun(dir)) {
			// A bare s shows the first of four help pages.
			assertEquals("------ BSS Help (1/4) ------", proxy.run("s").get(0));
			List<String> page2 = proxy.run("s help 2");
			assertEquals("------ BSS Help (2/4) ------", page2.get(0));
			assertTrue(page2.contains("s server <name> create <dir>/<jar>"));
		}
	}

	@Test
	void listAndGroupsWithoutEntries() throws Exception {
		try (ProxyRun proxy = new ProxyRun(dir)) {
			assertEquals(List.of("------ Servers ------", "BSS | No servers created yet", "---------------------"), proxy.run("s list"));
			assertTrue(proxy.run("s groups").contains("BSS | No groups created yet"));
		}
	}

	@Test
	void unknownCommand() throws Exception {
		try (ProxyRun proxy = new ProxyRun(dir)) {
			assertEquals(List.of("BSS | Command not found! Help: s help"), proxy.run("s foo"));
			// Extra words after a known command make it unknown as well.
			assertEquals(List.of("BSS | Command not found! Help: s help"), proxy.run("s list extra words here"));
		}
	}

	@Test
	void tabCompletesCommandsAndPaths() throws Exception {
		// A folder with a jar sits beside a plain file, so completion must offer the folder but
		// not other.txt; the proxy runs in a subfolder, which keeps this tree outside it.
		Path servers = Files.createDirectories(dir.resolve("servers/lobby"));
		Files.createFile(servers.resolve("spigot.jar"));
		Files.createFile(dir.resolve("servers/other.txt"));
		try (ProxyRun proxy = new ProxyRun(dir.resolve("run"))) {
			// A trailing tab asks for completions instead of running the command.
			assertEquals(List.of("Completions: [groups, group]"), proxy.run("s gr\t"));
			// A folder completes with a trailing slash, and a jar inside it completes to its full
			// path.
			assertEquals(List.of("Completions: [" + servers + "/]"), proxy.run("s server new create " + dir + "/servers/l\t"));
			assertEquals(List.of("Completions: [" + servers + "/spigot.jar]"), proxy.run("s server new create " + servers + "/\t"));
		}
	}

	@Test
	void languageFileFromConfigIsUsedByTheNextCommand() throws Exception {
		try (ProxyRun proxy = new ProxyRun(dir)) {
			// der erste Befehl merkt sich den Stand der Config, der nächste nach einer Änderung lädt neu
			assertTrue(proxy.run("s list").contains("BSS | No servers created yet"));
			Path config = proxy.data("config.yml");
			Files.writeString(config, Files.readString(config).replace("languagefile: language_EN.yml", "languagefile: language_DE.yml"));
			assertTrue(proxy.run("s list").contains("BSS | Noch keine Server erstellt"));
			Files.writeString(config, Files.readString(config).replace("languagefile: language_DE.yml", "languagefile: language_XX.yml"));
			// A missing language file first produces an error line.
			assertTrue(proxy.run("s list").get(0).startsWith("BSS | The language file language_XX.yml could not be found"));
			// The command after the error answers in English again.
			assertTrue(proxy.run("s list").contains("BSS | No servers created yet"));
		}
	}
}

/*
 * Runs the config commands against a live proxy, each test starting one in its own JUnit temporary
 * folder, writing the YAML or text file first, then checking console replies and the file's
 * contents on disk. run sends a line and returns every line printed before its mark, so each
 * assertion sees only that command's output. The steps within a test depend on each other: a
 * config must be created before parameters are added, and added before they are edited. Closing
 * the proxy through try-with-resources quits any leftover screen sessions and sends end.
 */
package app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** s config ..., s server <srv> config ..., s configs */
class ConfigsTest {

	/**
	 * Fresh per test, so no configs carry over; files at its root count as being in the folder of
	 * BungeeCord.
	 */
	@TempDir
	Path dir;

	@Test
	void proxyYamlConfigParametersAreEditedInTheFile() throws Exception {
		try (ProxyRun proxy = new ProxyRun(dir)) {
			Path file = dir.resolve("test.yml");
			Files.writeString(file, "name: hello\ncount: 3\nenabled: true\nitems:\n- a\n- b\n");
			// Only the first reply line is compared, so any further output of create does not
			// break the test.
			assertEquals("BSS | The config main (test.yml) of BungeeCord was created!", proxy.run("s config main create test.yml").get(0));
			assertEquals(List.of("------ Configs ------", "Server: BungeeCord", "- main", "    test.yml", "---------------------"), proxy.run("s configs"));
			// The type is taken from the value already in the file: hello gives string, 3 gives
			// integer, true gives boolean and the block list gives list.
			assertEquals("BSS | The parameter name (string) was added to main", proxy.run("s config main add name").get(0));
			assertEquals("BSS | The parameter count (integer) was added to main", proxy.run("s config main add count").get(0));
			assertEquals("BSS | The parameter enabled (boolean) was added to main", proxy.run("s config main add enabled").get(0));
			assertEquals("BSS | The parameter items (list) was added to main", proxy.run("s config main add items").get(0));
			// Underscores in the argument become spaces, so big_world is stored as big world, as
			// the file check below confirms.
			assertEquals("BSS | The parameter name is now big world", proxy.run("s config main edit name big_world").get(0));
			proxy.run("s config main edit count 5");
			proxy.run("s config main edit enabled false");
			// List edits take index:value; index 2 equals the size of [a, b], so c is appended and
			// the list becomes [a, b, c].
			assertEquals("BSS | Added to items: c", proxy.run("s config main edit items 2:c").get(0));
			// An index inside the list replaces that entry: [a, b, c] becomes [z, b, c].
			assertEquals("BSS | Changed in items: z", proxy.run("s config main edit items 0:z").get(0));
			// With nothing after the index, the file check shows b at index 1 gone, leaving [z,
			// c].
			proxy.run("s config main edit items 1::");
			// Keys keep their order and the list keeps its block style after all edits.
			assertEquals("name: big world\ncount: 5\nenabled: false\nitems:\n- z\n- c\n", Files.readString(file));
			assertTrue(proxy.run("s config main info count").containsAll(List.of("count: 5", "Type: integer")));
			assertEquals(List.of("BSS | The parameter count was removed from main"), proxy.run("s config main remove count"));
			assertEquals("BSS | The config main of BungeeCord is now called my main", proxy.run("s config main rename my_main").get(0));
			assertEquals(List.of("BSS | The config my main of BungeeCord was deleted!"), proxy.run("s config my_main delete"));
			// Index 2 skips the header and the server line to reach the empty-list message.
			assertEquals("BSS | No configs created yet", proxy.run("s configs").get(2));
		}
	}

	@Test
	void costumParametersTakeOnlyAllowedValues() throws Exception {
		try (ProxyRun proxy = new ProxyRun(dir)) {
			Path file = dir.resolve("test.yml");
			Files.writeString(file, "mode: easy\n");
			proxy.run("s config main create test.yml");
			// A costum parameter starts with the placeholder value change-this, which is printed
			// with the reply.
			assertTrue(proxy.run("s config main add mode costum").containsAll(List.of("BSS | The parameter mode (costum) was added to main", "- change-this")));
			// Editing is refused with a usage hint while no allowed value other than the
			// placeholder exists.
			assertEquals(List.of("BSS | Set the allowed values of mode first: s config main allowed mode add <value>"), proxy.run("s config main edit mode hard"));
			assertEquals(List.of("BSS | The value hard is now allowed for mode"), proxy.run("s config main allowed mode add hard"));
			assertEquals(List.of("BSS | The value change-this is no longer allowed for mode"), proxy.run("s config main allowed mode remove change-this"));
			// A value outside the allowed list is rejected, and the reply lists what is left, here
			// only hard.
			assertEquals(List.of("BSS | The value medium is not allowed for mode! Allowed: [hard]"), proxy.run("s config main edit mode medium"));
			assertEquals("BSS | The parameter mode is now hard", proxy.run("s config main edit mode hard").get(0));
			assertEquals("mode: hard\n", Files.readString(file));
		}
	}

	@Test
	void serverConfigsAreRelativeToTheServerFolder() throws Exception {
		try (ProxyRun proxy = new ProxyRun(dir)) {
			// Creates servers/a with spigot.jar, server.properties and a plugins folder.
			Path server = proxy.gameServer("a");
			proxy.run("s server a create " + server + "/spigot.jar");
			Files.writeString(server.resolve("paper.yml"), "motd: hi\nmax: 10\n");
			// paper.yml is looked up in the server's folder, not in the proxy's.
			assertEquals("BSS | The config pc (paper.yml) of a was created!", proxy.run("s server a config pc create paper.yml").get(0));
			proxy.run("s server a config pc add max");
			assertEquals("BSS | The parameter max is now 20", proxy.run("s server a config pc edit max 20").get(0));
			assertEquals("motd: hi\nmax: 20\n", Files.readString(server.resolve("paper.yml")));
			assertEquals(List.of("------ Configs ------", "Server: a", "- pc", "    paper.yml", "---------------------"), proxy.run("s server a configs"));
		}
	}

	@Test
	void plainFilesAreListedRenamedAndDeleted() throws Exception {
		try (ProxyRun proxy = new ProxyRun(dir)) {
			Files.writeString(dir.resolve("test.yml"), "name: hello\n");
			Files.writeString(dir.resolve("notes.txt"), "plain text\n");
			proxy.run("s config main create test.yml");
			// A plain text file is accepted as a config, not only YAML.
			assertEquals("BSS | The config notes (notes.txt) of BungeeCord was created!", proxy.run("s config notes create notes.txt").get(0));
			proxy.run("s config main delete");
			// The tab character asks for completions after s config, so the reply lists the config
			// names that remain.
			assertEquals(List.of("Completions: [notes]"), proxy.run("s config \t"));
			// die übrigen Configs werden auch hinter einer gelöschten gefunden
			assertEquals("BSS | The config notes of BungeeCord is now called my notes", proxy.run("s config notes rename my_notes").get(0));
			assertEquals(List.of("------ Configs ------", "Server: BungeeCord", "- my notes", "    notes.txt", "---------------------"), proxy.run("s configs"));
			assertEquals(List.of("BSS | The config my notes of BungeeCord was deleted!"), proxy.run("s config my_notes delete"));
		}
	}

	@Test
	void configErrors() throws Exception {
		// The proxy runs in the run subfolder so that outside.yml lies one level above it.
		try (ProxyRun proxy = new ProxyRun(dir.resolve("run"))) {
			Files.writeString(proxy.dir.resolve("test.yml"), "name: hello\n");
			Files.writeString(dir.resolve("outside.yml"), "name: hello\n");
			// A path leaving the folder with ../ is reported as not found even though the file
			// exists.
			assertEquals(List.of("BSS | The file ../outside.yml was not found in the folder of BungeeCord!"), proxy.run("s config x create ../outside.yml"));
			assertEquals(List.of("BSS | The file nope.yml was not found in the folder of BungeeCord!"), proxy.run("s config x create nope.yml"));
			proxy.run("s config main create test.yml");
			assertEquals(List.of("BSS | The config main of BungeeCord already exists!"), proxy.run("s config main create test.yml"));
			assertEquals(List.of("BSS | The config nope of BungeeCord does not exist!"), proxy.run("s config nope add name"));
			// add checks the keys in the file, while edit and remove below check the parameters
			// already added, hence the two different messages.
			assertEquals(List.of("BSS | The parameter nope was not found in main!"), proxy.run("s config main add nope"));
			assertEquals(List.of("BSS | The parameter nope is not in main!"), proxy.run("s config main edit nope 1"));
			assertEquals(List.of("BSS | The parameter nope is not in main!"), proxy.run("s config main remove nope"));
			proxy.run("s config main add name");
			assertEquals(List.of("BSS | The value 5 is not of the type string!"), proxy.run("s config main edit name 5"));
			// Allowed values exist only for parameters added as costum.
			assertEquals(List.of("BSS | The parameter name is not costum!"), proxy.run("s config main allowed name add x"));
			for (String line : new String[] { "s config", "s config main", "s config main edit name", "s config main create" }) {
				// The line is passed as the assertion message so a failure names the command that
				// broke.
				assertEquals(List.of("BSS | Too few arguments! See s help 4"), proxy.run(line), line);
			}
		}
	}
}

/*
 * Checks groups of servers, the onStartupStart list and the end command against a live proxy.
 * Quick commands go through run, while group actions that keep printing after their mark are sent
 * with send and followed with expect and settled, which read the output in order. Some tests open
 * a second proxy on the same folder after closing the first, to check that the state written to
 * files is loaded again.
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

/** s group ..., s onStartupStart ..., s end */
class GroupsTest {

	@TempDir
	Path dir;

	/**
	 * Servers get slots in creation order, so a becomes Server1 and b Server2, as the status
	 * checks below rely on.
	 */
	private void createServers(ProxyRun proxy, String... names) throws Exception {
		for (String name : names) {
			proxy.run("s server " + name + " create " + proxy.gameServer(name) + "/spigot.jar");
		}
	}

	@Test
	void groupsAreEditedAndSurviveARestart() throws Exception {
		try (ProxyRun proxy = new ProxyRun(dir)) {
			createServers(proxy, "a", "b");
			assertEquals(List.of("BSS | The group g1 was created!"), proxy.run("s group g1 create"));
			assertEquals(List.of("BSS | The server a was added to g1"), proxy.run("s group g1 add a"));
			proxy.run("s group g1 add b");
			assertEquals(List.of("BSS | The server b was removed from g1"), proxy.run("s group g1 remove b"));
			// Without a value the setting becomes true; the next line sets it back explicitly.
			assertEquals(List.of("BSS | Status messages of g1 are now true"), proxy.run("s group g1 statusmessage"));
			assertEquals(List.of("BSS | Status messages of g1 are now false"), proxy.run("s group g1 statusmessage false"));
			assertEquals("- g1", proxy.run("s groups").get(1));
		}
		// A second proxy on the same folder must read the group back from its files.
		try (ProxyRun proxy = new ProxyRun(dir)) {
			assertEquals("- g1", proxy.run("s groups").get(1));
			assertEquals(List.of("------ Group g1 ------", "Status messages: False", "Servers:", "- a", "-------------------------"), proxy.run("s group g1 info"));
			assertEquals(List.of("BSS | The group g1 was deleted!"), proxy.run("s group g1 delete"));
			assertEquals("BSS | No groups created yet", proxy.run("s groups").get(1));
		}
	}

	@Test
	void groupActionsRunServerAfterServer() throws Exception {
		try (ProxyRun proxy = new ProxyRun(dir)) {
			createServers(proxy, "a", "b");
			proxy.run("s group g1 create");
			proxy.run("s group g1 add a");
			proxy.run("s group g1 add b");
			// send rather than run, since the action goes on printing after any mark; the expects
			// in this order prove a comes online before b.
			proxy.send("s group g1 start");
			proxy.expect("The group g1 is starting...");
			proxy.expect("Log: a is online");
			proxy.expect("Log: b is online");
			proxy.settled("The group g1 was started!");
			String status = proxy.read("plugins/BSS2.0-Lite/utils/status.yml");
			// Both slots must hold status '1', the same value settled awaits after a single start.
			assertTrue(status.contains("Server1:\n  status: '1'") && status.contains("Server2:\n  status: '1'"), status);
			proxy.run("s group g1 statusmessage true");
			proxy.send("s group g1 reload");
			proxy.expect("The server a was reloaded!");
			proxy.expect("The server b was reloaded!");
			proxy.settled("The group g1 was reloaded!");
			proxy.send("s group g1 restart");
			proxy.expect("The server a was restarted!");
			proxy.expect("The server b was restarted!");
			proxy.settled("The group g1 was restarted!");
			proxy.send("s group g1 stop");
			proxy.expect("The server a was stopped!");
			proxy.expect("The server b was stopped!");
			proxy.settled("The group g1 was stopped!");
			// screenEnds polls screen -ls up to 100 times, 100 ms apart, so each session has about
			// ten seconds to end.
			assertTrue(ProxyRun.screenEnds("a") && ProxyRun.screenEnds("b"));
			proxy.send("s group g1 start");
			proxy.settled("The group g1 was started!");
			proxy.send("s group g1 kill");
			proxy.expect("The server a was killed!");
			proxy.expect("The server b was killed!");
			proxy.settled("The group g1 was killed!");
			assertTrue(ProxyRun.screenEnds("a") && ProxyRun.screenEnds("b"));
			// Both lines are printed by the one command, as the run call returns them together.
			List<String> terminate = proxy.run("s group g1 terminate");
			assertTrue(terminate.containsAll(List.of("BSS | The action of the group g1 is terminated...", "BSS | The action of the group g1 was terminated!")));
		}
	}

	@Test
	void groupErrors() throws Exception {
		try (ProxyRun proxy = new ProxyRun(dir)) {
			createServers(proxy, "a");
			proxy.run("s group g1 create");
			// Every action on an unknown group gives the same reply.
			for (String action : new String[] { "start", "stop", "info", "delete", "terminate" }) {
				assertEquals(List.of("BSS | The group nope does not exist!"), proxy.run("s group nope " + action));
			}
			assertEquals(List.of("BSS | The group g1 already exists!"), proxy.run("s group g1 create"));
			// A group may not take the name of an existing server.
			assertEquals(List.of("BSS | A server is already called a!"), proxy.run("s group a create"));
			assertEquals(List.of("BSS | The server x does not exist!"), proxy.run("s group g1 add x"));
			assertEquals(List.of("BSS | The server a is not in g1!"), proxy.run("s group g1 remove a"));
			assertEquals(List.of("BSS | Status messages of g1 can only be true or false!"), proxy.run("s group g1 statusmessage maybe"));
			assertEquals(List.of("BSS | The group g1 has no server!"), proxy.run("s group g1 start"));
			proxy.run("s group g1 add a");
			proxy.send("s group g1 start");
			// While the start is running, stop is refused and names Console as the one who started
			// it.
			assertTrue(proxy.run("s group g1 stop").contains("BSS | The group g1 is being started by Console!"));
			proxy.settled("The group g1 was started!");
			// Killing a leaves no game server running once the test ends.
			proxy.run("s kill a");
		}
	}

	@Test
	void onStartupServersStartWithTheProxy() throws Exception {
		try (ProxyRun proxy = new ProxyRun(dir)) {
			createServers(proxy, "a", "b");
			assertEquals(List.of("BSS | The server a will start with the proxy"), proxy.run("s onStartupStart add a"));
			proxy.run("s onStartupStart add b");
			assertEquals(List.of("BSS | The server b will no longer start with the proxy"), proxy.run("s onStartupStart remove b"));
			assertEquals(List.of("------ Started with the proxy ------", "- a", "------------------------------"), proxy.run("s onStartupStart list"));
			Path config = proxy.data("config.yml");
			// Server5 is written into the onstartupstart list by hand, although only two servers
			// exist.
			Files.writeString(config, Files.readString(config).replace("onstartupstart:\n- Server1\n", "onstartupstart:\n- Server1\n- Server5\n"));
		}
		// The restarted proxy starts a by itself, without any start command.
		try (ProxyRun proxy = new ProxyRun(dir)) {
			proxy.expect("Log: a is online");
			proxy.expect("All servers of onstartupstart were started!");
			proxy.settled("sendData a Inventory: update bungeestart");
			assertFalse(proxy.read("plugins/BSS2.0-Lite/utils/Groups.yml").contains("bungeeStart"));
			// The list still shows only a, though the config now also names Server5.
			assertEquals(List.of("------ Started with the proxy ------", "- a", "------------------------------"), proxy.run("s onStartupStart list"));
			proxy.run("s kill a");
		}
	}

	@Test
	void endStopsEveryServerThenTheProxy() throws Exception {
		// Declared outside the try so its files can still be read after close.
		ProxyRun proxy = new ProxyRun(dir);
		try (proxy) {
			createServers(proxy, "a", "b");
			proxy.send("s start a");
			proxy.settled("The server a was started!", "Server1", "1");
			proxy.send("s start b");
			proxy.settled("The server b was started!", "Server2", "1");
			proxy.send("s end");
			proxy.expect("Stopping all servers, then the proxy...");
			proxy.expect("All servers are stopped, the proxy ends");
			// end must stop the proxy on its own with exit code 0.
			assertEquals(0, proxy.waitForExit());
		}
		assertTrue(ProxyRun.screenEnds("a") && ProxyRun.screenEnds("b"));
		// The part before TEMP: must count both servers stopped by end.
		assertTrue(proxy.read("plugins/BSS2.0-Lite/utils/Stats.yml").split("TEMP:")[0].contains("stopped: 2"));
	}
}

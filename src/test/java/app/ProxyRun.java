package app;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Startet den Proxy-Stand-in mit dem Plugin so, wie die README es tut (stubs/start.sh), in einem eigenen Ordner,
 * und spricht mit seiner Konsole.
 */
public class ProxyRun implements AutoCloseable {

	public final Path dir;
	private final Process process;
	private final PrintWriter console;
	private final List<String> lines = new ArrayList<>();
	private int read = 0;
	private int marks = 0;

	public ProxyRun(Path dir) throws IOException {
		this.dir = dir;
		// Error output is merged into the same stream, so failures show up among the console
		// lines.
		process = new ProcessBuilder("sh", "stubs/start.sh", dir.toString()).redirectErrorStream(true).start();
		// Autoflush sends each println to the proxy at once. Without it, commands would sit in the
		// buffer.
		console = new PrintWriter(process.getOutputStream(), true);
		Thread reader = new Thread(() -> new BufferedReader(new InputStreamReader(process.getInputStream())).lines().forEach(line -> {
			System.out.println("  | " + line);
			synchronized (lines) {
				lines.add(line);
			}
		}));
		// As a daemon, the reader thread does not keep the JVM alive after the tests.
		reader.setDaemon(true);
		reader.start();
		expect("Proxy stand-in ready");
	}

	/** Eine Zeile an die Konsole des Proxys */
	public void send(String line) {
		console.println(line);
	}

	/** Führt eine Konsolenzeile aus und gibt alles zurück, was danach ausgegeben wird (bis zur folgenden Marke) */
	public List<String> run(String line) {
		// The unique mark sent after the line comes back as "Unknown command: markN". Everything
		// before that is the output of the line.
		String mark = "mark" + ++marks;
		synchronized (lines) {
			// Older output is skipped, so only lines after this command are returned.
			read = lines.size();
		}
		send(line);
		send(mark);
		List<String> out = new ArrayList<>();
		// expect("") matches any line, so each turn takes the next line. Each wait may last up to
		// 60 s.
		for (String next = expect(""); !next.equals("Unknown command: " + mark); next = expect("")) {
			out.add(next);
		}
		return out;
	}

	/** Wartet auf die nächste Zeile, die text enthält */
	public String expect(String text) {
		// Waits at most 60 s. It then fails with all console lines and every server's
		// logs/latest.log.
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end) {
			synchronized (lines) {
				// read is shared with run(), so lines consumed here are never seen again.
				while (read < lines.size()) {
					String line = lines.get(read++);
					if (line.contains(text)) {
						return line;
					}
				}
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		StringBuilder logs = new StringBuilder();
		File[] servers = dir.resolve("servers").toFile().listFiles();
		for (File server : servers == null ? new File[0] : servers) {
			try {
				logs.append("\n").append(server.getName()).append(":\n").append(Files.readString(server.toPath().resolve("logs/latest.log")));
			} catch (IOException e) {
				logs.append("\n").append(server.getName()).append(": no log");
			}
		}
		synchronized (lines) {
			return fail("Not seen: " + text + " in:\n" + String.join("\n", lines) + logs);
		}
	}

	/** Legt unter servers/ einen Serverordner mit dem Spielserver-Stand-in als spigot.jar an */
	public Path gameServer(String name) throws IOException {
		// Returns servers/<name> after creating its plugins folder. Files.copy throws if
		// spigot.jar already exists, so each name may be used only once per folder.
		Path folder = Files.createDirectories(dir.resolve("servers/" + name + "/plugins")).getParent();
		Files.copy(Path.of("target/BSS2.0-Lite-status.jar"), folder.resolve("spigot.jar"));
		Files.writeString(folder.resolve("server.properties"), "motd=A Minecraft Server\nserver-port=25565\n");
		return folder;
	}

	/** Ob eine Screen-Session des Servers läuft */
	public static boolean screenRuns(String name) throws IOException, InterruptedException {
		Process screen = new ProcessBuilder("screen", "-ls").redirectErrorStream(true).start();
		String sessions = new String(screen.getInputStream().readAllBytes());
		screen.waitFor();
		// Matches an entry like "12345.lobby" followed by whitespace, so "lobby" does not match
		// "lobby2".
		return sessions.matches("(?s).*\\d+\\." + name + "\\s.*");
	}

	/** Wartet, bis die Screen-Session des Servers endet */
	public static boolean screenEnds(String name) throws IOException, InterruptedException {
		// Polls at most 100 times at 100 ms, about 10 s.
		for (int tries = 0; tries < 100 && screenRuns(name); tries++) {
			Thread.sleep(100);
		}
		return !screenRuns(name);
	}

	/** Wartet auf die Zeile und dann, bis der Proxy eine Weile nichts mehr ausgibt */
	public void settled(String text) throws InterruptedException {
		expect(text);
		quiet();
	}

	private void quiet() throws InterruptedException {
		// The start value -1 forces at least one pass. The loop ends once the line count stays
		// unchanged for 300 ms.
		for (int size = -1; size != lines.size();) {
			synchronized (lines) {
				size = lines.size();
			}
			Thread.sleep(300);
		}
	}

	/**
	 * Wartet auf die Meldung eines Statuswechsels und darauf, dass der Thread des Plugins den neuen Status des Slots
	 * gespeichert hat: er schreibt status.yml erst nach der Meldung, und ein Befehl, der die Datei währenddessen liest, scheitert
	 */
	public void settled(String text, String slot, String status) throws InterruptedException, IOException {
		expect(text);
		String saved = slot + ":\n  status: '" + status + "'";
		// Polls for up to 10 s (500 × 20 ms). It then carries on without failing.
		for (int tries = 0; tries < 500 && !Files.readString(data("utils/status.yml")).contains(saved); tries++) {
			Thread.sleep(20);
		}
		quiet();
	}

	public Path data(String file) {
		return dir.resolve("plugins/BSS2.0-Lite/" + file);
	}

	public String read(String file) throws IOException {
		return Files.readString(dir.resolve(file));
	}

	/** Wartet, bis der Proxy von selbst endet, und gibt seinen Exit-Code zurück */
	public int waitForExit() throws InterruptedException {
		// Fails if the proxy is still running after 60 s.
		if (!process.waitFor(60, TimeUnit.SECONDS)) {
			fail("Proxy did not end");
		}
		return process.exitValue();
	}

	@Override
	public void close() throws InterruptedException, IOException {
		File[] servers = dir.resolve("servers").toFile().listFiles();
		for (File server : servers == null ? new File[0] : servers) {
			String name = server.getName();
			// Quits every screen session whose name ends in ".<folder name>". xargs -r runs
			// nothing when none are found.
			new ProcessBuilder("sh", "-c", "screen -ls | awk '$1 ~ /[.]" + name + "$/ {print $1}' | xargs -r -I{} screen -S {} -X quit").start().waitFor();
		}
		if (process.isAlive()) {
			// If the proxy is still running it gets "end" and 30 s to stop, and is then killed.
			send("end");
			if (!process.waitFor(30, TimeUnit.SECONDS)) {
				process.destroyForcibly();
			}
		}
	}
}

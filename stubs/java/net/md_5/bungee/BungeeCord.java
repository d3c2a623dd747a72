/*
 * STAND-IN for the BungeeCord proxy (the host program that loads this plug-in), which no registry serves.
 * Not a proxy: it loads the plug-ins in plugins/ through the API's own PluginManager, reads console lines
 * from standard input and dispatches them as the console, prints what is sent to the console, and keeps the
 * server map. Everything else answers trivially.
 *   <line>                    dispatched as the console (`s list`); `end` disables the plug-ins and exits
 *   <line><TAB>               prints the tab completions of <line>
 *   player <server> <line>    dispatched as the one player "Player", connected to <server>
 *   player <server> gui <line>  the player's GUI click: a plugin message `Inventory` / `command` / <line>
 */
package net.md_5.bungee;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.logging.ConsoleHandler;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

/**
 * Plays the proxy for the plug-ins in one process: it has one fixed player and a console that
 * prints to standard output, and it builds interface objects with stub() that answer most calls
 * with zero, false, null or an empty list.
 */
public class BungeeCord extends ProxyServer {

	private final Logger logger = Logger.getLogger("BungeeCord");
	private final PluginManager pluginManager;
	private final Map<String, ServerInfo> servers = new ConcurrentHashMap<>();
	private final List<String> channels = new ArrayList<>();
	private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(4);
	private final CommandSender console = sender("CONSOLE", "");
	private String playerServer = "";
	private final ProxiedPlayer player = player();

	public static void main(String[] args) throws IOException {
		BungeeCord proxy = new BungeeCord();
		ProxyServer.setInstance(proxy);
		File config = new File("config.yml");
		if (!config.exists()) {
			Files.writeString(config.toPath(), "listeners:\n- host: 0.0.0.0:25577\n  motd: '&1Another Bungee server'\n  priorities:\n  - lobby\n"
					+ "servers:\n  lobby:\n    motd: '&1Just another BungeeCord - Forced Host'\n    address: localhost:25565\n    restricted: false\n");
		}
		proxy.pluginManager.registerCommand(null, new Command("end") {
			@Override
			public void execute(CommandSender sender, String[] args) {
				proxy.stop();
			}
		});
		proxy.pluginManager.detectPlugins(proxy.getPluginsFolder());
		proxy.pluginManager.loadPlugins();
		proxy.pluginManager.enablePlugins();
		System.out.println("Proxy stand-in ready");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			proxy.handleLine(line);
		}
		proxy.stop();
	}

	private BungeeCord() {
		ConsoleHandler handler = new ConsoleHandler() {
			{
				setOutputStream(System.out);
			}
		};
		handler.setFormatter(new Formatter() {
			@Override
			public String format(LogRecord record) {
				StringWriter trace = new StringWriter();
				if (record.getThrown() != null) {
					record.getThrown().printStackTrace(new PrintWriter(trace));
				}
				return "[" + record.getLevel() + "] " + ChatColor.stripColor(formatMessage(record)) + "\n" + trace;
			}
		});
		logger.setUseParentHandlers(false);
		logger.addHandler(handler);
		pluginManager = new PluginManager(this);
	}

	private void handleLine(String line) {
		CommandSender sender = console;
		if (line.startsWith("player ") && line.split(" ").length > 2) {
			playerServer = line.split(" ")[1];
			line = line.substring(line.indexOf(' ', 7) + 1);
			if (line.startsWith("gui ")) {
				pluginManager.callEvent(new PluginMessageEvent(player.getServer(), player, "Inventory", utf("command", line.substring(4))));
				return;
			}
			sender = player;
		}
		if (line.endsWith("\t")) {
			List<String> completions = new ArrayList<>();
			pluginManager.dispatchCommand(sender, line.substring(0, line.length() - 1), completions);
			System.out.println("Completions: " + completions);
		} else if (!line.isBlank() && !pluginManager.dispatchCommand(sender, line)) {
			System.out.println("Unknown command: " + line);
		}
	}

	private static byte[] utf(String... parts) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (DataOutputStream out = new DataOutputStream(bytes)) {
			for (String part : parts) {
				out.writeUTF(part);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}

	/** Ein Sender, dessen Nachrichten auf die Konsole gehen */
	private CommandSender sender(String name, String prefix) {
		Function<Object[], Object> print = a -> {
			for (Object message : a) {
				String text = message instanceof BaseComponent ? ((BaseComponent) message).toLegacyText() : message instanceof BaseComponent[] ? BaseComponent.toLegacyText((BaseComponent[]) message) : String.valueOf(message);
				System.out.println(prefix + ChatColor.stripColor(text));
			}
			return null;
		};
		return stub(CommandSender.class, Map.of("getName", a -> name, "hasPermission", a -> true, "sendMessage", print, "sendMessages", a -> print.apply((Object[]) a[0])));
	}

	private ProxiedPlayer player() {
		CommandSender messages = sender("Player", "[to Player] ");
		Server connection = stub(Server.class, Map.of("getInfo", a -> getServerInfo(playerServer)));
		return stub(ProxiedPlayer.class, Map.of("getName", a -> "Player", "hasPermission", a -> true, "getServer", a -> connection,
				"sendMessage", a -> { messages.sendMessage(String.valueOf(a[a.length - 1] instanceof BaseComponent ? ((BaseComponent) a[a.length - 1]).toLegacyText() : a[a.length - 1])); return null; }));
	}

	/** Eine Schnittstelle, die nur die gegebenen Methoden beantwortet, alles andere mit dem Nullwert */
	@SuppressWarnings("unchecked")
	private static <T> T stub(Class<T> type, Map<String, Function<Object[], Object>> answers) {
		return (T) Proxy.newProxyInstance(BungeeCord.class.getClassLoader(), new Class<?>[] { type }, (self, method, args) -> {
			Object[] a = args == null ? new Object[0] : args;
			switch (method.getName()) {
			case "equals":
				return self == a[0];
			case "hashCode":
				return System.identityHashCode(self);
			case "toString":
				return type.getSimpleName();
			default:
				if (answers.containsKey(method.getName())) {
					return answers.get(method.getName()).apply(a);
				}
				Class<?> r = method.getReturnType();
				if (r.isPrimitive() && r != void.class) {
					return Array.get(Array.newInstance(r, 1), 0);
				}
				return Collection.class.isAssignableFrom(r) ? new ArrayList<>() : null;
			}
		});
	}

	public static BungeeCord getInstance() {
		return (BungeeCord) ProxyServer.getInstance();
	}

	@Override
	public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) {
		return constructServerInfo(name, (SocketAddress) address, motd, restricted);
	}

	@Override
	public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) {
		Function<Object[], Object> send = a -> {
			StringBuilder text = new StringBuilder();
			try (DataInputStream in = new DataInputStream(new ByteArrayInputStream((byte[]) a[1]))) {
				while (in.available() > 0) {
					text.append(' ').append(in.readUTF());
				}
			} catch (IOException e) {
				text.append(" <").append(((byte[]) a[1]).length).append(" bytes>");
			}
			System.out.println("sendData " + name + " " + a[0] + ":" + text);
			return true;
		};
		Map<String, Function<Object[], Object>> answers = new HashMap<>(Map.of("getName", a -> name, "getSocketAddress", a -> address, "getMotd", a -> motd, "isRestricted", a -> restricted, "sendData", send));
		answers.put("getAddress", a -> address);
		return stub(ServerInfo.class, answers);
	}

	@Override
	public void stop() {
		stop("");
	}

	@Override
	public void stop(String reason) {
		for (Plugin plugin : pluginManager.getPlugins()) {
			try {
				plugin.onDisable();
			} catch (Exception e) {
				logger.warning("Exception disabling " + plugin.getDescription().getName() + ": " + e);
			}
		}
		System.out.println("Proxy stand-in stopped");
		System.out.flush();
		// Ends with Runtime.halt, so JVM shutdown hooks never run, unlike BungeeCord, which exits
		// through System.exit after closing its listeners.
		Runtime.getRuntime().halt(0);
	}

	@Override
	public String getName() {
		return "BungeeCord";
	}

	@Override
	public String getVersion() {
		return "stand-in";
	}

	@Override
	public String getTranslation(String name, Object... args) {
		// Returns the key unchanged and ignores args, unlike BungeeCord, which looks the key up in
		// its message bundle and formats the arguments into it.
		return name;
	}

	@Override
	public Logger getLogger() {
		return logger;
	}

	@Override
	public Collection<ProxiedPlayer> getPlayers() {
		return List.of(player);
	}

	@Override
	public ProxiedPlayer getPlayer(String name) {
		return player.getName().equals(name) ? player : null;
	}

	@Override
	public ProxiedPlayer getPlayer(UUID uuid) {
		// Always null, even for the one player, unlike BungeeCord, which finds connected players
		// by UUID.
		return null;
	}

	@Override
	public Map<String, ServerInfo> getServers() {
		return servers;
	}

	@Override
	public ServerInfo getServerInfo(String name) {
		return servers.get(name);
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public ConfigurationAdapter getConfigurationAdapter() {
		// Always null, and the setter below ignores its argument, unlike BungeeCord, which keeps
		// the adapter it reads config.yml with.
		return null;
	}

	@Override
	public void setConfigurationAdapter(ConfigurationAdapter adapter) {
	}

	@Override
	public ReconnectHandler getReconnectHandler() {
		return null;
	}

	@Override
	public void setReconnectHandler(ReconnectHandler handler) {
	}

	@Override
	public void registerChannel(String channel) {
		channels.add(channel);
	}

	@Override
	public void unregisterChannel(String channel) {
		channels.remove(channel);
	}

	@Override
	public Collection<String> getChannels() {
		return channels;
	}

	@Override
	public String getGameVersion() {
		return "1.21";
	}

	@Override
	public int getProtocolVersion() {
		// Fixed 0, unlike BungeeCord, which reports its protocol number.
		return 0;
	}

	@Override
	public CommandSender getConsole() {
		return console;
	}

	@Override
	public File getPluginsFolder() {
		return new File("plugins");
	}

	@Override
	public TaskScheduler getScheduler() {
		// Builds a new scheduler on each call that handles only runAsync and schedule and ignores
		// the plug-in argument; cancel and every other method do nothing, unlike BungeeCord's
		// single scheduler, which tracks tasks per plug-in.
		return stub(TaskScheduler.class, Map.of("runAsync", a -> {
			executor.submit((Runnable) a[1]);
			return null;
		}, "schedule", a -> {
			if (a.length == 4) {
				executor.schedule((Runnable) a[1], (Long) a[2], (TimeUnit) a[3]);
			} else {
				executor.scheduleAtFixedRate((Runnable) a[1], (Long) a[2], (Long) a[3], (TimeUnit) a[4]);
			}
			return null;
		}));
	}

	@Override
	public int getOnlineCount() {
		return 1;
	}

	@Override
	public void broadcast(String message) {
		console.sendMessage(message);
	}

	@Override
	public void broadcast(BaseComponent... message) {
		console.sendMessage(message);
	}

	@Override
	public void broadcast(BaseComponent message) {
		console.sendMessage(message);
	}

	@Override
	public Collection<String> getDisabledCommands() {
		return List.of();
	}

	@Override
	public ProxyConfig getConfig() {
		// Every setting reads as zero, false, null or an empty collection, unlike BungeeCord,
		// which returns the values loaded from config.yml.
		return stub(ProxyConfig.class, Map.of());
	}

	@Override
	public Collection<ProxiedPlayer> matchPlayer(String match) {
		// Always empty, even for a prefix of "Player", unlike BungeeCord, which matches names of
		// connected players.
		return List.of();
	}

	@Override
	public Title createTitle() {
		// Null, unlike BungeeCord, which returns a new Title.
		return null;
	}

	@Override
	public Unsafe unsafe() {
		return null;
	}
}

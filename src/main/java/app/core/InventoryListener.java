/*
 * Runs commands sent over the "Inventory" plugin channel as the receiving player, and runs "s inv"
 * afterwards when the command names that player's current server.
 */
package app.core;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class InventoryListener implements Listener {

	private final ProxyPlugin plugin;

	public InventoryListener(ProxyPlugin plugin) {
		this.plugin = plugin;
		// Registration happens in the constructor, so each new instance adds another handler and
		// every command would run once per instance.
		this.plugin.getProxy().getPluginManager().registerListener(plugin, this);
	}

	@EventHandler
	public void onPluginMessage(PluginMessageEvent event) {
		if (!event.getTag().equals("Inventory")) return;

		final DataInputStream stream = new DataInputStream(new ByteArrayInputStream(event.getData()));
		try {
			// The payload holds two UTF strings in order: subchannel name, then command text.
			String channel = stream.readUTF();
			if (channel.equals("command")) {
				String Nachricht = stream.readUTF();
				stream.close();
				ProxiedPlayer p = (ProxiedPlayer) event.getReceiver();

				//Führt den Command als Spieler aus
				BungeeCord.getInstance().getPluginManager().dispatchCommand(p, Nachricht);

				// This is a substring match, so "server lobby" on server "lobby" triggers the
				// sync.
				if(Nachricht.contains(p.getServer().getInfo().getName()))
					//Invsync
					BungeeCord.getInstance().getPluginManager().dispatchCommand(p, "s inv");
			}

		} catch (IOException e) {
			// A payload shorter than its strings ends in EOFException, which is only printed.
			e.printStackTrace();
		}
	}

}

package app.bungee.tools;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.event.EventHandler;


public class PlayerEventListener implements Listener {

    public PlayerEventListener(Plugin plugin) {
        // Registering in the constructor means creating an instance is enough for the proxy to
        // start calling the handlers below; the plugin passed in owns the registration.
        ProxyServer.getInstance().getPluginManager().registerListener(plugin, this);
    }

    /**
     * Runs after a player has logged in to the proxy; the body is empty.
     */
    @EventHandler
    public void onPostLogin(PostLoginEvent e) {
    }

    /**
     * Runs when a player leaves the proxy; the body is empty.
     */
    @EventHandler
    public void onPlayerDisconnect(PlayerDisconnectEvent e) {
    }
}

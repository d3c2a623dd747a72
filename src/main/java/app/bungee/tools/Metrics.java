package app.bungee.tools;

import net.md_5.bungee.api.plugin.Plugin;

/**
 * bStats-Metriken des Plugins (org.bstats, ins Plugin-Jar eingebettet und verschoben)
 */
public class Metrics extends org.bstats.bungeecord.Metrics {

	public Metrics(Plugin plugin, int pluginId) {
		super(plugin, pluginId);
	}
}

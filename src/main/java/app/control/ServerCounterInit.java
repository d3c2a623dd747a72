/*
 * Seeds an empty server-configs file with a configs count of 0 for BungeeCord and for Server1
 * through Server maxServers; a file that has content is left untouched.
 */
package app.control;

import app.core.ProxyPlugin;

import net.md_5.bungee.config.Configuration;

public class ServerCounterInit extends ProxyPlugin {

    public static void createDefaultServerConfigs(){
        if (configFiles.get(3).length() == 0) {
            Configuration ConfigServers = loadServerConfigs();

            ConfigServers.set("BungeeCord.configs", 0);
            for (int i = 1; i <= maxServers; i++)
                ConfigServers.set("Server" + i + ".configs", 0);

            saveServerConfigs(ConfigServers);
        }
    }
}

/*
 * Replaces the status plugin jar in every offline server's plugins folder, and runs only while no
 * server is online. It deletes the cached jar under the plugin's utils folder and downloads a
 * fresh one with wget through a shell. Then, for each offline server, it removes plugin files
 * whose names contain BSS2.0 and copies the new jar in. Progress goes to the proxy log and results
 * go to the sender.
 */
package app.commands;

import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.config.Configuration;

import app.core.ProxyPlugin;

public class StatusJarUpdateCommand extends ProxyPlugin {

    public static void updateStatusJars(CommandSender sender) {
        // A single online server aborts the whole update before anything is deleted or downloaded.
        if (onlineServers.size() != 0) {
            sender.sendMessage("§cAll Servers must be Offline to Update!");
            return;
        } else {
            replaceStatusJars(sender);
        }
    }

    private static void replaceStatusJars(CommandSender sender) {
        try {
            {
                // Remove the old Status.jar
                File BSS_StatusOld = new File(getInstance().getDataFolder().getPath() +"/utils", getInstance().getDescription().getName() +"-Status.jar");
                // The cached jar is deleted first, so the shell's existence test finds no file and
                // wget runs.
                if (BSS_StatusOld.exists()) {
                    BSS_StatusOld.delete();
                    getInstance().getLogger().info("§e" +getInstance().getDescription().getName() +"-Status.jar deleted!");
                }
                // Download the Status.jar
                Process BSS_StatusDownload = new ProcessBuilder("/bin/sh", "-c", "cd " + dataPath + "/utils " +
                "&& if [ ! -e " +getInstance().getDescription().getName() +"-Status.jar ]; " +
                "then wget -O " +getInstance().getDescription().getName() +"-Status.jar " +statusJarUrl +"; fi ")
                .redirectErrorStream(true).start();
                // A non-zero shell exit, such as a failed wget, returns before any server folder
                // is touched; the merged output is never read.
                if (BSS_StatusDownload.waitFor() != 0) {
                    sender.sendMessage("§c" +getInstance().getDescription().getName() + "-Status.jar could not be downloaded!");
                    return;
                }
                sender.sendMessage("§e" +getInstance().getDescription().getName() + "-Status.jar downloaded!");
                // Copy the new Status.jar into every server's plugins folder
                BSS_StatusOld = new File(getInstance().getDataFolder().getPath() +"/utils", getInstance().getDescription().getName() +"-Status.jar");
                Configuration Config = loadMainConfig();
                for (String ConfigServer : offlineServers) {
                    String ServerDir = Config.getString(ConfigServer + ".dir");
                    File ServerPluginsDir = new File(ServerDir +"/plugins");
                    // mkdirs makes sure the plugins folder exists before listFiles reads it, even
                    // for a server that never had one.
                    ServerPluginsDir.mkdirs();
                    for (File isBSS : ServerPluginsDir.listFiles()) {
                        if (isBSS.getName().contains("BSS2.0")) {
                            isBSS.delete();
                            getInstance().getLogger().info("§e" +serversByConfigServer.get(ConfigServer).getServerName() +": " +isBSS.getName() +" deleted!");
                        }
                    }
                    // The target folder comes from the server's ServerConfig directory, while the
                    // folder cleaned above came from the main config's dir key.
                    File BSS_StatusNew = new File(serversByConfigServer.get(ConfigServer).getDirectory() +"/plugins", getInstance().getDescription().getName() +"-Status.jar");
                    BSS_StatusNew.createNewFile();
                    BSS_StatusNew.setReadable(true);
                    BSS_StatusNew.setExecutable(true);
                    Files.copy(BSS_StatusOld, BSS_StatusNew);
                    getInstance().getLogger().info("§e" +serversByConfigServer.get(ConfigServer).getServerName() +": " +getInstance().getDescription().getName() +"-Status.jar copied!");
                }
            }
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
            return;
        }
        // Reached only after every server was copied; an IOException or interruption prints a
        // trace and skips this message.
        sender.sendMessage("§eAll Status.jars in every server got replaced!");
    }
}

/*
 * Installs a Debian package non-interactively with apt-get, waits for it to finish and reports
 * progress on the console. It returns true only when the package afterwards shows as installed.
 */
package app.bungee.tools;

import java.io.IOException;

import app.core.ProxyPlugin;

public class PackageInstaller extends ProxyPlugin {

    public static boolean installPackage(String Packet) {
        try {
            // the package name is passed as a positional argument so the shell does not interpret it
            Process Install = new ProcessBuilder("/bin/sh", "-c", "apt-get --yes --force-yes install \"$1\"", "sh", Packet).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();

            console.sendMessage("§9BSS §7| §aPacket §e"+Packet+" §ainstalling...");

            // Blocks the calling thread until apt-get exits; its combined output is discarded, so
            // only the following check reveals the outcome.
            Install.waitFor();

            // Success comes from querying dpkg again through PackageChecker, not from apt-get's
            // exit status.
            if(PackageChecker.isPackageInstalled(Packet)) {
                console.sendMessage("§9BSS §7| §aPacket §e"+Packet+" §ainstalled!");
                return true;
            } else {
                console.sendMessage("§9BSS §7| §cPacket §e"+Packet +" §ccould not be installed! §7| §7Do it manually with: §eapt-get install "+Packet);
                return false;
            }
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException or InterruptedException, which are printed and
        // reported as failure.
        return false;
    }
}

/*
 * Reports whether a Debian package is selected as installed, by running dpkg through a shell and
 * reading the one token the script prints. An IOException is printed and yields false.
 */
package app.bungee.tools;

import java.io.BufferedReader;
import java.io.IOException;

import org.jline.utils.InputStreamReader;

import app.core.ProxyPlugin;

public class PackageChecker extends ProxyPlugin {

    public static boolean isPackageInstalled(String Packet) {
        String Out = "x";

        try {
            // the package name is passed as a positional argument so the shell does not interpret it
            Process CheckPaket = new ProcessBuilder("/bin/sh", "-c", "if dpkg --get-selections \"$1\" 2>/dev/null | grep -q \"[[:space:]]install$\"; then echo 1; else echo x; fi", "sh", Packet).start();

            BufferedReader brV = new BufferedReader(new InputStreamReader(CheckPaket.getInputStream()));

            // Only the first output line is read. The script prints 1 when dpkg's selection for
            // the package ends in install, and x otherwise; dpkg's errors are discarded.
            Out = brV.readLine();
            brV.close();

            if(Out.equalsIgnoreCase("1")) {
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}

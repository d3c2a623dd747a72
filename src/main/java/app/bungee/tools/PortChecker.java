/*
 * Reports whether some socket is listening on a port by filtering netstat output in a shell and
 * reading the single token printed.
 */
package app.bungee.tools;

import java.io.BufferedReader;
import java.io.IOException;

import org.jline.utils.InputStreamReader;

import app.core.ProxyPlugin;

public class PortChecker extends ProxyPlugin {

    public static boolean isPortInUse(Integer Port) {
        String Out = "x";

        try {
            // For 25565 the pattern is ':25565[[:space:]].*LISTEN'. A whitespace character must
            // follow the port, so :255650 does not match.
            Process CheckPort = new ProcessBuilder("/bin/sh", "-c", "if netstat -anp | grep -q ':" + Port + "[[:space:]].*LISTEN'; then echo 1; else echo x; fi").start();

            BufferedReader brV = new BufferedReader(new InputStreamReader(CheckPort.getInputStream()));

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

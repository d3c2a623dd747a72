/*
 * Detects edits to the main config by comparing its file modification time with a date stored in
 * the status config, and runs the setup reload when they differ.
 */
package app.control;

import app.core.ProxyPlugin;

import java.io.File;

import net.md_5.bungee.config.Configuration;

public class ConfigWatcher extends ProxyPlugin {

    public static boolean reloadIfChanged() {
        boolean error = false;
        Configuration status = loadStatusConfig();
        // The first run stores the current time only, so it triggers no reload.
        if (status.get("date") == null) {
            status.set("date", configFiles.get(0).lastModified());
            saveStatusConfig(status);
            status = loadStatusConfig();
        }
        if (status.getLong("date") != configFiles.get(0).lastModified()) {

            Configuration config = loadMainConfig();
            // Slot 5 is refreshed from the new languagefile setting before the reload uses it.
            configFiles.set(5, new File(dataPath + "/language", config.getString("languagefile")));
            status.set("date", configFiles.get(0).lastModified());
            saveStatusConfig(status);

            error = reload();
        }
        // After a failed reload the stored date is replaced, so the next comparison does not match
        // and the reload runs again.
        if (error) {
            status = loadStatusConfig();
            status.set("date", "1243240546070");
            saveStatusConfig(status);
        }
        return error;
    }


    /**
     * Passes on SetupManager.reload's result; true means it failed.
     */
    public static boolean reload() {
        boolean error = false;
        error = SetupManager.reload();
        if (error) {
            return true;
        }

        return error;
    }
}

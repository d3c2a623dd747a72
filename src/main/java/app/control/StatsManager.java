/*
 * Keeps five server action counters (started, restarted, stopped, killed and reloaded) in the
 * stats config and mirrors them in two maps. statCounts holds all-time totals keyed like
 * servers.started; tempStatCounts holds per-session counts keyed with underscores like
 * servers_started, stored in the file under TEMP. addStat is the write path that raises both
 * totals and saves, while the load and save methods copy values between the file and the maps.
 */
package app.control;

import app.core.ProxyPlugin;

import java.util.ArrayList;
import java.util.Arrays;

import net.md_5.bungee.config.Configuration;

public class StatsManager extends ProxyPlugin {

    public static void createDefaultStats(){
        // Zeros are seeded only when the stats file is empty or missing.
        if (configFiles.get(4).length() == 0) {
            Configuration StatsConfig = loadStatsConfig();

            StatsConfig.set("servers.started", 0);
            StatsConfig.set("servers.restarted", 0);
            StatsConfig.set("servers.stopped", 0);
            StatsConfig.set("servers.killed", 0);
            StatsConfig.set("servers.reloaded", 0);
            saveStatsConfig(StatsConfig);
        }
    }

    public static void loadStats(){
        Configuration StatsConfig = loadStatsConfig();
        //Liste aleren Stats wird gelöscht
        statCounts.clear();

        // Each total is copied from the file into statCounts under the same dotted key.
        statCounts.put("servers.started", StatsConfig.getInt("servers.started"));
        statCounts.put("servers.restarted", StatsConfig.getInt("servers.restarted"));
        statCounts.put("servers.stopped", StatsConfig.getInt("servers.stopped"));
        statCounts.put("servers.killed", StatsConfig.getInt("servers.killed"));
        statCounts.put("servers.reloaded", StatsConfig.getInt("servers.reloaded"));

    }

    public static void loadTempStats(){
        Configuration StatsConfig = loadStatsConfig();

        //Stats-Liste wird geleert
        tempStatCounts.clear();

        ArrayList<String> StatsArray = new ArrayList<>();
        // Underscore names are turned into dotted paths under TEMP, e.g. servers_started becomes
        // TEMP.servers.started.
        String[] Stats = { "servers_started", "servers_restarted", "servers_stopped", "servers_killed", "servers_reloaded" };
        StatsArray.addAll(Arrays.asList(Stats));

        //Alle Stats zum abspeichern der Daten in eine map speichern, wichtig zum späteren Prüfen damit das Session Tracking
        //nichts falsches anzeigt, wenn der Reload ein Server neu gestartet hat
        for (String Stat : StatsArray) {
            // A zero or missing TEMP value is stored as 0, so each of the five keys always has an
            // entry after this call.
            if (StatsConfig.getInt("TEMP." + Stat.replace("_", ".")) != 0) {
                tempStatCounts.put(Stat, StatsConfig.getInt("TEMP." + Stat.replace("_", ".")));
            } else {
                tempStatCounts.put(Stat, 0);
            }
        }
    }

    public static void saveStats(){
        //Config und Array´s
        Configuration StatsConfig = loadStatsConfig();

        // Writes the in-memory totals back over the file's values.
        StatsConfig.set("servers.started", statCounts.get("servers.started"));
        StatsConfig.set("servers.restarted", statCounts.get("servers.restarted"));
        StatsConfig.set("servers.stopped", statCounts.get("servers.stopped"));
        StatsConfig.set("servers.killed", statCounts.get("servers.killed"));
        StatsConfig.set("servers.reloaded", statCounts.get("servers.reloaded"));

        saveStatsConfig(StatsConfig);
    }

    public static void saveTempStats(){
        //Config und Array´s
        Configuration StatsConfig = loadStatsConfig();

        ArrayList<String> StatsArray = new ArrayList<>();
        String[] Stats = { "servers_started", "servers_restarted", "servers_stopped", "servers_killed", "servers_reloaded" };
        StatsArray.addAll(Arrays.asList(Stats));

        //Alle Stats in die Config abspeichern und für im falle eines Abbruchs zu sichern
        for (String Stat : StatsArray) {
            // A counter with no map entry is saved as 0.
            if (tempStatCounts.get(Stat) != null)
                StatsConfig.set("TEMP." + Stat.replace("_", "."), tempStatCounts.get(Stat));
            else
                StatsConfig.set("TEMP." + Stat.replace("_", "."), 0);
        }

        saveStatsConfig(StatsConfig);
    }

    public static void addStat(String Parameter, Integer Value){
        Configuration StatsConfig = loadStatsConfig();

        // The new value is the file's current total plus Value, not the map's, so statCounts is
        // resynced with the file: a stored 4 and Value 1 give 5 in both.
        statCounts.put(Parameter, StatsConfig.getInt(Parameter) + Value);
        StatsConfig.set(Parameter, StatsConfig.getInt(Parameter) + Value);

        //Temp Stats einfügen
        tempStatCounts.put(Parameter.replace(".", "_"), tempStatCounts.get(Parameter.replace(".", "_")) + Value);

        saveStatsConfig(StatsConfig);
    }
}

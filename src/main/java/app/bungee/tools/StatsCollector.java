/*
 * Registers bStats custom charts on metrics from the counts in tempStatCounts. addCharts registers
 * one line chart per count and a single drilldown pie of all the counts.
 */
package app.bungee.tools;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.bstats.charts.DrilldownPie;
import org.bstats.charts.SingleLineChart;

import app.core.ProxyPlugin;

public class StatsCollector extends ProxyPlugin {

    public static void addCharts() {
        addStatCharts();
        addServerActionsChart();
    }

    public static void addStatCharts() {
        for (Map.Entry<String, Integer> entry : tempStatCounts.entrySet()) {
            final String ChartID = entry.getKey();
            final Integer Value = entry.getValue();

            // Value is captured when the chart is registered, so each line chart keeps reporting
            // that number even if the map changes later.
            metrics.addCustomChart(new SingleLineChart(ChartID, new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    return Value;
                }
            }));
        }
    }

    public static void addServerActionsChart() {
        // This lambda reads tempStatCounts afresh each time the pie is evaluated.
        metrics.addCustomChart(new DrilldownPie("server_actions", () -> {
            final Map<String, Map<String, Integer>> mapChart = new HashMap<>();
            for (Map.Entry<String, Integer> entry : tempStatCounts.entrySet()) {
                // Each key needs an underscore followed by a non-empty segment. For example,
                // server_start gives start, which becomes the category Start with the entry "All
                // start Server". Keys sharing that segment overwrite each other.
                String ChartID = entry.getKey().split("_")[1];
                String Parameter = new StringBuilder().append(Character.toUpperCase(ChartID.charAt(0))).append(ChartID.substring(1)).toString();
                final Map<String, Integer> Value = new HashMap<>();
                Value.put("All "+ChartID+" Server", entry.getValue());

                mapChart.put(Parameter, Value);
            }
            return mapChart;
        }));
    }
}

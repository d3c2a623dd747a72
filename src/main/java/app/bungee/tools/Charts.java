package app.bungee.tools;

import java.util.Map;
import java.util.concurrent.Callable;

import org.bstats.charts.DrilldownPie;
import org.bstats.charts.SingleLineChart;

/**
 * Diagrammarten der bStats-Metriken
 */
public class Charts {

	/** Eine Zahl pro Zeitpunkt */
	public static class NumericChart extends SingleLineChart {

		public NumericChart(String chartId, Callable<Integer> callable) {
			super(chartId, callable);
		}
	}

	/** Kreisdiagramm mit Unterteilung */
	public static class NestedChart extends DrilldownPie {

		public NestedChart(String chartId, Callable<Map<String, Map<String, Integer>>> callable) {
			super(chartId, callable);
		}
	}
}

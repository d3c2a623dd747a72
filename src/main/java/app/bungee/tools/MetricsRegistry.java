package app.bungee.tools;

import org.bstats.charts.CustomChart;

import app.core.ProxyPlugin;

public class MetricsRegistry {

	/**
	 * Fügt den Metriken des Plugins ein Diagramm hinzu
	 * @param chart Diagramm
	 */
	public static void addChart(CustomChart chart) {
		ProxyPlugin.metrics.addCustomChart(chart);
	}
}

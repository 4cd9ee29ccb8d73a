// Stands in for AChartEngine's BarChart: only the bar type that ChartFactory.getBarChartView takes.
package org.achartengine.chart;

public class BarChart {
	/**
	 * AChartEngine also has STACKED; only DEFAULT exists here, and ChartFactory ignores the type.
	 */
	public enum Type { DEFAULT }
}

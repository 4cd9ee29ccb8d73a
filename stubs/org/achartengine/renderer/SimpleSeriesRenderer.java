// Stands in for AChartEngine's SimpleSeriesRenderer (1.0/1.1 API): colour of one series or slice.
package org.achartengine.renderer;

public class SimpleSeriesRenderer {
	/**
	 * Defaults to 0 (transparent), where AChartEngine's defaults to blue.
	 */
	private int color;
	private boolean displayChartValues;

	public void setColor(int color) { this.color = color; }
	public int getColor() { return color; }
	public void setDisplayChartValues(boolean display) { displayChartValues = display; }
	public boolean isDisplayChartValues() { return displayChartValues; }
}

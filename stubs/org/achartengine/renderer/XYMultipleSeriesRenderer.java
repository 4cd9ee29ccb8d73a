// Stands in for AChartEngine's XYMultipleSeriesRenderer: axes, ranges and labels of a bar or time
// chart. Orientation and pan settings are taken and ignored.
package org.achartengine.renderer;

import java.util.HashMap;
import java.util.Map;

public class XYMultipleSeriesRenderer extends DefaultRenderer {
	public enum Orientation { HORIZONTAL }

	private String xTitle = "", yTitle = "";
	private float axisTitleTextSize = 12;
	private float pointSize = 3;
	/**
	 * Unset, these stay 0 and charts are drawn against them; AChartEngine instead fits an unset
	 * range to the data.
	 */
	private double xMin, xMax, yMin, yMax;
	private int xLabels = 5, yLabels = 5;
	private final Map<Double, String> xTextLabels = new HashMap<Double, String>();
	private double barSpacing;

	public void setOrientation(Orientation orientation) { }
	public void setXTitle(String title) { xTitle = title; }
	public String getXTitle() { return xTitle; }
	public void setYTitle(String title) { yTitle = title; }
	public String getYTitle() { return yTitle; }
	public void setAxisTitleTextSize(float size) { axisTitleTextSize = size; }
	public float getAxisTitleTextSize() { return axisTitleTextSize; }
	public void setPointSize(float size) { pointSize = size; }
	public float getPointSize() { return pointSize; }
	public void setXAxisMin(double min) { xMin = min; }
	public double getXAxisMin() { return xMin; }
	public void setXAxisMax(double max) { xMax = max; }
	public double getXAxisMax() { return xMax; }
	public void setYAxisMin(double min) { yMin = min; }
	public double getYAxisMin() { return yMin; }
	public void setYAxisMax(double max) { yMax = max; }
	public double getYAxisMax() { return yMax; }
	/** Number of numeric x labels; 0 leaves only the text labels. */
	public void setXLabels(int count) { xLabels = count; }
	public int getXLabels() { return xLabels; }
	public void setYLabels(int count) { yLabels = count; }
	public int getYLabels() { return yLabels; }
	/** A null text draws no label. */
	public void addXTextLabel(double x, String text) { xTextLabels.put(x, text); }
	public Map<Double, String> getXTextLabels() { return xTextLabels; }
	/** Gap between bars as a share of a bar's slot. */
	public void setBarSpacing(double spacing) { barSpacing = spacing; }
	public double getBarSpacing() { return barSpacing; }
	public void setPanEnabled(boolean x, boolean y) { }
}

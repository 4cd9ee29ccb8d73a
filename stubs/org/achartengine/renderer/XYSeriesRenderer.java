// Stands in for AChartEngine's XYSeriesRenderer: a series renderer of a line/time chart; its point
// style is taken and ignored (the stand-in draws every point as a dot).
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer {
	public void setPointStyle(PointStyle style) { }
}

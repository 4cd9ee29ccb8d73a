// Stands in for AChartEngine's XYSeriesRenderer: a series renderer with a point marker.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer {
	private PointStyle pointStyle = PointStyle.POINT;

	public void setPointStyle(PointStyle style) { pointStyle = style; }
}

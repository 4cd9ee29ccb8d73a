// Stands in for AChartEngine's SeriesSelection: the point under the last touch.
package org.achartengine.model;

/**
 * Lacks AChartEngine's series index and x value.
 */
public class SeriesSelection {
	private final int pointIndex;
	private final double value;

	public SeriesSelection(int pointIndex, double value) {
		this.pointIndex = pointIndex;
		this.value = value;
	}

	public int getPointIndex() { return pointIndex; }
	public double getValue() { return value; }
}

// Stands in for AChartEngine's PointStyle: the marker drawn at each point of a line/time series.
package org.achartengine.chart;

/**
 * AChartEngine also has X, CIRCLE, TRIANGLE, SQUARE and DIAMOND; only POINT exists here.
 */
public enum PointStyle { POINT }

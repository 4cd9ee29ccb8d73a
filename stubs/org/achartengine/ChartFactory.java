// Stands in for AChartEngine's ChartFactory: builds the GraphicalView of each chart kind the app
// draws.
package org.achartengine;

import android.content.Context;

import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

	public static GraphicalView getPieChartView(Context context, CategorySeries dataset,
			DefaultRenderer renderer) {
		// AChartEngine throws IllegalArgumentException when the dataset or renderer is null or
		// their series counts differ; this has no check.
		return new GraphicalView(context, dataset, null, renderer, false, null);
	}

	public static GraphicalView getBarChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, BarChart.Type type) {
		return new GraphicalView(context, null, dataset, renderer, true, null);
	}

	/**
	 * Points joined by lines; x values are dates in milliseconds, labelled with format.
	 */
	public static GraphicalView getTimeChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, String format) {
		return new GraphicalView(context, null, dataset, renderer, false, format);
	}
}

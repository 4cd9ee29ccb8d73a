/*
 * Builds the achartengine renderers and datasets that the dashboard chart subclasses combine into
 * views, and holds the state those subclasses share. Pie charts use buildCategoryRenderer,
 * buildCategoryDataset and makeClickable; bar and time charts use buildBarRenderer or
 * buildRenderer, then setChartSettings and buildBarDataset or buildDateDataset. Every renderer
 * builder ends in initRenderer, which sets the text sizes. The last pie dataset built is
 * remembered, so makeClickable must be called after buildCategoryDataset for the same chart.
 * chartID and data are only stored here for the subclasses.
 */
package com.eltevan.mobile.charting;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.eltevan.mobile.R;
import com.eltevan.mobile.dashboard.DashboardHelper;

import java.util.Date;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Shared state and renderer/dataset builders of the dashboard charts. Subclasses implement
 * execute, getTotalValue and getUpdateDate.
 */
public abstract class BaseChart implements IBaseChart {

	/**
	 * Pie slice palette (colour resource ids): a top-10 list plus its "other" slice needs 11.
	 */
	protected int[] chartColors = new int[] { R.color.chart_color1,
			R.color.chart_color2, R.color.chart_color3, R.color.chart_color4,
			R.color.chart_color5, R.color.chart_color6, R.color.chart_color7,
			R.color.chart_color8, R.color.chart_color9, R.color.chart_color10,
			R.color.chart_color11 };

	private int chartID;
	private Object data;
	private Context ctx;
	// The last pie dataset built, so a tapped slice can be named.
	private CategorySeries categorySeries;

	public int getChartID() {
		return chartID;
	}

	public void setChartID(int chartID) {
		this.chartID = chartID;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	/**
	 * Context of the XY builders, whose text sizes follow the screen density. The pie charts never
	 * set it and get unscaled sizes.
	 */
	protected void setCtx(Context ctx) {
		this.ctx = ctx;
	}

	private <T extends DefaultRenderer> T initRenderer(T renderer) {
		// Text sizes are pixels scaled by density: with density 2, labels and legend get 24 and
		// the title 28. Without a context the scale stays 1, giving 12 and 14.
		float scale = ctx == null ? 1 : ctx.getResources().getDisplayMetrics().density;
		renderer.setLabelsTextSize(12 * scale);
		renderer.setLegendTextSize(12 * scale);
		renderer.setChartTitleTextSize(14 * scale);
		// Axis titles and point sizes exist only on XY renderers, so a pie DefaultRenderer skips
		// them.
		if (renderer instanceof XYMultipleSeriesRenderer) {
			((XYMultipleSeriesRenderer) renderer).setAxisTitleTextSize(12 * scale);
			((XYMultipleSeriesRenderer) renderer).setPointSize(3 * scale);
		}
		return renderer;
	}

	private <T extends DefaultRenderer> T addSeriesRenderers(T renderer, int[] colors) {
		// Series renderers are matched to series by order, so the colour at index i belongs to the
		// i-th series or slice added to the dataset.
		for (int color : colors) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(color);
			renderer.addSeriesRenderer(r);
		}
		return initRenderer(renderer);
	}

	/**
	 * One series renderer per pie slice colour.
	 */
	protected DefaultRenderer buildCategoryRenderer(int[] colors) {
		return addSeriesRenderers(new DefaultRenderer(), colors);
	}

	protected CategorySeries buildCategoryDataset(String title, String[] categories,
			double[] values) {
		// Replaces the remembered series. A chart made clickable earlier keeps the series it
		// captured, while the next makeClickable call takes this one.
		categorySeries = new CategorySeries(title);
		// categories must hold at least values.length names; extra names are ignored.
		for (int i = 0; i < values.length; i++)
			categorySeries.add(categories[i], values[i]);
		return categorySeries;
	}

	/**
	 * Enables clicks on the pie; a tap on a slice toasts its name and value.
	 */
	protected void makeClickable(DefaultRenderer renderer, final GraphicalView view) {
		renderer.setClickEnabled(true);
		// Captured now, not at click time, so a later buildCategoryDataset for another chart does
		// not change the names this view shows. If no pie dataset was built yet, this is null.
		final CategorySeries series = categorySeries;
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The view reports the slice under the last touch, or null when the tap hit no
				// slice, and then nothing is shown. The point index is the slice's position in the
				// captured series, which is how its name is found.
				SeriesSelection selection = view.getCurrentSeriesAndPoint();
				if (selection != null)
					Toast.makeText(view.getContext(),
							series.getCategory(selection.getPointIndex()) + ": "
									+ DashboardHelper.roundedDoubleString(selection.getValue()),
							Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * One bar series renderer per colour.
	 */
	protected XYMultipleSeriesRenderer buildBarRenderer(int[] colors) {
		return addSeriesRenderers(new XYMultipleSeriesRenderer(), colors);
	}

	/**
	 * Line/time renderer: one series renderer per colour, drawing points of the given style.
	 */
	protected XYMultipleSeriesRenderer buildRenderer(int[] colors, PointStyle[] styles) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		// styles must hold at least colors.length entries, one point style per series, or the loop
		// throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < colors.length; i++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colors[i]);
			r.setPointStyle(styles[i]);
			renderer.addSeriesRenderer(r);
		}
		return initRenderer(renderer);
	}

	protected void setChartSettings(XYMultipleSeriesRenderer renderer, String title,
			String xTitle, String yTitle, double xMin, double xMax, double yMin, double yMax,
			int axesColor, int labelsColor) {
		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
	}

	/**
	 * One series per title, its values placed at x = 1..n.
	 */
	protected XYMultipleSeriesDataset buildBarDataset(String[] titles, List<double[]> values) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		// values must hold one array per title, in the same order.
		for (int i = 0; i < titles.length; i++) {
			XYSeries series = new XYSeries(titles[i]);
			double[] v = values.get(i);
			// Positions start at 1, not 0: values {5, 7} become the points (1, 5) and (2, 7).
			for (int k = 0; k < v.length; k++)
				series.add(k + 1, v[k]);
			dataset.addSeries(series);
		}
		return dataset;
	}

	/**
	 * One time series per title, pairing xValues.get(i) with yValues.get(i).
	 */
	protected XYMultipleSeriesDataset buildDateDataset(String[] titles, List<Date[]> xValues,
			List<double[]> yValues) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		for (int i = 0; i < titles.length; i++) {
			TimeSeries series = new TimeSeries(titles[i]);
			Date[] x = xValues.get(i);
			double[] y = yValues.get(i);
			// The loop walks x, so each y array must be at least as long as its x array; extra y
			// values are dropped.
			for (int k = 0; k < x.length; k++)
				series.add(x[k], y[k]);
			dataset.addSeries(series);
		}
		return dataset;
	}
}

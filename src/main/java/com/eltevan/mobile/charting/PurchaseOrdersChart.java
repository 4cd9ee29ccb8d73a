/*
 * Turns a purchase-orders result (a list of date/value points plus a reference date, DateOfInf)
 * into an AChartEngine view and a headline total, with the dashboard's selected duration steering
 * both. execute builds a horizontal bar chart when data is present, and drawLineChart offers a
 * time-axis chart over the same points. For the daily duration, the bar chart and getTotalValue
 * keep only the point whose date equals DateOfInf; for the other durations every point is charted
 * and summed. The context passed in must be a Dashboard, because its duration is read through a
 * cast.
 */
package com.eltevan.mobile.charting;

import android.content.Context;
import android.graphics.Color;

import com.eltevan.mobile.R;
import com.eltevan.mobile.dashboard.Dashboard;
import com.eltevan.mobile.dashboard.DashboardHelper;
import com.eltevan.mobile.services.LDateTimeHelper;
import com.eltevan.mobile.services.MClsInfDetailDateAndValue;
import com.eltevan.mobile.services.MClsPurchaseOrdersInfResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer.Orientation;

public class PurchaseOrdersChart extends BaseChart {

	public PurchaseOrdersChart() {
		super();
	}

	/**
	 * Returns null when no result has been set, so callers must handle a missing view.
	 */
	@Override
	public GraphicalView execute(Context ctx, boolean isPreview) {
		GraphicalView retVal = null;
		if (getData() != null) {
			retVal = drawBarChart(ctx, isPreview);
		}
		return retVal;
	}

	/**
	 * Returns a BarChart with Purchase Orders info.
	 * 
	 * @param ctx
	 * @return GraphicalView
	 */
	public GraphicalView drawBarChart(Context ctx, boolean isPreview) {

		String title = "";
		String[] titles;
		String[] xLabels = null;
		XYMultipleSeriesRenderer renderer;
		XYMultipleSeriesDataset dataset;

		MClsPurchaseOrdersInfResult data = (MClsPurchaseOrdersInfResult) this
				.getData();

		List<double[]> valuesList = new ArrayList<double[]>();
		String[] dayListStr, dateListStr, monthListStr;
		double[] values;
		int cnt = 0;
		// Slot count is one for the daily duration and otherwise one per point in OrderData; the
		// three label arrays and the values array share this size and are indexed by cnt.
		int arrSize = 1;
		if (((Dashboard) ctx).getDuration() == DashboardHelper.dToday)// daily
		{
			arrSize = 1;
		} else {
			arrSize = data.OrderData.size();
		}

		dayListStr = new String[arrSize];
		dateListStr = new String[arrSize];
		monthListStr = new String[arrSize];
		values = new double[arrSize];

		// cnt advances only for points that are kept, so in daily mode skipped points leave no
		// gaps, and if no point matches, slot 0 keeps the value 0.
		for (int i = 0; i < data.OrderData.size(); i++) {

			MClsInfDetailDateAndValue element = data.OrderData.get(i);
			Date elementDate = LDateTimeHelper.getCalendarFromLDateTime(
					element.lDate).getTime();

			if (((Dashboard) ctx).getDuration() == DashboardHelper.dToday) {
				// In case of daily, check obtained date against initial date.
				Date datetocompare = LDateTimeHelper
						.getCalendarFromLDateTime(data.DateOfInf).getTime();
				// Date.compareTo returns 0 only for identical millisecond values, so a point is
				// kept only when its converted date is exactly the converted DateOfInf.
				if (datetocompare.compareTo(elementDate) != 0)
					continue;
			}
			// All three label forms are built for every point and the switch below picks one; in
			// SimpleDateFormat, both E and EE give the abbreviated day name.
			dayListStr[cnt] = new SimpleDateFormat(isPreview ? "E" : "EE")
					.format(elementDate);
			dateListStr[cnt] = new SimpleDateFormat("dd/MM/yyyy")
					.format(elementDate);
			// %tb gives the abbreviated month name and %tB the full one, both in the default
			// locale.
			monthListStr[cnt] = String.format(isPreview ? "%tb" : "%tB",
					elementDate);
			values[cnt] = element.lValue.doubleValue();
			cnt++;
		}

		valuesList.add(values);
		titles = new String[] { ctx.getString(R.string.chartlabel_amount) };
		int[] colors = new int[] { ctx.getResources().getColor(R.color.soft_yellow1) };

		// X Axis values.
		String xAxisName = ctx.getString(R.string.chartlabel_date);
		// Date labels are the fallback for any duration value the switch does not list.
		xLabels = dateListStr;
		switch (((Dashboard) ctx).getDuration()) {
		case DashboardHelper.dToday:
		case DashboardHelper.dThisWeek:
			// X Axis name = Day and day labels.
			xAxisName = ctx.getString(R.string.chartlabel_day);
			xLabels = dayListStr;
			break;
		case DashboardHelper.dThisMonth:
			xAxisName = ctx.getString(R.string.chartlabel_date);
			xLabels = dateListStr;
			break;
		case DashboardHelper.dThisYear:
			xAxisName = ctx.getString(R.string.chartlabel_month);
			xLabels = monthListStr;
			break;
		}

		// Y Axis.
		String yAxisName = ctx.getString(R.string.chartlabel_amount);
		// Leaves 10% headroom above the tallest bar; for example, a peak of 200 gives an axis top
		// of 220.
		double yMax = DashboardHelper.getArrayMaxValue(values);
		yMax *= 1.1;

		setCtx(ctx);

		renderer = buildBarRenderer(colors);
		renderer.setOrientation(Orientation.HORIZONTAL);
		// Bars sit at x = 1..n, so the range 0.5 to n + 0.5 leaves half a slot on each side; with
		// 7 points the axis runs from 0.5 to 7.5.
		setChartSettings(renderer, title, xAxisName, yAxisName, 0.5,
				values.length + 0.5, 0, yMax, Color.GRAY, Color.LTGRAY);

		// Numeric x labels are switched off so only the text labels added next appear, placed at i
		// + 1 to line up with the bar positions.
		renderer.setXLabels(0);
		renderer.setYLabels(6);
		for (int i = 0; i < xLabels.length; i++) {
			renderer.addXTextLabel(i + 1, xLabels[i]);
		}

		// Show Chart labels & legend on List-Detail only
		renderer.setShowLegend(false);
		renderer.setShowLabels(!isPreview);

		renderer.setApplyBackgroundColor(false);
		renderer.setZoomEnabled(!isPreview);
		renderer.setBarSpacing(0.3f);
		renderer.setClickEnabled(true);
		renderer.setPanEnabled(false);
		// Show value labels on points in List-Detail only.
		int length = renderer.getSeriesRendererCount();
		for (int i = 0; i < length; i++) {
			SimpleSeriesRenderer ssr = renderer.getSeriesRendererAt(i);
			ssr.setDisplayChartValues(!isPreview);
		}

		dataset = buildBarDataset(titles, valuesList);
		return ChartFactory.getBarChartView(ctx, dataset, renderer,
				BarChart.Type.DEFAULT);
	}

	/**
	 * Plots every point against real time, with no daily filter; the x range is taken from the
	 * first and last entries of OrderData in the order they are listed.
	 */
	public GraphicalView drawLineChart(Context ctx, boolean isPreview) {

		String title = "";
		String[] titles;
		String xAxisName;
		String yAxisName;
		XYMultipleSeriesRenderer renderer;
		XYMultipleSeriesDataset dataset;

		MClsPurchaseOrdersInfResult data = (MClsPurchaseOrdersInfResult) this
				.getData();

		List<Date[]> datesList = new ArrayList<Date[]>();
		List<double[]> valuesList = new ArrayList<double[]>();
		Date[] dates = new Date[data.OrderData.size()];
		double[] values = new double[data.OrderData.size()];

		for (int i = 0; i < data.OrderData.size(); i++) {
			MClsInfDetailDateAndValue element = data.OrderData.get(i);
			dates[i] = LDateTimeHelper.getCalendarFromLDateTime(element.lDate)
					.getTime();
			values[i] = element.lValue.doubleValue();
		}
		// An empty list has no first and last date to bound the axis
		if (dates.length == 0)
			return null;

		datesList.add(dates);
		valuesList.add(values);
		titles = new String[] { ctx.getString(R.string.chartlabel_amount) };

		int[] colors = new int[] { Color.YELLOW };
		PointStyle[] styles = new PointStyle[] { PointStyle.POINT };

		xAxisName = ctx.getString(R.string.chartlabel_date);

		yAxisName = ctx.getString(R.string.chartlabel_amount);

		// Uses the same 10% headroom as the bar chart.
		double yMax = DashboardHelper.getArrayMaxValue(values);
		yMax *= 1.1;

		setCtx(ctx);

		renderer = buildRenderer(colors, styles);
		setChartSettings(renderer, title, xAxisName, yAxisName,
				dates[0].getTime(), dates[dates.length - 1].getTime(), 0, yMax,
				Color.GRAY, Color.LTGRAY);

		// Requests one x-axis label per point.
		renderer.setXLabels(dates.length);
		renderer.setYLabels(6);
		renderer.setShowLegend(!isPreview);
		renderer.setShowLabels(!isPreview);
		renderer.setPanEnabled(!isPreview);

		renderer.setApplyBackgroundColor(false);
		renderer.setClickEnabled(true);
		// Applies the same pan choice to the x and y axes separately.
		renderer.setPanEnabled(!isPreview, !isPreview);

		renderer.getSeriesRendererAt(0).setDisplayChartValues(!isPreview);

		// The date pattern for the time-axis labels comes from ChartHelper and depends on the
		// dashboard's duration.
		String dateTimeFormat = ChartHelper
				.getChartDateLabelFormat((Dashboard) ctx);
		dataset = buildDateDataset(titles, datesList, valuesList);
		return ChartFactory.getTimeChartView(ctx, dataset, renderer,
				dateTimeFormat);
	}

	/**
	 * For the daily duration, returns the value of the first point dated exactly DateOfInf and
	 * stops, or 0.0 if none matches. For other durations, sums every point; for example, 10, 20
	 * and 30 give 60. With no data set, the result is 0.0.
	 */
	@Override
	public double getTotalValue(Context ctx) {
		double retVal = 0.0;
		if (getData() != null) {
			MClsPurchaseOrdersInfResult data = (MClsPurchaseOrdersInfResult) this
					.getData();

			boolean shouldBreak = false;
			for (int i = 0; i < data.OrderData.size() && shouldBreak == false; i++) {

				MClsInfDetailDateAndValue element = data.OrderData.get(i);

				if (((Dashboard) ctx).getDuration() == DashboardHelper.dToday) {// Daily duration
															// selected
					Date elementDate = LDateTimeHelper
							.getCalendarFromLDateTime(element.lDate).getTime();
					Date dateOfInf = LDateTimeHelper
							.getCalendarFromLDateTime(data.DateOfInf).getTime();
					if (dateOfInf.compareTo(elementDate) == 0) {
						shouldBreak = true;
						retVal = element.lValue.doubleValue();
					}
				} else {
					retVal += element.lValue.doubleValue();
				}
			}
		}
		return retVal;
	}

	/**
	 * Formats the current device time as dd/MM/yyyy HH:mm, not a time taken from the result.
	 */
	@Override
	public String getUpdateDate() {
		SimpleDateFormat s = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		Calendar cal = Calendar.getInstance();
		return s.format(cal.getTime());
	}
}

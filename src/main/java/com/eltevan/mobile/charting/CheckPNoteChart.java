/*
 * Draws the check and promissory-note figures as a pie. Each entry of the top-by-amount list
 * becomes a named slice, and one final slice holds the rest of the reported total. execute returns
 * null while no data is set, and getTotalValue then gives 0.
 */
package com.eltevan.mobile.charting;

import android.content.Context;

import com.eltevan.mobile.R;
import com.eltevan.mobile.services.MClsCheckPNotesInfResult;
import com.eltevan.mobile.services.MClsInfDetailNameDateAndValue;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.renderer.DefaultRenderer;

public class CheckPNoteChart extends BaseChart {

	public CheckPNoteChart() {

	}

	@Override
	public GraphicalView execute(Context ctx, boolean isSummary) {
		if (getData() != null) {
			MClsCheckPNotesInfResult data = (MClsCheckPNotesInfResult) getData();

			// one slice per top check plus an "other" slice
			final int eltsCount = data.TopNCheckPNoteByAmount.size() + 1;
			String[] categories = new String[eltsCount];
			double[] values = new double[eltsCount];
			int[] colors = new int[eltsCount];
			GraphicalView v = null;

			int j = 0;
			double sum = 0;
			// Slice colors are picked from chartColors by position, so the array needs at least as
			// many entries as there are slices.
			for (int i = 0; i < data.TopNCheckPNoteByAmount.size(); i++) {
				MClsInfDetailNameDateAndValue entry = data.TopNCheckPNoteByAmount
						.get(i);
				categories[j] = entry.lName;
				values[j] = entry.lValue.doubleValue();
				colors[j] = ctx.getResources().getColor(chartColors[i]);
				sum += values[j];
				j++;
			}

			categories[eltsCount - 1] = ctx.getResources().getString(
					R.string.chartlabel_other);
			// The rest slice is the total minus the listed amounts. A total of 500 with entries of
			// 200 and 150 gives 150. If the entries add up to more than the total, the slice turns
			// negative.
			values[eltsCount - 1] = data.lValue.doubleValue() - sum;
			colors[eltsCount - 1] = ctx.getResources().getColor(
					chartColors[eltsCount - 1]);

			DefaultRenderer customRenderer = buildCategoryRenderer(colors);
			// disable zoom
			customRenderer.setZoomButtonsVisible(false);
			customRenderer.setZoomEnabled(false);
			customRenderer.setChartTitleTextSize(20);
			customRenderer.setClickEnabled(false);
			customRenderer.setPanEnabled(false);
			customRenderer.setShowLegend(!isSummary);
			customRenderer.setShowLabels(!isSummary);
			customRenderer.setInScroll(true);
			
			v = ChartFactory.getPieChartView(ctx, buildCategoryDataset(
					"", categories, values), customRenderer);
			// In summary mode the legend and labels stay hidden and makeClickable is not applied.
			if (!isSummary)
				makeClickable(customRenderer, v);
			return v;
		}
		return null;
	}

	@Override
	public double getTotalValue(Context ctx) {
		double totalValue = 0;
		if (getData() != null) {
			MClsCheckPNotesInfResult data = (MClsCheckPNotesInfResult) getData();
			totalValue = data.lValue.doubleValue();
		}

		return totalValue;
	}

	@Override
	public String getUpdateDate() {
 
		// Returns the device's current time when called, formatted as day/month/year hour:minute,
		// not a time carried by the data.
		SimpleDateFormat formater = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		Calendar cal = Calendar.getInstance();
		return formater.format(cal.getTime());
	}

	 
}

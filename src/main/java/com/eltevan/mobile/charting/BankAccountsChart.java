/*
 * Builds a pie chart of bank-account balances from a result object that is set on the chart
 * beforehand. Each listed top account gets one slice, and a last slice covers whatever part of the
 * overall total those accounts leave out. getTotalValue reports that overall total, and execute
 * returns null until data has been set.
 */
package com.eltevan.mobile.charting;

import android.content.Context;

import com.eltevan.mobile.R;
import com.eltevan.mobile.services.MClsBankAccountsInfResult;
import com.eltevan.mobile.services.MClsInfDetailNameAndValue;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.renderer.DefaultRenderer;

public class BankAccountsChart extends BaseChart {

	public BankAccountsChart(){
		 
	}
	
	@Override
	public double getTotalValue(Context ctx) {
		double totalValue = 0;
		if (getData()!=null){
			MClsBankAccountsInfResult data = (MClsBankAccountsInfResult) getData();
			totalValue = data.lValue.doubleValue();
		}
		 
		return totalValue;
	}

	@Override
	public GraphicalView execute(Context ctx, boolean isSummary) {
		 
		 
		if (getData()!=null){
			MClsBankAccountsInfResult data = (MClsBankAccountsInfResult) getData();
			
			// one slice per top account plus an "other" slice
			int eltsCount = data.TopNAccount.size() + 1;
			String[] categories = new String[eltsCount];
			double[] values = new double[eltsCount];
			int[] colors = new int[eltsCount];
			GraphicalView v = null;

			int j = 0;
			double sum =0;
			Boolean hasError = false;
			// chartColors is indexed directly here and at eltsCount-1 below, so it must hold at
			// least one entry per slice.
			for(int i=0;i<data.TopNAccount.size();i++){
				MClsInfDetailNameAndValue entry = data.TopNAccount.get(i); 
				// One negative balance drops the whole breakdown. The loop stops at once, and the
				// chart falls back to a single placeholder slice.
				if(entry.lValue.doubleValue() < 0){
					hasError = true;
					break;
				}
				categories[j] = entry.lName;
				values[j] =  entry.lValue.doubleValue();
				colors[j] = ctx.getResources().getColor(chartColors[i]);
				sum += values[j];
				j++;
			}
			
			if (hasError || sum < 0){
				eltsCount = 1;
				categories = new String[eltsCount];
				values = new double[eltsCount];
				colors = new int[eltsCount];
				categories[0] = "Total";
				// A lone slice fills the whole pie whatever its size, so 1 marks the full circle
				// rather than an amount.
				values[0] = 1;
				colors[0] = ctx.getResources().getColor(chartColors[0]);
			}else {
				categories[eltsCount-1] = ctx.getResources().getString(
						R.string.chartlabel_other);
				// The remainder is the total minus the listed balances. A total of 100 with
				// accounts of 40 and 30 leaves an other slice of 30.
				values[eltsCount-1] = data.lValue.doubleValue() - sum;
				colors[eltsCount-1] = ctx.getResources().getColor(
						chartColors[eltsCount-1]);
			}
			
			DefaultRenderer customRenderer = buildCategoryRenderer(colors);
			// disable zoom
			customRenderer.setZoomButtonsVisible(false);
			customRenderer.setZoomEnabled(false);
			customRenderer.setChartTitleTextSize(20);
			customRenderer.setPanEnabled(false);
			customRenderer.setShowLegend(!isSummary);
			customRenderer.setShowLabels(!isSummary);
			customRenderer.setInScroll(true);
			
			v = ChartFactory.getPieChartView(ctx, buildCategoryDataset(
					"", categories, values), customRenderer);
			// Summary views show no legend or labels and get no click handling.
			if (!isSummary)
				makeClickable(customRenderer, v);
			return v;
		}
		return null;
		 
	}

	@Override
	public String getUpdateDate() {
 
		// Formats the device's current time at the moment of the call as day/month/year
		// hour:minute, not a timestamp taken from the data.
		SimpleDateFormat formater = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		Calendar cal = Calendar.getInstance();
		return formater.format(cal.getTime());
	}
	 
}

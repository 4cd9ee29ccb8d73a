/*
 * Renders total sales from a result of dated values (SalesData) and a reference date (DateOfInf)
 * as a horizontal bar chart, and computes the matching headline total. The dashboard duration,
 * read by casting the context to Dashboard, picks between a single bar for the point dated
 * DateOfInf and one bar per point. It also picks the x-axis name and whether the labels show days,
 * dates or months.
 */
package com.eltevan.mobile.charting;

import android.content.Context;
import android.graphics.Color;

import com.eltevan.mobile.R;
import com.eltevan.mobile.dashboard.Dashboard;
import com.eltevan.mobile.dashboard.DashboardHelper;
import com.eltevan.mobile.services.LDateTimeHelper;
import com.eltevan.mobile.services.MClsInfDetailDateAndValue;
import com.eltevan.mobile.services.MClsSalesInfResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer.Orientation;

public class TotalSalesChart extends BaseChart {

	
	public TotalSalesChart() {
		super();
	}
	
	/**
	 * Gives null when no result is set; otherwise delegates to drawBarChart.
	 */
	@Override
	public GraphicalView execute(Context ctx, boolean isPreview) {
		GraphicalView retVal = null;
		if (this.getData() != null) {	
			retVal = drawBarChart(ctx, isPreview);
		}
		return retVal;
	}
	
	/**
	 * In daily mode, returns the first value whose date exactly equals DateOfInf and stops, or 0.0
	 * if none matches. In other modes, returns the sum of all values; for example, 100 and 250
	 * give 350.
	 */
	@Override
	public double getTotalValue(Context ctx)
	{
		double retVal = 0.0;
		if (this.getData() != null) {	
			MClsSalesInfResult data = (MClsSalesInfResult)this.getData();		
		
			boolean shouldBreak = false;
			for (int i = 0; i < data.SalesData.size() && shouldBreak == false; i++) {
			
				MClsInfDetailDateAndValue element = data.SalesData.get(i);
				
				if (((Dashboard)ctx).getDuration() == DashboardHelper.dToday) {// Daily duration selected
				
					Date elementDate = LDateTimeHelper.getCalendarFromLDateTime(element.lDate).getTime();
					Date dateOfInf = LDateTimeHelper.getCalendarFromLDateTime(data.DateOfInf).getTime();  // Initial date.		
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
	
	private GraphicalView drawBarChart(Context ctx, boolean isPreview) {
		
		String title = "";
		String[] titles;
		String[] xLabels = null;
		XYMultipleSeriesRenderer renderer;
		XYMultipleSeriesDataset dataset;
				
		MClsSalesInfResult data = (MClsSalesInfResult)this.getData();		
	
        List<double[]> valuesList = new ArrayList<double[]>();
        String[] dayListStr, dateListStr, monthListStr;
        double[] values;
        int cnt = 0;
        // Array length is 1 for the daily duration and otherwise the number of points in
        // SalesData.
        int arrSize = 1;
		if (((Dashboard)ctx).getDuration() == DashboardHelper.dToday)// daily
		{
			arrSize = 1;
		} else {
			arrSize = data.SalesData.size();
		}

        dayListStr = new String[arrSize];
        dateListStr = new String[arrSize];
        monthListStr = new String[arrSize];
        values = new double[arrSize];
		
		// Only kept points advance cnt, so daily filtering fills slot 0 and leaves it at 0 if no
		// point matches.
		for (int i = 0; i < data.SalesData.size(); i++) {
			
			MClsInfDetailDateAndValue element = data.SalesData.get(i);			
			Date elementDate = LDateTimeHelper.getCalendarFromLDateTime(element.lDate).getTime();
			
			if (((Dashboard)ctx).getDuration() == DashboardHelper.dToday) // Daily
			{
				// Be sure that we're getting correct data. In case of daily, check obtained date against initial date.
				Date datetocompare = LDateTimeHelper.getCalendarFromLDateTime(data.DateOfInf).getTime();
				if (datetocompare.compareTo(elementDate) != 0)
					continue;
			}					
			
			// Unlike the order charts, the full view uses EEEE, which gives the full day name,
			// while preview uses the abbreviated one.
			dayListStr[cnt] = new SimpleDateFormat(isPreview ? "E" : "EEEE").format(elementDate);
			dateListStr[cnt] = new SimpleDateFormat("dd/MM/yyyy").format(elementDate);
			monthListStr[cnt] = String.format(isPreview ? "%tb" : "%tB", elementDate);
			values[cnt] = element.lValue.doubleValue();
			cnt++;
		}

		valuesList.add(values);
		titles = new String[] { ctx.getString(R.string.chartlabel_amount) };
        int[] colors = new int[] { ctx.getResources().getColor(R.color.soft_yellow1)};
		
		//X Axis
		String xAxisName = ctx.getString(R.string.chartlabel_date);
		xLabels = dateListStr;
		switch(((Dashboard)ctx).getDuration()){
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
		// 10% above the largest value; a peak of 80 gives an axis top of 88.
		double yMax = DashboardHelper.getArrayMaxValue(values);
		yMax *= 1.1;
		
		setCtx(ctx);

		// Build Series
		renderer = buildBarRenderer(colors);
        renderer.setOrientation(Orientation.HORIZONTAL);
        // Bars are centred on 1..n, so the x range 0.5 to n + 0.5 shows each bar whole; 4 points
        // give 0.5 to 4.5.
        setChartSettings(renderer, title, xAxisName, yAxisName, 0.5, values.length+0.5, 0, yMax, Color.GRAY, Color.LTGRAY);
        // Only the text labels placed at i + 1 appear on the x axis, matching the bar centres.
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
		return ChartFactory.getBarChartView(ctx, dataset, renderer, BarChart.Type.DEFAULT);
	}
	

	/**
	 * The timestamp is the current device time, not one taken from the sales result.
	 */
	@Override
	public String getUpdateDate() {
		SimpleDateFormat s = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		Calendar cal = Calendar.getInstance();
		return s.format(cal.getTime());
	}

}

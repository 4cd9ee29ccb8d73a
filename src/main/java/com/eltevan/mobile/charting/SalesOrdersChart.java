/*
 * Builds the sales-orders chart and total from a result holding dated values (OrderData) and a
 * reference date (DateOfInf). The cast Dashboard context supplies the selected duration, which
 * decides which points count and how the x axis is labelled. execute draws a horizontal bar chart,
 * and drawLineChart is a separate time-axis view over all points. In daily mode, the bar chart and
 * getTotalValue look only at the point dated exactly DateOfInf; the other durations use every
 * point.
 */
package com.eltevan.mobile.charting;

import android.content.Context;
import android.graphics.Color;

import com.eltevan.mobile.R;
import com.eltevan.mobile.dashboard.Dashboard;
import com.eltevan.mobile.dashboard.DashboardHelper;
import com.eltevan.mobile.services.LDateTimeHelper;
import com.eltevan.mobile.services.MClsInfDetailDateAndValue;
import com.eltevan.mobile.services.MClsSalesOrdersInfResult;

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

public class SalesOrdersChart  extends BaseChart {

	
	public SalesOrdersChart() {
		super();
	}
	
	/**
	 * Returns null when no result has been set; otherwise returns the bar chart view.
	 */
	@Override
	public GraphicalView execute(Context ctx, boolean isPreview) {
		GraphicalView retVal = null;
		if (this.getData() != null) {	
			retVal = drawBarChart(ctx, isPreview);
		}
		return retVal;
	}
	
	public GraphicalView drawBarChart(Context ctx, boolean isPreview) {
		
		String title = "";
		String[] titles;
		String[] xLabels = null;
		XYMultipleSeriesRenderer renderer;
		XYMultipleSeriesDataset dataset;
				
		MClsSalesOrdersInfResult data = (MClsSalesOrdersInfResult)this.getData();	
		
        List<double[]> valuesList = new ArrayList<double[]>();
        String[] dayListStr, dateListStr, monthListStr;
        double[] values;
        int cnt = 0;  
        // The daily duration needs one bar; other durations get one bar per point, and all four
        // arrays below share that length.
        int arrSize = 1;
		if (((Dashboard)ctx).getDuration() == DashboardHelper.dToday)// daily
		{
			arrSize = 1;
		} else {
			arrSize = data.OrderData.size();
		}

        dayListStr = new String[arrSize];
        dateListStr = new String[arrSize];
        monthListStr = new String[arrSize];
        values = new double[arrSize];
		
		// cnt counts only the points that are kept, so daily filtering leaves kept entries packed
		// from index 0, and an unmatched day leaves a single bar of 0.
		for (int i = 0; i < data.OrderData.size(); i++) {
			
			MClsInfDetailDateAndValue element = data.OrderData.get(i);			
			Date elementDate = LDateTimeHelper.getCalendarFromLDateTime(element.lDate).getTime();
			
			if (((Dashboard)ctx).getDuration() == DashboardHelper.dToday)// daily
			{
				// Be sure that we're getting correct data. In case of 
				// daily, check obtained date against initial date.
				Date datetocompare = LDateTimeHelper.getCalendarFromLDateTime(data.DateOfInf).getTime();
				// Equality here is at millisecond precision, because Date.compareTo compares the
				// underlying time values.
				if (datetocompare.compareTo(elementDate) != 0)
					continue;
			}						
			// Day, date and month labels are all prepared, and the switch chooses one set; the E
			// and EE patterns both produce the short day name.
			dayListStr[cnt] = new SimpleDateFormat(isPreview ? "E" : "EE").format(elementDate);
			dateListStr[cnt] = new SimpleDateFormat("dd/MM/yyyy").format(elementDate);
			// %tb yields the short month name in preview and %tB the full name otherwise.
			monthListStr[cnt] = String.format(isPreview ? "%tb" : "%tB", elementDate);
			values[cnt] = element.lValue.doubleValue();
			cnt++;
		}

		valuesList.add(values);
		titles = new String[] { ctx.getString(R.string.chartlabel_amount) };
        int[] colors = new int[] { ctx.getResources().getColor(R.color.soft_yellow1)};
		
		String xAxisName = ctx.getString(R.string.chartlabel_date);
		// Any duration outside the four switch cases keeps the date axis name and dd/MM/yyyy
		// labels.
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
		// Raises the y-axis top 10% past the largest value; for example, 50 becomes 55.
		double yMax = DashboardHelper.getArrayMaxValue(values);
		yMax *= 1.1;
		
		setCtx(ctx);

		// Build Series
		renderer = buildBarRenderer(colors);
        renderer.setOrientation(Orientation.HORIZONTAL);
        // Each bar occupies one unit centred on 1..n; for 12 monthly points, the x range is 0.5 to
        // 12.5.
        setChartSettings(renderer, title, xAxisName, yAxisName, 0.5, values.length+0.5, 0, yMax, Color.GRAY, Color.LTGRAY);
        // Zero automatic x labels leaves only the text labels added at positions i + 1, which
        // match the bar centres.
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
	 * Draws every point on a real time axis, with no daily filtering; the axis bounds are the
	 * first and last dates as they appear in OrderData.
	 */
	public GraphicalView drawLineChart(Context ctx, boolean isPreview) {
		
		String title = "";
		String[] titles;
		String xAxisName;
		String yAxisName;
		XYMultipleSeriesRenderer renderer;
		XYMultipleSeriesDataset dataset;
		
		// This method checks for missing data itself, so it returns null when called without a
		// result.
		if (this.getData() == null)
			return null;
				
		MClsSalesOrdersInfResult data = (MClsSalesOrdersInfResult)this.getData();	
		
        List<Date[]> datesList = new ArrayList<Date[]>();
        List<double[]> valuesList = new ArrayList<double[]>();
        Date[] dates = new Date[data.OrderData.size()];
        double[] values = new double[data.OrderData.size()];
		
		for (int i = 0; i < data.OrderData.size(); i++) {
			
			MClsInfDetailDateAndValue element = data.OrderData.get(i);
			
			dates[i] = LDateTimeHelper.getCalendarFromLDateTime(element.lDate).getTime();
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
		
		xAxisName =  ctx.getString(R.string.chartlabel_date); 
		
		yAxisName = ctx.getString(R.string.chartlabel_amount);

		// Add 10% to max peak.
		double yMax = DashboardHelper.getArrayMaxValue(values);
		yMax *= 1.1;
		
		setCtx(ctx);

		// Build Series
		renderer = buildRenderer(colors, styles);
		// The x bounds are epoch milliseconds of the first and last entries, and the y axis spans
		// 0 to the padded peak.
		setChartSettings(renderer, title, xAxisName, yAxisName, dates[0].getTime(), dates[dates.length-1].getTime(), 0, yMax, Color.GRAY, Color.LTGRAY);
        
		// Asks for one x-axis label per data point.
		renderer.setXLabels(dates.length);
		renderer.setYLabels(6);
        renderer.setShowLegend(!isPreview);
        renderer.setShowLabels(!isPreview);
        renderer.setPanEnabled(!isPreview);
        
        renderer.setApplyBackgroundColor(false);
        renderer.setClickEnabled(true);
        renderer.setPanEnabled(false);
        
        renderer.getSeriesRendererAt(0).setDisplayChartValues(!isPreview);
        
		// ChartHelper picks the date label pattern from the dashboard's current duration.
		String dateTimeFormat = ChartHelper.getChartDateLabelFormat((Dashboard)ctx);
				
		dataset = buildDateDataset(titles, datesList, valuesList);
		
		return ChartFactory.getTimeChartView(ctx, dataset, renderer, dateTimeFormat);
	}
		
	/**
	 * Daily: the loop stops at the first point whose date equals DateOfInf and returns its value,
	 * or 0.0 if none does. Otherwise every value is added; for example, 5, 15 and 25 total 45.
	 * Returns 0.0 when no data is set.
	 */
	@Override
	public double getTotalValue(Context ctx) {
		double retVal = 0.0;
		if (this.getData() != null) {	
			MClsSalesOrdersInfResult data = (MClsSalesOrdersInfResult)this.getData();	
		
			boolean shouldBreak = false;
			for (int i = 0; i < data.OrderData.size() && shouldBreak == false; i++) {
			
				MClsInfDetailDateAndValue element = data.OrderData.get(i);
				
				if (((Dashboard)ctx).getDuration() == DashboardHelper.dToday) {// Check to get correct value for daily duration.
				
					Date elementDate = LDateTimeHelper.getCalendarFromLDateTime(element.lDate).getTime();
					Date dateOfInf = LDateTimeHelper.getCalendarFromLDateTime(data.DateOfInf).getTime();  			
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
	 * Returns the present device time as dd/MM/yyyy HH:mm rather than a time from the result.
	 */
	@Override
	public String getUpdateDate() {
		SimpleDateFormat s = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		Calendar cal = Calendar.getInstance();
		return s.format(cal.getTime());
	}
}

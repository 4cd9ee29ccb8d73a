/*
 * Shows a safe-deposit result as a pie chart, with one slice per detail entry plus a remainder
 * slice, and reports the result's own lValue as the headline total. A negative detail value
 * replaces the whole pie with a single placeholder slice. Labels, legend, zoom and the click
 * hookup are enabled only outside preview.
 */
package com.eltevan.mobile.charting;

import android.content.Context;

import com.eltevan.mobile.R;
import com.eltevan.mobile.services.MClsInfDetailNameAndValue;
import com.eltevan.mobile.services.MClsSafeDepositsInfResult;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public class SafeDepositChart extends BaseChart {
	
	public SafeDepositChart()
	{
		super();
	}

	/**
	 * Uses the result's overall lValue directly rather than summing the details, and gives 0.0
	 * when no data is set.
	 */
	@Override
	public double getTotalValue (Context ctx)
	{
		double retVal = 0.0;
		if (this.getData() != null) {	
			MClsSafeDepositsInfResult data = (MClsSafeDepositsInfResult)this.getData();		
			retVal = data.lValue.doubleValue();
		}
		return retVal;
	}

	@Override
	public GraphicalView execute(Context ctx, boolean isPreview) {
		GraphicalView retVal = null;
		if (this.getData() != null) {	
		
			MClsSafeDepositsInfResult data = (MClsSafeDepositsInfResult)this.getData();		
	        // The extra slot holds the remainder slice, labelled with the chartlabel_other string.
	        int slices = data.SdDetails.size() + 1;
			
			String[] sTitles = new String[slices];
			double[]  sValues = new double[slices];	
			int[] colors = new int[slices]; 
			
			double slicevaluetotals = 0;
			Boolean fault = false;
			
			for (int i = 0; i < data.SdDetails.size(); i++) {
				MClsInfDetailNameAndValue element = data.SdDetails.get(i);	
				// If a value is negative, show a single placeholder slice instead.
				if(element.lValue.doubleValue() < 0) {
					fault = true;
					break;
				}
				sTitles[i] = element.lName;
				sValues[i] = element.lValue.doubleValue();
				// Slice colours come from the inherited chartColors table, indexed by slice
				// position.
				colors[i] = ctx.getResources().getColor(chartColors[i]);
				slicevaluetotals += sValues[i];				
			}
			
			// The placeholder is one slice of value 1, so the pie draws as a single full circle
			// labelled Total.
			if(fault || slicevaluetotals < 0){
				sTitles = new String[] {"Total"};
				sValues = new double[] { 1 };
				colors = new int[] { ctx.getResources().getColor(chartColors[0]) };
			}
			else{		
				// Other value
				sTitles[slices-1] = ctx.getResources().getString(R.string.chartlabel_other);
				// The remainder is the overall value minus the listed slices; for example, a total
				// of 100 with details of 30 and 50 gives 20.
				sValues[slices-1] = data.lValue.doubleValue() - slicevaluetotals;
				colors[slices-1] = ctx.getResources().getColor(chartColors[slices-1]);
			}
			
			CategorySeries dataset = buildCategoryDataset("", sTitles, sValues);			
			
			// Hide labels & zoom on summary view.
			DefaultRenderer renderer = buildCategoryRenderer(colors);
			renderer.setZoomButtonsVisible(false);
	        renderer.setZoomEnabled(!isPreview);
	        renderer.setChartTitleTextSize(20);
	        renderer.setClickEnabled(false);	
			renderer.setPanEnabled(false);
	        renderer.setShowLegend(!isPreview);
	        renderer.setShowLabels(!isPreview);
	        // setInScroll(true) is the AChartEngine setting for a chart that sits inside a
	        // scrolling container.
	        renderer.setInScroll(true);
			
	        GraphicalView retValTemp = ChartFactory.getPieChartView(ctx, dataset, renderer);
	        
	        // Click-Listener only for List-Detail & not for Summary.
	        if(!isPreview) {
	        	makeClickable(renderer,retValTemp);
	        }
	        
	        return retValTemp;
		}
		return retVal;
	}

	/**
	 * Formats the current device time, not a time taken from the result.
	 */
	@Override
	public String getUpdateDate() {
		SimpleDateFormat s = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		Calendar cal = Calendar.getInstance();
		return s.format(cal.getTime());
	}
}

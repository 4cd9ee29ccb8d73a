/*
 * Contract shared by dashboard charts: build a view, report a total, expose ID, data and update
 * time.
 */
package com.eltevan.mobile.charting;

import android.content.Context;

import org.achartengine.GraphicalView;

public interface IBaseChart  {
	
	public GraphicalView execute(Context ctx,boolean isSummary) ;
	 
	public double getTotalValue(Context ctx);
	public int getChartID();
	public Object getData();
	public String getUpdateDate() ;
}

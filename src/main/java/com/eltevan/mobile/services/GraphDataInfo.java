package com.eltevan.mobile.services;

/**
 * Plain holder for one chart's data and the filters behind it.
 */
public class GraphDataInfo {
	public int chartID;
	// Refresh date
	public String refreshDate;
	// Refresh source
	public int refreshSource;
	
	// Filter parameters
	public String firmNr;
	public String periodNr;
	public int duration;
	// Currency
	public int currency;
	
	// Graph data
	public String graphData;
}

/*
 * Carries one pooled comet request: its id, a chart id, and either a duration for chart data or a
 * detail reference and type for detail data. Fields the chosen constructor skips stay 0 or null,
 * and CometDataService fills requestJSON.
 */
package com.eltevan.mobile.services;

import com.eltevan.mobile.dashboard.NetworkResultListener;

public class CometRequest
{
	public String requestUID = "";
	public int chartId;
	public int duration;
	public String requestJSON;
	public int detailRef;
	public int detailType;
	public NetworkResultListener listener = null;
	
	public CometRequest(String requestId,int id,int durationType,NetworkResultListener listener)
	{
		requestUID = requestId;
		chartId = id;
		duration = durationType;
		this.listener=listener;
	}
	
	public CometRequest(String requestId,int id,int lref,int detailType, NetworkResultListener listener)
	{
		requestUID = requestId;
		chartId = id;
		detailRef = lref;
		this.detailType=detailType;
		this.listener=listener;
	}
}

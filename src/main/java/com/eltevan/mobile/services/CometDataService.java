/*
 * Sends dashboard chart requests over the private comet channel one at a time and passes each
 * decrypted reply on to the dashboard. A request is taken from the dashboard's pool and the
 * channel is subscribed if needed. channelSubscribed then publishes the request JSON, and
 * serviceResult matches the reply by requestId, removes it and hands it on before starting the
 * next pooled request. The pool, client, timeout handler and login result all live on Dashboard.
 */
package com.eltevan.mobile.services;

import com.google.gson.Gson;
import com.eltevan.mobile.R;
import com.eltevan.mobile.charting.ChartHelper;
import com.eltevan.mobile.dashboard.Dashboard;
import com.eltevan.mobile.dashboard.DashboardHelper;
import com.eltevan.mobile.dashboard.EncryptionUtil;

import fm.websync.core.PublishArgs;

import java.util.ArrayList;
import java.util.Locale;

public class CometDataService implements CometServiceListener
{
	private Dashboard context;
	/**
	 * Holds the single request in flight. channelSubscribed reads it, so it must be set before the
	 * subscription completes.
	 */
	private CometRequest m_Request;
	/**
	 * Fixed reference date, already escaped for nesting inside LRequestJSONContent. It is sent
	 * only in demo mode.
	 */
	private String demoDate = "{\\\"day\\\":31,\\\"hour\\\":0,\\\"min\\\":0,\\\"month\\\":5,\\\"msec\\\":0,\\\"sec\\\":0,\\\"year\\\":2012}";
	
    public CometDataService(Dashboard context)
    {
    	this.context =context;
    }
    
    public void sendRequest()
    {
    	// Picks whichever request the pool's values iterate first, and does nothing when the pool
    	// is empty.
    	if (context.getCometPool().size() >0)
    		sendRequest(new ArrayList<CometRequest>(context.getCometPool().values()).get(0));
    }
    
	public void sendRequest(CometRequest request){
		try
		{
			m_Request=request;
			// When the private channel is already subscribed, no subscribe callback will come, so
			// the request is published directly.
			if (!context.getCometClient().getSubscribedChannels().contains(context.getLoginResult().PrivateChannel))
				CometHelper.subscribe(context, this, context.getLoginResult().PrivateChannel);
			else
				channelSubscribed();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void serviceResult(String data) {
		// Any payload other than the timeout text is treated as a service reply.
		if (data != null && !data.equals(context.getResources().getString(R.string.timeout_error)))
		{
			Gson  gson = new Gson();
			LRequestInfo response = gson.fromJson(data, LRequestInfo.class);
			if (response != null)
			{
				if (context.getCometPool().containsKey(response.requestId))
				{
					CometRequest req = context.getCometPool().get(response.requestId);
					
					int cometChartId = req.chartId;
					// The index that getChartIdx returns for the comet chart id within
					// cometChartIds selects the ChartTitles entry that is passed on as the chart
					// id.
					int chartId =ChartHelper.ChartTitles[ChartHelper.getChartIdx(ChartHelper.cometChartIds, cometChartId)];
					int durationType = req.duration;
					String responseJson = EncryptionUtil.decrypt(response.LResponseJSONContent, context.getLoginResult().pin);
					// Removed before the next request starts, so sendRequest() cannot pick the
					// same entry again.
					context.getCometPool().remove(response.requestId);
					
					DashboardHelper dashboardHelper = new DashboardHelper();
					dashboardHelper.onNetworkCallComplete(context, req.listener, responseJson, chartId, durationType);
					
					if (context.getCometPool().size() > 0)
					{
						sendRequest();
					}
					else
					{
						// After the last reply, the pending timeout message is cancelled and the
						// channel is left.
						context.getTimeoutHandler().removeMessages(0);
						CometHelper.unsubscribe(context, context.getLoginResult().PrivateChannel);
					}
				}
			}
		}
		
		// On timeout only the first pooled request's listener is told. Every other pooled request
		// is dropped by clear.
		if (data != null && data.equals(context.getResources().getString(R.string.timeout_error)))
		{
			if (context.getCometPool().size() > 0)
			{
				ArrayList<CometRequest> reqArray=new ArrayList<CometRequest>(context.getCometPool().values());
				CometRequest req =reqArray.get(0);
				req.listener.onNetworkCallComplete(data);
				
				context.getCometPool().clear();
			
				
				CometHelper.unsubscribe(context, context.getLoginResult().PrivateChannel);
			}
		}
	}

	@Override
	public void channelSubscribed() {
		try{ 
			String lang="ENUS";
			String language=java.util.Locale.getDefault().getLanguage();
			// A Turkish device language asks for TRTR, and every other language gets ENUS.
			if (language.equals("tr"))lang="TRTR";
			String ref="";
			if (context.isDemo()) ref=",\\\"refDate\\\":"+demoDate;
			
		    // The inner request object is a JSON string nested as the value of
		    // LRequestJSONContent, hence the triple-escaped quotes. LRequestType carries the chart
		    // id, and requestId lets serviceResult match the reply.
		    String requestJson = "{\"LRequestJSONContent\":\"{\\\"durationType\\\":"+m_Request.duration+",\\\"firm\\\":"+context.getLoginResult().FirmNr+",\\\"isRc\\\":"+context.getCurrency()+",\\\"language\\\":\\\""+lang+"\\\",\\\"period\\\":"+context.getLoginResult().PeriodNr+ref+"}\"," +
					"\"LRequestType\":"+m_Request.chartId+",\"userNm\":\""+context.getLoginResult().user+"\"," +
					"\"requestId\":\""+m_Request.requestUID+"\"}";

			m_Request.requestJSON  = requestJson;
			
			PublishArgs publishArgs = new PublishArgs();
			publishArgs.setChannel(context.getLoginResult().PrivateChannel);
			publishArgs.setDataJson(requestJson);
			CometHelper.sendRequest(context, this, publishArgs);
			
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
}

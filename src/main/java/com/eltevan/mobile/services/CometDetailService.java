/*
 * Sends one detail request over the private comet channel and hands the decrypted reply to its own
 * listener field. sendRequest stores the request and subscribes if needed, and channelSubscribed
 * pools it and publishes it. serviceResult matches the reply by requestId, then cancels the
 * timeout and unsubscribes after that single reply.
 */
package com.eltevan.mobile.services;

import com.google.gson.Gson;
import com.eltevan.mobile.R;
import com.eltevan.mobile.dashboard.Dashboard;
import com.eltevan.mobile.dashboard.EncryptionUtil;
import com.eltevan.mobile.dashboard.NetworkResultListener;

import fm.websync.core.PublishArgs;

import java.util.ArrayList;
import java.util.Locale;

public class CometDetailService implements CometServiceListener
{
	private Dashboard context;
	private CometRequest m_Request;
	/**
	 * Receives successful replies and must be set before a reply arrives. Timeouts go to the
	 * pooled request's own listener instead.
	 */
	public NetworkResultListener listener = null;
	
    public CometDetailService(Dashboard context)
    {
    	this.context =context;
    }
    
	public void sendRequest(CometRequest request){
		try
		{
			m_Request=request;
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
		if (data != null && !data.equals(context.getResources().getString(R.string.timeout_error)))
		{
			Gson  gson = new Gson();
			LRequestInfo response = gson.fromJson(data, LRequestInfo.class);
			if (response != null)
			{
				// Replies whose requestId is not in the pool are ignored.
				if (context.getCometPool().containsKey(response.requestId))
				{
					context.getCometPool().remove(response.requestId);
					String responseJson = EncryptionUtil.decrypt(response.LResponseJSONContent, context.getLoginResult().pin);
					listener.onNetworkCallComplete(responseJson);
					context.getTimeoutHandler().removeMessages(0);
					CometHelper.unsubscribe(context, context.getLoginResult().PrivateChannel);
				}
			}
		}
		
		if (data != null && data.equals(context.getResources().getString(R.string.timeout_error)))
		{
			// On timeout the first pooled request's listener gets the timeout text, and the whole
			// pool is cleared.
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
			if (language.equals("tr"))lang="TRTR";
			// Unlike chart requests, the duration comes from the dashboard rather than from the
			// request. The request's detailRef and detailType are added as lRef and LDetailType.
			String requestJson = "{\"LRequestJSONContent\":\"{\\\"durationType\\\":"+context.getDuration()+",\\\"firm\\\":"+context.getLoginResult().FirmNr+",\\\"isRc\\\":"+context.getCurrency()+",\\\"language\\\":\\\""+lang+"\\\",\\\"period\\\":"+context.getLoginResult().PeriodNr+",\\\"lRef\\\":"+m_Request.detailRef+",\\\"LDetailType\\\":"+m_Request.detailType+"}\"," +
					"\"LRequestType\":"+m_Request.chartId+",\"userNm\":\""+context.getLoginResult().user+"\"," +
					"\"requestId\":\""+m_Request.requestUID+"\"}";
			
			PublishArgs publishArgs = new PublishArgs();
			publishArgs.setChannel(context.getLoginResult().PrivateChannel);
			publishArgs.setDataJson(requestJson);
	
			// Pooled before publishing, so a fast reply already finds its requestId and the
			// timeout handler sees a non-empty pool.
			context.getCometPool().put(m_Request.requestUID, m_Request);
			
		    CometHelper.sendRequest(context, this, publishArgs);

		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
}

/*
 * Builds and publishes the encrypted login request on the licence channel. The login fields are
 * serialised to JSON, encrypted with the pin and wrapped in an outer request of type 1 carrying
 * the user name and requestId. The channel is subscribed and the requestId is pooled, and only
 * then is the request published.
 */
package com.eltevan.mobile.services;

import com.eltevan.mobile.dashboard.Dashboard;
import com.eltevan.mobile.dashboard.EncryptionUtil;
import com.google.gson.Gson;

import fm.websync.core.PublishArgs;

import java.util.Locale;

public class CometLoginService
{
	public void sendRequest(CometServiceListener listener, Dashboard context,String requestId,String user,String pwd,String pin,String firmNr,String licenceNr)
	{
		PublishArgs publishArgs = new PublishArgs();
		try{
			String lang="ENUS";
			String language=java.util.Locale.getDefault().getLanguage();
			if (language.equals("tr"))lang="TRTR";
			
			String jsonData = "{\"language\":\""+lang+"\"";
			// Only an MD5 hex digest of the password goes into the payload.
			jsonData+=",\"pwd\":\""+EncryptionUtil.md5HexHash(pwd)+"\"";
			// Gson quotes and escapes the user name and firm number as JSON strings.
			jsonData+=",\"userNm\":"+new Gson().toJson(user);
			jsonData+=",\"firmNr\":"+new Gson().toJson(firmNr);
			jsonData+=",\"MobileVersion\":\"1.0\"";
			jsonData+="}";
			jsonData=EncryptionUtil.encrypt(jsonData, pin);
			
			String requestJson = "{\"LRequestJSONContent\":\""+jsonData+"\"";
				requestJson+= ",\"userNm\":"+new Gson().toJson(user);
				requestJson+= ",\"LRequestType\":"+1+",\"requestId\":\""+requestId+"\"}";
				
			publishArgs.setDataJson(requestJson);
			
			publishArgs.setChannel("/"+licenceNr);
			CometHelper.subscribe(context, listener, publishArgs.getChannel());
			
			// A null entry just marks the login as pending, so the pool is non-empty while
			// waiting.
			context.getCometPool().put(requestId, null);
			
			CometHelper.sendRequest(context, listener, publishArgs);
			
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void unsubscribe(Dashboard context, String channel) 
	{		
		CometHelper.unsubscribe(context,channel);
	}
}

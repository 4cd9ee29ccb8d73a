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
			String locale=java.util.Locale.getDefault().getLanguage();
			if (locale.equals("tr"))lang="TRTR";
			
			String jsonData = "{\"language\":\""+lang+"\"";
			jsonData+=",\"pwd\":\""+EncryptionUtil.md5HexHash(pwd)+"\"";
			jsonData+=",\"userNm\":"+new Gson().toJson(user);
			jsonData+=",\"firmNr\":"+new Gson().toJson(firmNr);
			jsonData+=",\"MobileVersion\":\"1.0\"";
			jsonData+="}";
			jsonData=EncryptionUtil.encrypt(jsonData, pin);
			
			String m_JsonData = "{\"LRequestJSONContent\":\""+jsonData+"\"";
				m_JsonData+= ",\"userNm\":"+new Gson().toJson(user);
				m_JsonData+= ",\"LRequestType\":"+1+",\"requestId\":\""+requestId+"\"}";
				
			publishArgs.setDataJson(m_JsonData);
			
			publishArgs.setChannel("/"+licenceNr);
			CometHelper.subscribe(context, listener, publishArgs.getChannel());
			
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

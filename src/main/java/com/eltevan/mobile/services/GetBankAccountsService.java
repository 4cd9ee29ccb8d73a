/*
 * Calls the LGetBankAccountsInfo SOAP operation and delivers its result text to a
 * NetworkTaskListener. sendRequest builds the request from WebServiceParams, adds the
 * authentication header and blocks on the HTTP call. getBankAccounts therefore runs it inside an
 * AsyncTask, whose result comes back on the main thread tagged with the bank accounts chart id.
 */
package com.eltevan.mobile.services;

import android.os.AsyncTask;

import com.eltevan.mobile.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class GetBankAccountsService 
{
	private static final String SOAP_ACTION = "urn:LGetBankAccountsInfo";
	private static final String METHOD_NAME = "LGetBankAccountsInfo";
	private static final String NAMESPACE = "http://WS.acme.com";
	
	/**
	 * Returns the body's first property as text, the fault string for a SOAP fault, or the
	 * exception message on failure, which may be null. It never throws.
	 */
	public String sendRequest(WebServiceParams webServiceParams, String user, String password) 
	{
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		String result="";
		
		request.addProperty("dateOfInf", webServiceParams.date);
		request.addProperty("isRc", webServiceParams.isRc);
		request.addProperty("durationType", webServiceParams.duration);
		request.addProperty("firm", webServiceParams.firm);
		request.addProperty("period", webServiceParams.period);
		request.addProperty("language", webServiceParams.language);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.addMapping(NAMESPACE, "LGetSalesInfo", new WebServiceKvmParams().getClass());  
		envelope.headerOut= WebServiceHelper.addheader(user, password);
		envelope.setOutputSoapObject(request);
		envelope.implicitTypes=true;
		
		HttpTransportSE androidHttpTransport = new HttpTransportSE(WebServiceHelper.URL+"/services/LMobileWebService?wsdl");
	
		try 
		{
	    	androidHttpTransport.call(SOAP_ACTION, envelope);
	    	if ( envelope.bodyIn instanceof SoapFault)
	    	{		
	    		SoapFault fault =(SoapFault)envelope.bodyIn;
	    		result=fault.faultstring;
	    	}
	    	else
	    	{
	    		// A non-fault body is taken to be a SoapObject with at least one property.
	    		// Anything else throws, and the caught message becomes the result.
	    		result = ((SoapObject)envelope.bodyIn).getProperty(0).toString();
	    	}
	    }
	    catch (Exception e) 
	    {
	    	e.printStackTrace();
	    	result = e.getMessage();
	    }
	    
		return result;
	}
	
	public void getBankAccounts(NetworkTaskListener listener, WebServiceParams webServiceParams, String user, String password)
	{
		GetBankAccountsTask task = new GetBankAccountsTask(listener, webServiceParams, user, password);
		// Each call starts a new task, so overlapping calls run independently and report
		// separately.
		task.execute();
	}
	
	private class GetBankAccountsTask extends AsyncTask<Void, Void, String> 
	{
		private WebServiceParams webServiceParams;
		private String user;
		private String pass;
		
		NetworkTaskListener listener = null;
		
		public GetBankAccountsTask(NetworkTaskListener listener, WebServiceParams wsParams, String user, String password) 
		{
			this.listener = listener;
			
			this.webServiceParams = wsParams;
			this.user = user;
			this.pass = password;
		}
		
		@Override
		protected String doInBackground(Void... params) 
		{
            // Runs on a background thread, keeping the blocking HTTP call off the main thread.
            return sendRequest(this.webServiceParams, this.user, this.pass);
		}
		
		@Override
		protected void onPostExecute(String result) 
		{			
			// Runs on the main thread. Fault and error text arrive here just like normal results,
			// so the listener must tell them apart.
			listener.onNetworkCallComplete(result, R.string.chart_bankaccounts);
		}
	}
}

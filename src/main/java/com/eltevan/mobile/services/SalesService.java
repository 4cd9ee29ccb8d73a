/*
 * Fetches sales information from a SOAP web service with ksoap2 and returns the result as one
 * string. getSales starts a GetSalesTask, whose doInBackground runs the blocking sendRequest off
 * the main thread. Its onPostExecute then passes the string to the listener on the UI thread, with
 * R.string.chart_totalsales as the destination. The string is the first response property, a SOAP
 * fault string or an exception message.
 */
package com.eltevan.mobile.services;

import android.os.AsyncTask;

import com.eltevan.mobile.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * This class call web service and get sales data 
 *
 */
public class SalesService {
	private static final String SOAP_ACTION = "urn:LGetSalesInfo";
	private static final String METHOD_NAME = "LGetSalesInfo";
	private static final String NAMESPACE = "http://WS.acme.com";
	    
	public String sendRequest(WebServiceParams salesInfo, String user, String pass) {
		String serviceResult = null;

		SoapObject request = new SoapObject(NAMESPACE,METHOD_NAME);
		// These property names match the ones WebServiceKvmParams reports in getPropertyInfo.
		request.addProperty("dateOfInf", salesInfo.date);
		request.addProperty("isRc", salesInfo.isRc);
		request.addProperty("durationType", salesInfo.duration);
		request.addProperty("firm", salesInfo.firm);
		request.addProperty("period", salesInfo.period);
		request.addProperty("language", salesInfo.language);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

		// Registers the WebServiceKvmParams class under this name so ksoap2 can map it. The new
		// instance exists only to obtain its class.
		envelope.addMapping(NAMESPACE, "LGetSalesInfo", new WebServiceKvmParams().getClass());

		// Credentials travel in the SOAP header built by WebServiceHelper, not as body properties.
		envelope.headerOut = WebServiceHelper.addheader(user,pass);
		envelope.setOutputSoapObject(request);
		// Makes ksoap2 omit xsi:type attributes on the elements it writes.
		envelope.implicitTypes = true;

		String urlWS=WebServiceHelper.URL+"/services/LMobileWebService?wsdl";
		
		//Create the transport that we are going to use to send the request to the web service. 
		HttpTransportSE aht = new HttpTransportSE(urlWS);
		
		try {
			// Blocks until the HTTP response arrives, which is why callers go through the
			// AsyncTask.
			aht.call(SOAP_ACTION, envelope);
			if (envelope.bodyIn instanceof SoapFault){
				SoapFault sf =(SoapFault) envelope.bodyIn;
				serviceResult=sf.faultstring;
			}
			else{
				SoapObject result = (SoapObject)envelope.bodyIn;
				// Only the first property of the response body is returned, as text.
				serviceResult = result.getProperty(0).toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			//keep only the error message
			serviceResult = e.getMessage();
		}
		
		return(serviceResult);
	}
	
	public void getSales(NetworkTaskListener listener, WebServiceParams salesInfo, String user, String pass) {

		 // Creates a new task on each call, because an AsyncTask instance can execute only once.
		 new GetSalesTask(listener, salesInfo, user, pass).execute();

		return;
	}
	
	private class GetSalesTask extends AsyncTask<Void, Void, String> {
		
		NetworkTaskListener listener = null;
		private WebServiceParams salesInfo;
		private String user;
		private String pass;
		
		public GetSalesTask(NetworkTaskListener listener, WebServiceParams salesInfo, String user, String pass) {
			this.listener = listener;
			this.salesInfo = salesInfo;
			this.user = user;
			this.pass = pass;
		}
		
        @Override
		protected String doInBackground(Void... params) {
        	return sendRequest(salesInfo, user, pass);
        }


        @Override
        protected void onPostExecute(String result) {
        	// Runs on the UI thread. The listener must be non-null, or this line throws.
        	listener.onNetworkCallComplete(result, R.string.chart_totalsales);
        }
	}
}

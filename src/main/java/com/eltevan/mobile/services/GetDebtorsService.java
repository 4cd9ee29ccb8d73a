package com.eltevan.mobile.services;

import android.os.AsyncTask;

import com.eltevan.mobile.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Fetches debtor data from LGetDebtorsInfo, either blocking via sendRequest or on a background
 * task via getDebtors.
 */
public class GetDebtorsService 
{
	
	private static final String SOAP_ACTION = "urn:LGetDebtorsInfo";//SOAP action
	private static final String METHOD_NAME = "LGetDebtorsInfo";  //Web method name
	private static final String NAMESPACE = "http://WS.acme.com";//wsdl targetNamespace
	
	/**
	 * sends soap request to web service
	 * @param webServiceParams web service parameters(from global variables)
	 * @param user web service login user
	 * @param password web service login password
	 * @return service result, fault string or error message
	 */
	public String sendRequest(WebServiceParams webServiceParams, String user, String password) 
	 {
		  // Blocks on network I/O, so on Android call it off the main thread, as GetDebtorsTask
		  // does.
		  String result = null;
		  SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		  
		  // These element names are what the web method reads; renaming one changes the request
		  // the server sees.
		  request.addProperty("dateOfInf", webServiceParams.date); //date param
		  request.addProperty("isRc", webServiceParams.isRc);//isrc param
		  request.addProperty("durationType", webServiceParams.duration);//duration param
		  request.addProperty("firm", webServiceParams.firm);//firm param
		  request.addProperty("period", webServiceParams.period);//period param
		  request.addProperty("language", webServiceParams.language);//language param
		  
		  //envelope
		  SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		  
		  envelope.addMapping(NAMESPACE, METHOD_NAME, new WebServiceKvmParams().getClass());
		  
		  envelope.headerOut = WebServiceHelper.addheader(user, password);
		  
		  envelope.setOutputSoapObject(request);
		  // Leaves xsi:type attributes off the outgoing elements.
		  envelope.implicitTypes = true;
		  
		  //transport layer
		  HttpTransportSE httpTransport = new HttpTransportSE(WebServiceHelper.URL + "/services/LMobileWebService?wsdl");
		 try 
		 {
			//request call to web service
			httpTransport.call(SOAP_ACTION, envelope);
			//soap result
			if(envelope.bodyIn instanceof SoapFault)
			{
			 SoapFault fault = (SoapFault) envelope.bodyIn;
			 result = fault.faultstring;
			 
			}
			else
			{
				SoapObject response = (SoapObject) envelope.bodyIn;
				// Only the first property of the response body is returned, as text.
				result = response.getProperty(0).toString();
				
			}
			
		 } catch (Exception e) {
			e.printStackTrace();
			// Result, fault text and exception message all come back as plain strings with nothing
			// marking which; getMessage may be null.
			result =  e.getMessage();
		}
		return result;
	}
	
	
	
	/**
	 * runs the request in background and sends the result
	 * to the listener on the UI thread
	 * 
	 * @param listener UI Thread
	 * @param webServiceParams web service parameters(from global variables)
	 * @param user web service login user
	 * @param password web service login password
	 */
	public void getDebtors(NetworkTaskListener listener, WebServiceParams webServiceParams, String user, String password){
		
		// A new task per call, since an AsyncTask instance can run only once.
		GetDebtorsTask task = new GetDebtorsTask(listener, webServiceParams, user, password);
		task.execute();
	}

	
	/**
	 * private GetDebtorsTask class
	 *
	 */
	private class GetDebtorsTask extends AsyncTask<Void, Void, String>{

		
		NetworkTaskListener listener=null;
		 private WebServiceParams webServiceParams=null;
		 private String user=null, pass;
		
		/**
		 * constructor (inner class)
		 * @param listener UI Thread
		 * @param wsParams web service parameters(from global variables)
		 * @param user web service login user
		 * @param password web service login password
		 */
		public GetDebtorsTask(NetworkTaskListener listener, 
							  WebServiceParams wsParams, 
							  String user, 
							  String password){

			this.listener = listener;
			this.webServiceParams = wsParams;
			this.user = user;
			this.pass = password;
	    }
		 
		@Override
		protected String doInBackground(Void... params) {
			return sendRequest(webServiceParams, user, pass);
		}
		@Override
        protected void onPostExecute(String result) {
			// Runs on the UI thread; the string id tells the listener which chart this result is
			// for.
			listener.onNetworkCallComplete(result, R.string.chart_debtors);
		}

		
	}
}

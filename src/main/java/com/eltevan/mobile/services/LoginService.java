/*
 * Makes a blocking SOAP 1.1 login call. It builds an LLogin request carrying a LoginParams
 * language object, adds a header built by WebServiceHelper from the user and password, and posts
 * it to the mobile web service endpoint. It returns the response's first property as text. Fault
 * strings and exception messages come back through the same return value, so callers cannot tell a
 * reply from an error by type alone.
 */
package com.eltevan.mobile.services;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Login class responsible for logging in to the web service  
 *
 */
public class LoginService {
	
	private static final String SOAP_ACTION = "urn:LLogin";//SOAP action
	private static final String METHOD_NAME = "LLogin";  //Web method name
	private static final String NAMESPACE = "http://WS.acme.com";//wsdl targetNamespace
	
	
	public String sendRequest(String user, String password) 
	 {
		  String result = null;
		  SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		  
		  //LoginParams object that holds the login language
		  LoginParams loginParams = new LoginParams();
		  // The login language is fixed here and does not come from the caller.
		  loginParams.m_Language = "TRTR";
		  
		   PropertyInfo pi = new PropertyInfo();
		 	pi.setName("language");
		 	pi.setValue(loginParams);
		 	pi.setType(loginParams.getClass());
			request.addProperty(pi);
		  
		  
		  
		  //envelope
		  SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		  envelope.headerOut = WebServiceHelper.addheader(user, password);
		  envelope.setOutputSoapObject(request);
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
				// An empty response body throws here and is caught below, so the exception message
				// becomes the result.
				result = response.getProperty(0).toString();
			}
			
		 } catch (Exception e) {
			e.printStackTrace();
			result =  e.getMessage();
		}
		return result;
		
	}	

}

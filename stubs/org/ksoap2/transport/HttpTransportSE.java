// Stands in for kSOAP2's org.ksoap2.transport.HttpTransportSE: posts an envelope over HTTP(S) and reads the answer.
package org.ksoap2.transport;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParser;

public class HttpTransportSE {
	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	/** Sets envelope.bodyIn from the answer; a SOAP fault (HTTP 500) becomes a SoapFault there. */
	public void call(String soapAction, SoapEnvelope envelope) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		// A null action is sent as the quoted word null, while kSOAP2 sends an empty quoted
		// action.
		c.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		try (OutputStream os = c.getOutputStream()) {
			KXmlSerializer xw = new KXmlSerializer();
			xw.setOutput(os, "UTF-8");
			envelope.write(xw);
		}
		try (InputStream in = c.getResponseCode() == HttpURLConnection.HTTP_INTERNAL_ERROR ? c.getErrorStream() : c.getInputStream()) {
			KXmlParser xp = new KXmlParser();
			xp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			xp.setInput(in, null);
			envelope.parse(xp);
		} finally {
			c.disconnect();
		}
	}
}
